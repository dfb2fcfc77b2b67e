package com.android.ooch.activity;

import static com.android.ooch.fragment.GossipSubFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.Gossip;
import com.android.ooch.view.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.GossipRoutes;

/** My collected and my own posts: MyCollectionActivity (/user/api/tracks/all), MyGossipActivity (/user/api/topics/all/{id}). */
public class MyCollectionActivityTest extends ScreenTest {

	/** MyGossipActivity as the 我 tab's 我的星闻 row opens it. */
	private MyGossipActivity myGossip(JsonObject me) {
		Intent intent = new Intent(app, MyGossipActivity.class).putExtra("user_type", "me").putExtra("user_id", me.get("user_id").getAsString());
		return start(MyGossipActivity.class, intent);
	}

	private static String like(GossipRoutes gossip, JsonObject user, JsonObject post) {
		gossip.tracks.add(0, new String[] {user.get("user_id").getAsString(), post.get("bagua_id").getAsString()});
		return post.get("bagua_id").getAsString();
	}

	@Test
	public void collectedAndOwnPostsOpenTheirPost() {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		JsonObject star = backend.addUser("star", PASSWORD);
		JsonObject me = signIn("me");
		like(gossip, me, gossip.add(star, "1", "first", new JsonArray()));
		String second = like(gossip, me, gossip.add(star, "2", "second", new JsonArray()));
		gossip.add(star, "3", "not liked", new JsonArray());
		gossip.add(me, "m", "mine", new JsonArray());

		MyCollectionActivity collection = start(MyCollectionActivity.class);
		assertEquals("我的收藏", text(collection, R.id.base_title));
		XListView list = (XListView) collection.findViewById(R.id.mycollection_lv);
		assertEquals(4, list.getCount());
		assertEquals("second", text(row(list, 0), R.id.lv_gossip_item_content_tv));
		assertEquals("first", text(row(list, 1), R.id.lv_gossip_item_content_tv));
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals(second, ((Gossip) next(collection, GossipDetailActivity.class).getIntent().getSerializableExtra("gossip")).getBagua_id());

		MyGossipActivity mine = myGossip(me);
		assertEquals("我的星闻", text(mine, R.id.base_title));
		list = (XListView) mine.findViewById(R.id.mygossip_lv);
		assertEquals(3, list.getCount());
		assertEquals("mine", text(row(list, 0), R.id.lv_gossip_item_content_tv));
		click(mine, R.id.base_func_icon);
		next(mine, SendGossipActivity.class);
	}

	@Test
	public void listsPageTillTheLastAndSayWhenEmpty() {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		JsonObject me = signIn("me");
		MyCollectionActivity collection = start(MyCollectionActivity.class);
		assertEquals("暂无收藏", text(collection, R.id.nodata_tv));
		assertEquals(View.VISIBLE, collection.findViewById(R.id.nodata_layout).getVisibility());

		for (int i = 0; i < 20; i++) {
			like(gossip, me, gossip.add(me, "t", "post " + i, new JsonArray()));
		}
		collection = start(MyCollectionActivity.class);
		XListView list = (XListView) collection.findViewById(R.id.mycollection_lv);
		click(row(list, 10));
		assertEquals(22, list.getCount());
		assertEquals("post 0", text(row(list, 19), R.id.lv_gossip_item_content_tv));
		click(row(list, 20));
		assertEquals("已是最后一页！", toast());

		list = (XListView) myGossip(me).findViewById(R.id.mygossip_lv);
		assertEquals(22, list.getCount());
		click(row(list, 20));
		assertEquals("已是最后一页！", toast());
		assertEquals(22, list.getCount());
		assertTrue(backend.calls.get(backend.calls.size() - 1).startsWith("POST /user/api/topics/all/" + me.get("user_id").getAsString()));
	}
}
