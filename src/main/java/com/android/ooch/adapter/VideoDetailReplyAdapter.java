/*
 * Binds a mixed list for one video detail screen. Entries of type 0 render the video header:
 * player, uploader, like count, liker avatars and comment count. Entries of type 1 render replies
 * with a clickable name and clickable content. Tapping the like icon posts a like or cancel
 * request through the shared Volley queue, and the response updates the count, the icon and the
 * avatar row in place. Name and avatar taps open profile or sign-in screens, while content taps
 * ask the hosting VideoDetailActivity to focus reply input. The header's player and comment-count
 * view are exposed for the host through getters.
 */
package com.android.ooch.adapter;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.activity.VideoDetailActivity;
import com.android.ooch.entity.GossipReply;
import com.android.ooch.entity.VideoDetailEntity;
import com.android.ooch.entity.VideoPraiseEntity;
import com.android.ooch.entity.VideoPriaser;
import com.android.ooch.entity.VideoReply;
import com.android.ooch.entity.VideoReplyEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CustomImageView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class VideoDetailReplyAdapter extends BaseAdapter {
	private static final String TAG = VideoDetailReplyAdapter.class
			.getSimpleName();

	/**
	 * Must be an Activity, because the header casts it to Activity for GiraffePlayer; content taps
	 * go further and cast it to VideoDetailActivity.
	 */
	private Context mContext;
	RequestQueue mQueue;
	private LayoutInflater mInflater;
	/**
	 * May be null until data is set; getCount then reports 0, so getView is never asked for a row.
	 */
	List<VideoReplyEntity> data;
	private OochImageLoader mImageLoader;
	private Emoticon1 mEmoticon;
	/**
	 * Filled by getView from whichever header view was bound last, so it is null until a type 0
	 * row has been shown.
	 */
	private TextView cNumTv;
	/**
	 * Set only the first time a header's video view is loaded, so it points at the player that
	 * actually received the URL.
	 */
	private GiraffePlayer mSPlayer;

	/**
	 * Stores the caller's list reference rather than copying it, so later changes the caller makes
	 * to that list show on the next refresh.
	 */
	public void refeshData(List<VideoReplyEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, creating an empty one first when nothing was set yet.
	 */
	public void addData(List<VideoReplyEntity> data) {
		if (this.data == null) {
			this.data = new ArrayList<VideoReplyEntity>();
		}
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	public void removeData(GossipReply reply) {

	}

	/**
	 * Inserts at index 1 so the entry at index 0 keeps its place and the new reply appears
	 * directly after it. The list needs at least one entry, because List.add(1, ...) on an empty
	 * list throws IndexOutOfBoundsException.
	 */
	public void addNewData(VideoReplyEntity vrep) {
		if (data == null) {
			data = new ArrayList<VideoReplyEntity>();
		}
		data.add(1, vrep);
		notifyDataSetChanged();
	}
	
	public GiraffePlayer getVideoPlayer(){
		return mSPlayer;
	}
	
	public void setVideoPlayer(GiraffePlayer player){
		this.mSPlayer = player;
	}

	
	
	public List<VideoReplyEntity> getReplys() {
		return data;
	}

	public VideoDetailReplyAdapter(Context context, List<VideoReplyEntity> data) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mEmoticon = Emoticon1.getInstance(context);
		mImageLoader = OochApplication.getInstance().getImageLoader();
		mQueue = OochApplication.getRequestQueue(mContext);
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setCNumTv(TextView tv) {
		this.cNumTv = tv;
	}

	public TextView getcNumTv() {
		return this.cNumTv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoReplyEntity val = data.get(position);

		ReplyViewHolder holder = null;
		PNumViewHolder pholder = null;
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null || !(convertView.getTag() instanceof PNumViewHolder)) {
				pholder = new PNumViewHolder();
				convertView = mInflater.inflate(R.layout.item_videotitle, parent, false);
				pholder.pNumTv = (TextView) convertView.findViewById(R.id.pnum_tv);
				pholder.iconsLayout = (LinearLayout) convertView.findViewById(R.id.praise_icons_llayout);
				pholder.pIv = (ImageView) convertView.findViewById(R.id.pnum_iv);
				pholder.cNumTv = (TextView) convertView.findViewById(R.id.comment_numtv);
				pholder.headCiv = (CustomImageView) convertView.findViewById(R.id.head_iv);
				pholder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				pholder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
				pholder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
				pholder.playerLayout = convertView.findViewById(R.id.player_layout);
				// The player is created once per inflated header and kept in the holder, so
				// recycling the view keeps the same player instance.
				pholder.mSuperVideoPlayer = new GiraffePlayer((Activity) mContext, convertView);
				convertView.setTag(pholder);
			} else {
				pholder = (PNumViewHolder) convertView.getTag();
			}

			// Each header bind republishes its comment-count view so the host can update it
			// through getcNumTv.
			setCNumTv(pholder.cNumTv);

			VideoDetailEntity videoDetailEntity = (VideoDetailEntity) data.get(position).getData();

			pholder.headCiv.setAdius(45);
			pholder.nameTv.setText(videoDetailEntity.getPopstar_video().getUser_name());
			mImageLoader.displayImage(pholder.headCiv, videoDetailEntity.getPopstar_video().getUser_avatar());
			pholder.dateTv.setText(videoDetailEntity.getPopstar_video().getVideo_upload_time());
			pholder.contentTv.setText(videoDetailEntity.getPopstar_video().getVideo_name());
			pholder.pNumTv.setText("" + videoDetailEntity.getPopstar_video().getLike_num());
			// The tag caches the count shown. It is written only when missing or 0, so a rebind
			// does not overwrite a count changed since then. For example, comment_num 12 sets the
			// label with 12 and the tag to 12; later binds leave both alone.
			if(pholder.cNumTv.getTag() == null || (Integer)pholder.cNumTv.getTag() == 0){
				pholder.cNumTv.setText("评论（" + videoDetailEntity.getPopstar_video().getComment_num() + "）");
				pholder.cNumTv.setTag(videoDetailEntity.getPopstar_video().getComment_num());
			}
	
		
			pholder.mSuperVideoPlayer.setOnlyController(true);
			// The loaded tag on the video view keeps a recycled header from resetting the cover
			// and URL, so playback is not restarted on every scroll bind.
			if(pholder.mSuperVideoPlayer.getVideoView().getTag(R.id.loaded) == null
					|| !(Boolean)pholder.mSuperVideoPlayer.getVideoView().getTag(R.id.loaded)){
				OochImageLoader.getInstance()
						.displayImage(pholder.mSuperVideoPlayer.getCoverView(), videoDetailEntity.getPopstar_video().getVideo_picture_url());
				pholder.mSuperVideoPlayer.setUrl(videoDetailEntity.getPopstar_video().getVideo_url());
				pholder.mSuperVideoPlayer.getVideoView().setTag(R.id.loaded,true);
				setVideoPlayer(pholder.mSuperVideoPlayer);
			}
			LinearLayout.LayoutParams paramPlayer = (LinearLayout.LayoutParams) pholder.playerLayout
					.getLayoutParams();
			// The same DensityUtil.getWidth value sets both the player height and the cover square
			// size. A value of 1080 therefore gives a 1080 by 1080 area.
			paramPlayer.height = DensityUtil.getWidth(mContext);
			pholder.playerLayout.setLayoutParams(paramPlayer);
			pholder.mSuperVideoPlayer.setCoverSqureSize(DensityUtil.getWidth(mContext));
			pholder.mSuperVideoPlayer.setCoverScale(ImageView.ScaleType.CENTER_CROP);

			// Avatars are rebuilt from scratch on each bind, so a recycled header never shows a
			// previous video's likers.
			pholder.iconsLayout.removeAllViews();
			// One 30dp square LayoutParams with a 5dp right margin is shared by every icon in this
			// pass.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30));
			params.rightMargin = DensityUtil.dip2px(mContext, 5);
			for (int i = 0; i < videoDetailEntity.getLike_records().size(); i++) {
				VideoPriaser videop = videoDetailEntity.getLike_records().get(i);
				CustomImageView civ = new CustomImageView(mContext);
				civ.setLayoutParams(params);
				// The avatar URL stored as the tag is what prasieVideo matches later to find or
				// skip an icon.
				civ.setTag(videop.getUser_avatar());
				mImageLoader.displayImage(civ, videop.getUser_avatar());
				pholder.iconsLayout.addView(civ);
			}

			if (videoDetailEntity.getPopstar_video().is_liked()) {
				pholder.pIv.setImageResource(R.drawable.video_prasie);
				// The Boolean tag is the like state read by prasieVideo to choose between the like
				// and cancel endpoints, so it must be set before any click.
				pholder.pIv.setTag(true);
			} else {
				pholder.pIv.setImageResource(R.drawable.video_prasie_n);
				pholder.pIv.setTag(false);
			}
			pholder.pIv.setOnClickListener(new PrasieClick(
					videoDetailEntity.getPopstar_video().getPopstar_video_id(), pholder.pIv, pholder.pNumTv,
					pholder.iconsLayout));

			break;
		case 1:
			if (convertView == null || !(convertView.getTag() instanceof ReplyViewHolder)) {
				holder = new ReplyViewHolder();

				convertView = mInflater.inflate(R.layout.item_lottery_reply, parent, false);
				holder.contentTv = (TextView) convertView.findViewById(R.id.lottery_reply_contentTv);
				holder.fromUserTv = (TextView) convertView.findViewById(R.id.lottery_reply_Tv);

				holder.portraitIv = (CustomImageView) convertView.findViewById(R.id.lv_lottery_comment_portrait_iv);
				holder.vipIv = (ImageView) convertView.findViewById(R.id.iv_upV);
				holder.popstarIv=(ImageView)convertView.findViewById(R.id.iv_starV);

				holder.dateTv = (TextView) convertView.findViewById(R.id.lottery_reply_dateTv);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}

			final VideoReply reply = (VideoReply) data.get(position).getData();
			int color;
			// Verified senders get the link color and the vip badge, and everyone else gets black.
			// The color chosen here is also used for the name span.
			if (reply.isFrom_user_verified()) {
				holder.vipIv.setVisibility(View.VISIBLE);
				color = mContext.getResources().getColor(R.color.reply_link);
			} else {
				holder.vipIv.setVisibility(View.GONE);
				color = mContext.getResources().getColor(R.color.black);
			}
			
			if(reply.getIs_popstar()==0){
				holder.popstarIv.setVisibility(View.GONE);
				
			}else{
				holder.popstarIv.setVisibility(View.VISIBLE);
			}

			// The avatar always opens OtherDetailActivity for the sender, unlike the name span,
			// which sends the current user to their own page.
			holder.portraitIv.setOnClickListener(new MyHeadClick(reply));

			holder.portraitIv.setAdius(45);
			holder.dateTv.setText(reply.getCreate_time());
			mImageLoader.displayImage(holder.portraitIv, reply.getFrom_user_avatar());

			// Nulls become empty strings so SpannableString and the span ranges below never see
			// null; an empty name yields a zero-length span.
			String name = reply.getFrom_user_name() == null ? "" : reply.getFrom_user_name();
			String toname = reply.getTo_user_name() == null ? "" : reply.getTo_user_name();
			CharSequence content = reply.getContent() == null ? "" : reply.getContent();
			SpannableString content_ss;
			SpannableString name_ss;
			// Without a target user, the whole content is one focus span. With one, the content is
			// rebuilt as the prefix, the target name, a separator and the text.
			if (TextUtils.isEmpty(toname)) {
				name_ss = new SpannableString(name);
				content_ss = new SpannableString(content);
				name_ss.setSpan(new ForegroundColorSpan(color), 0, name_ss.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				name_ss.setSpan(new MyClickSpan(reply.getFrom_user_id(), reply), 0, name_ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				content_ss.setSpan(new MyClickFocusSpan(position), 0, content_ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Emoticon images are sized at 1.4 times the text size; text size 40 px gives 56
				// px icons.
				content = mEmoticon.getSmileyCharSequence(content_ss, (int) (holder.contentTv
						.getTextSize() * 1.4), false);
				// LinkMovementMethod is what routes touches to the ClickableSpans; without it,
				// name and content taps do nothing.
				holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence contentrl = mEmoticon.getSmileyCharSequence(content, (int) (holder.contentTv
						.getTextSize() * 1.4), false);
				holder.contentTv.setText(contentrl);
				holder.fromUserTv.setText(name_ss);
			} else {
				name_ss = new SpannableString(name);
				content_ss = new SpannableString("回复" + toname + "： " + content);
				name_ss.setSpan(new ForegroundColorSpan(color), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				name_ss.setSpan(new MyClickSpan(reply.getFrom_user_id(), reply), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The target name gets its own color from the target's verified flag, independent
				// of the sender's color.
				final Boolean b = reply.isTo_user_verified();
				int replycolor;
				if (b) {
					replycolor = mContext.getResources().getColor(R.color.reply_link);
				} else {
					replycolor = mContext.getResources().getColor(R.color.black);
				}
				// "回复" prefix is two characters long
				content_ss.setSpan(new ForegroundColorSpan(replycolor), 2, 2 + toname.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// The focus span starts after the prefix and runs to the end. With toname "Ann"
				// and content "hi", it covers index 2 up to the full length, including "Ann" and
				// the separator.
				content_ss.setSpan(new MyClickFocusSpan(position), 2, content_ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				content = mEmoticon.getSmileyCharSequence(content_ss, (int) (holder.contentTv
						.getTextSize() * 1.4), false);
				holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());

				holder.contentTv.setText(content);
				holder.fromUserTv.setText(name_ss);
			}

			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The entry's own type is returned directly, so every type must be 0 or 1 for getView to
		// bind it. It also must stay below getViewTypeCount for ListView recycling.
		return data.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return VideoReplyEntity.SEARCHTYPEARY.length;
	}

	/**
	 * Holds the reply bound at getView time, so a recycled row gets a new listener carrying its
	 * current reply.
	 */
	class MyHeadClick implements View.OnClickListener {

		private VideoReply reply;

		public MyHeadClick(VideoReply reply) {
			this.reply = reply;
		}

		@Override
		public void onClick(View v) {
			// An empty stored user id counts as signed out, and sends the user to SignInActivity
			// with a toast instead of a profile.
			String userId = SPUtil.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(mContext, SignInActivity.class);
				mContext.startActivity(i);
			} else {
				Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
				userIntent.putExtra("user_id", reply.getFrom_user_id());
				mContext.startActivity(userIntent);
			}
		}

	}

	/**
	 * Makes a user name clickable and routes by the id captured at bind time.
	 */
	private class MyClickSpan extends ClickableSpan {
		private String id;
		private VideoReply reply;

		public MyClickSpan(String id, VideoReply reply) {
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
				Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(mContext, SignInActivity.class);
				mContext.startActivity(i);
			} else if (userId.equals(id)) {
				Intent i = new Intent(mContext, MydetailActivity.class);
				i.putExtra("user_id", id);
				mContext.startActivity(i);
			} else {
				Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
				userIntent.putExtra("user_id", id);
				mContext.startActivity(userIntent);
			}
		}
	}

	/**
	 * Covers reply content and carries the list position it was bound at, which the host uses as
	 * the reply target.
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
				Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(mContext, SignInActivity.class);
				mContext.startActivity(i);
			} else {
				// The entry at this position is read as a VideoReply. If its sender is the current
				// user, the tap is ignored, so nobody gets focused to reply to themselves.
				if (position >= 0) {
					String toid = ((VideoReply) getReplys().get(position).getData()).getFrom_user_id();
					String currUserid = SPUtil.getUserId();
					if (toid.equals(currUserid)) {
						return;
					}
				}
				// The host is written to before getFocus is called, so toItem already holds the
				// position when focus handling runs.
				VideoDetailActivity activity = (VideoDetailActivity) mContext;
				activity.toItem = position;
				activity.getFocus(position);
			}
		}
	}

	/**
	 * Captures the header's like icon, count view and avatar row at bind time so the request
	 * callback can update them without looking the row up again.
	 */
	class PrasieClick implements View.OnClickListener {
		String popstar_video_hash_id;

		ImageView pIv;
		TextView pTv;
		LinearLayout picsLayout;

		public PrasieClick(String id, ImageView iv, TextView tv, LinearLayout picsLayout) {
			this.popstar_video_hash_id = id;
			this.pIv = iv;
			this.pTv = tv;
			this.picsLayout = picsLayout;
		}

		@Override
		public void onClick(View v) {
			prasieVideo(popstar_video_hash_id, pIv, pTv, picsLayout);
		}
	}

	private void prasieVideo(final String id, final ImageView pIv, final TextView pTv,
			final LinearLayout picsLayout) {
		String url = "";
		// The icon's Boolean tag chooses the endpoint: true calls cancel/like, false calls like.
		// CommonUtils.appendUrl2 then extends the URL.
		if ((Boolean) pIv.getTag()) {
			url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/video/cancel/like";
		} else {
			url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/video/like";
		}

		url = CommonUtils.appendUrl2(mContext, url);

		// The body sends the signed-in user's id together with the video id captured when the
		// header was bound.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_hash_id", SPUtil.getUserId());
		params.put("popstar_video_hash_id", id);
		GsonRequest<VideoPraiseEntity> gsonRequest = new GsonRequest<VideoPraiseEntity>(Request.Method.POST,
				url, VideoPraiseEntity.class, params, new Response.Listener<VideoPraiseEntity>() {

					@Override
					public void onResponse(VideoPraiseEntity response) {
						// A return_code of 0 is success. Any other value shows the message for
						// error_code and leaves the icon, count and tag untouched.
						if (response.getReturn_code() == 0) {
							pIv.setImageResource(R.drawable.video_prasie);
							try {
								// The displayed count is parsed back from the view. If parsing
								// throws, the branch is skipped and only the final tag flip below
								// runs.
								int count = Integer.parseInt(pTv.getText().toString());
								// When the icon was liked, the count drops by one, the avatar
								// matching the response is removed, and the tag is set true, which
								// the flip below turns into false.
								if ((Boolean) pIv.getTag()) {
									pTv.setText((--count) + "");
									pIv.setImageResource(R.drawable.video_prasie_n);
									pIv.setTag(true);
									for (int i = 0; i < picsLayout.getChildCount(); i++) {
										CustomImageView civ = (CustomImageView) picsLayout.getChildAt(i);
										if (civ.getTag().equals(response.getUser_avatar())) {
											picsLayout.removeViewAt(i);
											break;
										}
									}
								} else {
									// When the icon was not liked, the count rises by one and the
									// tag is set false. If the response avatar is already shown,
									// the tag is flipped to true and the method returns early;
									// otherwise a new icon goes in at index 0 and the flip below
									// leaves the tag true.
									pIv.setImageResource(R.drawable.video_prasie);
									pIv.setTag(false);
									pTv.setText((++count) + "");
									boolean exsit = false;
									for (int i = 0; i < picsLayout.getChildCount(); i++) {
										CustomImageView civ = (CustomImageView) picsLayout.getChildAt(i);
										if (civ.getTag().equals(response.getUser_avatar())) {
											exsit = true;
											break;
										}
									}
									if (exsit) {
										pIv.setTag(!(Boolean) pIv.getTag());
										return;
									}

									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30));
									params.rightMargin = DensityUtil.dip2px(mContext, 5);
									CustomImageView newCiv = new CustomImageView(mContext);
									mImageLoader.displayImage(newCiv, response.getUser_avatar());
									newCiv.setLayoutParams(params);
									newCiv.setTag(response.getUser_avatar());
									picsLayout.addView(newCiv, 0);
								}
							} catch (Exception e) {

							}
							// This final flip is what actually leaves the tag in its new state
							// after the branches above.
							pIv.setTag(!(Boolean) pIv.getTag());
						} else {
							ToastUtils.show(OochErrorHelper.getMessage(mContext, response.getError_code()));
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures only show a toast and change nothing on screen.
						ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
					}

				});

		// Adding to the application-wide queue sends the request; the callbacks arrive on Volley's
		// delivery thread.
		mQueue.add(gsonRequest);

	}

	/**
	 * Caches the reply row's child views so recycled rows skip findViewById.
	 */
	private static class ReplyViewHolder {
		TextView contentTv, dateTv, fromUserTv;
		CustomImageView portraitIv;
		ImageView vipIv,popstarIv;
	}

	/**
	 * Caches the header row's views along with its player, so a recycled header reuses the same
	 * player and keeps its loaded tag.
	 */
	private static class PNumViewHolder {
		TextView pNumTv;
		ImageView pIv;
		TextView cNumTv;
		CustomImageView headCiv;
		TextView nameTv;
		TextView dateTv;
		TextView contentTv;
		GiraffePlayer mSuperVideoPlayer;
		LinearLayout iconsLayout;
		View playerLayout;
		
	}

}
