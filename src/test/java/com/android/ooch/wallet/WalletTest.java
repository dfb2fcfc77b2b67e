package com.android.ooch.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.activity.PayTypeActivity;
import com.android.ooch.activity.RechargeActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.activity.TransactionActivity;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

import paymentprovider.PaymentProvider;
import server.WalletRoutes;

/** The wallet: MyOochActivity, recharge through PayDemoActivity and the payment provider, transactions. */
public class WalletTest extends ScreenTest {

	@After
	public void unpaid() {
		PaymentProvider.setPaid(false);
	}

	@Test
	public void rechargeLeavesTheBalanceWhileThePaymentIsUnpaid() {
		JsonObject fan = signIn("fan1");
		backend.credit(fan, 50, 2);
		RechargeActivity recharge = openRecharge();
		assertEquals("50.00趣币", text(recharge, R.id.balanctextviewid));
		TextView rule = (TextView) ((GridView) recharge.findViewById(R.id.rechargeGv)).getChildAt(1)
				.findViewById(R.id.recharge_ruleTv);
		assertEquals("30元（300趣币）", rule.getText().toString());
		click(rule);
		click(recharge, R.id.rechargebuttonid);
		PayDemoActivity pay = next(recharge, PayDemoActivity.class);
		assertEquals("支付金额:30元", text(pay, R.id.pay_demo_amount));
		click(pay, R.id.pay_demo_btn);

		JsonObject order = backend.group(WalletRoutes.class).orders.get(0);
		assertEquals("30", order.get("amount").getAsString());
		assertEquals("zfb", order.get("deposit_type").getAsString());
		assertEquals("支付未完成", toast());
		Dialog before = ShadowDialog.getLatestDialog();
		returnTo(recharge, pay);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(50, fan.get("balance").getAsInt());
	}

	@Test
	public void paidPaymentShowsThePaymentDone() {
		signIn("fan1");
		RechargeActivity recharge = openRecharge();
		click(recharge, R.id.relativeLayout3);
		click(recharge, R.id.rechargebuttonid);
		PayDemoActivity pay = next(recharge, PayDemoActivity.class);
		assertEquals("微信支付", text(pay, R.id.pay_demo_channel));
		PaymentProvider.setPaid(true);
		click(pay, R.id.pay_demo_btn);
		returnTo(recharge, pay);

		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("支付完成", ((TextView) done.findViewById(R.id.title)).getText().toString());
		assertEquals("wx", backend.group(WalletRoutes.class).orders.get(0).get("deposit_type").getAsString());
	}

	@Test
	public void payTypeHandsTheStakeToPaymentWithTheChosenChannel() {
		signIn("fan1");
		PayTypeActivity type = start(PayTypeActivity.class, new Intent(app, PayTypeActivity.class)
				.putExtra("balance", 3.0).putExtra("amount", 2).putExtra("buytype", 1).putExtra("price", "4"));
		assertEquals("购买竞猜2份,需要支付人民币4元", text(type, R.id.paytype_explain_tv));
		click(type, R.id.paytype_wx_cb);
		click(type, R.id.paytype_pay_btn);
		PayDemoActivity pay = next(type, PayDemoActivity.class);
		assertEquals("支付金额:4元", text(pay, R.id.pay_demo_amount));
		click(pay, R.id.pay_demo_btn);
		returnTo(type, pay);

		assertTrue(type.isFinishing());
		JsonObject order = backend.group(WalletRoutes.class).orders.get(0);
		assertEquals("4", order.get("amount").getAsString());
		assertEquals("wx", order.get("deposit_type").getAsString());
	}

	@Test
	public void walletShowsTheBalanceAndListsTheTransactions() throws Exception {
		JsonObject fan = signIn("fan1");
		backend.credit(fan, 100, 0);
		backend.charge(fan, 30, 7);
		backend.charge(fan, 10, 6);
		backend.credit(backend.addUser("other", PASSWORD), 5, 1);
		MyOochActivity wallet = start(MyOochActivity.class);
		assertEquals("60", text(wallet, R.id.myooch_balance_tv));
		assertEquals("参与竞猜总额\n30", text(wallet, R.id.myooch_purchase_tv));
		click(wallet, R.id.myooch_transaction);

		TransactionActivity history = next(wallet, TransactionActivity.class);
		List<String> rows = rows(history.findViewById(R.id.transactionXlv),
				R.id.transation_buy_tv, R.id.transation_buy_count_tv);
		assertEquals("[购买礼物：-, 10, 竞猜购买交易：-, 30, 支付宝充值：+, 100]", rows.toString());
	}

	@Test
	public void aPageOfTransactionsThatFailedToLoadLoadsOnTheNextTry() {
		JsonObject fan = signIn("fan1");
		for (int i = 0; i < 25; i++) {
			backend.credit(fan, 1, 0);
		}
		ListView list = (ListView) start(TransactionActivity.class).findViewById(R.id.transactionXlv);
		SPUtil.saveHttpConfigUrl("http://127.0.0.1:1");
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		SPUtil.saveHttpConfigUrl(backend.url());
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void noTransactionsShowsTheEmptyNote() {
		signIn("fan1");
		TransactionActivity history = start(TransactionActivity.class);
		assertEquals(View.VISIBLE, history.findViewById(R.id.nodata_layout).getVisibility());
		assertEquals("暂无交易", text(history, R.id.nodata_tv));
	}

	@Test
	public void signedOutTheWalletSendsToSignIn() {
		MyOochActivity wallet = start(MyOochActivity.class);
		assertEquals("该用户禁止登录", toast());
		next(wallet, SignInActivity.class);
	}

	/** The recharge screen, opened from the wallet. */
	private RechargeActivity openRecharge() {
		MyOochActivity wallet = start(MyOochActivity.class);
		click(wallet, R.id.myooch_recharge);
		return next(wallet, RechargeActivity.class);
	}

	/** Hands the screen's result to the one that started it for a result, as Android does when it closes. */
	private void returnTo(Activity caller, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		settle();
	}
}
