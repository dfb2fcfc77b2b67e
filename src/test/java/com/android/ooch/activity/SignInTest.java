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

/**
 * Sign-in with name and password (SignInActivity, LoginService, /ooch/api/login), with QQ, WeChat
 * or Weibo (the ShareSDK stand-in, /ooch/api/save_oauth), and finding a lost password.
 */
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

	@Test
	public void emptyFieldsAreRefusedOnTheScreen() {
		SignInActivity signIn = start(SignInActivity.class);
		click(signIn, R.id.button_login);
		assertEquals("请输入手机号或邮箱", toast());
		type(signIn, R.id.edit_id, "fan3");
		type(signIn, R.id.edit_password, " ");
		click(signIn, R.id.button_login);
		assertEquals("请输入密码", toast());
		assertFalse(backend.calls.stream().anyMatch(c -> c.contains("/ooch/api/login")));
	}

	@Test
	public void thirdPartySignInMakesTheAccountOnceAndFindsItAgain() {
		String qqUser = signInWith(R.id.button_qq, "qq");
		assertEquals(qqUser, signInWith(R.id.button_qq, "qq"));
		int users = backend.users.size();
		signInWith(R.id.button_wechat, "weixin");
		signInWith(R.id.button_sina, "weibo");
		assertEquals(users + 2, backend.users.size());
	}

	@Test
	public void lostPasswordIsSetAnewWithAPhoneCode() {
		JsonObject user = backend.addUser("fan4", PASSWORD);
		user.addProperty("_cellphone", "13800000004");
		SignInActivity signIn = start(SignInActivity.class);
		click(signIn, R.id.text_forget_pwd);
		FindpwdActivity find = next(signIn, FindpwdActivity.class);
		type(find, R.id.findpwd_phone, "13900000000");
		click(find, R.id.findpwd_next);
		assertEquals("用户未注册", toast());
		type(find, R.id.findpwd_phone, "13800000004");
		click(find, R.id.findpwd_next);
		RegisterCheckCodeActivity check = next(find, RegisterCheckCodeActivity.class);
		type(check, R.id.code, backend.codes.get("13800000004"));
		click(check, R.id.next);
		ChangePwdActivity change = next(check, ChangePwdActivity.class);
		assertFalse(change.findViewById(R.id.old_pwd).isShown());
		type(change, R.id.pwd, "secret2");
		type(change, R.id.confirm_pwd, "secret2");
		click(change, R.id.finish);
		started(change, FunctionsActivity.class);

		SignInActivity again = start(SignInActivity.class);
		type(again, R.id.edit_id, "13800000004");
		type(again, R.id.edit_password, "secret2");
		click(again, R.id.button_login);
		waitFor("sign-in", () -> again.isFinishing());
		assertEquals(user, backend.tokens.get(SPUtil.getToken()));
	}

	/** Signs in with a third party's button; the signed-in user's id, made for that provider. */
	private String signInWith(int button, String provider) {
		SignInActivity signIn = start(SignInActivity.class);
		click(signIn, button);
		waitFor("sign-in", () -> signIn.isFinishing());
		JsonObject user = backend.tokens.get(SPUtil.getToken());
		assertTrue(user.get("_oauth").getAsString().startsWith(provider + ":"));
		assertEquals(user.get("user_id").getAsString(), SPUtil.getUserId());
		return SPUtil.getUserId();
	}
}
