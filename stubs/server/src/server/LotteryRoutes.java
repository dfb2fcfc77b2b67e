// Part of the backend stand-in (see Backend): guessing games (lotteries), stakes, co-purchases and their comments.
package server;

import static server.Backend.id;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class LotteryRoutes {
	/** Lotteries, the stakes of a user and co-purchases come 20 a page, the app counting pages from 0. */
	static final int PAGE = 20;

	/**
	 * Each lottery, newest first, in the fields of the app's Lottery (but purchase_history, which
	 * is the viewer's), with "_user_id", its publisher, and "_shares", how often it was shared.
	 * The seeds come from data.json.
	 */
	public final List<JsonObject> lotteries = new ArrayList<JsonObject>();
	/** Each stake: "_lottery_id", "_option_id", "_user_id", "amount" (shares) and "_copay_id" if bought into one. */
	public final List<JsonObject> stakes = new ArrayList<JsonObject>();
	/** Each co-purchase, newest first, in the fields of the app's LotteryFollow, with "_lottery_id". */
	public final List<JsonObject> copays = new ArrayList<JsonObject>();
	/** Each comment, newest first, in the fields of the app's LotteryReply. */
	public final List<JsonObject> replies = new ArrayList<JsonObject>();

	LotteryRoutes(final Backend b) {
		for (JsonElement seed : b.data.getAsJsonArray("lotteries")) {
			lotteries.add(seed.getAsJsonObject());
		}
		// LotteryFragment: the hot lotteries (the active ones with the most players) and a page of all.
		b.route("GET", "/ooch/api/lottery/all/show", call -> {
			String viewer = call.user == null ? null : id(call.user);
			List<JsonObject> shown = new ArrayList<JsonObject>();
			List<JsonObject> hot = new ArrayList<JsonObject>();
			for (JsonObject lottery : lotteries) {
				if (lottery.get("is_lottery_published").getAsBoolean() && !lottery.get("is_lottery_cancelled").getAsBoolean()) {
					shown.add(lottery);
					if (lottery.get("is_active").getAsBoolean() && lottery.get("total_users_count").getAsInt() > 0) {
						hot.add(lottery);
					}
				}
			}
			hot.sort((x, y) -> y.get("total_users_count").getAsInt() - x.get("total_users_count").getAsInt());
			JsonObject answer = Backend.ok();
			answer.add("hot_lotteries", shown(hot.subList(0, Math.min(3, hot.size())), viewer));
			answer.add("lotteries", shown(Backend.page(shown, call.intParam("page", 0) + 1, PAGE), viewer));
			return answer;
		});
		// PublishLotteryActivity: PublishLotteryParam; the publisher stakes "amount" shares on the chosen answer.
		b.route("POST", "/ooch/api/lottery/new", call -> {
			JsonObject user = call.signedIn();
			long deadline = (long) call.number("lottery_deadline");
			long endtime = (long) call.number("lottery_endtime");
			if (deadline <= System.currentTimeMillis() / 1000) {
				throw Backend.fail("error_datetime");
			}
			if (endtime < deadline) {
				throw Backend.fail("error_section_deadline_and_endtime");
			}
			JsonObject lottery = new JsonObject();
			String id = "L" + b.nextId();
			lottery.addProperty("id", id);
			lottery.addProperty("title", call.param("title"));
			lottery.addProperty("description", call.param("description"));
			String data = call.param("picture_file_data");
			String picture = id + ".jpg";
			if (data == null || data.isEmpty()) {
				picture = "lottery-default.jpg";
			} else {
				b.files.put(picture, Base64.getMimeDecoder().decode(data));
			}
			lottery.addProperty("picture", b.url() + "/files/" + picture);
			lottery.addProperty("price", 1);
			lottery.addProperty("total_amount", 0);
			lottery.addProperty("total_users_count", 0);
			lottery.addProperty("date_created", System.currentTimeMillis() / 1000);
			lottery.addProperty("lottery_deadline", deadline);
			lottery.addProperty("lottery_endtime", endtime);
			lottery.addProperty("lottery_reward", "");
			lottery.addProperty("is_active", true);
			lottery.addProperty("is_lottery_cancelled", false);
			lottery.addProperty("is_lottery_published", true);
			lottery.addProperty("user_nickname", user.get("nick_name").getAsString());
			lottery.addProperty("_user_id", id(user));
			JsonArray options = new JsonArray();
			for (JsonElement given : call.body.getAsJsonArray("lottery_options")) {
				JsonObject option = new JsonObject();
				option.addProperty("id", id + "-" + options.size());
				option.addProperty("option_title", given.getAsJsonObject().get("option_title").getAsString());
				option.addProperty("option_index", options.size());
				option.addProperty("amount", 0);
				option.addProperty("users_count", 0);
				options.add(option);
			}
			lottery.add("lottery_options", options);
			int amount = call.intParam("amount", 0);
			JsonObject chosen = options.get(call.intParam("lottery_option_index", 0)).getAsJsonObject();
			afford(user, lottery, amount);
			stake(b, user, lottery, chosen.get("id").getAsString(), amount, null);
			lotteries.add(0, lottery);
			return Backend.ok();
		});
		// LotteryDetailActivity: {amount, lottery_option_id, copay_id?}, a stake alone or in a co-purchase.
		b.route("POST", "/ooch/api/lottery/{id}/purchase", call -> {
			JsonObject user = call.signedIn();
			JsonObject lottery = open(call.param("id"));
			String option = option(lottery, call.param("lottery_option_id"));
			int amount = call.intParam("amount", 0);
			JsonObject copay = call.param("copay_id") == null ? null : copay(lottery, call.param("copay_id"), amount);
			afford(user, lottery, amount);
			stake(b, user, lottery, option, amount, copay);
			return Backend.ok();
		});
		// Starts a co-purchase of max_amount shares of one answer; the starter then buys in by /purchase.
		b.route("POST", "/ooch/api/lottery/{id}/copay/new", call -> {
			JsonObject user = call.signedIn();
			JsonObject lottery = open(call.param("id"));
			JsonObject copay = new JsonObject();
			copay.addProperty("copay_id", "C" + b.nextId());
			copay.addProperty("lottery_option_id", option(lottery, call.param("lottery_option_id")));
			copay.addProperty("user_nickname", user.get("nick_name").getAsString());
			copay.addProperty("user_avatar", user.get("avatar").getAsString());
			copay.addProperty("verified", user.get("verified").getAsBoolean());
			copay.addProperty("max_amount", call.intParam("max_amount", 0));
			copay.addProperty("amount_sold", 0);
			copay.addProperty("_lottery_id", lottery.get("id").getAsString());
			copays.add(0, copay);
			JsonArray list = new JsonArray();
			list.add(Backend.shown(copay));
			return b.ok("copay_list", list);
		});
		// The co-purchases of a lottery that still have shares left.
		b.route("GET", "/ooch/api/lottery/{id}/copay/list", call -> {
			List<JsonObject> open = new ArrayList<JsonObject>();
			for (JsonObject copay : copays) {
				if (copay.get("_lottery_id").getAsString().equals(call.param("id")) && left(copay) > 0) {
					open.add(Backend.shown(copay));
				}
			}
			return b.ok("copay_list", Backend.array(Backend.page(open, call.intParam("page", 0) + 1, PAGE)));
		});
		// Follows others' co-purchases: {copay_list: [{amount, copay_id, lottery_option_id}]}, all or none.
		b.route("POST", "/ooch/api/lottery/{id}/follow", call -> {
			JsonObject user = call.signedIn();
			JsonObject lottery = open(call.param("id"));
			List<JsonObject> bought = new ArrayList<JsonObject>();
			int total = 0;
			for (JsonElement item : call.body.getAsJsonArray("copay_list")) {
				int amount = item.getAsJsonObject().get("amount").getAsInt();
				bought.add(copay(lottery, item.getAsJsonObject().get("copay_id").getAsString(), amount));
				total += amount;
			}
			afford(user, lottery, total);
			for (JsonElement item : call.body.getAsJsonArray("copay_list")) {
				JsonObject copay = bought.remove(0);
				stake(b, user, lottery, copay.get("lottery_option_id").getAsString(), item.getAsJsonObject().get("amount").getAsInt(), copay);
			}
			return Backend.ok();
		});
		// LotteryDetailActivity's comment count: {lottery_hash_id}.
		b.route("POST", "/ooch/get_lottery_reply_num", call -> b.ok("reply_num", repliesOf(call.param("lottery_hash_id")).size()));
		// LotteryCommentActivity: {lottery_hash_id, page}, pages from 1, 10 a page.
		b.route("POST", "/ooch/get_lottery_replies", call -> b.ok("lottery_replies",
				Backend.array(Backend.page(repliesOf(call.param("lottery_hash_id")), call.intParam("page", 1), 10))));
		// {lottery_hash_id, content, reply_to_id?}: a comment, or a reply to the user of another comment.
		b.route("POST", "/ooch/reply_lottery", call -> {
			JsonObject user = call.signedIn();
			String content = call.param("content");
			if (content == null || content.trim().isEmpty()) {
				throw Backend.fail("error_reply_size");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("content", content);
			reply.addProperty("lottery_id", lottery(call.param("lottery_hash_id")).get("id").getAsString());
			reply.addProperty("user_nickname", user.get("nick_name").getAsString());
			reply.addProperty("user_id", id(user));
			reply.addProperty("avatar", user.get("avatar").getAsString());
			reply.addProperty("verified", user.get("verified").getAsBoolean());
			reply.addProperty("is_popstar", user.get("is_popstar").getAsInt());
			reply.addProperty("date_created", System.currentTimeMillis() / 1000);
			if (call.param("reply_to_id") != null) {
				JsonObject to = b.user(call.param("reply_to_id"));
				if (to == null) {
					throw Backend.fail("error_user_not_existed");
				}
				reply.addProperty("reply_to_user_id", id(to));
				reply.addProperty("reply_to_name", to.get("nick_name").getAsString());
				reply.addProperty("reply_to_verified", to.get("verified").getAsBoolean());
			}
			replies.add(0, reply);
			return Backend.ok();
		});
		// A share of a lottery, counted.
		b.route("POST", "/ooch/lottery/commit_share/{id}", call -> {
			JsonObject lottery = lottery(call.param("id"));
			lottery.addProperty("_shares", lottery.has("_shares") ? lottery.get("_shares").getAsInt() + 1 : 1);
			return Backend.ok();
		});
		// The lotteries a user has staked on (MyLotteryPartakeFragment, OtherLotteryFragment), with that user's stakes.
		b.route("GET", "/user/api/lotteries/all", call -> {
			List<JsonObject> joined = new ArrayList<JsonObject>();
			for (JsonObject lottery : lotteries) {
				if (!history(lottery, call.param("user_id")).entrySet().isEmpty()) {
					joined.add(lottery);
				}
			}
			return mine(joined, call);
		});
		// The lotteries a user has published, whatever their state.
		b.route("GET", "/user/api/lotteries_by_user/all", call -> {
			List<JsonObject> published = new ArrayList<JsonObject>();
			for (JsonObject lottery : lotteries) {
				if (lottery.has("_user_id") && lottery.get("_user_id").getAsString().equals(call.param("user_id"))) {
					published.add(lottery);
				}
			}
			return mine(published, call);
		});
	}

	private JsonObject lottery(String id) throws Backend.Failure {
		for (JsonObject lottery : lotteries) {
			if (lottery.get("id").getAsString().equals(id)) {
				return lottery;
			}
		}
		throw Backend.fail("error_lottery_not_existed");
	}

	/** The lottery, if it still takes stakes: active and before its deadline. */
	private JsonObject open(String id) throws Backend.Failure {
		JsonObject lottery = lottery(id);
		if (!lottery.get("is_active").getAsBoolean()
				|| lottery.get("lottery_deadline").getAsLong() <= System.currentTimeMillis() / 1000) {
			throw Backend.fail("error_datetime", "Lottery might be ended");
		}
		return lottery;
	}

	private static String option(JsonObject lottery, String id) throws Backend.Failure {
		for (JsonElement option : lottery.getAsJsonArray("lottery_options")) {
			if (option.getAsJsonObject().get("id").getAsString().equals(id)) {
				return id;
			}
		}
		throw Backend.fail("error_lottery_option_not_existed");
	}

	/** The lottery's co-purchase, if it has the shares left. */
	private JsonObject copay(JsonObject lottery, String id, int amount) throws Backend.Failure {
		for (JsonObject copay : copays) {
			if (copay.get("copay_id").getAsString().equals(id) && copay.get("_lottery_id").equals(lottery.get("id"))) {
				if (left(copay) < amount) {
					throw Backend.fail("error_copay_not_enough_amount_left");
				}
				return copay;
			}
		}
		throw Backend.fail("error_copay_not_existed");
	}

	private static int left(JsonObject copay) {
		return copay.get("max_amount").getAsInt() - copay.get("amount_sold").getAsInt();
	}

	/** Refuses, with the message whose shortfall the app shows, a user who cannot pay for the shares. */
	private static void afford(JsonObject user, JsonObject lottery, int amount) throws Backend.Failure {
		if (amount <= 0) {
			throw Backend.fail("error_amount");
		}
		Backend.afford(user, amount * lottery.get("price").getAsDouble());
	}

	/** Takes the shares' coins (a lottery transaction) and counts them in the lottery, its answer and the co-purchase. */
	private void stake(Backend b, JsonObject user, JsonObject lottery, String optionId, int amount, JsonObject copay)
			throws Backend.Failure {
		double coins = amount * lottery.get("price").getAsDouble();
		b.charge(user, coins, 7);
		JsonObject history = history(lottery, id(user));
		if (history.entrySet().isEmpty()) {
			add(lottery, "total_users_count", 1);
		}
		add(lottery, "total_amount", coins);
		for (JsonElement option : lottery.getAsJsonArray("lottery_options")) {
			if (option.getAsJsonObject().get("id").getAsString().equals(optionId)) {
				add(option.getAsJsonObject(), "amount", coins);
				add(option.getAsJsonObject(), "users_count", history.has(optionId) ? 0 : 1);
			}
		}
		if (copay != null) {
			add(copay, "amount_sold", amount);
		}
		JsonObject stake = new JsonObject();
		stake.addProperty("_lottery_id", lottery.get("id").getAsString());
		stake.addProperty("_option_id", optionId);
		stake.addProperty("_user_id", id(user));
		stake.addProperty("amount", amount);
		if (copay != null) {
			stake.addProperty("_copay_id", copay.get("copay_id").getAsString());
		}
		stakes.add(stake);
	}

	private static void add(JsonObject object, String field, double value) {
		double sum = object.get(field).getAsDouble() + value;
		object.addProperty(field, sum == Math.rint(sum) ? (Number) (long) sum : sum);
	}

	/** The user's shares in the lottery by answer id, as the app's purchase_history reads them. */
	private JsonObject history(JsonObject lottery, String userId) {
		JsonObject history = new JsonObject();
		for (JsonObject stake : stakes) {
			if (stake.get("_lottery_id").equals(lottery.get("id")) && stake.get("_user_id").getAsString().equals(userId)) {
				String option = stake.get("_option_id").getAsString();
				int before = history.has(option) ? history.get(option).getAsInt() : 0;
				history.addProperty(option, String.valueOf(before + stake.get("amount").getAsInt()));
			}
		}
		return history;
	}

	/** The lotteries as the given user sees them. */
	JsonArray shown(List<JsonObject> list, String userId) {
		JsonArray shown = new JsonArray();
		for (JsonObject lottery : list) {
			JsonObject one = Backend.shown(lottery);
			one.add("purchase_history", history(lottery, userId));
			shown.add(one);
		}
		return shown;
	}

	/** A page of a user's lotteries, with that user's stakes. */
	private JsonObject mine(List<JsonObject> list, Backend.Call call) {
		JsonObject answer = Backend.ok();
		answer.add("lotteries", shown(Backend.page(list, call.intParam("page", 0) + 1, PAGE), call.param("user_id")));
		return answer;
	}

	private List<JsonObject> repliesOf(String lotteryId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject reply : replies) {
			if (reply.get("lottery_id").getAsString().equals(lotteryId)) {
				list.add(reply);
			}
		}
		return list;
	}
}
