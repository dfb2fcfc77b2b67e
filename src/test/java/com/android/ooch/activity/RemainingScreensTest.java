package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.fragment.LiveFragment;

import server.SearchRoutes;

/**
 * The live screens as the code has them (FunctionsActivity's live tab, LiveDetailActivity,
 * LiveCommentActivity, LiveOrderActivity), the popstar chat room (LiaoTaFragment over Socket.IO to
 * the typed server), and the plain pages OochQubiRuleActivity and UserFilterActivity.
 */
public class RemainingScreensTest extends ScreenTest {

	@Test
	public void liveTabLoadsSwitchesKindsOpensTheOrderPageAndSearchesWithoutAType() {
		backend.addUser("singer", PASSWORD);
		signIn("fan1");
		FunctionsActivity main = start(FunctionsActivity.class);
		main.setTabSelection(FunctionsActivity.INDEX_LIVE);
		settle();
		LiveFragment live = (LiveFragment) fragment(main.getSupportFragmentManager().getFragments(), LiveFragment.class);
		assertTrue(backend.calls.toString().contains("POST /ooch/bagua/api/bagua_list/all?"));

		TextView stars = (TextView) live.getView().findViewById(R.id.stars_lives_tv);
		click(stars);
		assertEquals("star", live.selectedType);
		assertEquals(main.getResources().getColor(R.color.title_red), stars.getCurrentTextColor());

		click(live.getView().findViewById(R.id.live_order_tv));
		next(main, LiveOrderActivity.class);
		click(live.getView().findViewById(R.id.live_search_btn));
		SearchActivity search = next(main, SearchActivity.class);
		type(search, R.id.base_search_edit, "SING");
		click(search, R.id.base_func);
		assertEquals(Arrays.asList("用户", "singer"), rows((ListView) search.findViewById(R.id.search_resutl)).subList(1, 3));
	}

	@Test
	public void signedOutTheLiveTabAsksForSignIn() {
		FunctionsActivity main = start(FunctionsActivity.class);
		main.setTabSelection(FunctionsActivity.INDEX_LIVE);
		next(main, SignInActivity.class);
		assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LiveFragment));
	}

	@Test
	public void liveCommentsAddWhatIsSentAndTheTickerAndCloseOnATouch() {
		LiveDetailActivity detail = start(LiveDetailActivity.class);
		click(detail, R.id.et_sendmessage);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		ActivityController<LiveCommentActivity> controller = Robolectric.buildActivity(LiveCommentActivity.class, intent).setup();
		LiveCommentActivity comments = controller.get();
		ListView list = (ListView) comments.findViewById(R.id.comment_lv);
		assertEquals("item99", rows(list).get(99));

		type(comments, R.id.et_sendmessage, "好看");
		click(comments, R.id.btn_send);
		assertEquals("好看", rows(list).get(100));
		assertEquals("", text(comments, R.id.et_sendmessage));
		waitFor("the ticker's row", () -> list.getAdapter().getCount() == 102);
		assertEquals("开始评论不停刷2", rows(list).get(101));

		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(comments.isFinishing());
		controller.destroy();
	}

	@Test
	public void dreamChatRoomJoinsAtTheTypedServerShowsWhatIsSaidAndObeysARemoval() {
		signIn("fan1");
		StarDreamItem item = new StarDreamItem();
		item.setPopstar_id("7");
		item.setPopstar_room("room7");
		Intent intent = new Intent(app, DreamDetailActivity.class).putExtra("VALUE", item).putExtra("from_ly", true);
		ActivityController<DreamDetailActivity> controller = Robolectric.buildActivity(DreamDetailActivity.class, intent).setup();
		DreamDetailActivity dream = controller.get();
		SearchRoutes rooms = backend.group(SearchRoutes.class);
		waitFor("joining the room", () -> rooms.sockets.values().stream().anyMatch(s -> "room7".equals(s.room)));

		type(dream, R.id.dream_chat_edit, "大家好\n再见");
		click(dream, R.id.dream_chat_send);
		RecyclerView messages = (RecyclerView) dream.findViewById(R.id.messages);
		waitFor("the line said", () -> messages.getAdapter().getItemCount() == 1);
		assertEquals("大家好\b再见", rooms.said.get(0).get("data").getAsString());
		@SuppressWarnings("rawtypes")
		RecyclerView.Adapter adapter = messages.getAdapter();
		RecyclerView.ViewHolder row = adapter.createViewHolder(messages, 0);
		adapter.onBindViewHolder(row, 0);
		assertEquals(Arrays.asList("fan1", "大家好\n再见"), texts(row.itemView));

		rooms.tell("room7", "force_quit", "", "fan1");
		waitFor("the removal", () -> dream.isFinishing());
		assertEquals("因违规操作，你已被暂时移除聊天!", toast());
		controller.destroy();
		waitFor("leaving the room", () -> rooms.sockets.isEmpty());
	}

	@Test
	public void coinRulesAndUserFilterShowTheirPages() {
		OochQubiRuleActivity rules = start(OochQubiRuleActivity.class);
		assertEquals("趣币使用规则", text(rules, R.id.base_title));
		assertTrue(texts(rules.findViewById(android.R.id.content)).toString().contains("趣币不能兑换为现金"));

		UserFilterActivity filter = start(UserFilterActivity.class);
		assertEquals("筛选", text(filter, R.id.title_text));
		assertEquals(View.INVISIBLE, filter.findViewById(R.id.title_right_image).getVisibility());
		assertFalse(filter.isFinishing());
		click(filter, R.id.title_left_image);
		assertTrue(filter.isFinishing());
	}
}
