// Part of the backend stand-in (see Backend): artists, their schedules and pictures, check-in and artist search.
// The artists and their schedules come from data.json's "artists"; a schedule's description shows
// only to a user who bought it, or to all when its price is 0.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArtistRoutes {
	private static final int PAGE = 20;

	/** The catalogue's artists by artist_id; their "popular" counts follows and check-ins. */
	public final Map<String, JsonObject> artists = new LinkedHashMap<String, JsonObject>();
	/** The artist ids each user follows, by user_id, the newest first. */
	public final Map<String, List<String>> follows = new HashMap<String, List<String>>();
	/** The schedule ids each user bought, by user_id, the newest first. */
	public final Map<String, List<String>> purchases = new HashMap<String, List<String>>();
	/** Check-ins, as "user_id/artist_id/date". */
	public final Set<String> signs = new HashSet<String>();
	/** Shares, as "user_id/artist_id". */
	public final List<String> shares = new ArrayList<String>();

	ArtistRoutes(final Backend b) {
		for (JsonElement artist : b.data.getAsJsonArray("artists")) {
			artists.put(artist.getAsJsonObject().get("artist_id").getAsString(), artist.getAsJsonObject());
		}
		// StarFragment, StarTrackFragment: every artist, a page at a time (FSListEntity).
		b.route("GET", "/ooch/api/artists/show", call -> rows(b, new ArrayList<JsonObject>(artists.values()), call));
		// TrackedFragment: the signed-in user's artists; OtherStarActivity/Fragment: user_hash_id's.
		b.route("GET", "/ooch/api/artists/user/show", call -> {
			String id = call.param("user_hash_id");
			if (id == null) {
				id = call.signedIn().get("user_id").getAsString();
			} else if (b.user(id) == null) {
				throw Backend.fail("error_user_not_existed");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String artist : list(follows, id)) {
				list.add(artists.get(artist));
			}
			return rows(b, list, call);
		});
		// ArtistSearchActivity: the artists whose name holds the query.
		b.route("GET", "/ooch/api/artists/search", call -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject artist : artists.values()) {
				if (artist.get("nick_name").getAsString().toLowerCase().contains(String.valueOf(call.param("query")).toLowerCase())) {
					list.add(artist);
				}
			}
			return rows(b, list, call);
		});
		b.route("POST", "/ooch/api/artists/{id}/add", call -> {
			String user = call.signedIn().get("user_id").getAsString();
			JsonObject artist = artist(call.param("id"));
			if (list(follows, user).contains(call.param("id"))) {
				throw Backend.fail("error_can_not_follow_twice");
			}
			list(follows, user).add(0, call.param("id"));
			artist.addProperty("popular", artist.get("popular").getAsInt() + 1);
			return Backend.ok();
		});
		b.route("POST", "/ooch/api/artists/{id}/delete", call -> {
			String user = call.signedIn().get("user_id").getAsString();
			JsonObject artist = artist(call.param("id"));
			if (!list(follows, user).remove(call.param("id"))) {
				throw Backend.fail("warning_artist_not_tracked");
			}
			artist.addProperty("popular", artist.get("popular").getAsInt() - 1);
			return Backend.ok();
		});
		// FSFootFragment: the artist with a page of coming schedules and one of past ones.
		b.route("POST", "/ooch/api/artists/{id}/detail", call -> {
			JsonObject artist = artist(call.param("id"));
			List<JsonObject> coming = new ArrayList<JsonObject>();
			List<JsonObject> past = new ArrayList<JsonObject>();
			for (JsonElement s : artist.getAsJsonArray("schedules")) {
				(s.getAsJsonObject().get("end_time").getAsLong() * 1000 > System.currentTimeMillis() ? coming : past)
						.add(schedule(s.getAsJsonObject(), call.user));
			}
			int page = call.intParam("page", 1);
			JsonObject detail = new JsonObject();
			for (String field : new String[] {"nick_name", "artist_description", "artist_pictures"}) {
				detail.add(field, artist.get(field));
			}
			detail.add("schedules", Backend.array(Backend.page(coming, page, PAGE)));
			detail.add("history_schedules", Backend.array(Backend.page(past, page, PAGE)));
			// The app reads is_tracked only when "artist" holds more than its id.
			JsonObject tracked = Backend.object("artist_id", call.param("id"));
			if (call.user != null) {
				tracked.addProperty("is_tracked", list(follows, call.user.get("user_id").getAsString()).contains(call.param("id")) ? 1 : 0);
			}
			JsonObject answer = Backend.ok();
			answer.add("artist_detail", detail);
			answer.add("artist", tracked);
			return answer;
		});
		// FSPhotosFragment: the pictures of the artist's schedules, 21 a page (StarPic).
		b.route("GET", "/ooch/api/artists/{id}/all/pictures", call -> {
			List<JsonObject> pictures = new ArrayList<JsonObject>();
			for (JsonElement s : artist(call.param("id")).getAsJsonArray("schedules")) {
				JsonObject schedule = schedule(s.getAsJsonObject(), call.user);
				JsonArray urls = schedule.getAsJsonArray("schedule_picture");
				for (int i = 0; i < urls.size(); i++) {
					JsonObject picture = new JsonObject();
					picture.add("schedule_id", schedule.get("schedule_id"));
					picture.add("picture_url", urls.get(i));
					picture.add("schedule_description", schedule.get("schedule_description"));
					picture.addProperty("picture_index", i);
					picture.addProperty("schedule_picture_amount", urls.size());
					pictures.add(picture);
				}
			}
			return b.ok("artist_schedule_pictures", Backend.page(pictures, call.intParam("page", 1), 21));
		});
		// FollowStarAdapter: buys a schedule; a short balance is told as "... short N." (the app reads N).
		b.route("POST", "/ooch/api/artists/{artist}/{schedule}/purchase", call -> {
			JsonObject user = call.signedIn();
			JsonObject schedule = null;
			for (JsonElement s : artist(call.param("artist")).getAsJsonArray("schedules")) {
				if (s.getAsJsonObject().get("schedule_id").getAsString().equals(call.param("schedule"))) {
					schedule = s.getAsJsonObject();
				}
			}
			if (schedule == null) {
				throw Backend.fail("FIELD_NOT_EXIT");
			}
			List<String> bought = list(purchases, user.get("user_id").getAsString());
			if (!bought.contains(call.param("schedule"))) {
				b.charge(user, schedule.get("price").getAsDouble(), 10);
				bought.add(0, call.param("schedule"));
			}
			JsonObject answer = Backend.ok();
			answer.add("schedule_description", schedule.get("schedule_description"));
			return answer;
		});
		// MyFSActivity: the schedules the user bought, with their artist (MyFSEntity).
		b.route("POST", "/ooch/api/artists/my_artist_schedule", call -> {
			JsonObject user = call.signedIn();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String id : list(purchases, user.get("user_id").getAsString())) {
				for (JsonObject artist : artists.values()) {
					for (JsonElement s : artist.getAsJsonArray("schedules")) {
						if (s.getAsJsonObject().get("schedule_id").getAsString().equals(id)) {
							JsonObject row = schedule(s.getAsJsonObject(), user);
							row.remove("schedule_picture");
							for (String field : new String[] {"artist_id", "avatar", "nick_name"}) {
								row.add(field, artist.get(field));
							}
							row.addProperty("is_active", true);
							list.add(row);
						}
					}
				}
			}
			return b.ok("my_artist_schedule", Backend.page(list, call.intParam("page", 1), PAGE));
		});
		b.route("GET", "/ooch/api/shared/artist/{id}", call -> {
			JsonObject user = call.signedIn();
			artist(call.param("id"));
			shares.add(user.get("user_id").getAsString() + "/" + call.param("id"));
			return Backend.ok();
		});
		// StarsActivity: the ranking by popular, page from 0 (Star), with the user's check-in of today.
		b.route("GET", "/ooch/api/artists/all/show", call -> {
			List<JsonObject> ranked = new ArrayList<JsonObject>(artists.values());
			ranked.sort((x, y) -> y.get("popular").getAsInt() - x.get("popular").getAsInt());
			List<JsonObject> stars = new ArrayList<JsonObject>();
			for (JsonObject artist : Backend.page(ranked, call.intParam("page", 0) + 1, PAGE)) {
				JsonObject star = new JsonObject();
				for (String field : new String[] {"artist_id", "nick_name", "avatar"}) {
					star.add(field, artist.get(field));
				}
				star.addProperty("popular", artist.get("popular").getAsString());
				star.addProperty("is_sign", call.user != null && signs.contains(sign(call.user, artist.get("artist_id").getAsString())));
				stars.add(star);
			}
			return b.ok("artists", stars);
		});
		// StarsAdapter: {artist_id}; one check-in a user, an artist and a day.
		b.route("POST", "/ooch/api/sign/all/add", call -> {
			JsonObject artist = artist(call.param("artist_id"));
			if (!signs.add(sign(call.signedIn(), call.param("artist_id")))) {
				throw Backend.fail("error_already_signed");
			}
			artist.addProperty("popular", artist.get("popular").getAsInt() + 1);
			return Backend.ok();
		});
	}

	private JsonObject artist(String id) throws Backend.Failure {
		JsonObject artist = artists.get(id);
		if (artist == null) {
			throw Backend.fail("error_artist_not_found");
		}
		return artist;
	}

	private static List<String> list(Map<String, List<String>> lists, String user) {
		List<String> list = lists.get(user);
		if (list == null) {
			list = new ArrayList<String>();
			lists.put(user, list);
		}
		return list;
	}

	private static String sign(JsonObject user, String artist) {
		return user.get("user_id").getAsString() + "/" + artist + "/" + LocalDate.now();
	}

	/** A schedule as the user sees it (Schedule): is_paid, and its description only if paid. */
	private JsonObject schedule(JsonObject schedule, JsonObject user) {
		JsonObject shown = schedule.deepCopy();
		boolean paid = schedule.get("price").getAsDouble() == 0 || user != null
				&& list(purchases, user.get("user_id").getAsString()).contains(schedule.get("schedule_id").getAsString());
		shown.addProperty("is_paid", paid);
		if (!paid) {
			shown.addProperty("schedule_description", "");
		}
		return shown;
	}

	/** A page of artists as the lists show them (FSEntity), is_tracked for the signed-in user. */
	private JsonObject rows(Backend b, List<JsonObject> list, Backend.Call call) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject artist : Backend.page(list, call.intParam("page", 1), PAGE)) {
			JsonObject row = new JsonObject();
			for (String field : new String[] {"artist_id", "nick_name", "avatar", "popular"}) {
				row.add(field, artist.get(field));
			}
			JsonObject latest = null;
			for (JsonElement s : artist.getAsJsonArray("schedules")) {
				if (latest == null || s.getAsJsonObject().get("start_time").getAsLong() > latest.get("start_time").getAsLong()) {
					latest = s.getAsJsonObject();
				}
			}
			if (latest != null) {
				latest = schedule(latest, call.user);
				row.add("latest_schedule", latest.get("schedule_description"));
				row.add("latest_schedule_picture", latest.get("schedule_picture"));
				row.add("update_time", latest.get("start_time"));
			}
			row.addProperty("unread_num", 0);
			row.addProperty("is_tracked", call.user != null
					&& list(follows, call.user.get("user_id").getAsString()).contains(artist.get("artist_id").getAsString()));
			rows.add(row);
		}
		return b.ok("artists", rows);
	}
}
