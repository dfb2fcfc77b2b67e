// Part of the backend stand-in (see Backend): profiles, settings, follows, the blacklist, other users' pages and growth points.
package server;

import static server.Backend.id;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserRoutes {
	/** Whom each user follows, newest first, by user id. */
	public final Map<String, List<String>> follows = new HashMap<String, List<String>>();
	/** Whom each user has blocked, newest first, by user id. */
	public final Map<String, List<String>> blocks = new HashMap<String, List<String>>();
	/** Each report or feedback: content, contact and the sender's "_user_id" (absent when signed out). */
	public final List<JsonObject> complaints = new ArrayList<JsonObject>();
	/** Each user's growth points, newest first: {title, integral, "_date"}, by user id. */
	public final Map<String, List<JsonObject>> integrals = new HashMap<String, List<JsonObject>>();

	private final Backend b;

	UserRoutes(final Backend b) {
		this.b = b;
		// A user's page, the me tab and the profile: the user, with the counts and, for a signed-in
		// caller, how the two stand (OtherUser's is_following and is_blacked, relationship).
		b.route("GET", "/user/api/{id}/show", call -> b.ok("user", shown(call.user, user(call.param("id")))));

		// ---- settings ----
		b.route("POST", "/user/api/settings/avatar", call -> {
			JsonObject user = call.signedIn();
			String name = "avatar-" + b.nextId() + ".jpg";
			b.files.put(name, Base64.getMimeDecoder().decode(call.param("avatar_content")));
			user.addProperty("avatar", b.url() + "/files/" + name);
			return b.ok("user", Backend.shown(user));
		});
		// ChangeNickActivity's text, under nick_name or signature.
		b.route("POST", "/user/api/settings/user_details", call -> {
			JsonObject user = call.signedIn();
			String nick = call.param("nick_name");
			if (nick != null) {
				JsonObject other = b.userBy("nick_name", nick);
				if (other != null && other != user) {
					throw Backend.fail("error_nickname_existed");
				}
				user.addProperty("nick_name", nick);
			}
			if (call.param("signature") != null) {
				user.addProperty("signature", call.param("signature"));
			}
			return Backend.ok();
		});
		// The account name is the phone or e-mail it was made with: a new address takes its place.
		b.route("POST", "/user/api/settings/email", call -> {
			JsonObject user = call.signedIn();
			String email = call.param("new_email");
			if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				throw Backend.fail("error_email_syntax");
			}
			taken(user, email, "error_email_existed");
			rename(user, "_email", email, user.get("user_name").getAsString().contains("@"));
			return Backend.ok();
		});
		b.route("POST", "/user/api/settings/cellphone", call -> {
			JsonObject user = call.signedIn();
			String phone = phone(call.param("new_phone"));
			if (call.param("validate") == null || !call.param("validate").equals(b.codes.remove(phone))) {
				throw Backend.fail("error_invalid_validata");
			}
			taken(user, phone, "error_cellphone_number_existed");
			rename(user, "_cellphone", phone, user.get("user_name").getAsString().matches("\\d+"));
			return Backend.ok();
		});

		// ---- follows ----
		b.route("POST", "/user/api/follow/new", call -> {
			JsonObject me = call.signedIn();
			JsonObject other = user(call.param("follow_user_id"));
			List<String> mine = list(follows, id(me));
			if (mine.contains(id(other))) {
				throw Backend.fail("error_can_not_follow_twice");
			}
			mine.add(0, id(other));
			// Following a blocked user takes them off the blacklist (the app's CELAR_BLACK).
			list(blocks, id(me)).remove(id(other));
			integral(other, "增加粉丝", 1);
			return Backend.ok();
		});
		b.route("POST", "/user/api/follow/delete", call -> {
			JsonObject me = call.signedIn();
			JsonObject other = user(call.param("follow_user_id"));
			list(follows, id(me)).remove(id(other));
			return Backend.ok();
		});
		// Removes a fan: the given user no longer follows the caller.
		b.route("POST", "/user/api/follow/remove", call -> {
			JsonObject me = call.signedIn();
			JsonObject fan = user(call.param("remove_user_id"));
			list(follows, id(fan)).remove(id(me));
			return Backend.ok();
		});
		// The lists of MeFocusFansActivity: pages from 0, 20 a page.
		b.route("GET", "/user/api/follow/all", call -> {
			List<String> ids = list(follows, id(user(call.param("user_id"))));
			return b.ok("followings", users(call, ids, call.intParam("page", 0) + 1));
		});
		b.route("GET", "/user/api/follow/fans", call -> {
			String id = id(user(call.param("user_id")));
			List<String> fans = new ArrayList<String>();
			for (JsonObject user : b.users) {
				if (list(follows, id(user)).contains(id)) {
					fans.add(0, id(user));
				}
			}
			return b.ok("followers", users(call, fans, call.intParam("page", 0) + 1));
		});

		// ---- the blacklist and complaints ----
		b.route("POST", "/ooch/api/add_block", call -> {
			JsonObject me = call.signedIn();
			String id = id(user(call.param("block_id")));
			List<String> mine = list(blocks, id(me));
			if (!mine.contains(id)) {
				mine.add(0, id);
			}
			return Backend.ok();
		});
		// BlackActivity's list: pages from 1, 20 a page, the rows the app's BlackEntity reads.
		b.route("POST", "/ooch/api/list_block", call -> {
			JsonObject me = call.signedIn();
			return b.ok("blackusers", users(call, list(blocks, id(me)), call.intParam("page", 1)));
		});
		b.route("POST", "/ooch/api/remove_block", call -> {
			list(blocks, id(call.signedIn())).remove(call.param("block_id"));
			return Backend.ok();
		});
		// A report or feedback: the contact is a phone, QQ number or e-mail address.
		b.route("POST", "/ooch/add_complain", call -> {
			String content = call.param("content"), contact = call.param("contact");
			if (content == null || content.isEmpty() || contact == null) {
				throw Backend.fail("error_complain_not_complete");
			}
			if (!contact.matches("\\d{5,15}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				throw Backend.fail("error_complain_not_complete", "Contact in complain is not right");
			}
			JsonObject complaint = new JsonObject();
			complaint.addProperty("content", content);
			complaint.addProperty("contact", contact);
			if (call.user != null) {
				complaint.addProperty("_user_id", id(call.user));
			}
			complaints.add(complaint);
			return Backend.ok();
		});

		// ---- growth points ----
		// The total, today's sum, each entry, and the points each level needs (data.json's integral_rank).
		b.route("GET", "/user/api/integral", call -> {
			List<JsonObject> entries = list(integrals, id(call.signedIn()));
			int total = 0, today = 0;
			for (JsonObject entry : entries) {
				total += entry.get("integral").getAsInt();
				today += entry.get("_date").getAsString().equals(today()) ? entry.get("integral").getAsInt() : 0;
			}
			JsonObject answer = Backend.ok();
			answer.addProperty("user_integral", total);
			answer.addProperty("today_integral", today);
			JsonArray info = new JsonArray();
			for (JsonObject entry : entries) {
				info.add(Backend.shown(entry));
			}
			answer.add("integral_info", info);
			JsonArray rank = new JsonArray();
			for (JsonElement points : b.data.getAsJsonArray("integral_rank")) {
				JsonObject level = new JsonObject();
				level.add("integral", points);
				rank.add(level);
			}
			answer.add("rank", rank);
			return answer;
		});
	}

	/** Adds growth points to the user under the given title (MyGroupStrtegyActivity's rules). */
	public synchronized void integral(JsonObject user, String title, int points) {
		JsonObject entry = new JsonObject();
		entry.addProperty("title", title);
		entry.addProperty("integral", points);
		entry.addProperty("_date", today());
		list(integrals, id(user)).add(0, entry);
	}

	/** The user with the counts of follows, as the given viewer (or no one) sees it. */
	JsonObject shown(JsonObject viewer, JsonObject user) {
		JsonObject shown = Backend.shown(user);
		int fans = 0;
		for (List<String> theirs : follows.values()) {
			fans += theirs.contains(id(user)) ? 1 : 0;
		}
		shown.addProperty("follower_count", fans);
		shown.addProperty("following_count", list(follows, id(user)).size());
		if (viewer != null) {
			boolean follows = list(this.follows, id(viewer)).contains(id(user));
			boolean followed = list(this.follows, id(user)).contains(id(viewer));
			// MyFocusFansAdapter: 2 the viewer follows the user, 3 both follow each other.
			shown.addProperty("relationship", (follows ? 2 : 0) + (followed ? 1 : 0));
			shown.addProperty("is_following", follows);
			// The user has blocked the viewer: their dream tab shows the blocked dialog.
			shown.addProperty("is_blacked", list(blocks, id(user)).contains(id(viewer)));
			// A popstar whom the viewer adopted: their dream tab opens the star dream page.
			JsonObject popstar = b.group(DreamRoutes.class).popstarOf(user);
			shown.addProperty("is_adoption", popstar != null && b.group(DreamRoutes.class).adopted(viewer, popstar));
		}
		return shown;
	}

	private JsonArray users(Backend.Call call, List<String> ids, int page) {
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (String id : Backend.page(ids, page, 20)) {
			shown.add(shown(call.user, b.user(id)));
		}
		return Backend.array(shown);
	}

	private JsonObject user(String id) throws Backend.Failure {
		JsonObject user = b.user(id);
		if (user == null) {
			throw Backend.fail("error_user_not_existed");
		}
		return user;
	}

	private String phone(String phone) throws Backend.Failure {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw Backend.fail("error_cellphone_number_syntax");
		}
		return phone;
	}

	/** Refuses an address that another account has as its name, phone or e-mail. */
	private void taken(JsonObject user, String address, String code) throws Backend.Failure {
		for (String field : new String[] {"user_name", "_cellphone", "_email"}) {
			JsonObject other = b.userBy(field, address);
			if (other != null && other != user) {
				throw Backend.fail(code);
			}
		}
	}

	private static void rename(JsonObject user, String field, String address, boolean isName) {
		user.addProperty(field, address);
		if (isName) {
			user.addProperty("user_name", address);
		}
	}

	private static <T> List<T> list(Map<String, List<T>> map, String id) {
		List<T> list = map.get(id);
		if (list == null) {
			list = new ArrayList<T>();
			map.put(id, list);
		}
		return list;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
