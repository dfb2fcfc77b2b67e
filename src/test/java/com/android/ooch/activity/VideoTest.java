package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.StarDreamItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.DreamRoutes;

/** A popstar's video: VideoDetailActivity with likes and comments, and the full-screen player's share. */
public class VideoTest extends ScreenTest {

	private JsonObject popstar() {
		return backend.group(DreamRoutes.class).popstarOf(backend.userBy("user_name", "阿杰"));
	}

	/** The popstar's newest video in the stand-in. */
	private JsonObject latestVideo() {
		for (JsonObject video : backend.group(DreamRoutes.class).videos) {
			if (video.get("_popstar_id").equals(popstar().get("popstar_id"))) {
				return video;
			}
		}
		return null;
	}

	private StarDreamItem item() {
		StarDreamItem item = new StarDreamItem();
		item.setPopstar_id(popstar().get("popstar_id").getAsString());
		item.setVideo_name("舞团新编排练习");
		return item;
	}

	/** The popstar's newest video, opened from its row on the star dream page. */
	private VideoDetailActivity openVideo() {
		DreamDetailActivity dream = start(DreamDetailActivity.class,
				new Intent(app, DreamDetailActivity.class).putExtra("VALUE", item()));
		clickRow((ListView) dream.findViewById(R.id.dream_lv), 0);
		return next(dream, VideoDetailActivity.class);
	}

	@Test
	public void aVideoShowsItsPopstarAndTakesComments() {
		JsonObject fan = signIn("fan1");
		VideoDetailActivity video = openVideo();
		ListView list = (ListView) video.findViewById(R.id.videodetail_reply_lv);
		View header = row(list, 0);
		assertEquals("阿杰", text(header, R.id.name_tv));
		assertEquals("舞团新编排练习", text(header, R.id.content_tv));
		assertEquals("评论（0）", text(header, R.id.comment_numtv));

		type(video, R.id.et_sendmessage, "跳得真好");
		click(video, R.id.btn_send);
		idleFor(300);
		JsonObject comment = latestVideo().getAsJsonArray("_comments").get(0).getAsJsonObject();
		assertEquals("跳得真好", comment.get("content").getAsString());
		assertEquals(fan.get("user_id"), comment.get("from_user_id"));
		assertEquals("跳得真好", text(row(list, 1), R.id.lottery_reply_contentTv));
		assertEquals("评论（1）", text(video, R.id.comment_numtv));
		assertEquals("", text(video, R.id.et_sendmessage));
	}

	@Test
	public void aCommentSentAfterTwoPagesLeavesTheNextLoadOnThePageAfterThem() {
		JsonArray comments = latestVideo().getAsJsonArray("_comments");
		JsonObject other = backend.addUser("other", PASSWORD);
		for (int i = 0; i < 45; i++) {
			JsonObject comment = new JsonObject();
			comment.addProperty("comment_id", "old" + i);
			comment.addProperty("content", "旧评论" + i);
			comment.add("from_user_id", other.get("user_id"));
			comment.add("from_user_name", other.get("nick_name"));
			comments.add(comment);
		}
		signIn("fan7");
		VideoDetailActivity video = openVideo();
		ListView list = (ListView) video.findViewById(R.id.videodetail_reply_lv);
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		type(video, R.id.et_sendmessage, "新评论");
		click(video, R.id.btn_send);
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		assertEquals(1, Collections.frequency(rows(list), "旧评论20"));
		assertTrue(backend.calls.toString().contains("/details?page=3"));
	}

	@Test
	public void aTapOnAnotherUsersCommentAnswersThatUser() {
		JsonObject other = signIn("other");
		VideoDetailActivity first = openVideo();
		type(first, R.id.et_sendmessage, "第一");
		click(first, R.id.btn_send);
		JsonObject fan = signIn("fan2");
		VideoDetailActivity video = openVideo();
		ListView list = (ListView) video.findViewById(R.id.videodetail_reply_lv);

		clickRow(list, 1);
		assertEquals("回复other： ", ((TextView) video.findViewById(R.id.et_sendmessage)).getHint().toString());
		type(video, R.id.et_sendmessage, "同意");
		click(video, R.id.btn_send);
		JsonObject reply = latestVideo().getAsJsonArray("_comments").get(0).getAsJsonObject();
		assertEquals(fan.get("user_id"), reply.get("from_user_id"));
		assertEquals(other.get("user_id"), reply.get("to_user_id"));
		assertEquals("回复other： 同意", text(row(list, 1), R.id.lottery_reply_contentTv));
	}

	@Test
	public void anEmptyCommentIsRefusedAndASignedOutUserIsSentToSignIn() {
		VideoDetailActivity video = openVideo();
		click(video, R.id.btn_send);
		assertEquals(SignInActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

		signIn("fan3");
		video = openVideo();
		type(video, R.id.et_sendmessage, "  ");
		click(video, R.id.btn_send);
		assertEquals("回复不能为空", toast());
		assertEquals(0, latestVideo().getAsJsonArray("_comments").size());
	}

	@Test
	public void aUserWhoSignsInFromTheVideoSendsTheCommentOnReturn() {
		VideoDetailActivity video = openVideo();
		click(video, R.id.btn_send);
		started(video, SignInActivity.class);
		JsonObject fan = signIn("fan6");
		type(video, R.id.et_sendmessage, "登录后评论");
		click(video, R.id.btn_send);
		JsonObject comment = latestVideo().getAsJsonArray("_comments").get(0).getAsJsonObject();
		assertEquals("登录后评论", comment.get("content").getAsString());
		assertEquals(fan.get("user_id"), comment.get("from_user_id"));
	}

	@Test
	public void aLikeCountsAndTheNextTapTakesItBackEvenWhenAnotherLikerHasTheSameAvatar() {
		JsonArray likers = latestVideo().getAsJsonArray("_likers");
		likers.add(backend.addUser("other", PASSWORD).get("user_id"));
		JsonObject fan = signIn("fan4");
		View header = row((ListView) openVideo().findViewById(R.id.videodetail_reply_lv), 0);
		ViewGroup icons = (ViewGroup) header.findViewById(R.id.praise_icons_llayout);
		assertEquals("1", text(header, R.id.pnum_tv));

		click(header.findViewById(R.id.pnum_iv));
		assertEquals("2", text(header, R.id.pnum_tv));
		assertTrue(likers.contains(fan.get("user_id")));
		assertEquals(1, icons.getChildCount());

		click(header.findViewById(R.id.pnum_iv));
		assertEquals("1", text(header, R.id.pnum_tv));
		assertEquals(1, likers.size());
		click(header.findViewById(R.id.pnum_iv));
		assertEquals(2, likers.size());
	}

	@Test
	public void theFullScreenPlayerSharesThePopstar() {
		signIn("fan5");
		StarDreamVideoPlayerActivity player = start(StarDreamVideoPlayerActivity.class,
				new Intent(app, StarDreamVideoPlayerActivity.class).putExtra("VALUE", item()).putExtra("position", 0));
		click(labelled(player.findViewById(android.R.id.content), "分享"));
		clickInDialog(R.id.share_wx1btn);
		assertEquals("分享成功", toast());
	}
}
