package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.Gossip;
import com.android.ooch.wallet.MyOochActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Gifts: giving one on a post (GossipDetailActivity's gift panel), the gifts bought and received
 * (ReceivePropActivity) and their records (MyPropDetailActivity, MyPropActivity).
 */
public class GiftTest extends ScreenTest {

	/** The gift panel's tiles in the order of assets/gifts.json: 0 玫瑰 (1 coin), 2 猴赛雷 (10), 4 城堡 (520). */
	private static final int ROSE = 0, HSL = 2, CASTLE = 4;

	@Test
	public void giftOnAPostTakesItsPriceFromTheBalance() {
		JsonObject author = backend.addUser("star1", PASSWORD);
		JsonObject fan = signIn("fan1");
		fan.addProperty("balance", 100);
		openGifts(author);
		Dialog panel = ShadowDialog.getLatestDialog();
		assertEquals("100.0", ((TextView) panel.findViewById(R.id.balance_tv)).getText().toString());

		click(panel.findViewById(HSL));

		assertEquals("90.0", ((TextView) panel.findViewById(R.id.balance_tv)).getText().toString());
		assertEquals(90, fan.get("balance").getAsInt());
		JsonObject gift = backend.group(server.WalletRoutes.class).gifts.get(0);
		assertEquals(author.get("user_id"), gift.get("_to"));
		assertEquals("猴赛雷", gift.get("title").getAsString());
		assertEquals(6, backend.transactions.get(0).get("transaction_type").getAsInt());
		assertEquals(10, backend.transactions.get(0).get("transaction_amount").getAsInt());
	}

	@Test
	public void tooLittleBalanceOffersARechargeOfWhatIsShort() {
		JsonObject author = backend.addUser("star1", PASSWORD);
		signIn("fan1").addProperty("balance", 5);
		GossipDetailActivity post = openGifts(author);
		click(ShadowDialog.getLatestDialog().findViewById(CASTLE));

		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("请充值515趣币", ((TextView) offer.findViewById(R.id.textview)).getText().toString());
		click(offer.findViewById(R.id.confirm));
		Intent recharge = shadowOf(post).peekNextStartedActivity();
		assertEquals(1, recharge.getIntExtra("sendAmount", 0));
		assertEquals(515, recharge.getIntExtra("buyAmount", 0));
		assertEquals(5, recharge.getIntExtra("propid", 0));
		RechargeActivity screen = next(post, RechargeActivity.class);
		assertEquals("5.00趣币", text(screen, R.id.balanctextviewid));
		assertEquals(0, backend.group(server.WalletRoutes.class).gifts.size());
	}

	@Test
	public void signedOutTheGiftButtonOpensSignIn() {
		GossipDetailActivity post = start(GossipDetailActivity.class, postOf(backend.addUser("star1", PASSWORD)));
		click(post, R.id.gossip_detail_propTv);
		next(post, SignInActivity.class);
	}

	@Test
	public void boughtGiftsAreListedWithTheirCounts() {
		JsonObject author = backend.addUser("star1", PASSWORD);
		signIn("fan1").addProperty("balance", 100);
		openGifts(author);
		Dialog panel = ShadowDialog.getLatestDialog();
		click(panel.findViewById(ROSE));
		click(panel.findViewById(HSL));
		click(panel.findViewById(ROSE));

		ReceivePropActivity bought = myGifts(R.id.myooch_prop_purchase);
		assertEquals("购买的礼物", text(bought, R.id.base_title));
		assertEquals("[玫瑰 2, 猴赛雷 1]", tiles(bought).toString());
	}

	@Test
	public void giftRecordsShowWhatWasSpentAndWhoGave() {
		JsonObject author = backend.addUser("star1", PASSWORD);
		signIn("fan1").addProperty("balance", 700);
		openGifts(author);
		Dialog panel = ShadowDialog.getLatestDialog();
		click(panel.findViewById(HSL));
		// Six other gifts after it put 猴赛雷 on the seventh tile, the newest coming first.
		for (int tile : new int[] {ROSE, 1, 3, CASTLE, 5, 6}) {
			click(panel.findViewById(tile));
		}

		ReceivePropActivity bought = myGifts(R.id.myooch_prop_purchase);
		click(bought.findViewById(6));
		MyPropDetailActivity spent = next(bought, MyPropDetailActivity.class);
		assertEquals("[1个, 消耗10趣币]", rows(spent.findViewById(R.id.mypropdetail_lv),
				R.id.prop_detail_count, R.id.prop_detail_oochcount).toString());

		signInAs(author);
		ReceivePropActivity received = myGifts(R.id.myooch_prop_receive);
		assertEquals("收到的礼物", text(received, R.id.base_title));
		click(received.findViewById(0));
		MyPropActivity from = next(received, MyPropActivity.class);
		assertEquals("[fan1, 1个]", rows(from.findViewById(R.id.myprop_lv),
				R.id.lv_prop_name_tv, R.id.lv_prop_count_tv).toString());
	}

	@Test
	public void noGiftsShowsTheEmptyNote() {
		signIn("fan1");
		ReceivePropActivity received = myGifts(R.id.myooch_prop_receive);
		assertEquals(View.VISIBLE, received.findViewById(R.id.nodata_layout).getVisibility());
		assertEquals("暂无礼物", text(received, R.id.nodata_tv));
	}

	/** The author's post as the feed hands it to GossipDetailActivity. */
	private Intent postOf(JsonObject author) {
		Gossip gossip = new Gson().fromJson("{bagua_id: 'b1', title: 't', content: 'c', date_created: 1, user_id: '"
				+ author.get("user_id").getAsString() + "'}", Gossip.class);
		return new Intent(app, GossipDetailActivity.class).putExtra("gossip", gossip).putExtra("item_position", 0);
	}

	/** The post, with its gift panel open. */
	private GossipDetailActivity openGifts(JsonObject author) {
		GossipDetailActivity post = start(GossipDetailActivity.class, postOf(author));
		click(post, R.id.gossip_detail_propTv);
		return post;
	}

	/** The gifts bought or received, opened from the wallet. */
	private ReceivePropActivity myGifts(int button) {
		MyOochActivity wallet = start(MyOochActivity.class);
		click(wallet, button);
		return next(wallet, ReceivePropActivity.class);
	}

	/** Each gift tile's name and count. */
	private static List<String> tiles(ReceivePropActivity screen) {
		List<String> tiles = new ArrayList<String>();
		for (int i = 0; screen.findViewById(i) != null; i++) {
			View tile = screen.findViewById(i);
			tiles.add(((TextView) tile.findViewById(R.id.goods_nameTv)).getText() + " "
					+ ((TextView) tile.findViewById(R.id.goods_priceTv)).getText());
		}
		return tiles;
	}
}
