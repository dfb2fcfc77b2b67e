package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Context;
import android.view.View;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

/** MainActivity, the splash: skip, register, sign in, and signing in again with a saved sign-in. */
public class MainActivityTest extends ScreenTest {
	private final List<ActivityController<MainActivity>> splashes = new ArrayList<ActivityController<MainActivity>>();

	/** Its timer runs until the splash is destroyed. */
	@After
	public void destroySplashes() {
		for (ActivityController<MainActivity> splash : splashes) {
			splash.destroy();
		}
	}

	@Test
	public void skipOpensTheTabShellAndTheButtonsRegisterAndSignIn() {
		MainActivity main = splash();
		click(main, R.id.main_skipt);
		started(main, FunctionsActivity.class);
		assertTrue(main.isFinishing());

		click(main = splash(), R.id.register);
		started(main, RegisterActivity.class);

		click(main = splash(), R.id.main_login);
		assertEquals("MainActivity", started(main, SignInActivity.class).getStringExtra("TAG"));
	}

	@Test
	public void savedSignInSignsInAgainByItself() {
		JsonObject user = backend.addUser("fan1", PASSWORD);
		saveSignIn("fan1", PASSWORD);
		MainActivity main = splash();
		assertEquals(View.GONE, main.findViewById(R.id.main_login).getVisibility());
		click(main, R.id.main_skipt);
		waitFor("the sign-in", () -> main.isFinishing());
		started(main, FunctionsActivity.class);
		assertEquals(user, backend.tokens.get(SPUtil.getToken()));
		assertEquals(user.get("user_id").getAsString(), SPUtil.getUserId());
	}

	@Test
	public void savedSignInThatFailsStaysOnTheSplash() {
		backend.addUser("fan2", PASSWORD);
		saveSignIn("fan2", "changed");
		MainActivity main = splash();
		click(main, R.id.main_skipt);
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("登录失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(SPUtil.isLogin());
		click(main, R.id.main_skipt);
		waitFor("another try", () -> backend.calls.stream().filter(c -> c.startsWith("POST /ooch/api/login")).count() == 2);
	}

	private MainActivity splash() {
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		splashes.add(splash);
		settle();
		return splash.get();
	}

	/** The account that an earlier run kept for signing in by itself. */
	private void saveSignIn(String name, String password) {
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("userlogin", true)
				.putString("userValue", name).putString("password", password).putString("usertype", "ooch").commit();
	}
}
