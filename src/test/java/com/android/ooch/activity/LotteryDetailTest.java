package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

/**
 * Stakes and co-purchases on LotteryDetailActivity: BuyLotteryAdapter, FollowLotteryAdapter,
 * /ooch/api/lottery/{id}/purchase, /copay/new, /copay/list, /follow.
 */
public class LotteryDetailTest extends LotteryScreenTest {

	@Test
	public void stakeOnAnAnswerTakesTheCoinsAndCountsTheShares() {
		JsonObject user = withBalance(signIn("player"), 100);
		LotteryDetailActivity detail = open(lotteryTab(), "L1");
		choose(detail, 1, "30");
		click(detail, R.id.buy_lottery_PayBtn);
		assertEquals("共30份，需支付30趣币", dialogText());
		clickInDialog(R.id.confirm);

		assertTrue(ShadowToast.showedToast("竞猜购买成功"));
		assertEquals(70, user.get("balance").getAsInt());
		assertEquals("不会(30份)", text(detail, R.id.lottery_myanswerTv));
		assertEquals("7", text(detail, R.id.lottery_usersTv));
		assertEquals("1230趣币", text(detail, R.id.lottery_MoneyTv));
		JsonObject answer = lotteries().lotteries.get(0).getAsJsonArray("lottery_options").get(1).getAsJsonObject();
		assertEquals(430, answer.get("amount").getAsInt());
		assertEquals(3, answer.get("users_count").getAsInt());
		// The tab shows the stake when the lottery is opened again.
		assertEquals("不会(30份)", text(open(lotteryTab(), "L1"), R.id.lottery_myanswerTv));
	}

	@Test
	public void stakeNeedsASignedInUserAnAnswerSharesCoinsAndAnOpenLottery() {
		LotteryDetailActivity detail = open(lotteryTab(), "L1");
		click(detail, R.id.buy_lottery_PayBtn);
		assertEquals(SignInActivity.class.getName(), nextScreen(detail));

		withBalance(signIn("short"), 10);
		detail = open(lotteryTab(), "L1");
		click(detail, R.id.buy_lottery_PayBtn);
		assertEquals("请先选择答案", toast());
		choose(detail, 0, "0");
		click(detail, R.id.buy_lottery_PayBtn);
		assertEquals("请选择一项购买", toast());

		choose(detail, 0, "25");
		click(detail, R.id.buy_lottery_PayBtn);
		clickInDialog(R.id.confirm);
		assertEquals("请充值15趣币", dialogText());
		clickInDialog(R.id.confirm);
		assertEquals(RechargeActivity.class.getName(), nextScreen(detail));

		lotteries().lotteries.get(0).addProperty("lottery_deadline", System.currentTimeMillis() / 1000 - 60);
		choose(detail, 0, "5");
		click(detail, R.id.buy_lottery_PayBtn);
		clickInDialog(R.id.confirm);
		assertEquals("已截止投注", toast());
		assertEquals(10, backend.user(SPUtil.getUserId()).get("balance").getAsInt());
		assertTrue(lotteries().stakes.isEmpty());
	}

	@Test
	public void coPurchaseIsStartedAndFollowed() {
		JsonObject starter = withBalance(signIn("starter"), 100);
		LotteryDetailActivity detail = open(lotteryTab(), "L1");
		choose(detail, 0, "1");
		click(detail, R.id.buy_lottery_hemaiBtn);
		assertEquals("答案：（会）", text(detail, R.id.buy_lottery_answerTv));
		type(detail, R.id.buy_lottery_countEt1, "300");
		assertEquals("30", text(detail, R.id.buy_lottery_countEt2));
		click(detail, R.id.buy_lottery_hemai_buyBtn);
		assertEquals("共30份，需支付30趣币", dialogText());
		clickInDialog(R.id.confirm);

		assertTrue(ShadowToast.showedToast("竞猜购买成功"));
		assertEquals(70, starter.get("balance").getAsInt());
		JsonObject copay = lotteries().copays.get(0);
		assertEquals(300, copay.get("max_amount").getAsInt());
		assertEquals(30, copay.get("amount_sold").getAsInt());

		JsonObject follower = withBalance(signIn("follower"), 50);
		detail = open(lotteryTab(), "L1");
		click(detail, R.id.buy_lottery_followBtn);
		View row = follows(detail).getAdapter().getView(1, null, follows(detail));
		assertEquals("starter", ((TextView) row.findViewById(R.id.follow_lottery_nameTv)).getText().toString());
		assertEquals("剩余270份", ((TextView) row.findViewById(R.id.follow_lottery_restTv)).getText().toString());
		((EditText) row.findViewById(R.id.follow_lottery_countEt2)).setText("20");
		click(detail, R.id.buy_lottery_folow_buyBtn);
		assertEquals("跟单1人，共20份，需支付20趣币", dialogText());
		clickInDialog(R.id.confirm);

		assertTrue(ShadowToast.showedToast("竞猜购买成功"));
		assertEquals(30, follower.get("balance").getAsInt());
		assertEquals(50, copay.get("amount_sold").getAsInt());
		assertEquals("会(20份)", text(detail, R.id.lottery_myanswerTv));
		assertEquals("1250趣币", text(detail, R.id.lottery_MoneyTv));
	}

	@Test
	public void coPurchaseNeedsTwoHundredSharesATenthBoughtAndSharesLeft() {
		withBalance(signIn("starter"), 100);
		LotteryDetailActivity detail = open(lotteryTab(), "L1");
		choose(detail, 0, "1");
		click(detail, R.id.buy_lottery_hemaiBtn);
		type(detail, R.id.buy_lottery_countEt1, "150");
		click(detail, R.id.buy_lottery_hemai_buyBtn);
		assertEquals("至少发起200份", toast());
		type(detail, R.id.buy_lottery_countEt1, "200");
		type(detail, R.id.buy_lottery_countEt2, "10");
		click(detail, R.id.buy_lottery_hemai_buyBtn);
		assertEquals("至少认购10%", toast());
		type(detail, R.id.buy_lottery_countEt2, "20");
		click(detail, R.id.buy_lottery_hemai_buyBtn);
		clickInDialog(R.id.confirm);
		JsonObject copay = lotteries().copays.get(0);

		withBalance(signIn("late"), 500);
		detail = open(lotteryTab(), "L1");
		click(detail, R.id.buy_lottery_followBtn);
		View row = follows(detail).getAdapter().getView(1, null, follows(detail));
		((EditText) row.findViewById(R.id.follow_lottery_countEt2)).setText("180");
		// Meanwhile others buy shares of it.
		copay.addProperty("amount_sold", 100);
		click(detail, R.id.buy_lottery_folow_buyBtn);
		clickInDialog(R.id.confirm);
		assertEquals("您参与的合买所剩注数不足！", toast());
		assertEquals(500, backend.user(SPUtil.getUserId()).get("balance").getAsInt());
	}

	@Test
	public void coPurchasePagesAddUp() {
		JsonObject starter = withBalance(signIn("starter"), 10000);
		for (int i = 0; i < 25; i++) {
			JsonObject copay = new JsonObject();
			copay.addProperty("copay_id", "C" + i);
			copay.addProperty("lottery_option_id", "L1-0");
			copay.addProperty("user_nickname", "starter" + i);
			copay.addProperty("user_avatar", starter.get("avatar").getAsString());
			copay.addProperty("max_amount", 200);
			copay.addProperty("amount_sold", 20);
			copay.addProperty("_lottery_id", "L1");
			lotteries().copays.add(copay);
		}
		LotteryDetailActivity detail = open(lotteryTab(), "L1");
		click(detail, R.id.buy_lottery_followBtn);
		assertEquals(20, follows(detail).getAdapter().getCount() - 2);
		loadMore(follows(detail));
		assertEquals(25, follows(detail).getAdapter().getCount() - 2);
		// Shares chosen on the first page are kept with the second one.
		View row = follows(detail).getAdapter().getView(1, null, follows(detail));
		((EditText) row.findViewById(R.id.follow_lottery_countEt2)).setText("5");
		row = follows(detail).getAdapter().getView(25, null, follows(detail));
		((EditText) row.findViewById(R.id.follow_lottery_countEt2)).setText("7");
		click(detail, R.id.buy_lottery_folow_buyBtn);
		assertEquals("跟单2人，共12份，需支付12趣币", dialogText());
	}

	private static ListView follows(LotteryDetailActivity detail) {
		return (ListView) detail.findViewById(R.id.buy_lottery_follow_lv);
	}
}
