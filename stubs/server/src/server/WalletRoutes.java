// Part of the backend stand-in (see Backend): coins, virtual goods (gifts), recharge orders and transactions.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletRoutes {

	/** Each gift given, newest first: virtual_goods_id, title, amount, price, date_created, and "_from", "_to". */
	public final List<JsonObject> gifts = new ArrayList<JsonObject>();
	/** Each deposit order: the fields of the app's Order, and "_user_id". */
	public final List<JsonObject> orders = new ArrayList<JsonObject>();

	WalletRoutes(final Backend b) {
		// The balance, and the coins staked in guessing games (transactions of type 7).
		b.route("GET", "/user/api/balance", call -> {
			JsonObject user = call.signedIn();
			double staked = 0;
			for (JsonObject transaction : transactions(b, user)) {
				if (transaction.get("transaction_type").getAsInt() == 7) {
					staked += transaction.get("transaction_amount").getAsDouble();
				}
			}
			JsonObject answer = Backend.ok();
			answer.add("balance", user.get("balance"));
			answer.addProperty("purchase_num_all", Backend.coins(staked));
			return answer;
		});
		b.route("GET", "/admin/exchange_rate", call -> b.ok("exchange_rate", b.data.get("exchange_rate")));

		// GossipDetailActivity: {from_user_hash_id, amount, to_user_hash_id, virtual_good_id}. The
		// signed-in user buys the goods and gives them; the answer holds the balance left.
		b.route("POST", "/ooch/api/giving/virtual/goods", call -> {
			JsonObject user = call.signedIn();
			JsonObject goods = goods(b, call.param("virtual_good_id"));
			JsonObject to = b.user(String.valueOf(call.param("to_user_hash_id")));
			if (to == null) {
				throw Backend.fail("error_user_not_existed");
			}
			int amount = call.intParam("amount", 0);
			if (amount < 1) {
				throw Backend.fail("error_virtual_goods_consume_failed");
			}
			b.charge(user, amount * goods.get("price").getAsDouble(), 6);
			JsonObject gift = new JsonObject();
			gift.add("virtual_goods_id", goods.get("id"));
			gift.add("title", goods.get("title"));
			gift.addProperty("amount", amount);
			gift.add("price", goods.get("price"));
			gift.addProperty("date_created", System.currentTimeMillis() / 1000);
			gift.add("_from", user.get("user_id"));
			gift.add("_to", to.get("user_id"));
			gifts.add(0, gift);
			return b.ok("balance", user.get("balance"));
		});

		// ReceivePropActivity: the goods the user bought (type=purchase) or received, with their counts.
		b.route("GET", "/ooch/api/user_virtual_goods/all", call -> {
			JsonElement user = call.signedIn().get("user_id");
			String side = side(call);
			Map<String, JsonObject> owned = new LinkedHashMap<String, JsonObject>();
			for (JsonObject gift : gifts) {
				if (gift.get(side).equals(user)) {
					String id = gift.get("virtual_goods_id").getAsString();
					if (!owned.containsKey(id)) {
						JsonObject prop = new JsonObject();
						prop.add("virtual_goods_id", gift.get("virtual_goods_id"));
						prop.add("title", gift.get("title"));
						prop.addProperty("amount", 0);
						owned.put(id, prop);
					}
					owned.get(id).addProperty("amount", owned.get(id).get("amount").getAsInt() + gift.get("amount").getAsInt());
				}
			}
			return b.ok("virtual_goods_list", new ArrayList<JsonObject>(owned.values()));
		});

		// MyPropDetailActivity (type=purchase: amount, price, date_created) and MyPropActivity
		// (type=receive: the sender's fields, receive_amount, date_created), 20 a page from 1.
		b.route("GET", "/ooch/api/virtual_goods_record/{id}", call -> {
			JsonElement user = call.signedIn().get("user_id");
			String side = side(call);
			List<JsonObject> records = new ArrayList<JsonObject>();
			for (JsonObject gift : gifts) {
				if (gift.get(side).equals(user)
						&& gift.get("virtual_goods_id").getAsString().equals(call.param("id"))) {
					JsonObject record = new JsonObject();
					if (side.equals("_from")) {
						record.addProperty("amount", gift.get("amount").getAsString());
						record.addProperty("price", gift.get("price").getAsString());
					} else {
						JsonObject from = b.user(gift.get("_from").getAsString());
						for (String field : new String[] {"user_id", "nick_name", "avatar", "gender", "birthday", "user_lv", "verified"}) {
							record.add(field, from.get(field));
						}
						record.addProperty("receive_amount", gift.get("amount").getAsString());
					}
					record.addProperty("date_created", gift.get("date_created").getAsString());
					records.add(record);
				}
			}
			return b.ok("records", Backend.page(records, call.intParam("page", 1), 20));
		});

		// PayDemoActivity: {amount (yuan), price (coins), deposit_type zfb|wx, type}. The app then
		// pays the order through the payment provider (a billing stand-in); a paid order's coins
		// would come from the provider's own notice to the server, which is not rebuilt.
		b.route("POST", "/user/api/deposit_preorder", call -> {
			JsonObject user = call.signedIn();
			if (call.number("amount") <= 0) {
				throw Backend.fail("FIELD_NOT_EXIT");
			}
			JsonObject order = new JsonObject();
			String id = String.valueOf(b.nextId());
			order.addProperty("deposit_id", id);
			order.addProperty("deposit_uuid", "deposit-" + id);
			order.addProperty("amount", call.param("amount"));
			order.addProperty("deposit_type", call.param("deposit_type"));
			order.addProperty("date_created", Backend.now());
			order.add("_user_id", user.get("user_id"));
			orders.add(order);
			return b.ok("order", Backend.shown(order));
		});

		// TransactionActivity: the user's transactions, newest first, 20 a page from page 0.
		b.route("GET", "/user/api/transactions/all/show", call -> {
			List<JsonObject> shown = new ArrayList<JsonObject>();
			for (JsonObject transaction : transactions(b, call.signedIn())) {
				shown.add(Backend.shown(transaction));
			}
			return b.ok("transaction_list", Backend.page(shown, call.intParam("page", 0) + 1, 20));
		});
	}

	private static List<JsonObject> transactions(Backend b, JsonObject user) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject transaction : b.transactions) {
			if (transaction.get("_user_id").equals(user.get("user_id"))) {
				mine.add(transaction);
			}
		}
		return mine;
	}

	/** The gift's field that names the user of the list asked for: the buyer, or the receiver. */
	private static String side(Backend.Call call) {
		return "purchase".equals(call.param("type")) ? "_from" : "_to";
	}

	/** The catalogue's virtual goods of the given id; else the refusal of an unknown id. */
	private static JsonObject goods(Backend b, String id) throws Backend.Failure {
		for (JsonElement goods : b.data.getAsJsonArray("virtual_goods")) {
			if (goods.getAsJsonObject().get("id").getAsString().equals(id)) {
				return goods.getAsJsonObject();
			}
		}
		throw Backend.fail("error_type_virtual_good");
	}
}
