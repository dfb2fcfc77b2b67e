package com.android.ooch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.activity.GossipDetailActivity;
import com.android.ooch.activity.MyCollectionActivity;
import com.android.ooch.activity.NewsActivity;
import com.android.ooch.adapter.GossipAdapter;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.Gossip;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;
import server.Backend;
import server.GossipRoutes;

/** The gossip feed: GossipSubFragment in FunctionsActivity's 星闻 tab, GossipAdapter, /ooch/bagua/api/bagua_list/bagua. */
public class GossipSubFragmentTest extends ScreenTest {

	@Test
	public void feedShowsPagesAndRefreshesWithoutRepeatingOne() {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		JsonObject star = backend.addUser("star", PASSWORD);
		JsonArray pictures = new JsonArray();
		pictures.add(backend.url() + "/files/a.png");
		pictures.add(backend.url() + "/files/b.png");
		gossip.add(star, "old", "post 0", pictures);
		for (int i = 1; i <= 24; i++) {
			gossip.add(star, "t", "post " + i, new JsonArray());
		}
		XListView list = feed(start(FunctionsActivity.class));
		settle();

		assertEquals(21, adapter(list).getCount());
		assertEquals("post 24", text(row(list, 1), R.id.lv_gossip_item_content_tv));
		assertEquals("star", text(row(list, 1), R.id.lv_gossip_item_name_tv));
		// A new user's birthday (1990-01-01) and gender, as the stand-in stores them: the age with the gender's icon.
		TextView age = (TextView) row(list, 1).findViewById(R.id.gossip_age);
		assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 1990), age.getText().toString());
		assertNotNull(age.getCompoundDrawables()[2]);

		click(row(list, adapter(list).getCount()));
		assertEquals(26, adapter(list).getCount());
		assertEquals("post 0", text(row(list, 25), R.id.lv_gossip_item_content_tv));
		assertEquals(2, ((GridView) row(list, 25).findViewById(R.id.gridview)).getAdapter().getCount());
		Set<String> shown = new HashSet<String>();
		for (int i = 1; i < adapter(list).getCount(); i++) {
			shown.add(adapter(list).getGossip(i).getBagua_id());
		}
		assertEquals(25, shown.size());

		gossip.add(star, "new", "post 25", new JsonArray());
		list.setSelection(0);
		settle();
		pull(list);
		assertEquals(21, adapter(list).getCount());
		assertEquals("post 25", text(row(list, 1), R.id.lv_gossip_item_content_tv));
		assertEquals("/ooch/bagua/api/bagua_list/bagua", backend.calls.get(backend.calls.size() - 1).split("[ ?]")[1]);
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() {
		JsonObject star = backend.addUser("star", PASSWORD);
		for (int i = 0; i < 25; i++) {
			backend.group(GossipRoutes.class).add(star, "t", "post " + i, new JsonArray());
		}
		XListView list = feed(start(FunctionsActivity.class));
		settle();
		SPUtil.saveHttpConfigUrl("http://127.0.0.1:1");
		click(row(list, adapter(list).getCount()));
		assertEquals(21, adapter(list).getCount());

		SPUtil.saveHttpConfigUrl(backend.url());
		click(row(list, adapter(list).getCount()));
		assertEquals(26, adapter(list).getCount());
		assertEquals("post 0", text(row(list, 25), R.id.lv_gossip_item_content_tv));
	}

	@Test
	public void likesFromTheFeedAndFromAPostChangeTheRowTapped() throws Exception {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		JsonObject star = backend.addUser("star", PASSWORD);
		for (String content : new String[] {"a", "b", "c"}) {
			gossip.add(star, content, content, new JsonArray());
		}
		signIn("me");
		FunctionsActivity main = start(FunctionsActivity.class);
		XListView list = feed(main);
		settle();
		click(row(list, 2).findViewById(R.id.lv_gossip_item_praise_ib));
		assertLikes(list, "0", "1", "0");
		assertEquals("b", gossip.post(gossip.tracks.get(0)[1]).get("content").getAsString());

		list.performItemClick(row(list, 3), 4, 0);
		GossipDetailActivity post = next(main, GossipDetailActivity.class);
		click(post, R.id.gossip_detail_praiseTv);
		assertEquals("已点赞", text(post, R.id.child_tv));
		assertEquals("1", text(row((XListView) post.findViewById(R.id.gossip_detail_lv), 0), R.id.prasie_num_tv));
		assertLikes(list, "0", "1", "1");

		// b is the second of my collection (the newest like comes first); unliked from there.
		MyCollectionActivity collection = start(MyCollectionActivity.class);
		XListView collected = (XListView) collection.findViewById(R.id.mycollection_lv);
		assertEquals("b", text(row(collected, 1), R.id.lv_gossip_item_content_tv));
		collected.performItemClick(row(collected, 1), 2, 0);
		post = next(collection, GossipDetailActivity.class);
		click(post, R.id.gossip_detail_praiseTv);
		assertEquals("点赞", text(post, R.id.child_tv));
		assertLikes(list, "0", "0", "1");

		click(row(list, 3).findViewById(R.id.lv_gossip_item_praise_ib));
		assertLikes(list, "0", "0", "0");
		assertEquals(0, gossip.tracks.size());
	}

	/** The like counts of the feed's rows, and a row is marked liked when its count is 1. */
	private static void assertLikes(XListView list, String... counts) {
		for (int i = 0; i < counts.length; i++) {
			assertEquals(counts[i], text(row(list, i + 1), R.id.lv_gossip_item_praise_tv));
			assertEquals("1".equals(counts[i]) ? "点赞" : "未点赞", row(list, i + 1).findViewById(R.id.lv_gossip_item_praise_ib).getTag());
		}
	}

	@Test
	public void aReplyToMyPostShowsATipThatListsAndClearsTheNotices() {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		JsonObject fan = backend.addUser("fan", PASSWORD);
		JsonObject me = signIn("me");
		gossip.add(fan, "other", "other post", new JsonArray());
		JsonObject post = gossip.add(me, "mine", "my post", new JsonArray());
		FunctionsActivity main = start(FunctionsActivity.class);
		XListView list = feed(main);
		settle();
		gossip.reply(fan, post, "nice post", null);
		gossip.reply(me, post, "thanks", null);
		// The push service hands each notice of mine to the device.
		for (JsonObject notice : gossip.notices) {
			if (notice.get("_user_id").getAsString().equals(me.get("user_id").getAsString())) {
				app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
						.putExtra(JPushInterface.EXTRA_MESSAGE, Backend.shown(notice).toString()));
			}
		}
		settle();
		assertEquals("1条新消息", text(row(list, 1), R.id.count));

		click(row(list, 1));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class, intent).setup();
		ListView notices = (ListView) news.get().findViewById(R.id.news_lv);
		assertEquals(1, notices.getCount());
		View notice = notices.getAdapter().getView(0, null, notices);
		assertEquals("fan: ", text(notice, R.id.nickname));
		assertEquals("nice post", text(notice, R.id.content));
		assertEquals("my post", text(notice, R.id.bagua_text));
		notices.performItemClick(notice, 0, 0);
		Intent open = shadowOf(news.get()).getNextStartedActivity();
		assertEquals(post.get("bagua_id").getAsString(), ((Gossip) open.getSerializableExtra("gossip")).getBagua_id());

		news.pause().stop().destroy();
		settle();
		assertEquals("my post", text(row(list, 1), R.id.lv_gossip_item_content_tv));
		assertEquals(0, NewsDaoUtils.getInstance(app).queryNews().size());
	}

	@Test
	public void aLaterNoticeGivesTheTipItsCountAndPicture() {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		JsonObject me = signIn("me");
		gossip.add(me, "a", "post a", new JsonArray());
		JsonObject post = gossip.add(me, "b", "post b", new JsonArray());
		XListView list = feed(start(FunctionsActivity.class));
		settle();
		JsonObject later = backend.addUser("later", PASSWORD);
		later.addProperty("avatar", backend.url() + "/files/later.png");
		gossip.reply(backend.addUser("fan", PASSWORD), post, "nice post", null);
		gossip.reply(later, post, "great post", null);
		// The second reply came a second later; the push service hands each notice in turn.
		JsonObject second = gossip.notices.get(1);
		second.addProperty("date", String.valueOf(Long.parseLong(second.get("date").getAsString()) + 1));
		for (JsonObject notice : gossip.notices) {
			app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_MESSAGE, Backend.shown(notice).toString()));
			settle();
		}
		assertEquals("2条新消息", text(row(list, 1), R.id.count));
		settle();
		assertTrue(backend.calls.contains("GET /files/later.png"));
	}

	/** Opens the 星闻 tab from the side menu; its list, whose page is asked for (settle() brings it). */
	public static XListView feed(FunctionsActivity main) {
		main.findViewById(R.id.slid_gossip).performClick();
		ShadowLooper.idleMainLooper();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof GossipSubFragment) {
				return (XListView) f.getView().findViewById(R.id.common_lv);
			}
		}
		throw new AssertionError("no feed");
	}

	public static GossipAdapter adapter(XListView list) {
		return (GossipAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row of the adapter's item, as the list draws it (the list's own header comes first). */
	public static View row(XListView list, int item) {
		return list.getAdapter().getView(item + 1, null, list);
	}

	/** The finger pulls the list down from its top and lets go. */
	private void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 600, 0));
		settle();
	}
}
