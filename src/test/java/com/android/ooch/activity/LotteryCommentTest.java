package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.google.gson.JsonObject;

/**
 * Comments on a lottery: the count on LotteryDetailActivity (/ooch/get_lottery_reply_num) and
 * LotteryCommentActivity with LotteryReplyAdapter (/ooch/get_lottery_replies, /ooch/reply_lottery).
 */
public class LotteryCommentTest extends LotteryScreenTest {

	@Test
	public void commentIsPostedAndCounted() {
		signIn("fan");
		LotteryDetailActivity detail = open(lotteryTab(), "L2");
		assertEquals("评论(0)", detail.mFunctionTxt.getText().toString());
		LotteryCommentActivity comments = comments(detail);
		type(comments, R.id.et_sendmessage, "肯定能过");
		click(comments, R.id.btn_send);

		JsonObject reply = lotteries().replies.get(0);
		assertEquals("肯定能过", reply.get("content").getAsString());
		assertEquals("L2", reply.get("lottery_id").getAsString());
		assertEquals("肯定能过", content(comments, 1));
		assertEquals("", text(comments, R.id.et_sendmessage));
		assertEquals("评论(1)", detail.mFunctionTxt.getText().toString());
		assertEquals("评论(1)", open(lotteryTab(), "L2").mFunctionTxt.getText().toString());
	}

	@Test
	public void replyToACommentNamesItsAuthorAndAnEmptyOneIsRefused() {
		JsonObject fan = signIn("fan");
		LotteryCommentActivity comments = comments(open(lotteryTab(), "L2"));
		type(comments, R.id.et_sendmessage, "肯定能过");
		click(comments, R.id.btn_send);

		signIn("rival");
		comments = comments(open(lotteryTab(), "L2"));
		type(comments, R.id.et_sendmessage, "   ");
		click(comments, R.id.btn_send);
		assertEquals("回复不能为空", toast());
		assertEquals(1, lotteries().replies.size());

		ListView list = (ListView) comments.findViewById(R.id.lottery_comments_lv);
		list.performItemClick(null, 1, 1);
		assertEquals("回复fan： ", ((EditText) comments.findViewById(R.id.et_sendmessage)).getHint().toString());
		type(comments, R.id.et_sendmessage, "未必");
		click(comments, R.id.btn_send);
		assertEquals(fan.get("user_id").getAsString(), lotteries().replies.get(0).get("reply_to_user_id").getAsString());

		comments = start(LotteryCommentActivity.class, comments.getIntent());
		assertEquals("回复fan： 未必", content(comments, 1));
		assertEquals("肯定能过", content(comments, 2));
	}

	@Test
	public void aCommentTheServerRefusesIsNeitherShownNorCounted() {
		signIn("fan");
		LotteryDetailActivity detail = open(lotteryTab(), "L2");
		LotteryCommentActivity comments = comments(detail);
		// The session has ended meanwhile, so the stand-in refuses the comment.
		backend.tokens.clear();
		type(comments, R.id.et_sendmessage, "肯定能过");
		click(comments, R.id.btn_send);

		assertEquals("回复失败", toast());
		assertTrue(rows(comments.findViewById(R.id.lottery_comments_lv), R.id.lottery_reply_contentTv).isEmpty());
		assertEquals("评论(0)", detail.mFunctionTxt.getText().toString());
	}

	/** The comments of the lottery, as its 评论 button opens them. */
	private LotteryCommentActivity comments(LotteryDetailActivity detail) {
		click(detail.mFuncBtn);
		return next(detail, LotteryCommentActivity.class);
	}

	private static String content(LotteryCommentActivity comments, int position) {
		ListView list = (ListView) comments.findViewById(R.id.lottery_comments_lv);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.lottery_reply_contentTv)).getText().toString();
	}
}
