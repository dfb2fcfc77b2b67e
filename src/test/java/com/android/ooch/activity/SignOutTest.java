package com.android.ooch.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.util.SPUtil;

/** Signing out from SettingActivity (/ooch/api/logout), and LogoutTipsActivity when signed in elsewhere. */
public class SignOutTest extends ScreenTest {

	@Test
	public void signOutEndsTheTokenAndClearsTheSavedUser() {
		signIn("fan1");
		String token = SPUtil.getToken();
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.set_logout_btn);
		assertFalse(backend.tokens.containsKey(token));
		assertFalse(SPUtil.isLogin());
		assertTrue(settings.findViewById(R.id.set_logout_btn).isEnabled());
	}

	@Test
	public void signedInElsewhereLeadsToSignIn() {
		LogoutTipsActivity tips = start(LogoutTipsActivity.class,
				new Intent(app, LogoutTipsActivity.class).putExtra("VALUE", "2016-05-01 10:00"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2016-05-01 10:00"));
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		started(tips, SignInActivity.class);
		assertTrue(tips.isFinishing());
	}
}
