// Part of the backend stand-in (see Backend): star dreams: popstars, videos, wishes, funding, adoption and sign-up.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DreamRoutes {
	/** A list page of the app's dream screens. */
	static final int PAGE = 20;
	/** The price of adopting a popstar who signed up here. */
	static final int SIGN_UP_PRICE = 100;

	/** Each popstar: popstar_id, popstar_room, user_hash_id, popstar_description, adoption_price, and "_adopters" (user ids). */
	public final List<JsonObject> popstars = new ArrayList<JsonObject>();
	/** Each video, newest first: the app's Video fields without the viewer's, and "_popstar_id", "_likers", "_comments". */
	public final List<JsonObject> videos = new ArrayList<JsonObject>();
	/** Each wish, newest first: the app's Wish and WishDetail fields, and "_popstar_id", "_user_id", "_funders", "_comments". */
	public final List<JsonObject> wishes = new ArrayList<JsonObject>();
	/** Each artist application of SignUpActivity, with the urls of its photos. */
	public final List<JsonObject> signUps = new ArrayList<JsonObject>();
	private final Backend b;

	DreamRoutes(final Backend b) {
		this.b = b;
		for (JsonElement entry : b.data.getAsJsonArray("popstars")) {
			catalogue(entry.getAsJsonObject());
		}

		// RoadFragment: the road tab, popstars with a video, their latest first.
		b.route("GET", "/ooch/api/popstar/list", call -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject popstar : popstars) {
				if (latestVideo(popstar) != null) {
					items.add(item(popstar, call.user));
				}
			}
			Collections.sort(items, (x, y) -> y.get("video_upload_time").getAsString().compareTo(x.get("video_upload_time").getAsString()));
			return b.ok("popstar_list", Backend.page(items, call.intParam("page", 1), PAGE));
		});
		// RoadFragment(true) of MeStarDreamActivity: the popstars the user adopted.
		b.route("GET", "/ooch/api/popstar/user/adoptions", call -> {
			JsonObject user = userOf(call);
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject popstar : popstars) {
				if (adopted(user, popstar) && latestVideo(popstar) != null) {
					items.add(item(popstar, user));
				}
			}
			return b.ok("user_adoptions", Backend.page(items, call.intParam("page", 1), PAGE));
		});
		b.route("GET", "/ooch/api/popstar/{id}/detail", call -> {
			JsonObject popstar = popstar(call.param("id"));
			JsonObject user = b.user(popstar.get("user_hash_id").getAsString());
			JsonObject detail = new JsonObject();
			detail.add("popstar_hash_id", popstar.get("popstar_id"));
			detail.add("user_hash_id", popstar.get("user_hash_id"));
			detail.add("user_name", user.get("nick_name"));
			detail.add("user_avatar", user.get("avatar"));
			detail.add("user_gender", user.get("gender"));
			detail.add("popstar_description", popstar.get("popstar_description"));
			JsonObject video = latestVideo(popstar);
			if (video != null) {
				detail.add("video_id", video.get("popstar_video_id"));
				for (String field : new String[] {"video_name", "video_url", "video_picture_url"}) {
					detail.add(field, video.get(field));
				}
			}
			return b.ok("popstar", detail);
		});
		b.route("GET", "/ooch/api/popstar/{id}/videos/list", call -> {
			String id = popstar(call.param("id")).get("popstar_id").getAsString();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject video : videos) {
				if (video.get("_popstar_id").getAsString().equals(id)) {
					list.add(shownVideo(video, call.user));
				}
			}
			return b.ok("videos", Backend.page(list, call.intParam("page", 1), PAGE));
		});
		b.route("GET", "/ooch/api/popstar/{id}/wishes/list", call -> {
			String id = popstar(call.param("id")).get("popstar_id").getAsString();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject wish : wishes) {
				if (wish.get("_popstar_id").getAsString().equals(id)) {
					list.add(Backend.shown(wish));
				}
			}
			return b.ok("wishes", Backend.page(list, call.intParam("page", 1), PAGE));
		});
		// The ten who gave most to the popstar's wishes, most first.
		b.route("GET", "/ooch/api/popstar/{id}/bidders/list", call -> {
			String id = popstar(call.param("id")).get("popstar_id").getAsString();
			final Map<String, Double> given = new LinkedHashMap<String, Double>();
			for (JsonObject wish : wishes) {
				if (wish.get("_popstar_id").getAsString().equals(id)) {
					for (Map.Entry<String, JsonElement> funder : wish.getAsJsonObject("_funders").entrySet()) {
						Double sum = given.get(funder.getKey());
						given.put(funder.getKey(), (sum == null ? 0 : sum) + funder.getValue().getAsDouble());
					}
				}
			}
			List<String> ids = new ArrayList<String>(given.keySet());
			Collections.sort(ids, (x, y) -> Double.compare(given.get(y), given.get(x)));
			List<JsonObject> bidders = new ArrayList<JsonObject>();
			for (String userId : Backend.page(ids, 1, 10)) {
				JsonObject bidder = new JsonObject();
				bidder.add("avatar", b.user(userId).get("avatar"));
				bidder.add("nickname", b.user(userId).get("nick_name"));
				bidder.addProperty("amount", given.get(userId));
				bidders.add(bidder);
			}
			return b.ok("bidders", bidders);
		});

		// VideoDetailActivity: the video, a page of its comments and who liked it.
		b.route("GET", "/ooch/api/popstar/videos/{id}/details", call -> {
			JsonObject video = find(videos, "popstar_video_id", call.param("id"));
			JsonObject answer = b.ok("popstar_video", shownVideo(video, call.user));
			answer.add("comment_details", Backend.array(Backend.page(comments(video), call.intParam("page", 1), PAGE)));
			JsonArray likers = new JsonArray();
			for (JsonElement id : video.getAsJsonArray("_likers")) {
				likers.add(Backend.object("user_avatar", b.user(id.getAsString()).get("avatar").getAsString()));
			}
			answer.add("like_records", likers);
			return answer;
		});
		b.route("POST", "/ooch/api/popstar/video/like", call -> like(call, true));
		b.route("POST", "/ooch/api/popstar/video/cancel/like", call -> like(call, false));
		b.route("POST", "/ooch/api/popstar/videos/{id}/comment",
				call -> comment(call, find(videos, "popstar_video_id", call.param("id"))));

		// WishDetailActivity: the wish and a page of its comments.
		b.route("GET", "/ooch/api/popstar/wishes/{id}/details", call -> {
			JsonObject wish = find(wishes, "wish_id", call.param("id"));
			JsonObject detail = Backend.shown(wish);
			detail.add("user_name", b.user(wish.get("_user_id").getAsString()).get("nick_name"));
			JsonObject answer = b.ok("wish", detail);
			answer.add("comment_details", Backend.array(Backend.page(comments(wish), call.intParam("page", 1), PAGE)));
			return answer;
		});
		b.route("POST", "/ooch/api/popstar/wishes/{id}/comment", call -> comment(call, find(wishes, "wish_id", call.param("id"))));
		// InvestActivity: {from_user_hash_id, wish_hash_id, amount}; a wish that has all it asks for is being realised (5).
		b.route("POST", "/ooch/api/popstar/fund/dream", call -> {
			JsonObject user = call.signedIn();
			JsonObject wish = find(wishes, "wish_id", call.param("wish_hash_id"));
			int amount = call.intParam("amount", 0);
			if (amount < 1) {
				throw Backend.fail(FIELD_NOT_EXIT);
			}
			b.charge(user, amount, 12);
			fund(wish, user, amount);
			return Backend.ok();
		});
		// StarDreamVideoPlayerActivity, DreamDetailActivity, OtherDetailActivity: {user_id, popstar_id}.
		b.route("POST", "/ooch/api/popstar/adoption", call -> {
			JsonObject user = call.signedIn();
			JsonObject popstar = popstar(call.param("popstar_id"));
			if (adopted(user, popstar)) {
				throw Backend.fail("user_already_adoption");
			}
			b.charge(user, popstar.get("adoption_price").getAsDouble(), 11);
			popstar.getAsJsonArray("_adopters").add(user.get("user_id"));
			return Backend.ok();
		});
		// MeWishFragment: the wishes the user published or funded.
		b.route("GET", "/ooch/api/popstar/user/wishes", call -> {
			JsonObject user = userOf(call);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject wish : wishes) {
				if (user != null && (wish.get("_user_id").equals(user.get("user_id"))
						|| wish.getAsJsonObject("_funders").has(user.get("user_id").getAsString()))) {
					list.add(Backend.shown(wish));
				}
			}
			return b.ok("user_wishes", Backend.page(list, call.intParam("page", 1), PAGE));
		});
		// PublishWishActivity: the popstar pays the initial amount; the wish waits for review (status 2).
		b.route("POST", "/ooch/api/popstar/wish/publish", call -> {
			JsonObject user = call.signedIn();
			JsonObject popstar = popstar(call.param("popstar_hash_id"));
			String picture = required(call, "file");
			int amount = call.intParam("amount", 0);
			int price = call.intParam("price", 0);
			required(call, "title");
			required(call, "description");
			if (amount * 5 < price) {
				throw Backend.fail("user_subscribe_not_enough");
			}
			String endTime;
			try {
				endTime = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("y-M-d HH:mm:ss").parse(required(call, "end_time")));
			} catch (ParseException e) {
				throw Backend.fail("error_datetime");
			}
			b.charge(user, amount, 12);
			JsonObject wish = wish(popstar, user, call.param("title"), call.param("description"), price, endTime, 2);
			wish.addProperty("media_type", 0);
			wish.addProperty("media_url", store("wish" + wish.get("wish_id").getAsString() + ".jpg", picture));
			wish.addProperty("amount", amount);
			wishes.add(0, wish);
			return Backend.ok();
		});
		// SignUpActivity: {name, telephone, email, description, file: [photos], user_id}. The stand-in has no
		// reviewers: the application is accepted at once and the user becomes a popstar.
		b.route("POST", "/ooch/api/popstar/sign_up", call -> {
			JsonObject user = call.signedIn();
			JsonObject application = new JsonObject();
			for (String field : new String[] {"name", "telephone", "email", "description"}) {
				application.addProperty(field, required(call, field));
			}
			JsonArray photos = new JsonArray();
			JsonElement files = call.body.get("file");
			if (files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) {
				throw Backend.fail(FIELD_NOT_EXIT);
			}
			for (JsonElement photo : files.getAsJsonArray()) {
				photos.add(store("signup" + b.nextId() + ".jpg", photo.getAsString()));
			}
			application.add("photos", photos);
			application.add("_user_id", user.get("user_id"));
			signUps.add(application);
			if (user.get("is_popstar").getAsInt() == 0) {
				popstar(user, application.get("description").getAsString(), SIGN_UP_PRICE);
			}
			return Backend.ok();
		});
		// VideoSendActivity: a multipart upload, the file "video" with {video_name, popstar_hash_id, title,
		// pictrue_name, picture_content, md5hash}; a video whose bytes don't match md5hash is refused.
		b.route("POST", "/ooch/api/popstar/short_video", call -> {
			call.signedIn();
			JsonObject popstar = popstar(call.param("popstar_hash_id"));
			byte[] bytes = call.files.get("video");
			if (bytes == null || bytes.length == 0 || !md5(bytes).equalsIgnoreCase(String.valueOf(call.param("md5hash")))) {
				throw Backend.fail("ERROR_VIDEO_CONTENT");
			}
			b.files.put(required(call, "video_name"), bytes);
			JsonObject video = video(popstar, required(call, "title"), Backend.now(), b.url() + "/files/" + call.param("video_name"),
					store(required(call, "pictrue_name"), required(call, "picture_content")));
			videos.add(0, video);
			return Backend.ok();
		});
	}

	static final String FIELD_NOT_EXIT = "FIELD_NOT_EXIT";

	/** A popstar of data.json: its user, its videos and its wishes. */
	private void catalogue(JsonObject entry) {
		JsonObject user = b.addUser(entry.get("user_name").getAsString(), "popstar-" + b.nextId());
		user.addProperty("avatar", b.url() + "/files/popstar" + user.get("user_id").getAsString() + ".png");
		user.add("gender", entry.get("gender"));
		JsonObject popstar = popstar(user, entry.get("description").getAsString(), entry.get("adoption_price").getAsInt());
		for (JsonElement v : entry.getAsJsonArray("videos")) {
			String id = String.valueOf(b.nextId());
			videos.add(0, video(popstar, v.getAsJsonObject().get("video_name").getAsString(),
					v.getAsJsonObject().get("video_upload_time").getAsString(), b.url() + "/files/video" + id + ".mp4",
					b.url() + "/files/video" + id + ".png"));
		}
		for (JsonElement w : entry.getAsJsonArray("wishes")) {
			JsonObject given = w.getAsJsonObject();
			JsonObject wish = wish(popstar, user, given.get("title").getAsString(), given.get("description").getAsString(),
					given.get("price").getAsInt(), given.get("end_time").getAsString(), 6);
			wish.add("media_type", given.get("media_type"));
			wish.addProperty("media_url", b.url() + "/files/wish" + wish.get("wish_id").getAsString()
					+ (given.get("media_type").getAsInt() == 1 ? ".mp4" : ".png"));
			wish.addProperty("video_picture_url", b.url() + "/files/wish" + wish.get("wish_id").getAsString() + ".png");
			wishes.add(0, wish);
		}
	}

	/** Makes the user a popstar: the popstar's record, and the popstar fields of the user. */
	public JsonObject popstar(JsonObject user, String description, int price) {
		JsonObject popstar = new JsonObject();
		popstar.addProperty("popstar_id", "p" + b.nextId());
		popstar.addProperty("popstar_room", "room-" + popstar.get("popstar_id").getAsString());
		popstar.add("user_hash_id", user.get("user_id"));
		popstar.addProperty("popstar_description", description);
		popstar.addProperty("adoption_price", price);
		popstar.add("_adopters", new JsonArray());
		popstars.add(0, popstar);
		user.addProperty("is_popstar", 1);
		user.add("popstar_id", popstar.get("popstar_id"));
		user.add("popstar_room", popstar.get("popstar_room"));
		user.addProperty("popstar_price", price);
		return popstar;
	}

	private JsonObject video(JsonObject popstar, String name, String time, String url, String picture) {
		JsonObject video = new JsonObject();
		video.addProperty("popstar_video_id", "v" + b.nextId());
		video.add("_popstar_id", popstar.get("popstar_id"));
		video.addProperty("video_name", name);
		video.addProperty("video_upload_time", time);
		video.addProperty("video_url", url);
		video.addProperty("video_picture_url", picture);
		video.add("_likers", new JsonArray());
		video.add("_comments", new JsonArray());
		return video;
	}

	private JsonObject wish(JsonObject popstar, JsonObject user, String title, String description, int price, String endTime,
			int status) {
		JsonObject wish = new JsonObject();
		wish.addProperty("wish_id", "w" + b.nextId());
		wish.add("_popstar_id", popstar.get("popstar_id"));
		wish.add("_user_id", user.get("user_id"));
		wish.addProperty("title", title);
		wish.addProperty("description", description);
		wish.addProperty("amount", 0);
		wish.addProperty("price", price);
		wish.addProperty("end_time", endTime);
		wish.addProperty("status", status);
		wish.add("_funders", new JsonObject());
		wish.add("_comments", new JsonArray());
		return wish;
	}

	private void fund(JsonObject wish, JsonObject user, int amount) {
		JsonObject funders = wish.getAsJsonObject("_funders");
		String id = user.get("user_id").getAsString();
		funders.addProperty(id, (funders.has(id) ? funders.get(id).getAsDouble() : 0) + amount);
		wish.addProperty("amount", wish.get("amount").getAsDouble() + amount);
		if (wish.get("status").getAsInt() == 6 && wish.get("amount").getAsDouble() >= wish.get("price").getAsDouble()) {
			wish.addProperty("status", 5);
		}
	}

	/** Whether the user adopted the popstar; false for no user. */
	public boolean adopted(JsonObject user, JsonObject popstar) {
		return user != null && popstar.getAsJsonArray("_adopters").contains(user.get("user_id"));
	}

	/** The popstar record of the user, or null. */
	public JsonObject popstarOf(JsonObject user) {
		for (JsonObject popstar : popstars) {
			if (popstar.get("user_hash_id").equals(user.get("user_id"))) {
				return popstar;
			}
		}
		return null;
	}

	private JsonObject popstar(String id) throws Backend.Failure {
		return find(popstars, "popstar_id", id);
	}

	private static JsonObject find(List<JsonObject> list, String field, String id) throws Backend.Failure {
		for (JsonObject item : list) {
			if (item.get(field).getAsString().equals(id)) {
				return item;
			}
		}
		throw Backend.fail("error_artist_not_found");
	}

	/** The user of user_hash_id, else the signed-in one. */
	private JsonObject userOf(Backend.Call call) {
		String id = call.param("user_hash_id");
		return id != null && b.user(id) != null ? b.user(id) : call.user;
	}

	private JsonObject latestVideo(JsonObject popstar) {
		for (JsonObject video : videos) {
			if (video.get("_popstar_id").equals(popstar.get("popstar_id"))) {
				return video;
			}
		}
		return null;
	}

	/** A row of the road tab (the app's StarDreamItem): the popstar with its latest video. */
	private JsonObject item(JsonObject popstar, JsonObject viewer) {
		JsonObject video = latestVideo(popstar);
		JsonObject item = new JsonObject();
		for (String field : new String[] {"popstar_id", "popstar_room", "user_hash_id", "adoption_price"}) {
			item.add(field, popstar.get(field));
		}
		for (String field : new String[] {"video_name", "video_url", "video_picture_url", "video_upload_time"}) {
			item.add(field, video.get(field));
		}
		item.add("user_avatar", b.user(popstar.get("user_hash_id").getAsString()).get("avatar"));
		item.addProperty("adoption_num", popstar.getAsJsonArray("_adopters").size());
		item.addProperty("is_adoption", adopted(viewer, popstar));
		return item;
	}

	/** A video as the viewer sees it (the app's Video), with its comments. */
	private JsonObject shownVideo(JsonObject video, JsonObject viewer) throws Backend.Failure {
		JsonObject shown = Backend.shown(video);
		JsonObject popstar = find(popstars, "popstar_id", video.get("_popstar_id").getAsString());
		JsonObject user = b.user(popstar.get("user_hash_id").getAsString());
		shown.add("user_name", user.get("nick_name"));
		shown.add("user_avatar", user.get("avatar"));
		shown.addProperty("like_num", video.getAsJsonArray("_likers").size());
		shown.addProperty("comment_num", video.getAsJsonArray("_comments").size());
		shown.addProperty("is_liked", viewer != null && video.getAsJsonArray("_likers").contains(viewer.get("user_id")));
		shown.add("comments", video.get("_comments"));
		return shown;
	}

	private static List<JsonObject> comments(JsonObject item) {
		List<JsonObject> comments = new ArrayList<JsonObject>();
		for (JsonElement comment : item.getAsJsonArray("_comments")) {
			comments.add(comment.getAsJsonObject());
		}
		return comments;
	}

	/** {user_hash_id, popstar_video_hash_id}: the liker's avatar and the new count (the app's VideoPraiseEntity). */
	private JsonObject like(Backend.Call call, boolean like) throws Backend.Failure {
		JsonObject user = call.signedIn();
		JsonObject video = find(videos, "popstar_video_id", call.param("popstar_video_hash_id"));
		JsonArray likers = video.getAsJsonArray("_likers");
		if (like && !likers.contains(user.get("user_id"))) {
			likers.add(user.get("user_id"));
		} else if (!like) {
			likers.remove(user.get("user_id"));
		}
		JsonObject answer = Backend.ok();
		answer.add("popstar_video_id", video.get("popstar_video_id"));
		answer.add("user_avatar", user.get("avatar"));
		answer.addProperty("like_num", likers.size());
		return answer;
	}

	/** {from_user_hash_id, content, to_user_hash_id?}: a comment (the app's VideoReply and WishComment), newest first. */
	private JsonObject comment(Backend.Call call, JsonObject item) throws Backend.Failure {
		JsonObject user = call.signedIn();
		JsonObject comment = new JsonObject();
		comment.addProperty("comment_id", "c" + b.nextId());
		comment.addProperty("content", required(call, "content"));
		comment.add("from_user_id", user.get("user_id"));
		comment.add("from_user_name", user.get("nick_name"));
		comment.add("from_user_avatar", user.get("avatar"));
		comment.add("from_user_verified", user.get("verified"));
		comment.add("is_popstar", user.get("is_popstar"));
		JsonObject to = call.param("to_user_hash_id") == null ? null : b.user(call.param("to_user_hash_id"));
		if (to != null) {
			comment.add("to_user_id", to.get("user_id"));
			comment.add("to_user_name", to.get("nick_name"));
			comment.add("to_user_verified", to.get("verified"));
		}
		comment.addProperty("create_time", Backend.now());
		JsonArray comments = item.getAsJsonArray("_comments");
		comments.add(comment);
		for (int i = comments.size() - 1; i > 0; i--) {
			comments.set(i, comments.get(i - 1));
		}
		comments.set(0, comment);
		return Backend.ok();
	}

	private static String required(Backend.Call call, String name) throws Backend.Failure {
		String value = call.param(name);
		if (value == null || value.trim().isEmpty()) {
			throw Backend.fail(FIELD_NOT_EXIT);
		}
		return value;
	}

	/** Keeps a Base64 picture the app sent as a file of the stand-in; its address. */
	private String store(String name, String base64) {
		b.files.put(name, Base64.getMimeDecoder().decode(base64));
		return b.url() + "/files/" + name;
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}
}
