package com.android.ooch.activity;

import static com.android.ooch.fragment.GossipSubFragmentTest.adapter;
import static com.android.ooch.fragment.GossipSubFragmentTest.feed;
import static com.android.ooch.fragment.GossipSubFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.widget.AdapterView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.view.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.GossipRoutes;

/** Publishing a post: SendGossipActivity, ImageBucketChooseActivity, ImageZoomActivity, /ooch/bagua/api/publish. */
public class SendGossipActivityTest extends ScreenTest {

	@Test
	public void aPostWithWordsAndPhotosHeadsTheFeed() throws Exception {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		JsonObject star = backend.addUser("star", PASSWORD);
		for (int i = 0; i < 21; i++) {
			gossip.add(star, "t", "post " + i, new JsonArray());
		}
		JsonObject me = signIn("me");
		galleryPhotos(3);
		FunctionsActivity main = start(FunctionsActivity.class);
		XListView list = feed(main);
		settle();
		click(row(list, adapter(list).getCount()));
		assertEquals(22, adapter(list).getCount());

		click(main, R.id.base_func);
		SendGossipActivity send = next(main, SendGossipActivity.class);
		// The user taps the text box first: it has the focus.
		shadowOf(send).setCurrentFocus(send.findViewById(R.id.gossip_send_content_et));
		type(send, R.id.gossip_send_content_et, "今天的八卦");
		AdapterView<?> pictures = (AdapterView<?>) send.findViewById(R.id.ggossip_send_pics_gv);
		pictures.performItemClick(null, 0, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.album));
		ImageBucketChooseActivity choose = next(send, ImageBucketChooseActivity.class);
		AdapterView<?> albums = (AdapterView<?>) choose.findViewById(R.id.image_bucket_lv);
		assertEquals("Pictures", text(albums.getAdapter().getView(0, null, albums), R.id.image_bucket_name));
		albums.performItemClick(null, 0, 0);
		AdapterView<?> photos = (AdapterView<?>) choose.findViewById(R.id.image_choose_gv);
		for (int i = 0; i < 3; i++) {
			photos.performItemClick(null, i, 0);
		}
		assertEquals("完成(3/6)", text(choose, R.id.base_func_txt));
		click(choose, R.id.base_func);
		backTo(choose, send);
		assertEquals(4, pictures.getAdapter().getCount());

		pictures.performItemClick(null, 1, 0);
		ImageZoomActivity zoom = next(send, ImageZoomActivity.class);
		assertEquals("2/3", text(zoom, R.id.base_title));
		click(zoom, R.id.base_func);
		zoom.onBackPressed();
		backTo(zoom, send);
		assertEquals(3, pictures.getAdapter().getCount());

		click(send, R.id.base_func);
		waitFor("the post", () -> send.isFinishing());
		settle();
		JsonObject post = gossip.posts.get(0);
		assertEquals("今天的八卦", post.get("content").getAsString());
		assertEquals(me.get("user_id").getAsString(), post.get("_user_id").getAsString());
		assertEquals(2, post.getAsJsonArray("image_url").size());
		assertTrue(backend.files.containsKey(post.getAsJsonArray("image_url").get(1).getAsString().replaceAll(".*/", "")));
		assertEquals(21, adapter(list).getCount());
		assertEquals("今天的八卦", text(row(list, 1), R.id.lv_gossip_item_content_tv));
	}

	@Test
	public void anEmptyPostIsRefusedAndARefusedOneCanBeSentAgain() {
		GossipRoutes gossip = backend.group(GossipRoutes.class);
		signIn("me");
		SendGossipActivity send = start(SendGossipActivity.class);
		click(send, R.id.base_func);
		assertEquals("内容不能为空！", toast());

		type(send, R.id.gossip_send_content_et, "一个违禁词");
		click(send, R.id.base_func);
		waitFor("the refusal", () -> "上传失败".equals(toast()));
		assertFalse(send.isFinishing());
		assertTrue(gossip.posts.isEmpty());

		type(send, R.id.gossip_send_content_et, "一个词");
		click(send, R.id.base_func);
		waitFor("the post", () -> send.isFinishing());
		assertEquals("一个词", gossip.posts.get(0).get("content").getAsString());
	}

	@Test
	public void pickedPhotosOutliveARotationAndGoWithTheDraftThrownAway() throws Exception {
		galleryPhotos(2);
		ActivityController<SendGossipActivity> controller = Robolectric.buildActivity(SendGossipActivity.class).setup();
		SendGossipActivity send = controller.get();
		shadowOf(send).setCurrentFocus(send.findViewById(R.id.gossip_send_content_et));
		((AdapterView<?>) send.findViewById(R.id.ggossip_send_pics_gv)).performItemClick(null, 0, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.album));
		ImageBucketChooseActivity choose = next(send, ImageBucketChooseActivity.class);
		((AdapterView<?>) choose.findViewById(R.id.image_bucket_lv)).performItemClick(null, 0, 0);
		AdapterView<?> photos = (AdapterView<?>) choose.findViewById(R.id.image_choose_gv);
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 0);
		click(choose, R.id.base_func);
		backTo(choose, send);

		// The screen turns: Android makes it anew.
		controller.recreate();
		send = controller.get();
		assertEquals(3, ((AdapterView<?>) send.findViewById(R.id.ggossip_send_pics_gv)).getAdapter().getCount());

		send.onBackPressed();
		clickInDialog(R.id.confirm);
		controller.pause().stop().destroy();
		send = start(SendGossipActivity.class);
		assertEquals(1, ((AdapterView<?>) send.findViewById(R.id.ggossip_send_pics_gv)).getAdapter().getCount());
	}
}
