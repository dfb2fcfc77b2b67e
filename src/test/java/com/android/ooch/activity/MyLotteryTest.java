package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.fragment.OtherLotteryFragment;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

/**
 * A user's lotteries: MyLotteryActivity's two MyLotteryPartakeFragment tabs (/user/api/lotteries/all,
 * /user/api/lotteries_by_user/all), OtherLotteryFragment on a user's page, and sharing a lottery
 * (/ooch/lottery/commit_share/{id}).
 */
public class MyLotteryTest extends LotteryScreenTest {

	@Test
	public void myJoinedAndPublishedLotteriesOpenWithMyAnswers() {
		JsonObject me = signIn("me");
		stake(me, "L2", "L2-0", 5);
		JsonObject inReview = publishedBy(me, "L1");
		inReview.addProperty("is_lottery_published", false);
		MyLotteryActivity mine = myLotteries(me);

		assertEquals(Collections.singletonList("新电影首周票房能过十亿吗？"), titles(tab(mine, 0)));
		assertEquals(Collections.singletonList("演唱会上会唱新歌吗？"), titles(tab(mine, 1)));
		tab(mine, 1).performItemClick(null, 1, 1);
		assertEquals("竞猜正在审核中！", toast());

		tab(mine, 0).performItemClick(null, 1, 1);
		LotteryDetailActivity detail = next(mine, LotteryDetailActivity.class);
		assertEquals("我的答案：", text(detail, R.id.lottery_myanswerTitleTv));
		assertEquals("能(5份)", text(detail, R.id.lottery_myanswerTv));
	}

	@Test
	public void aUsersPageShowsTheLotteriesTheyJoined() {
		JsonObject other = backend.addUser("other", PASSWORD);
		stake(other, "L1", "L1-1", 9);
		signIn("visitor");
		Intent intent = new Intent(app, OtherDetailActivity.class).putExtra("user_id", other.get("user_id").getAsString());
		OtherDetailActivity page = start(OtherDetailActivity.class, intent);
		click(((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(2));

		ListView list = null;
		for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof OtherLotteryFragment) {
				list = (ListView) fragment.getView().findViewById(R.id.common_lv);
			}
		}
		assertEquals(Collections.singletonList("演唱会上会唱新歌吗？"), titles(list));
		list.performItemClick(null, 1, 1);
		LotteryDetailActivity detail = next(page, LotteryDetailActivity.class);
		assertEquals("他的答案：", text(detail, R.id.lottery_myanswerTitleTv));
		assertEquals("不会(9份)", text(detail, R.id.lottery_myanswerTv));
	}

	@Test
	public void aUsersPageRecreatedByAndroidStillAsksForThatUsersPostsStarsAndLotteries() {
		JsonObject other = backend.addUser("other", PASSWORD);
		signIn("visitor");
		Intent intent = new Intent(app, OtherDetailActivity.class).putExtra("user_id", other.get("user_id").getAsString());
		ActivityController<OtherDetailActivity> page = Robolectric.buildActivity(OtherDetailActivity.class, intent).setup();
		settle();
		click(((ViewGroup) page.get().findViewById(R.id.tabs)).getChildAt(2));
		backend.calls.clear();
		page.recreate();
		settle();
		String id = other.get("user_id").getAsString();
		assertTrue(backend.calls.toString(), backend.calls.stream().anyMatch(c -> c.startsWith("GET /user/api/lotteries/all?user_id=" + id + "&")));
		assertTrue(backend.calls.toString(), backend.calls.stream().anyMatch(c -> c.startsWith("POST /user/api/topics/all/" + id)));
		assertTrue(backend.calls.toString(), backend.calls.stream().anyMatch(c -> c.endsWith("user_hash_id=" + id)));
	}

	@Test
	public void myLotteriesRecreatedByAndroidStillAskForTheJoinedTab() {
		JsonObject me = signIn("me");
		Intent intent = new Intent(app, MyLotteryActivity.class).putExtra("user_type", "me")
				.putExtra("user_id", me.get("user_id").getAsString());
		ActivityController<MyLotteryActivity> mine = Robolectric.buildActivity(MyLotteryActivity.class, intent).setup();
		settle();
		backend.calls.clear();
		mine.recreate();
		settle();
		assertTrue(backend.calls.toString(), backend.calls.stream().anyMatch(c -> c.startsWith("GET /user/api/lotteries/all?")));
	}

	@Test
	public void anAnswerWithNoLotteriesShowsBothTabsEmpty() throws IOException {
		JsonObject me = signIn("me");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"return_code\":0,\"lotteries\":null}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		SPUtil.saveHttpConfigUrl("http://127.0.0.1:" + server.getAddress().getPort());
		try {
			MyLotteryActivity mine = myLotteries(me);
			for (int i = 0; i < 2; i++) {
				assertTrue(titles(tab(mine, i)).isEmpty());
				assertEquals("暂无竞猜", text((View) tab(mine, i).getParent(), R.id.nodata_tv));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sharedLotteriesAreCounted() {
		JsonObject me = signIn("sharer");
		LotteryDetailActivity detail = open(lotteryTab(), "L2");
		click(detail, R.id.share_btn);
		clickInDialog(R.id.share_wx1btn);
		assertTrue(ShadowToast.showedToast("分享成功"));
		assertEquals(1, lotteries().lotteries.get(1).get("_shares").getAsInt());

		publishedBy(me, "L2");
		MyLotteryActivity mine = myLotteries(me);
		ListView published = tab(mine, 1);
		click(published.getAdapter().getView(1, null, published).findViewById(R.id.lottery_share));
		clickInDialog(R.id.share_qqbtn);
		assertEquals(2, lotteries().lotteries.get(1).get("_shares").getAsInt());
	}

	/** 我的竞猜, as the 我 tab opens it. */
	private MyLotteryActivity myLotteries(JsonObject me) {
		Intent intent = new Intent(app, MyLotteryActivity.class).putExtra("user_type", "me")
				.putExtra("user_id", me.get("user_id").getAsString());
		return start(MyLotteryActivity.class, intent);
	}

	private static ListView tab(MyLotteryActivity mine, int index) {
		ViewPager pager = (ViewPager) mine.findViewById(R.id.my_lottery_vp);
		Fragment tab = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
		return (ListView) tab.getView().findViewById(R.id.common_lv);
	}

	private void stake(JsonObject user, String lottery, String option, int amount) {
		JsonObject stake = new JsonObject();
		stake.addProperty("_lottery_id", lottery);
		stake.addProperty("_option_id", option);
		stake.addProperty("_user_id", user.get("user_id").getAsString());
		stake.addProperty("amount", amount);
		lotteries().stakes.add(stake);
	}

	private JsonObject publishedBy(JsonObject user, String id) {
		for (JsonObject lottery : lotteries().lotteries) {
			if (lottery.get("id").getAsString().equals(id)) {
				lottery.addProperty("_user_id", user.get("user_id").getAsString());
				return lottery;
			}
		}
		throw new AssertionError(id);
	}
}
