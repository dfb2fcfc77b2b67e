// Part of the backend stand-in (see Backend): accounts, sign-in and the app's version.
package server;

import com.google.gson.JsonObject;

class AccountRoutes {

	AccountRoutes(final Backend b) {
		// LoginService: {user_name, user_password}; the name is the account's user_name, phone or e-mail.
		b.route("POST", "/ooch/api/login", call -> {
			String name = call.param("user_name");
			JsonObject user = b.userBy("user_name", name);
			if (user == null) {
				user = b.userBy("_cellphone", name);
			}
			if (user == null) {
				user = b.userBy("_email", name);
			}
			if (user == null) {
				throw Backend.fail("error_email_or_cellphone_not_exit");
			}
			if (!user.get("_password").getAsString().equals(call.param("user_password"))) {
				throw Backend.fail("error_wrong_login");
			}
			return signedIn(b, user);
		});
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
