// Part of the backend stand-in (see Backend): the gossip feed, posts, replies, likes, collections, reports and shares.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GossipRoutes {
	/** The one gossip type of the app (OochConfig.GOSSIP_TYPE). */
	static final String TYPE = "bagua";

	/** Each post, newest first: bagua_id, title, content, image_url, date_created, and private _user_id, _shares. */
	public final List<JsonObject> posts = new ArrayList<JsonObject>();
	/** The replies of each post by bagua_id, newest first: content, date_created, private _user_id and _reply_to. */
	public final Map<String, List<JsonObject>> replies = new HashMap<String, List<JsonObject>>();
	/** Each like (a post tracked, which collects it), newest first: {user id, bagua_id}. */
	public final List<String[]> tracks = new ArrayList<String[]>();
	/** New-reply notices that the push service is to deliver: the fields of the app's News, and _user_id. */
	public final List<JsonObject> notices = new ArrayList<JsonObject>();

	private final Backend b;

	GossipRoutes(final Backend b) {
		this.b = b;
		// GossipSubFragment: {page, bagua_type}, 20 a page.
		b.route("POST", "/ooch/bagua/api/bagua_list/{type}", call -> {
			if (!TYPE.equals(call.param("type"))) {
				throw Backend.fail("error_wrong_bagua_type");
			}
			return list(posts, call.intParam("page", 1), 20, call.user, false);
		});
		// SendGossipActivity: {content, type, title, file: [base64 pictures]}.
		b.route("POST", "/ooch/bagua/api/publish", call -> {
			JsonObject user = call.signedIn();
			if (!TYPE.equals(call.param("type"))) {
				throw Backend.fail("error_wrong_bagua_type");
			}
			allowed(call.param("content"));
			String id = String.valueOf(b.nextId());
			JsonArray urls = new JsonArray();
			JsonElement files = call.body.get("file");
			for (int i = 0; files != null && files.isJsonArray() && i < files.getAsJsonArray().size(); i++) {
				String name = "bagua" + id + "-" + i + ".jpg";
				try {
					b.files.put(name, Base64.getMimeDecoder().decode(files.getAsJsonArray().get(i).getAsString()));
				} catch (IllegalArgumentException e) {
					throw Backend.fail("error_reply_file");
				}
				urls.add(b.url() + "/files/" + name);
			}
			add(user, call.param("title"), call.param("content"), urls);
			return Backend.ok();
		});
		// GossipDetailActivity: {bagua_hash_id, page}, 20 replies a page.
		b.route("POST", "/ooch/bagua/api/detail", call -> {
			JsonObject post = post(call.param("bagua_hash_id"));
			JsonObject bagua = shown(post, call.user);
			JsonObject answer = Backend.ok();
			answer.add("bagua", bagua);
			for (String field : new String[] {"current_user_tracking", "reply_num", "tracker_num", "user_gender", "user_birthday"}) {
				answer.add(field, bagua.get(field));
			}
			JsonArray list = new JsonArray();
			for (JsonObject reply : Backend.page(replies.get(post.get("bagua_id").getAsString()), call.intParam("page", 1), 20)) {
				list.add(shownReply(reply));
			}
			answer.add("reply_list", list);
			return answer;
		});
		// GossipDetailActivity: {bagua_hash_id, content, reply_to_id (a user id) when it answers a reply}.
		b.route("POST", "/ooch/bagua/api/reply", call -> {
			JsonObject user = call.signedIn();
			JsonObject post = post(call.param("bagua_hash_id"));
			String to = call.param("reply_to_id");
			if (to != null && b.user(to) == null) {
				throw Backend.fail("error_user_not_existed");
			}
			allowed(call.param("content"));
			reply(user, post, call.param("content"), to);
			return Backend.ok();
		});
		// GossipAdapter and GossipDetailActivity: like (track) and unlike a post.
		b.route("POST", "/ooch/bagua/api/baguatracker/{id}/{action}", call -> {
			String user = call.signedIn().get("user_id").getAsString();
			String id = post(call.param("id")).get("bagua_id").getAsString();
			String[] track = track(user, id);
			if ("add".equals(call.param("action"))) {
				if (track != null) {
					throw Backend.fail("warning_bagua_already_tracked", "Warning bagua has been already tracked.");
				}
				tracks.add(0, new String[] {user, id});
			} else if ("delete".equals(call.param("action"))) {
				if (track == null) {
					throw Backend.fail("warinig_bagua_not_tracked", "Warning bagua is not tracked.");
				}
				tracks.remove(track);
			} else {
				throw Backend.status(404, "no path " + call.path);
			}
			return Backend.ok();
		});
		// MyCollectionActivity: ?user_id=&page= from 0, 10 a page.
		b.route("GET", "/user/api/tracks/all", call -> {
			call.signedIn();
			List<JsonObject> collected = new ArrayList<JsonObject>();
			for (String[] track : tracks) {
				if (track[0].equals(call.param("user_id"))) {
					collected.add(post(track[1]));
				}
			}
			return list(collected, call.intParam("page", 0) + 1, 10, call.user, true);
		});
		// MyGossipActivity and OtherGossipFragment: a user's posts, {page} from 1, 20 a page.
		b.route("POST", "/user/api/topics/all/{id}", call -> {
			List<JsonObject> own = new ArrayList<JsonObject>();
			for (JsonObject post : posts) {
				if (post.get("_user_id").getAsString().equals(call.param("id"))) {
					own.add(post);
				}
			}
			return list(own, call.intParam("page", 1), 20, call.user, true);
		});
		// GossipDetailActivity, once ShareSDK reports a share done.
		b.route("GET", "/ooch/bagua/api/shared/{id}", call -> {
			call.signedIn();
			JsonObject post = post(call.param("id"));
			post.addProperty("_shares", post.get("_shares").getAsInt() + 1);
			return Backend.ok();
		});
	}

	/** A new post of the user, at the head of the feed. */
	public JsonObject add(JsonObject user, String title, String content, JsonArray urls) {
		String id = String.valueOf(b.nextId());
		JsonObject post = new JsonObject();
		post.addProperty("bagua_id", id);
		post.addProperty("title", title);
		post.addProperty("content", content);
		post.add("image_url", urls);
		post.addProperty("date_created", System.currentTimeMillis() / 1000);
		post.addProperty("_user_id", user.get("user_id").getAsString());
		post.addProperty("_shares", 0);
		posts.add(0, post);
		replies.put(id, new ArrayList<JsonObject>());
		return post;
	}

	/** A new reply of the user to the post, to the user of the id "to" if not null, at the head of its replies. */
	public JsonObject reply(JsonObject user, JsonObject post, String content, String to) {
		JsonObject reply = new JsonObject();
		reply.addProperty("bagua_id", post.get("bagua_id").getAsString());
		reply.addProperty("content", content);
		reply.addProperty("date_created", System.currentTimeMillis() / 1000);
		reply.addProperty("_user_id", user.get("user_id").getAsString());
		if (to != null) {
			reply.addProperty("_reply_to", to);
		}
		replies.get(post.get("bagua_id").getAsString()).add(0, reply);
		// The post's author, and the one answered, hear of it unless they wrote it.
		String author = post.get("_user_id").getAsString();
		notify(author, user, post, reply);
		if (to != null && !to.equals(author)) {
			notify(to, user, post, reply);
		}
		return reply;
	}

	/** Refuses a text with a word of the catalogue's forbidden_words. */
	private void allowed(String text) throws Backend.Failure {
		for (JsonElement word : b.data.getAsJsonArray("forbidden_words")) {
			if (text != null && text.contains(word.getAsString())) {
				throw Backend.fail("error_forbidden_words");
			}
		}
	}

	/** The post of the id, else the refusal of a missing one. */
	public JsonObject post(String id) throws Backend.Failure {
		for (JsonObject post : posts) {
			if (post.get("bagua_id").getAsString().equals(id)) {
				return post;
			}
		}
		throw Backend.fail("error_bagua_not_existed");
	}

	private String[] track(String user, String id) {
		for (String[] track : tracks) {
			if (track[0].equals(user) && track[1].equals(id)) {
				return track;
			}
		}
		return null;
	}

	/** A page of posts as bagua_list; a later page past the end is refused with "404", as the lists read it. */
	private JsonObject list(List<JsonObject> all, int page, int size, JsonObject viewer, boolean notFound) throws Backend.Failure {
		List<JsonObject> shown = new ArrayList<JsonObject>();
		for (JsonObject post : Backend.page(all, page, size)) {
			shown.add(shown(post, viewer));
		}
		if (notFound && page > 1 && shown.isEmpty()) {
			throw Backend.fail("error_page_not_found", "404 no page " + page);
		}
		return b.ok("bagua_list", Backend.array(shown));
	}

	/** The post as the app's Gossip sees it: its author's fields, its counts and whether the viewer tracks it. */
	private JsonObject shown(JsonObject post, JsonObject viewer) {
		JsonObject gossip = Backend.shown(post);
		String id = post.get("bagua_id").getAsString();
		JsonObject author = author(gossip, post.get("_user_id").getAsString());
		gossip.addProperty("user_lv", author.get("user_lv").getAsInt());
		gossip.addProperty("user_gender", author.get("gender").getAsString());
		gossip.addProperty("user_birthday", age(author));
		gossip.addProperty("reply_num", replies.get(id).size());
		int count = 0;
		for (String[] track : tracks) {
			count += track[1].equals(id) ? 1 : 0;
		}
		gossip.addProperty("tracker_num", count);
		gossip.addProperty("current_user_tracking", viewer != null && track(viewer.get("user_id").getAsString(), id) != null);
		return gossip;
	}

	/** The reply as the app's GossipReply sees it. */
	private JsonObject shownReply(JsonObject reply) {
		JsonObject shown = Backend.shown(reply);
		author(shown, reply.get("_user_id").getAsString());
		if (reply.has("_reply_to")) {
			JsonObject to = b.user(reply.get("_reply_to").getAsString());
			shown.addProperty("reply_to_user_id", to.get("user_id").getAsString());
			shown.addProperty("reply_to_name", to.get("nick_name").getAsString());
			shown.addProperty("reply_to_verified", to.get("verified").getAsBoolean());
		}
		return shown;
	}

	/** Puts the author's id, name, picture and marks into the shown item; returns the author. */
	private JsonObject author(JsonObject into, String userId) {
		JsonObject author = b.user(userId);
		into.addProperty("user_id", userId);
		into.addProperty("user_name", author.get("nick_name").getAsString());
		into.addProperty("user_logo", author.get("avatar").getAsString());
		into.addProperty("verified", author.get("verified").getAsBoolean());
		into.addProperty("is_popstar", author.get("is_popstar").getAsInt());
		return author;
	}

	/** The age that the app shows beside a name, from the user's birthday (yyyy-MM-dd HH:mm:ss). */
	private static int age(JsonObject user) {
		try {
			return Period.between(LocalDate.parse(user.get("birthday").getAsString().substring(0, 10)), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A new-reply notice for the user, unless the user wrote the reply. */
	private void notify(String userId, JsonObject from, JsonObject post, JsonObject reply) {
		if (userId.equals(from.get("user_id").getAsString())) {
			return;
		}
		JsonObject news = new JsonObject();
		news.addProperty("_user_id", userId);
		news.addProperty("type", "reply");
		news.addProperty("head_icon", from.get("avatar").getAsString());
		news.addProperty("comment_name", from.get("nick_name").getAsString());
		news.addProperty("verified", from.get("verified").getAsString());
		news.addProperty("content", reply.get("content").getAsString());
		news.addProperty("bagua_id", post.get("bagua_id").getAsString());
		news.addProperty("bagua_content", post.get("content").getAsString());
		JsonArray images = post.getAsJsonArray("image_url");
		news.addProperty("bagua_img", images.size() > 0 ? images.get(0).getAsString() : "");
		news.addProperty("date", String.valueOf(reply.get("date_created").getAsLong()));
		notices.add(news);
	}
}
