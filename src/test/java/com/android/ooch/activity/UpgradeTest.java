package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;

import com.android.ooch.ScreenTest;

/** The upgrade check of FunctionsActivity through UpgradeService against the stand-in's latest version. */
public class UpgradeTest extends ScreenTest {

	@Test
	public void newerVersionIsOfferedAndItsPackageFetched() {
		backend.data.getAsJsonObject("latest_version").addProperty("version_code", 2);
		backend.data.getAsJsonObject("latest_version").addProperty("version_name", "2.0");
		FunctionsActivity screen = start(FunctionsActivity.class);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		click(((ViewGroup) offer.findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(offer.isShowing());

		assertTrue(backend.calls.contains("GET /user/download/app/android?app_version=1"));
		assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		waitFor("the package", () -> backend.calls.contains("GET /files/ooch-2.0.apk"));
		// The package is kept in the app's own folder, where no other app can replace it, and installed from there.
		waitFor("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null);
		File apk = new File(screen.getCacheDir(), "UpdateDemoRelease.apk");
		assertEquals(Uri.fromFile(apk), shadowOf(screen).getNextStartedActivity().getData());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void failedDownloadClosesItsDialog() {
		backend.data.getAsJsonObject("latest_version").addProperty("version_code", 2);
		// The address of the package has no file behind it: the stand-in answers 404.
		backend.data.getAsJsonObject("latest_version").addProperty("version_name", "2.0/gone");
		FunctionsActivity screen = start(FunctionsActivity.class);
		click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
		Dialog download = ShadowAlertDialog.getLatestAlertDialog();
		waitFor("the package", () -> backend.calls.contains("GET /files/ooch-2.0/gone.apk"));
		waitFor("the download dialog to close", () -> !download.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void sameVersionOffersNothing() {
		start(FunctionsActivity.class);
		assertTrue(backend.calls.contains("GET /user/check/app/android"));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
