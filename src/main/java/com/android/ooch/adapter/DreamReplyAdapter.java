/*
 * Shows comments on a wish with an avatar, a verified mark, a date and a sender name, and draws
 * emoticons inline. A reply is written as a prefix and the addressee's name followed by the text.
 * Spans make the name and text tappable. A name or avatar tap opens a user profile, and a text tap
 * passes the row position to the hosting activity to focus a reply. All three send users with no
 * stored id to sign-in first. addNewData puts new comments at the top, and getFollows returns the
 * same list the spans read from.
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
import com.android.ooch.activity.DreamDetailActivity;
import com.android.ooch.activity.LotteryCommentActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.WishComment;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.CustomImageView;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 梦想评论datil adapter
 *
 */
public class DreamReplyAdapter extends BaseAdapter {
	/**
	 * Held by reference and may be null until data arrives; getCount reports zero rows for null.
	 */
	private List<WishComment> mData;
	private Context mContext;
	private DreamDetailActivity mActivity;
	private LayoutInflater mInflater;
	private Emoticon1 mEmoticon;
	RequestQueue mQueue;
	private OochImageLoader mImageLoader;
	int i = 0;

	public DreamReplyAdapter(Context c, List<WishComment> lists) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(c);
		this.mData = lists;
		mEmoticon = Emoticon1.getInstance(c);
		// Precondition: the context must be a DreamDetailActivity, or this cast throws
		// ClassCastException. mActivity is used for the sign-in toast and intent.
		mActivity = (DreamDetailActivity) mContext;
		mQueue = OochApplication.getRequestQueue(mContext);
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	public void refeshData(List<WishComment> replys) {
		this.mData = replys;
		notifyDataSetChanged();
	}

	public void addNewData(WishComment reply) {
		if (mData == null) {
			mData = new ArrayList<WishComment>();
		}
		// Inserting at index 0 puts the newest comment first and shifts every existing row down by
		// one.
		mData.add(0, reply);
		notifyDataSetChanged();
	}

	public void removeData(WishComment reply) {
		if (mData == null) {
			mData = new ArrayList<WishComment>();
		}
		// Removal relies on WishComment.equals. Unlike addNewData, this method does not call
		// notifyDataSetChanged, so the list redraws only when the caller triggers it.
		mData.remove(reply);
	}

	public List<WishComment> getFollows() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    /**
     * 回复评论详细
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dreamcomment_reply, parent, false);
			holder = new ViewHolder();
			holder.contentTv = (TextView) convertView.findViewById(R.id.lottery_reply_contentTv);
			holder.fromUserTv = (TextView) convertView.findViewById(R.id.lottery_reply_Tv);
			holder.portraitIv = (CustomImageView) convertView.findViewById(R.id.lv_lottery_comment_portrait_iv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.iv_upV);
			holder.dateTv = (TextView) convertView.findViewById(R.id.lottery_reply_dateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Verified senders get the reply_link color and the visible icon, and others get black
		// with the icon gone. Both are set on every bind because rows are recycled.
		WishComment reply = mData.get(position);
		int linkcolor = 0;
		if (reply.isFrom_user_verified()) {
			holder.vipIv.setVisibility(View.VISIBLE);
			linkcolor = mContext.getResources().getColor(R.color.reply_link);
		} else {
			holder.vipIv.setVisibility(View.GONE);
			linkcolor = mContext.getResources().getColor(R.color.black);
		}
		// A new listener on each bind ties the avatar to the comment now shown in this recycled
		// row.
		holder.portraitIv.setOnClickListener(new MyHeadClick(reply));
		holder.portraitIv.setAdius(5.0F);
		holder.dateTv.setText(reply.getCreate_time());
		// Unlike the other adapters, no URL tag check is made here, so the avatar is requested on
		// every bind.
		mImageLoader.displayImage(holder.portraitIv, reply.getFrom_user_avatar());
		// Null fields become empty strings, so SpannableString and the length-based span ranges
		// below never receive null.
		String name = reply.getFrom_user_name() == null ? "" : reply.getFrom_user_name();
		String toname = reply.getTo_user_name() == null ? "" : reply.getTo_user_name();
		CharSequence content = reply.getContent() == null ? "" : reply.getContent();
		// An empty to-name marks a comment that is not a reply. The name and the whole text get
		// separate clickable spans, and the text span starts at index 0.
		if (TextUtils.isEmpty(toname)) {
			SpannableString name_ss = new SpannableString(name);
			SpannableString content_ss = new SpannableString(content);
			name_ss.setSpan(new ForegroundColorSpan(linkcolor), 0, name_ss.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			name_ss.setSpan(new MyClickSpan(reply.getFrom_user_id(), reply), 0, name_ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content_ss.setSpan(new MyClickFocusSpan(position), 0, content_ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Emoticon images are sized to 1.4 times the text size, so a 20px font gives 28px
			// icons.
			content = mEmoticon.getSmileyCharSequence(content_ss, (int) (holder.contentTv.getTextSize() * 1.4), false);
			// The movement method must be set for the ClickableSpans to receive taps.
			holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence contentrl = mEmoticon.getSmileyCharSequence(content,
					(int) (holder.contentTv.getTextSize() * 1.4), false);
			holder.contentTv.setText(contentrl);
			holder.fromUserTv.setText(name_ss);
		} else {
			SpannableString name_ss = new SpannableString(name);
			SpannableString content_ss = new SpannableString("回复" + toname + "： " + content);
			name_ss.setSpan(new ForegroundColorSpan(linkcolor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			name_ss.setSpan(new MyClickSpan(reply.getFrom_user_id(), reply), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Boolean b = reply.isTo_user_verified();
			if (b == null) {// 不能没有这个判断 否则会报空指针
				b = false;
			}
			int replycolor = 0;
			if (b) {
				replycolor = mContext.getResources().getColor(R.color.reply_link);
			} else {
				replycolor = mContext.getResources().getColor(R.color.black);
			}
			// Example: for a to-name of "Ann", the color span covers indices 2 to 5, exactly the
			// name after the two-character prefix. The click span from 2 to the end covers the
			// name, the separator and the content, so the prefix alone cannot be tapped.
			content_ss.setSpan(new ForegroundColorSpan(replycolor), 2, toname.length() + 2,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			content_ss.setSpan(new MyClickFocusSpan(position), 2, content_ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// +2:"回复"的长度
			content = mEmoticon.getSmileyCharSequence(content_ss, (int) (holder.contentTv.getTextSize() * 1.4), false);
			holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentTv.setText(content);
			holder.fromUserTv.setText(name_ss);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView contentTv;
		TextView fromUserTv;
		TextView dateTv;
		ImageView vipIv;
		CustomImageView portraitIv;
	}

	/**
	 * An avatar tap always opens OtherDetailActivity for the sender, even when the sender is the
	 * signed-in user, after the same login check the spans use.
	 */
	class MyHeadClick implements View.OnClickListener {
		private WishComment reply;

		public MyHeadClick(WishComment reply) {
			this.reply = reply;
		}

		@Override
		public void onClick(View v) {
			// An empty stored user id counts as signed out: a toast is shown and the sign-in
			// screen is opened instead of the profile.
			String id = SPUtil.getUserId();
			if (TextUtils.isEmpty(id)) {
				Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(mActivity, SignInActivity.class);
				mActivity.startActivity(i);
			} else {
				Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
				userIntent.putExtra("user_id", reply.getFrom_user_id());
				mContext.startActivity(userIntent);
			}

		}
	}

	/**
	 * The name span. updateDrawState sets the color from the sender's verified flag and removes
	 * the underline a ClickableSpan draws by default.
	 */
	private class MyClickSpan extends ClickableSpan {
		private String id;
		private WishComment reply;

		public MyClickSpan(String id, WishComment reply) {
			this.id = id;
			this.reply = reply;
		}

		@Override
		public void updateDrawState(TextPaint ds) {

			if (reply.isFrom_user_verified()) {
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
				// Tapping one's own name opens MydetailActivity; any other id opens
				// OtherDetailActivity, and both receive the id as "user_id".
				if (userId.equals(id)) {
					Intent userIntent = new Intent(mContext, MydetailActivity.class);
					userIntent.putExtra("user_id", id);
					mContext.startActivity(userIntent);
				} else {
					Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
					userIntent.putExtra("user_id", id);
					mContext.startActivity(userIntent);
				}
			}
		}
	};
	/**
	 * 设置控件点击事件
	 * 正文的点击事件
	 */

	private class MyClickFocusSpan extends ClickableSpan {
		/**
		 * The row index is captured at bind time. onClick looks the comment up again through
		 * getFollows, so the index must still point at the same comment when tapped.
		 */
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
				//点击自己评论的内容无修改评论的可能性
				if (position >= 0) {//一级评论
					String toid = getFollows().get(position).getFrom_user_id();
					String currUserid = SPUtil.getUserId();
					if (toid.equals(currUserid)) {//如果是自己的评论，返回
						return;
					}
				}

				LotteryCommentActivity activity = (LotteryCommentActivity) mContext;
				// toItem is set before getFocus is called, so the activity already holds the
				// target row when focusing.
				activity.toItem = position;
				activity.getFocus(position);
			}
		}
	};

}
