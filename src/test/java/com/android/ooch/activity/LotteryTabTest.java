package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.android.ooch.R;
import com.google.gson.JsonObject;

/** The lottery tab: LotteryFragment, LotteryAdapterForMain, /ooch/api/lottery/all/show. */
public class LotteryTabTest extends LotteryScreenTest {

	@Test
	public void tabShowsHotAndAllLotteriesAndOpensOne() {
		ListView tab = lotteryTab();

		assertEquals(Arrays.asList("热门竞猜", "演唱会上会唱新歌吗？", "新电影首周票房能过十亿吗？",
				"所有竞猜", "演唱会上会唱新歌吗？", "新电影首周票房能过十亿吗？", "年度最佳新人是谁？"), titles(tab));
		LotteryDetailActivity detail = open(tab, "L2");
		assertEquals("新电影首周票房能过十亿吗？", text(detail, R.id.buy_lottery_contentTv));
		assertEquals("3", text(detail, R.id.lottery_usersTv));
		assertEquals("300趣币", text(detail, R.id.lottery_MoneyTv));
		assertEquals("能，不能", text(detail, R.id.lottery_allanswersTv));
	}

	@Test
	public void nextPageAddsTheRestAndARefreshStartsOverWithoutRepeats() {
		JsonObject drawn = lotteries().lotteries.get(2);
		for (int i = 1; i <= 25; i++) {
			JsonObject lottery = drawn.deepCopy();
			lottery.addProperty("id", "N" + i);
			lottery.addProperty("title", "竞猜" + i);
			lotteries().lotteries.add(0, lottery);
		}
		ListView tab = lotteryTab();
		List<String> first = titles(tab);
		assertEquals(2 + 2 + 20, first.size());
		assertEquals("竞猜25", first.get(4));

		loadMore(tab);
		assertEquals(2 + 2 + 28, titles(tab).size());
		assertEquals("年度最佳新人是谁？", titles(tab).get(31));

		// A stake or a sign-in asks the tab to refresh: it starts again at the first page.
		app.sendBroadcast(new Intent("REFRESH_DATA"));
		settle();
		assertEquals(first, titles(tab));
	}
}
