package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.Gossip;
import com.android.ooch.entity.Lottery;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.GossipRoutes;
import server.LotteryRoutes;

/**
 * Search (SearchActivity, SearchDetailActivity with SearchDetailAdapter) over what the stand-in
 * holds: the posts of GossipRoutes, users, data.json's artists and the lotteries of LotteryRoutes.
 */
public class SearchTest extends ScreenTest {
	private static final List<String> LOTTERIES = Arrays.asList("演唱会上会唱新歌吗？", "新电影首周票房能过十亿吗？", "年度最佳新人是谁？");

	@Test
	public void searchShowsEachKindFirstTheCallersAndOpensRowsAndTheFullList() {
		signIn("fan1");
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i <= 4; i++) {
			ids.add(backend.addUser("新" + i, PASSWORD).get("user_id").getAsString());
		}
		String post = backend.group(GossipRoutes.class).add(backend.user(ids.get(0)), "", "新歌真好听", new JsonArray()).get("bagua_id").getAsString();
		SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("type", "gossip"));
		search(search, "新");
		List<String> shown = new ArrayList<String>(Arrays.asList("八卦", "新歌真好听", "用户", "新1", "新2", "新3", "查看更多", "竞猜"));
		shown.addAll(LOTTERIES);
		assertEquals(shown, results(search));
		tap(search, 1);
		assertEquals(post, ((Gossip) started(search, GossipDetailActivity.class).getSerializableExtra("gossip")).getBagua_id());
		tap(search, 10);
		assertEquals(LOTTERIES.get(0), ((Lottery) started(search, LotteryDetailActivity.class).getSerializableExtra("lottery")).getTitle());

		tap(search, 7);
		SearchDetailActivity users = next(search, SearchDetailActivity.class);
		assertEquals(Arrays.asList("用户", "新1", "新2", "新3", "新4"), results(users));
		tap(users, 4);
		assertEquals(ids.get(3), started(users, OtherDetailActivity.class).getStringExtra("user_id"));

		search(search, "小星");
		assertEquals(Arrays.asList("星踪", "上海电影节红毯", "林小星"), results(search));
		tap(search, 1);
		Intent artist = started(search, FollowStarDetailActivity.class);
		assertEquals("1", artist.getStringExtra("ID"));
		assertEquals("林小星", artist.getStringExtra("VALUE"));
	}

	@Test
	public void lotteryResultsCarryTheirLabelAndLoadTheirNextPage() {
		LotteryRoutes lotteries = backend.group(LotteryRoutes.class);
		for (int i = 1; i <= 12; i++) {
			JsonObject lottery = lotteries.lotteries.get(0).deepCopy();
			lottery.addProperty("id", "N" + i);
			lottery.addProperty("title", "新竞猜" + i);
			lotteries.lotteries.add(lottery);
		}
		Intent intent = new Intent(app, SearchDetailActivity.class).putExtra("TAG", "lottery").putExtra("VALUE", "新");
		SearchDetailActivity detail = start(SearchDetailActivity.class, intent);
		List<String> first = results(detail);
		assertEquals(11, first.size());
		assertEquals("竞猜", first.get(0));
		ListView list = (ListView) detail.findViewById(R.id.search_resutl);
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(Arrays.asList("查看更多"), texts(more));
		click(more);
		List<String> all = results(detail);
		assertEquals(Arrays.asList("新竞猜11", "新竞猜12"), all.subList(14, 16));
		assertEquals(16, all.size());
		assertEquals(Arrays.asList(), texts(more));
	}

	@Test
	public void emptyQueryIsRefusedNothingFoundShowsSoAndUsersNeedSignIn() {
		backend.addUser("新1", PASSWORD);
		SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("type", "gossip"));
		search(search, "  ");
		assertEquals("搜索条件不能为空!", toast());
		assertFalse(backend.calls.toString().contains("/search/"));

		search(search, "没有这个");
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_nodata_layout).getVisibility());
		assertEquals(Arrays.asList(), results(search));

		search(search, "新1");
		assertEquals(View.GONE, search.findViewById(R.id.search_nodata_layout).getVisibility());
		assertEquals(Arrays.asList("用户", "新1"), results(search));
		tap(search, 1);
		next(search, SignInActivity.class);
	}

	private void search(Activity screen, String query) {
		type(screen, R.id.base_search_edit, query);
		click(screen, R.id.base_func);
	}

	/** The texts of the result rows (the list's header and footer left out). */
	private static List<String> results(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.search_resutl);
		List<String> texts = new ArrayList<String>();
		if (list.getAdapter() != null) {
			Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				texts.addAll(texts(rows.getView(i, null, list)));
			}
		}
		return texts;
	}

	/** Taps the result row of the given index (the list's header comes first). */
	private void tap(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.search_resutl);
		list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
		settle();
	}
}
