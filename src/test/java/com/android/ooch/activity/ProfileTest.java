package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

/** My profile (MydetailActivity): avatar, nickname and signature, password, phone number and e-mail. */
public class ProfileTest extends ScreenTest {

	private MydetailActivity profile(JsonObject me) {
		return start(MydetailActivity.class,
				new Intent(app, MydetailActivity.class).putExtra("user_id", me.get("user_id").getAsString()));
	}

	private static String field(JsonObject user, String name) {
		return user.get(name).getAsString();
	}

	/** Opens the row's screen, started for a result or not. */
	private <T extends Activity> T row(MydetailActivity profile, int row, Class<T> type) {
		((ListView) profile.findViewById(R.id.mydetail_lv)).performItemClick(null, row, 0);
		return next(profile, type);
	}

	/** Types the text on ChangeNickActivity, opened from the given row, and hands its result back. */
	private ChangeNickActivity changeText(MydetailActivity profile, int row, String text) {
		((ListView) profile.findViewById(R.id.mydetail_lv)).performItemClick(null, row, 0);
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		ChangeNickActivity change = start(ChangeNickActivity.class, request.intent);
		type(change, R.id.change_edit, text);
		click(change, R.id.base_func);
		if (change.isFinishing()) {
			shadowOf(profile).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
			settle();
		}
		return change;
	}

	@Test
	public void profileChangesTheAvatarNicknameAndSignature() {
		JsonObject me = signIn("fan1");
		MydetailActivity profile = profile(me);

		click(profile, R.id.mydetail_avatar_layout);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo));
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		settle();
		String avatar = field(me, "avatar");
		assertTrue(avatar, avatar.startsWith(backend.url() + "/files/avatar-"));
		assertTrue(backend.files.get(avatar.substring(avatar.lastIndexOf('/') + 1)).length > 0);

		changeText(profile, 0, "星星");
		changeText(profile, 1, "追星的人");
		assertEquals("星星", field(me, "nick_name"));
		assertEquals("追星的人", field(me, "signature"));
		assertTrue(rows((ListView) profile.findViewById(R.id.mydetail_lv)).containsAll(java.util.Arrays.asList("星星", "追星的人")));
		assertEquals("星星", SPUtil.getUserInfoJson().getNick_name());
	}

	@Test
	public void nicknameTooShortTooLongOrTakenIsRefused() {
		JsonObject me = signIn("fan1");
		backend.addUser("fan2", PASSWORD).addProperty("nick_name", "星星");
		MydetailActivity profile = profile(me);

		ChangeNickActivity change = changeText(profile, 0, "a");
		assertEquals("昵称必须大于2个字符", ((EditText) change.findViewById(R.id.change_edit)).getError().toString());
		assertFalse(change.isFinishing());
		type(change, R.id.change_edit, "一二三四五六七八九十一二三");
		assertEquals("一二三四五六七八九十一二", text(change, R.id.change_edit));

		changeText(profile, 0, "星星");
		assertEquals("用户昵称已存在", toast());
		assertEquals("fan1", field(me, "nick_name"));
	}

	@Test
	public void passwordChangeSignsOutAndSignInTakesTheNewOne() {
		JsonObject me = signIn("fan1");
		ChangePwdActivity change = row(profile(me), 4, ChangePwdActivity.class);
		type(change, R.id.old_pwd, PASSWORD);
		type(change, R.id.pwd, "newpass1");
		type(change, R.id.confirm_pwd, "newpass1");
		click(change, R.id.finish);

		assertEquals("newpass1", field(me, "_password"));
		assertFalse(SPUtil.isLogin());
		started(change, FunctionsActivity.class);
		SignInActivity signIn = start(SignInActivity.class);
		type(signIn, R.id.edit_id, "fan1");
		type(signIn, R.id.edit_password, "newpass1");
		click(signIn, R.id.button_login);
		waitFor("sign-in", () -> signIn.isFinishing());
		assertEquals(field(me, "user_id"), SPUtil.getUserId());
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndADifferentConfirmation() {
		JsonObject me = signIn("fan1");
		ChangePwdActivity change = start(ChangePwdActivity.class);
		type(change, R.id.old_pwd, "wrong12");
		type(change, R.id.pwd, "newpass1");
		type(change, R.id.confirm_pwd, "newpass2");
		click(change, R.id.finish);
		assertEquals("两次密码不一致", toast());

		type(change, R.id.confirm_pwd, "newpass1");
		click(change, R.id.finish);
		assertEquals("原密码错误", toast());
		assertEquals(PASSWORD, field(me, "_password"));
		assertTrue(SPUtil.isLogin());
	}

	@Test
	public void phoneNumberChangesAfterTheOldAndTheNewNumbersCodes() {
		JsonObject me = signIn("13800000001");
		MydetailActivity profile = profile(me);
		((ListView) profile.findViewById(R.id.mydetail_lv)).performItemClick(null, 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		RegisterCheckCodeActivity check = next(profile, RegisterCheckCodeActivity.class);
		assertEquals("13800000001", text(check, R.id.phone_num));
		type(check, R.id.code, backend.codes.get("13800000001"));
		click(check, R.id.next);

		ChangePhoneNumActivity change = next(check, ChangePhoneNumActivity.class);
		type(change, R.id.phone_num, "13900000002");
		click(change, R.id.reset);
		type(change, R.id.code, backend.codes.get("13900000002"));
		click(change, R.id.finish);

		assertEquals("修改成功", toast());
		assertEquals("13900000002", field(me, "user_name"));
		started(change, MydetailActivity.class);
	}

	@Test
	public void phoneCodesMustMatchAndTheNewNumberBeFree() {
		JsonObject me = signIn("13800000001");
		backend.addUser("13900000002", PASSWORD);
		RegisterCheckCodeActivity check = start(RegisterCheckCodeActivity.class, new Intent(app, RegisterCheckCodeActivity.class)
				.putExtra("TAG", MydetailActivity.class.getSimpleName()).putExtra("PHONE", "13800000001"));
		click(check, R.id.reset);
		type(check, R.id.code, "000000".equals(backend.codes.get("13800000001")) ? "111111" : "000000");
		click(check, R.id.next);
		assertEquals("验证码错误", toast());
		assertNull(shadowOf(check).getNextStartedActivity());

		ChangePhoneNumActivity change = start(ChangePhoneNumActivity.class);
		type(change, R.id.phone_num, "13900000002");
		click(change, R.id.reset);
		assertEquals("手机号码已经注册，请用该手机号码登录", toast());
		type(change, R.id.phone_num, "13900000003");
		click(change, R.id.reset);
		type(change, R.id.code, "000000".equals(backend.codes.get("13900000003")) ? "111111" : "000000");
		click(change, R.id.finish);
		assertEquals("验证码错误", toast());
		assertEquals("13800000001", field(me, "user_name"));
	}

	@Test
	public void emailChangeRenamesTheAccountAndSignsOut() {
		JsonObject me = signIn("fan@ooch.cn");
		ChangeEmailActivity change = row(profile(me), 3, ChangeEmailActivity.class);
		type(change, R.id.pwd, "star@ooch.cn");
		click(change, R.id.finish);

		assertEquals("star@ooch.cn", field(me, "user_name"));
		assertFalse(SPUtil.isLogin());
	}

	@Test
	public void emailChangeRefusesABadOrTakenAddress() {
		JsonObject me = signIn("fan@ooch.cn");
		backend.addUser("star@ooch.cn", PASSWORD);
		ChangeEmailActivity change = start(ChangeEmailActivity.class);
		type(change, R.id.pwd, "star.ooch.cn");
		click(change, R.id.finish);
		assertEquals("请填写正确的邮箱地址", ((EditText) change.findViewById(R.id.pwd)).getError().toString());

		type(change, R.id.pwd, "star@ooch.cn");
		click(change, R.id.finish);
		assertEquals("邮箱已经存在", toast());
		assertEquals("fan@ooch.cn", field(me, "user_name"));
		assertTrue(SPUtil.isLogin());
	}
}
