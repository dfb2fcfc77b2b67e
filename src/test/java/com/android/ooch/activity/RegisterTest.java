package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

/** Registration by e-mail or phone: RegisterActivity or RegisterToPhoneActivity, the SMS code, then the profile. */
public class RegisterTest extends ScreenTest {

	@Test
	public void registerByEmailMakesTheAccountAndSignsItIn() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.phone_num, "fan@example.com");
		type(register, R.id.pwd, PASSWORD);
		click(register, R.id.next);
		RegisterPerfectDataActivity profile = next(register, RegisterPerfectDataActivity.class);
		completeProfile(profile, "小星");
		started(profile, FunctionsActivity.class);

		JsonObject user = backend.userBy("_email", "fan@example.com");
		assertEquals("小星", user.get("nick_name").getAsString());
		assertEquals("f", user.get("gender").getAsString());
		assertEquals("1995-05-06 00:00:00", user.get("birthday").getAsString());
		String avatar = user.get("avatar").getAsString();
		assertTrue(backend.files.containsKey(avatar.substring(avatar.lastIndexOf('/') + 1)));
		assertEquals(user, backend.tokens.get(SPUtil.getToken()));
		assertEquals("小星", SPUtil.getUserInfoJson().getNick_name());
	}

	@Test
	public void registerByPhoneTakesTheSmsCodeAndSendsAnotherAfterTheTimer() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.go_email);
		RegisterToPhoneActivity phone = next(register, RegisterToPhoneActivity.class);
		type(phone, R.id.phone_num, "13800000001");
		type(phone, R.id.pwd, PASSWORD);
		click(phone, R.id.next);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		RegisterCheckCodeActivity check = next(phone, RegisterCheckCodeActivity.class);
		assertEquals("13800000001", text(check, R.id.phone_num));

		type(check, R.id.code, "123");
		click(check, R.id.next);
		assertEquals("验证码错误", toast());
		assertFalse(check.findViewById(R.id.reset).isEnabled());
		idleFor(60000);
		assertEquals("重新发送", text(check, R.id.reset));
		click(check, R.id.reset);
		assertEquals(2, backend.calls.stream().filter(c -> c.startsWith("POST /ooch/api/phone/validate")).count());

		type(check, R.id.code, backend.codes.get("13800000001"));
		click(check, R.id.next);
		RegisterPerfectDataActivity profile = next(check, RegisterPerfectDataActivity.class);
		completeProfile(profile, "小月");
		started(profile, FunctionsActivity.class);
		JsonObject user = backend.userBy("_cellphone", "13800000001");
		assertEquals("小月", user.get("nick_name").getAsString());
		assertEquals(user, backend.tokens.get(SPUtil.getToken()));
	}

	@Test
	public void badInputIsRefusedOnTheScreenAndTakenAddressesAndNamesByTheServer() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.phone_num, "fan@example");
		type(register, R.id.pwd, PASSWORD);
		click(register, R.id.next);
		assertEquals("请填正确的邮箱地址", error(register, R.id.phone_num));
		type(register, R.id.phone_num, "fan@example.com");
		type(register, R.id.pwd, "12345");
		click(register, R.id.next);
		assertEquals("至少6位密码", error(register, R.id.pwd));
		assertFalse(backend.calls.stream().anyMatch(c -> c.contains("/ooch/api/verify/email")));

		backend.addUser("old@example.com", PASSWORD).addProperty("_email", "old@example.com");
		type(register, R.id.phone_num, "old@example.com");
		type(register, R.id.pwd, PASSWORD);
		click(register, R.id.next);
		assertEquals("邮箱已经存在", toast());
		assertNull(shadowOf(register).getNextStartedActivity());

		backend.addUser("小星", PASSWORD);
		type(register, R.id.phone_num, "new@example.com");
		click(register, R.id.next);
		RegisterPerfectDataActivity profile = next(register, RegisterPerfectDataActivity.class);
		completeProfile(profile, "小星");
		assertEquals("用户昵称已存在", toast());
		assertTrue(profile.findViewById(R.id.regist).isEnabled());
		assertNull(backend.userBy("_email", "new@example.com"));
	}

	@Test
	public void phoneRegistrationRefusesABadNumberAndATakenOne() {
		RegisterToPhoneActivity phone = start(RegisterToPhoneActivity.class);
		type(phone, R.id.phone_num, "2380000000");
		type(phone, R.id.pwd, PASSWORD);
		click(phone, R.id.next);
		assertEquals("请填正确的手机号", error(phone, R.id.phone_num));

		backend.addUser("fan1", PASSWORD).addProperty("_cellphone", "13800000002");
		type(phone, R.id.phone_num, "13800000002");
		click(phone, R.id.next);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("手机号码已经注册，请用该手机号码登录", toast());
		assertFalse(backend.codes.containsKey("13800000002"));
		assertFalse(phone.isFinishing());
	}

	@Test
	public void agreementShowsItsText() {
		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.protocol);
		RegisterUserInfoActivity agreement = next(register, RegisterUserInfoActivity.class);
		assertTrue(text(agreement, R.id.register_userinfo_text).startsWith("卧趣星梦用户协议"));
	}

	/** As a user: a picture from the album, cropped; the nickname, 女, a birthday; then 注册. */
	private void completeProfile(RegisterPerfectDataActivity profile, String nickName) throws Exception {
		click(profile, R.id.show_img);
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.album));
		File picture = new File(Environment.getExternalStorageDirectory(), "me.png");
		picture.getParentFile().mkdirs();
		try (InputStream in = new URL(backend.url() + "/files/me.png").openStream()) {
			Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Files.copy(picture.toPath(), new File(Environment.getExternalStorageDirectory(), "big.jpg").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);

		type(profile, R.id.nick_name, nickName);
		profile.findViewById(R.id.nv).performClick();
		click(profile, R.id.age);
		DatePickerDialog birthday = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		birthday.updateDate(1995, 4, 6);
		click(birthday.getButton(DialogInterface.BUTTON_POSITIVE));
		click(profile, R.id.regist);
	}

	private static String error(Activity screen, int id) {
		CharSequence error = ((EditText) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}
}
