package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.entity.Answer;
import com.google.gson.JsonObject;

import kankan.wheel.widget.WheelView;

/** Publishing a guessing game: PublishLotteryActivity, OochTimePicker, /ooch/api/lottery/new; its rules page. */
public class PublishLotteryTest extends LotteryScreenTest {

	@Test
	public void publishedLotteryTakesTheStakeAndShowsInTheTab() {
		JsonObject user = withBalance(signIn("boss"), 500);
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.slid_lottery);
		click(main.mFuncBtn);
		PublishLotteryActivity publish = next(main, PublishLotteryActivity.class);

		type(publish, R.id.publish_lottery_title, "谁会拿到金曲奖？");
		type(publish, R.id.publish_lottery_instr, "以颁奖典礼为准");
		answer(publish, "甲");
		answer(publish, "乙");
		ListView answers = (ListView) publish.findViewById(R.id.publish_lottery_list_view);
		answers.performItemClick(null, 1, 1);
		pickTime(publish, R.id.date_RL, 1, 12, 30);
		pickTime(publish, R.id.estimate_date_RL, 2, 20, 0);
		type(publish, R.id.publish_lottery_count, "300");
		click(publish, R.id.publish_btn);

		assertEquals("发布竞猜成功", toast());
		assertTrue(publish.isFinishing());
		assertEquals(200, user.get("balance").getAsInt());
		assertEquals(7, backend.transactions.get(0).get("transaction_type").getAsInt());
		JsonObject lottery = lotteries().lotteries.get(0);
		assertEquals("谁会拿到金曲奖？", lottery.get("title").getAsString());
		// 12:30 tomorrow, not 00:30.
		assertEquals(seconds(1, 12, 30), lottery.get("lottery_deadline").getAsLong());
		assertEquals(seconds(2, 20, 0), lottery.get("lottery_endtime").getAsLong());
		JsonObject chosen = lottery.getAsJsonArray("lottery_options").get(1).getAsJsonObject();
		assertEquals("乙", chosen.get("option_title").getAsString());
		assertEquals(300, chosen.get("amount").getAsInt());
		assertEquals(1, lottery.get("total_users_count").getAsInt());

		List<String> tab = titles(lotteryTab());
		assertEquals("谁会拿到金曲奖？", tab.get(tab.indexOf("所有竞猜") + 1));
	}

	@Test
	public void publishingRefusesTooFewOrRepeatedAnswersACloseDrawAndTooFewCoins() {
		withBalance(signIn("poor"), 100);
		PublishLotteryActivity publish = start(PublishLotteryActivity.class);
		type(publish, R.id.publish_lottery_title, "明天下雨吗？");
		type(publish, R.id.publish_lottery_instr, "以天气预报为准");
		answer(publish, "下");
		((ListView) publish.findViewById(R.id.publish_lottery_list_view)).performItemClick(null, 0, 0);
		click(publish, R.id.publish_btn);
		assertEquals("至少要填写两个答案", toast());

		answer(publish, "不下");
		answer(publish, "下");
		assertEquals("不能输入重复答案!", toast());
		assertTrue(dialog().isShowing());
		click(dialog().findViewById(R.id.cancel));
		assertEquals(2, ((ListView) publish.findViewById(R.id.publish_lottery_list_view)).getAdapter().getCount());

		((ListView) publish.findViewById(R.id.publish_lottery_list_view)).performItemClick(null, 0, 0);
		pickTime(publish, R.id.date_RL, 1, 10, 0);
		pickTime(publish, R.id.estimate_date_RL, 1, 10, 5);
		type(publish, R.id.publish_lottery_count, "200");
		click(publish, R.id.publish_btn);
		assertEquals("开奖时间不能小于投注截止时间10分钟", toast());

		pickTime(publish, R.id.estimate_date_RL, 1, 11, 0);
		click(publish, R.id.publish_btn);
		assertEquals("请充值100趣币", dialogText());
		clickInDialog(R.id.confirm);
		assertEquals(RechargeActivity.class.getName(), nextScreen(publish));
		assertEquals(3, lotteries().lotteries.size());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void longPressToDeleteAnAnswerKeepsTheChosenOne() {
		signIn("boss");
		PublishLotteryActivity publish = start(PublishLotteryActivity.class);
		answer(publish, "甲");
		answer(publish, "乙");
		ListView answers = (ListView) publish.findViewById(R.id.publish_lottery_list_view);
		answers.performItemClick(null, 0, 0);
		settle();

		View second = answers.getChildAt(1);
		float x = second.getLeft() + 5, y = second.getTop() + 5;
		long now = SystemClock.uptimeMillis();
		answers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		idleFor(ViewConfiguration.getLongPressTimeout() * 3);
		answers.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
		assertEquals("确定要删除这个答案吗?", dialogText());
		click(dialog().findViewById(R.id.cancel));

		assertTrue(((Answer) answers.getAdapter().getItem(0)).isSelect());
		assertFalse(((Answer) answers.getAdapter().getItem(1)).isSelect());
	}

	@Test
	public void helpShowsTheRules() {
		signIn("reader");
		PublishLotteryActivity publish = start(PublishLotteryActivity.class);
		click(publish.mFuncBtn);
		LotteryRuleActivity rules = next(publish, LotteryRuleActivity.class);
		assertEquals("file:///android_asset/infoview.html",
				shadowOf((WebView) rules.findViewById(R.id.infowebviewid)).getLastLoadedUrl());
		LotteryInfoActivity info = start(LotteryInfoActivity.class);
		assertEquals("竞猜规则", text(info, R.id.title_text));
		assertEquals("file:///android_asset/infoview.html",
				shadowOf((WebView) info.findViewById(R.id.infowebviewid)).getLastLoadedUrl());
	}

	/** Adds an answer through the answer dialog. */
	private void answer(PublishLotteryActivity publish, String title) {
		click(publish, R.id.publish_lottery_add_answer);
		((EditText) dialog().findViewById(R.id.edittext)).setText(title);
		clickInDialog(R.id.confirm);
	}

	/** Sets a time through the picker that the row opens: the day (0 is today), the hour and the minute. */
	private void pickTime(PublishLotteryActivity publish, int row, int day, int hour, int minute) {
		click(publish, row);
		AlertDialog picker = dialog();
		((WheelView) picker.findViewById(R.id.ooch_time_picker_day)).setCurrentItem(day);
		((WheelView) picker.findViewById(R.id.ooch_time_picker_hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.ooch_time_picker_minute)).setCurrentItem(minute);
		click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static long seconds(int day, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, day);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		return time.getTimeInMillis() / 1000;
	}
}
