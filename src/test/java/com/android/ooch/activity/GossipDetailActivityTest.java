package com.android.ooch.activity;

import static com.android.ooch.fragment.GossipSubFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.Gossip;
import com.android.ooch.view.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.GossipRoutes;
import server.UserRoutes;

/** A post: GossipDetailActivity with GossipReplyAdapter; its replies, reports (ComplainActivity) and shares. */
public class GossipDetailActivityTest extends ScreenTest {
	private GossipRoutes gossip;
	private JsonObject author;
	private JsonObject post;

	@Before
	public void aPost() {
		gossip = backend.group(GossipRoutes.class);
		author = backend.addUser("author", PASSWORD);
		JsonArray pictures = new JsonArray();
		pictures.add(backend.url() + "/files/a.png");
		post = gossip.add(author, "明星八卦", "明星八卦", pictures);
	}

	/** The post as the feed opens it, from its row. */
	private GossipDetailActivity open(String id) {
		Gossip shown = new Gossip();
		shown.setBagua_id(id);
		return start(GossipDetailActivity.class,
				new Intent(app, GossipDetailActivity.class).putExtra("gossip", shown).putExtra("item_position", 1));
	}

	private List<JsonObject> replies() {
		return gossip.replies.get(post.get("bagua_id").getAsString());
	}

	@Test
	public void readCommentAnswerACommentAndOpenTheAuthor() {
		JsonObject fan = backend.addUser("fan", PASSWORD);
		gossip.reply(fan, post, "first comment", null);
		signIn("me");
		GossipDetailActivity detail = open(post.get("bagua_id").getAsString());
		XListView list = (XListView) detail.findViewById(R.id.gossip_detail_lv);
		View head = row(list, 0);
		assertEquals("明星八卦", text(head, R.id.lv_gossip_detail_content_tv));
		assertEquals("author", text(head, R.id.lv_gossip_detail_name_tv));
		assertEquals("1", text(head, R.id.comment_num_tv));
		assertEquals(1, ((GridView) head.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("first comment", text(row(list, 1), R.id.gossip_reply_contentTv));

		click(detail, R.id.gossip_detail_commentTv);
		type(detail, R.id.et_sendmessage, "my comment");
		click(detail, R.id.btn_send);
		assertEquals("my comment", replies().get(0).get("content").getAsString());
		assertEquals("my comment", text(row(list, 1), R.id.gossip_reply_contentTv));

		list.performItemClick(row(list, 2), 3, 0);
		assertEquals("回复fan： ", ((android.widget.EditText) detail.findViewById(R.id.et_sendmessage)).getHint().toString());
		type(detail, R.id.et_sendmessage, "hello fan");
		click(detail, R.id.btn_send);
		assertEquals(3, replies().size());
		assertEquals(fan.get("user_id").getAsString(), replies().get(0).get("_reply_to").getAsString());

		list = (XListView) open(post.get("bagua_id").getAsString()).findViewById(R.id.gossip_detail_lv);
		assertEquals("3", text(row(list, 0), R.id.comment_num_tv));
		assertEquals("回复fan： hello fan", text(row(list, 1), R.id.gossip_reply_contentTv));
		assertEquals("me", text(row(list, 1), R.id.gossip_reply_Tv));

		click(row(list, 0).findViewById(R.id.lv_gossip_detail_name_tv));
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(OtherDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(author.get("user_id").getAsString(), profile.getStringExtra("user_id"));
	}

	@Test
	public void emptyAndForbiddenRepliesAreRefusedAndAMissingPostIsTold() {
		signIn("me");
		GossipDetailActivity detail = open(post.get("bagua_id").getAsString());
		click(detail, R.id.gossip_detail_commentTv);
		type(detail, R.id.et_sendmessage, "  ");
		click(detail, R.id.btn_send);
		assertEquals("回复不能为空", toast());
		type(detail, R.id.et_sendmessage, "有违禁词");
		click(detail, R.id.btn_send);
		assertEquals("回复失败", toast());
		assertTrue(replies().isEmpty());

		open("404");
		assertEquals("获取评论失败", toast());
	}

	@Test
	public void withTheServerUnreachableTheRepliesStayAndALikeIsUndone() {
		for (int i = 0; i < 25; i++) {
			gossip.reply(author, post, "reply " + i, null);
		}
		signIn("me");
		GossipDetailActivity detail = open(post.get("bagua_id").getAsString());
		XListView list = (XListView) detail.findViewById(R.id.gossip_detail_lv);
		int count = list.getAdapter().getCount();
		backend.stop();

		View more = list.getAdapter().getView(count - 1, null, list);
		click(more);
		assertEquals(count, list.getAdapter().getCount());
		assertEquals("reply 5", text(row(list, 20), R.id.gossip_reply_contentTv));
		assertEquals(Arrays.asList("查看更多"), texts(more));

		click(detail, R.id.gossip_detail_praiseTv);
		assertEquals("点赞", text(detail, R.id.child_tv));
		assertEquals("false", detail.findViewById(R.id.gossip_detail_praiseTv).getTag());
	}

	@Test
	public void signedOutAPostIsReadButActingLeadsToSignIn() {
		GossipDetailActivity detail = open(post.get("bagua_id").getAsString());
		assertEquals("明星八卦", text(row((XListView) detail.findViewById(R.id.gossip_detail_lv), 0), R.id.lv_gossip_detail_content_tv));
		for (int id : new int[] {R.id.gossip_detail_praiseTv, R.id.gossip_detail_commentTv, R.id.gossip_detail_repostTv, R.id.base_func}) {
			click(detail, id);
			assertEquals("请先登录！", toast());
			assertEquals(SignInActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(gossip.tracks.isEmpty());
	}

	@Test
	public void reportThePostAndAReply() {
		gossip.reply(author, post, "a reply", null);
		JsonObject me = signIn("me");
		GossipDetailActivity detail = open(post.get("bagua_id").getAsString());
		click(detail, R.id.base_func);
		ComplainActivity complain = next(detail, ComplainActivity.class);
		assertEquals("举报内容:明星八卦\n举报原因:\n", text(complain, R.id.complain_contentEt));
		type(complain, R.id.complain_contentEt, "举报内容:明星八卦\n举报原因:假消息");
		type(complain, R.id.complain_cellEt, "13800138000");
		click(complain, R.id.complain_btn);
		assertEquals("提交成功", toast());
		assertTrue(complain.isFinishing());
		JsonObject report = backend.group(UserRoutes.class).complaints.get(0);
		assertEquals("举报内容:明星八卦\n举报原因:假消息", report.get("content").getAsString());
		assertEquals("13800138000", report.get("contact").getAsString());
		assertEquals(me.get("user_id").getAsString(), report.get("_user_id").getAsString());

		XListView list = (XListView) detail.findViewById(R.id.gossip_detail_lv);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 2, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo));
		idleFor(1000);
		complain = next(detail, ComplainActivity.class);
		assertEquals("举报内容:八卦评论\n举报原因:\n", text(complain, R.id.complain_contentEt));
	}

	@Test
	public void anEmptyOrUnreachableReportIsRefused() {
		signIn("me");
		ComplainActivity complain = start(ComplainActivity.class,
				new Intent(app, ComplainActivity.class).putExtra("VALUE", "举报").putExtra("TITLE", "x"));
		type(complain, R.id.complain_contentEt, " ");
		click(complain, R.id.complain_btn);
		assertEquals("内容不能为空！", toast());
		type(complain, R.id.complain_contentEt, "举报");
		click(complain, R.id.complain_btn);
		assertEquals("联系方式不能为空！", toast());
		type(complain, R.id.complain_cellEt, "nobody");
		click(complain, R.id.complain_btn);
		assertEquals("提交失败,联系方式输入错误", toast());
		assertFalse(complain.isFinishing());
		assertTrue(backend.group(UserRoutes.class).complaints.isEmpty());
	}

	@Test
	public void aShareIsCounted() {
		signIn("me");
		GossipDetailActivity detail = open(post.get("bagua_id").getAsString());
		click(detail, R.id.gossip_detail_repostTv);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx1btn));
		assertEquals("分享成功", toast());
		assertEquals(1, post.get("_shares").getAsInt());
	}
}
