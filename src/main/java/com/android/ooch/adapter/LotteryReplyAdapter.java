/*
 * Shows lottery comment replies in a list, building each row's nickname and body as styled
 * spannable text with tappable regions. getView binds one LotteryReply per row, reusing row views
 * through ViewHolder. It attaches three tap handlers: MyClickSpan on the nickname,
 * MyClickFocusSpan over the body and MyHeadClick on the avatar. All three handlers share one rule:
 * when SPUtil.getUserId gives an empty id, they show a toast and open SignInActivity instead. The
 * list is held by reference and read back by MyClickFocusSpan through getFollows, so row positions
 * must still match the list when a tap arrives.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.LotteryCommentActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.LotteryReply;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.CustomImageView;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

public class LotteryReplyAdapter extends BaseAdapter {
	RequestQueue mQueue;
	private OochImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<LotteryReply> mData;
	private Emoticon1 mEmoticon;
	private LotteryCommentActivity mActivity;
	int i = 0;

	/**
	 * The context must be a LotteryCommentActivity, because it is cast to one here and later used
	 * to start activities and to receive focus requests; any other context throws
	 * ClassCastException during construction.
	 */
	public LotteryReplyAdapter(Context context, List<LotteryReply> replys) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = replys;
		mEmoticon = Emoticon1.getInstance(mContext);
		mActivity = (LotteryCommentActivity) mContext;
		mQueue = OochApplication.getRequestQueue(mContext);
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	public void refeshData(List<LotteryReply> replys) {
		this.mData = replys;
		notifyDataSetChanged();
	}

	/**
	 * Inserts at index 0, so the new reply becomes the first row and every existing row moves down
	 * by one; a null list is replaced with a new one first.
	 */
	public void addNewData(LotteryReply lotteryReply) {
		if (mData == null) {
			mData = new ArrayList<LotteryReply>();
		}

		mData.add(0, lotteryReply);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element that equals reply; a null list is replaced with an empty one
	 * first.
	 */
	public void removeData(LotteryReply reply) {
		if (mData == null) {
			mData = new ArrayList<LotteryReply>();
		}
		mData.remove(reply);
	}

	public List<LotteryReply> getFollows() {
		return this.mData;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a row while the list is
		// null.
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lottery_reply, parent,
					false);
			holder = new ViewHolder();
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.lottery_reply_contentTv);
			holder.fromUserTv = (TextView) convertView
					.findViewById(R.id.lottery_reply_Tv);
			holder.portraitIv = (CustomImageView) convertView
					.findViewById(R.id.lv_lottery_comment_portrait_iv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.iv_upV);
			holder.popstarIv = (ImageView) convertView
					.findViewById(R.id.iv_starV);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.lottery_reply_dateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row reads the list by position, so any change to the list needs notifyDataSetChanged
		// before the next layout, or position may fall out of range.
		final LotteryReply reply = mData.get(position);

		// Verified authors get the visible VIP badge and the reply_link colour, and everyone else
		// gets black. Both branches set visibility because a recycled row may still show the
		// previous reply's badge.
		int color = 0xff000000;
		if (reply.isVerified()) {
			holder.vipIv.setVisibility(View.VISIBLE);
			color = mContext.getResources().getColor(R.color.reply_link);
		} else {
			holder.vipIv.setVisibility(View.GONE);
			color = mContext.getResources().getColor(R.color.black);
		}
		// is_popstar acts as a flag: 0 hides the star badge and any other value shows it.
		if (reply.getIs_popstar() == 0) {
			holder.popstarIv.setVisibility(View.GONE);
		} else {
			holder.popstarIv.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, so an avatar tap always refers to this row's
		// reply and not to the one the recycled view showed last.
		holder.portraitIv.setOnClickListener(new MyHeadClick(reply));
		holder.portraitIv.setAdius(45f);

		holder.dateTv.setText(DateUtil.getInterval(Long.valueOf(reply.getDate_created())));
		mImageLoader.displayImage(holder.portraitIv, reply.getAvatar());
		final String name = reply.getUser_nickname() == null ? ""
				: reply.getUser_nickname();
		final String toname = reply.getReply_to_name() == null ? "" : reply
				.getReply_to_name();

		CharSequence content = reply.getContent() == null ? "" : reply
				.getContent();
		// With no reply target the body is the content alone; with one, the body is prefixed by
		// the reply label and the target's name.
		if (TextUtils.isEmpty(toname)) {
			SpannableString name_ss = new SpannableString(name);
			SpannableString content_ss = new SpannableString(content);
			name_ss.setSpan(new ForegroundColorSpan(color), 0, name_ss
					.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			name_ss.setSpan(new MyClickSpan(reply.getUser_id(), reply), 0,
					name_ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The focus span covers the whole body, so a tap anywhere in it passes this row's
			// position to the activity.
			MyClickFocusSpan focusSpan = new MyClickFocusSpan(position);
			content_ss.setSpan(focusSpan, 0, content_ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Emoticons are sized at 1.4 times the text size, truncated to int; a 30px text size
			// gives 42px.
			content = this.mEmoticon.getSmileyCharSequence(content_ss,
					(int) (holder.contentTv.getTextSize() * 1.4), false);
			// LinkMovementMethod lets the TextView deliver taps to ClickableSpans; without it the
			// spans' onClick is never called.
			holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence contentrl = this.mEmoticon.getSmileyCharSequence(content,
					(int) (holder.contentTv.getTextSize() * 1.4), false);
			holder.contentTv.setText(contentrl);
			holder.fromUserTv.setText(name_ss);
		} else {
			SpannableString name_ss = new SpannableString(name);
			// The body reads: label, target name, full-width colon, space, then content.
			SpannableString content_ss = new SpannableString("回复" + toname
					+ "： " + content);

			name_ss.setSpan(new ForegroundColorSpan(color), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			name_ss.setSpan(new MyClickSpan(reply.getUser_id(), reply), 0,
					name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// A null verified flag for the target counts as not verified, which also keeps the if
			// below from unboxing null.
			Boolean b = reply.getReply_to_verified();
			if (b == null) {
				b = false;
			}
			int replycolor = 0xff000000;
			if (b) {
				replycolor = mContext.getResources().getColor(R.color.reply_link);
			} else {
				replycolor = mContext.getResources().getColor(R.color.black);
			}
			ForegroundColorSpan toColorSp1 = new ForegroundColorSpan(replycolor);
			// toPos1 is the label length, 2 chars, so for a 3-char target name the colour span
			// covers indices 2 to 5, just the name.
			int toPos1 = "回复".length();
			content_ss.setSpan(toColorSp1, toPos1, toPos1 + toname.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			// Starting at toPos1 leaves the label outside the tappable area, while the name, colon
			// and content stay tappable.
			MyClickFocusSpan focusSpan = new MyClickFocusSpan(position);
			content_ss.setSpan(focusSpan, toPos1, content_ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content = this.mEmoticon.getSmileyCharSequence(content_ss,
					(int) (holder.contentTv.getTextSize() * 1.4), false);
			holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentTv.setText(content);
			holder.fromUserTv.setText(name_ss);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and stored as the row's tag, so
	 * recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView contentTv;
		TextView fromUserTv;
		CustomImageView portraitIv;
		ImageView vipIv;
		ImageView popstarIv;
		TextView dateTv;
	}

	/**
	 * Body tap: prompts sign-in when no user is signed in. Otherwise it ignores taps on the
	 * current user's own reply and hands the row position to the activity.
	 */
	private class MyClickFocusSpan extends ClickableSpan {
		private int position;

		public MyClickFocusSpan(int position) {
			this.position = position;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			String userId = SPUtil.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();

				Intent i = new Intent(mActivity, SignInActivity.class);
				mActivity.startActivity(i);
			} else {
				// A negative position skips the own-reply check and goes straight to the activity;
				// otherwise a tap on one's own reply does nothing.
				if (position >= 0) {

					String toid = getFollows().get(position).getUser_id();
					String currUserid = SPUtil.getUserId();
					if (toid.equals(currUserid))
						return;
				}

				// toItem is set before getFocus, so the activity already holds the position when
				// getFocus runs.
				LotteryCommentActivity activity = (LotteryCommentActivity) mContext;
				activity.toItem = position;
				activity.getFocus(position);
			}
		}
	}

	/**
	 * Nickname tap: opens MydetailActivity when id matches the signed-in user and
	 * OtherDetailActivity otherwise, passing the id as the user_id extra.
	 */
	private class MyClickSpan extends ClickableSpan {
		private String id;
		private LotteryReply reply;

		public MyClickSpan(String id, LotteryReply reply) {
			this.id = id;
			this.reply = reply;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			if (reply.isVerified()) {
				ds.setColor(mContext.getResources().getColor(R.color.reply_link));
			} else {
				ds.setColor(mContext.getResources().getColor(R.color.black));
			}
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			String userId = SPUtil.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();

				Intent i = new Intent(mActivity, SignInActivity.class);
				mActivity.startActivity(i);
			} else {
				if (userId.equals(id)) {
					Intent userIntent = new Intent(mContext,
							MydetailActivity.class);
					userIntent.putExtra("user_id", id);
					mContext.startActivity(userIntent);
				} else {
					Intent userIntent = new Intent(mContext,
							OtherDetailActivity.class);
					userIntent.putExtra("user_id", id);
					mContext.startActivity(userIntent);
				}
			}
		}
	}

	/**
	 * Avatar tap: unlike MyClickSpan it does not compare ids, so after the sign-in check every tap
	 * opens OtherDetailActivity with the reply's user id.
	 */
	class MyHeadClick implements View.OnClickListener {
		private LotteryReply reply;

		public MyHeadClick(LotteryReply reply) {
			this.reply = reply;
		}

		@Override
		public void onClick(View v) {
			String userId = SPUtil.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();

				Intent i = new Intent(mActivity, SignInActivity.class);
				mActivity.startActivity(i);
			} else {
				Intent userIntent = new Intent(mContext,
						OtherDetailActivity.class);
				userIntent.putExtra("user_id", reply.getUser_id());
				mContext.startActivity(userIntent);
			}
		}
	}

}
