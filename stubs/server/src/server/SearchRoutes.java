// Part of the backend stand-in (see Backend): search across posts, artists, users and lotteries,
// and the popstars' chat rooms (LiaoTaFragment), a Socket.IO namespace "/popstar" spoken over
// engine.io's long-polling transport (protocol 3, the one the app's socket.io-client 1.0 speaks).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchRoutes {
	/** Rows of one kind a page of SearchDetailActivity; SearchActivity shows 3 of each kind. */
	private static final int PAGE = 10, FIRST = 3;
	private static final String NSP = "/popstar";

	/** A connection to the chat rooms: the room it joined, and the packets waiting for its next poll. */
	public static class Socket {
		public volatile String room;
		String nickname;
		final List<String> out = new ArrayList<String>();
	}

	/** The open connections, by engine.io session id. */
	public final Map<String, Socket> sockets = new ConcurrentHashMap<String, Socket>();
	/** Every "my room event" said in a room: room, data, nickname, type. */
	public final List<JsonObject> said = new CopyOnWriteArrayList<JsonObject>();
	private final Backend b;

	SearchRoutes(final Backend b) {
		this.b = b;
		// SearchActivity (query_type "all": up to 3 of each kind) and SearchDetailActivity (one kind, page from 0).
		b.route("POST", "/ooch/api/search/all", call -> {
			String query = String.valueOf(call.param("query")).toLowerCase();
			String type = String.valueOf(call.param("query_type"));
			JsonObject result = new JsonObject();
			if (type.equals("all") || type.equals("forum")) {
				List<JsonObject> posts = new ArrayList<JsonObject>();
				for (JsonObject post : b.group(GossipRoutes.class).posts) {
					if (has(post, query, "title", "content")) {
						JsonObject row = row(post, "bagua_id", "bagua_id", "content", "content");
						JsonObject author = b.user(post.get("_user_id").getAsString());
						row.add("user_logo", author.get("avatar"));
						row.add("verified", author.get("verified"));
						posts.add(row);
					}
				}
				kind(result, "forum", posts, type, call);
			}
			if (type.equals("all") || type.equals("user")) {
				List<JsonObject> users = new ArrayList<JsonObject>();
				for (JsonObject user : b.users) {
					if (has(user, query, "nick_name", "user_name")) {
						users.add(row(user, "user_id", "user_id", "nick_name", "nick_name", "avatar", "avatar", "verified", "verified"));
					}
				}
				kind(result, "user", users, type, call);
			}
			if (type.equals("all") || type.equals("artist")) {
				ArtistRoutes artists = b.group(ArtistRoutes.class);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject artist : artists.artists.values()) {
					if (has(artist, query, "nick_name")) {
						JsonObject row = row(artist, "artist_id", "artist_id", "nick_name", "artist_nickname", "avatar", "artist_logo");
						// The next schedule's description, when the user may read it (free or bought).
						String brief = "";
						for (JsonElement s : artist.getAsJsonArray("schedules")) {
							JsonObject schedule = s.getAsJsonObject();
							List<String> bought = call.user == null ? null : artists.purchases.get(call.user.get("user_id").getAsString());
							if (schedule.get("end_time").getAsLong() * 1000 > System.currentTimeMillis() && brief.isEmpty()
									&& (schedule.get("price").getAsDouble() == 0 || bought != null && bought.contains(schedule.get("schedule_id").getAsString()))) {
								brief = schedule.get("schedule_description").getAsString();
							}
						}
						row.addProperty("artist_schedule_brief", brief);
						rows.add(row);
					}
				}
				kind(result, "artist", rows, type, call);
			}
			if (type.equals("all") || type.equals("lottery")) {
				LotteryRoutes lotteries = b.group(LotteryRoutes.class);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject lottery : lotteries.lotteries) {
					if (lottery.get("is_lottery_published").getAsBoolean() && !lottery.get("is_lottery_cancelled").getAsBoolean()
							&& has(lottery, query, "title", "description")) {
						rows.add(lottery);
					}
				}
				List<JsonObject> shown = new ArrayList<JsonObject>();
				for (JsonElement lottery : lotteries.shown(rows, call.user == null ? null : call.user.get("user_id").getAsString())) {
					shown.add(lottery.getAsJsonObject());
				}
				kind(result, "lottery", shown, type, call);
			}
			return b.ok("search_result", result);
		});

		// The chat rooms. A poll (GET) without a session id opens a connection for a signed-in user's
		// token; later polls wait for packets, and a POST brings the client's packets.
		b.route("GET", "/socket.io/", call -> {
			Socket socket = sockets.get(String.valueOf(call.param("sid")));
			if (call.param("sid") == null) {
				if (b.tokens.get(call.param("token")) == null) {
					throw Backend.status(403, "error_no_authentication");
				}
				String sid = "s" + b.nextId();
				sockets.put(sid, socket = new Socket());
				socket.out.add("0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
			} else if (socket == null) {
				throw Backend.status(400, "unknown sid");
			}
			long end = System.currentTimeMillis() + 20000;
			while (socket.out.isEmpty() && sockets.containsValue(socket) && System.currentTimeMillis() < end) {
				b.wait(200);
			}
			StringBuilder payload = new StringBuilder();
			for (String packet : socket.out.isEmpty() ? List.of("6") : socket.out) {
				payload.append(packet.length()).append(':').append(packet);
			}
			socket.out.clear();
			return payload.toString();
		});
		b.route("POST", "/socket.io/", call -> {
			Socket socket = sockets.get(String.valueOf(call.param("sid")));
			if (socket == null) {
				throw Backend.status(400, "unknown sid");
			}
			String text = call.text;
			for (int i = 0; i < text.length(); ) {
				int colon = text.indexOf(':', i);
				int end = colon + 1 + Integer.parseInt(text.substring(i, colon));
				packet(call.param("sid"), socket, text.substring(colon + 1, end));
				i = end;
			}
			b.notifyAll();
			return "ok";
		});
	}

	/** One engine.io packet from a client: ping, close, or a Socket.IO packet of the "/popstar" namespace. */
	private void packet(String sid, Socket socket, String packet) {
		if (packet.startsWith("2")) {
			socket.out.add("3" + packet.substring(1));
		} else if (packet.startsWith("1") || packet.startsWith("41")) {
			leave(socket);
			sockets.remove(sid);
		} else if (packet.startsWith("40")) {
			socket.out.add("40" + NSP);
		} else if (packet.startsWith("42" + NSP + ",")) {
			JsonArray event = JsonParser.parseString(packet.substring(packet.indexOf('['))).getAsJsonArray();
			String name = event.get(0).getAsString();
			JsonElement arg = event.size() > 1 ? event.get(1) : new JsonObject();
			JsonObject data = arg.isJsonPrimitive() ? JsonParser.parseString(arg.getAsString()).getAsJsonObject() : arg.getAsJsonObject();
			if (name.equals("join")) {
				socket.room = data.get("room").getAsString();
				socket.nickname = data.get("nickname").getAsString();
				tell(socket.room, "join", socket.nickname, socket.nickname);
			} else if (name.equals("my room event") && data.get("room").getAsString().equals(socket.room)) {
				said.add(data);
				tell(socket.room, data.get("type").getAsString(), data.get("data").getAsString(), data.get("nickname").getAsString());
			} else if (name.equals("disconnect request")) {
				leave(socket);
			}
		}
	}

	private void leave(Socket socket) {
		if (socket.room != null) {
			String room = socket.room;
			socket.room = null;
			tell(room, "leave", socket.nickname, socket.nickname);
		}
	}

	/** Sends the "response" event {type, data, nickname} to everyone in the room. */
	public void tell(String room, String type, String data, String nickname) {
		JsonObject response = new JsonObject();
		response.addProperty("type", type);
		response.addProperty("data", data);
		response.addProperty("nickname", nickname);
		synchronized (b) {
			for (Socket socket : sockets.values()) {
				if (room.equals(socket.room)) {
					socket.out.add("42" + NSP + ",[\"response\"," + response + "]");
				}
			}
			b.notifyAll();
		}
	}

	/** Whether one of the fields holds the query. */
	private static boolean has(JsonObject item, String query, String... fields) {
		for (String field : fields) {
			if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().toLowerCase().contains(query)) {
				return true;
			}
		}
		return false;
	}

	/** A row of the given fields, each pair naming a field of the item and its name in the row. */
	static JsonObject row(JsonObject item, String... names) {
		JsonObject row = new JsonObject();
		for (int i = 0; i < names.length; i += 2) {
			row.add(names[i + 1], item.get(names[i]));
		}
		return row;
	}

	/** Adds one kind of result, {search_result, is_more}, if it has rows: 3 for "all", else the page asked for (from 0). */
	private static void kind(JsonObject result, String kind, List<JsonObject> rows, String type, Backend.Call call) {
		int page = type.equals("all") ? 1 : call.intParam("page", 0) + 1;
		int size = type.equals("all") ? FIRST : PAGE;
		List<JsonObject> shown = Backend.page(rows, page, size);
		if (!shown.isEmpty()) {
			JsonObject found = new JsonObject();
			found.add("search_result", Backend.array(shown));
			found.addProperty("is_more", rows.size() > page * size);
			result.add(kind, found);
		}
	}
}
