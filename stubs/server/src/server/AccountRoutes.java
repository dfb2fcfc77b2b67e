// Part of the backend stand-in (see Backend): accounts, sign-in and the app's version.
package server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

class AccountRoutes {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** E-mail addresses and phone numbers checked for registration, which /ooch/api/register takes as user_name. */
	final Set<String> verified = new HashSet<String>();
	/** The user whose phone code for a new password was checked, by the device_id that checked it. */
	final Map<String, JsonObject> resets = new HashMap<String, JsonObject>();
	private final Random random = new Random();

	AccountRoutes(final Backend b) {
		// LoginService: {user_name, user_password}; the name is the account's user_name, phone or e-mail.
		b.route("POST", "/ooch/api/login", call -> {
			JsonObject user = account(b, call.param("user_name"));
			if (user == null) {
				throw Backend.fail("error_email_or_cellphone_not_exit");
			}
			if (!user.has("_password") || !user.get("_password").getAsString().equals(call.param("user_password"))) {
				throw Backend.fail("error_wrong_login");
			}
			return signedIn(b, user);
		});

		// RegisterActivity: {email, type: registration}; an address free and well formed may register.
		b.route("POST", "/ooch/api/verify/email", call -> {
			String email = required(call, "email");
			if (!EMAIL.matcher(email).matches()) {
				throw Backend.fail("error_email_syntax");
			}
			if (account(b, email) != null) {
				throw Backend.fail("error_email_existed");
			}
			verified.add(email);
			return Backend.ok();
		});

		// {cellphone, type}: sends a code by SMS, kept in b.codes. registration and new_phone want a
		// number no account has; modfiypassword (a new password) wants one that an account has.
		b.route("POST", "/ooch/api/phone/validate", call -> {
			String phone = required(call, "cellphone");
			String type = call.param("type");
			if (!PHONE.matcher(phone).matches()) {
				throw Backend.fail("error_cellphone_number_syntax");
			}
			boolean taken = account(b, phone) != null;
			if (taken && ("registration".equals(type) || "new_phone".equals(type))) {
				throw Backend.fail("error_cellphone_number_existed");
			}
			if (!taken && "modfiypassword".equals(type)) {
				throw Backend.fail("error_email_or_cellphone_not_exit");
			}
			b.codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return Backend.ok();
		});

		// {cellphone, validate, type}: the last code sent to the phone. A right code for registration
		// lets the phone register; for modfiypassword it lets this device set the account's password.
		b.route("POST", "/ooch/api/verify/phone", call -> {
			String phone = required(call, "cellphone");
			String code = call.param("validate");
			if (code == null || code.isEmpty()) {
				throw Backend.fail("error_empty_validate");
			}
			if (!b.codes.containsKey(phone)) {
				throw Backend.fail("error_no_validate");
			}
			if (!b.codes.get(phone).equals(code)) {
				throw Backend.fail("error_invalid_validata");
			}
			b.codes.remove(phone);
			if ("modfiypassword".equals(call.param("type"))) {
				resets.put(String.valueOf(call.param("device_id")), account(b, phone));
			} else {
				verified.add(phone);
			}
			return Backend.ok();
		});

		// RegisterPerfectDataActivity: {user_name (a checked e-mail or phone), user_password, nick_name,
		// birthday, gender, avatar_content (Base64), avatar_filename}; the answer is a sign-in's.
		b.route("POST", "/ooch/api/register", call -> {
			String name = required(call, "user_name");
			String password = required(call, "user_password");
			String nick = required(call, "nick_name");
			if (!verified.contains(name)) {
				throw Backend.fail("error_no_validate");
			}
			if (account(b, name) != null) {
				throw Backend.fail(name.contains("@") ? "error_email_existed" : "error_cellphone_number_existed");
			}
			if (b.userBy("nick_name", nick) != null) {
				throw Backend.fail("error_nickname_existed");
			}
			verified.remove(name);
			JsonObject user = b.addUser(name, password);
			user.addProperty(name.contains("@") ? "_email" : "_cellphone", name);
			user.addProperty("nick_name", nick);
			user.addProperty("gender", call.param("gender"));
			user.addProperty("birthday", call.param("birthday"));
			String avatar = call.param("avatar_content");
			if (avatar != null && !avatar.isEmpty()) {
				String file = user.get("user_id").getAsString() + "-" + call.param("avatar_filename");
				b.files.put(file, Base64.getDecoder().decode(avatar));
				user.addProperty("avatar", b.url() + "/files/" + file);
			}
			return signedIn(b, user);
		});

		// LoginService after a QQ, WeChat or Weibo sign-in: {provider, provider_uid, nick_name, avatar};
		// the account of that provider's user, made on the first sign-in.
		b.route("POST", "/ooch/api/save_oauth", call -> {
			String provider = required(call, "provider");
			String uid = required(call, "provider_uid");
			JsonObject user = b.userBy("_oauth", provider + ":" + uid);
			if (user == null) {
				user = b.addUser(provider + "_" + uid, null);
				user.remove("_password");
				user.addProperty("_oauth", provider + ":" + uid);
				String nick = call.param("nick_name");
				if (nick != null && !nick.isEmpty()) {
					user.addProperty("nick_name", nick);
				}
				String avatar = call.param("avatar");
				if (avatar != null && !avatar.isEmpty()) {
					user.addProperty("avatar", avatar);
				}
			}
			return signedIn(b, user);
		});

		// SettingActivity: the user's tokens stop working.
		b.route("POST", "/ooch/api/logout", call -> {
			JsonObject user = call.signedIn();
			b.tokens.values().removeIf(u -> u == user);
			return Backend.ok();
		});

		// ChangePwdActivity: {old_password, new_password}. The signed-in user gives the old password;
		// a device that checked a phone code for modfiypassword sets the new one without it.
		// (UserRoutes holds the other settings paths; this is the part that finding a password needs.)
		b.route("POST", "/user/api/settings/password", call -> {
			JsonObject user = resets.remove(String.valueOf(call.param("device_id")));
			if (user == null) {
				user = call.signedIn();
				if (!user.has("_password") || !user.get("_password").getAsString().equals(call.param("old_password"))) {
					throw Backend.fail("error_wrong_old_password");
				}
			}
			user.addProperty("_password", required(call, "new_password"));
			return Backend.ok();
		});

		// UpgradeService: the latest version code as plain text, then the address of its package.
		b.route("GET", "/user/check/app/android", call -> latest(b).get("version_code").getAsString());
		b.route("GET", "/user/download/app/android", call -> {
			required(call, "app_version");
			return b.url() + "/files/ooch-" + latest(b).get("version_name").getAsString() + ".apk";
		});
	}

	/** The account whose user_name, phone or e-mail is the name, or null. */
	private static JsonObject account(Backend b, String name) {
		JsonObject user = b.userBy("user_name", name);
		if (user == null) {
			user = b.userBy("_cellphone", name);
		}
		return user != null ? user : b.userBy("_email", name);
	}

	private static JsonObject latest(Backend b) {
		return b.data.getAsJsonObject("latest_version");
	}

	/** The parameter, or the app's refusal of a call that lacks it. */
	private static String required(Backend.Call call, String name) throws Backend.Failure {
		String value = call.param(name);
		if (value == null || value.isEmpty()) {
			throw Backend.fail("FIELD_NOT_EXIT");
		}
		return value;
	}

	/** The sign-in answer: the token, the IM token, the user id and the user (the app's User). */
	static JsonObject signedIn(Backend b, JsonObject user) {
		JsonObject answer = Backend.ok();
		answer.addProperty("token", b.signIn(user));
		answer.addProperty("rytoken", "ry-" + user.get("user_id").getAsString());
		answer.addProperty("user_id", user.get("user_id").getAsString());
		answer.add("user", Backend.shown(user));
		return answer;
	}
}
