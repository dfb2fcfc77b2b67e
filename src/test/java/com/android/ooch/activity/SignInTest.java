package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;

/** Sign-in with name and password: SignInActivity, LoginService, /ooch/api/login. */
public class SignInTest extends ScreenTest {

	@Test
	public void signInKeepsTheUserAndTokenAndConnectsChat() {
		JsonObject user = signIn("fan1");

		assertEquals(user, backend.tokens.get(SPUtil.getToken()));
		assertEquals("ry-" + user.get("user_id").getAsString(), SPUtil.getRyToken());
		assertEquals("fan1", SPUtil.getUserInfoJson().getNick_name());
		assertTrue(RongIM.getInstance().getRongIMClient() != null);
	}

	@Test
	public void wrongPasswordIsRefusedAndClearsTheField() {
		backend.addUser("fan2", PASSWORD);
		SignInActivity signIn = start(SignInActivity.class);
		type(signIn, R.id.edit_id, "fan2");
		type(signIn, R.id.edit_password, "wrong");
		click(signIn, R.id.button_login);

		waitFor("the refusal", () -> "用户名或者密码错误".equals(toast()));
		assertEquals("", text(signIn, R.id.edit_password));
		assertFalse(signIn.isFinishing());
		assertFalse(SPUtil.isLogin());
	}
}
