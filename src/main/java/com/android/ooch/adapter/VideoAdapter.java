/*
 * Feeds a list of videos into list rows: each row shows the upload month and day, uploader name,
 * title, a thumbnail, the like and comment counts, a like toggle and up to four inline comments.
 * getView binds a recycled row through its ViewHolder, and attaches click handlers that send
 * "to_reply" broadcasts for commenting or replying. Tapping the like area calls prasieVideo, which
 * posts a like or unlike request on the shared Volley queue. The reply then updates the row's
 * icon, count and avatar strip in place. The liked state lives in the praise icon's tag, which
 * getView sets and prasieVideo reads and flips.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.Video;
import com.android.ooch.entity.VideoPraiseEntity;
import com.android.ooch.entity.VideoReply;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoAdapter extends BaseAdapter {

	/**
	 * Backing list; getCount treats null as empty, but getItem and setList assume it is non-null.
	 */
	private List<Video> data;
	private Context mContext;
	private OochImageLoader mImageLoader;
	private Emoticon1 mEmoticon;
	/**
	 * Cap on inline comments per row; a video with six comments shows only its first four.
	 */
	private static final int maxComments = 4;
	RequestQueue mQueue;
	/**
	 * Image loader, emoticon helper and request queue are fetched once here and shared by every
	 * row and like request.
	 */
	public VideoAdapter(Context context, List<Video> data) {
		this.mContext = context;
		this.data = data;
		mImageLoader = OochApplication.getInstance().getImageLoader();
		mEmoticon = Emoticon1.getInstance(context);
		mQueue = OochApplication.getRequestQueue(mContext);
	}

	/**
	 * Appends to the current list, creating it if needed; a null argument changes nothing and does
	 * not refresh the view.
	 */
	public void addList(List<Video> data) {
		if (this.data == null) {
			this.data = new ArrayList<Video>();
		}
		if (data != null) {
			this.data.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces one entry in place, so position must be a valid index into the current list.
	 */
	public void setList(Video data, int position) {
		this.data.set(position, data);
		notifyDataSetChanged();
	}

	/**
	 * Swaps in the caller's list reference rather than copying it, so later changes to that list
	 * show on the next refresh.
	 */
	public void refreshList(List<Video> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The row position doubles as the id, so ids are not stable across list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated and their child views looked up once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
			viewHolder.monthTv = (TextView) convertView.findViewById(R.id.month_tv);
			viewHolder.dayTv = (TextView) convertView.findViewById(R.id.day_tv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.talkTv = (TextView) convertView.findViewById(R.id.docomment_tv);
			viewHolder.allTv = (TextView) convertView.findViewById(R.id.all_commenttv);
			viewHolder.pNumTv = (TextView) convertView.findViewById(R.id.praise_tv);
			viewHolder.cNumTv = (TextView) convertView.findViewById(R.id.comment_tv);
			viewHolder.contentIv = (ImageView) convertView.findViewById(R.id.video_iv);
			viewHolder.commentIv = (ImageView) convertView.findViewById(R.id.comment_iv);
			viewHolder.praiseIv = (ImageView) convertView.findViewById(R.id.praise_iv);
			viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comments_llayout);
			viewHolder.praiselayout = (LinearLayout) convertView.findViewById(R.id.praise_llayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TextPaint paint = viewHolder.monthTv.getPaint();
		RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams)viewHolder.contentIv.getLayoutParams();
		// Thumbnail height is the screen width minus 38dp minus the width of "99月" in the month
		// label's paint, i.e. the widest two-digit month label is reserved beside the image.
		ivParams.height = (int) (DensityUtil.getWidth(mContext) - DensityUtil.dip2px(mContext, 38) - paint.measureText("99月"));
		viewHolder.contentIv.setLayoutParams(ivParams);
		
		final Video video = data.get(position);
		String time = video.getVideo_upload_time();
		Calendar mCalendar = Calendar.getInstance();
		// If the upload time fails to parse, month and day stay 0 and the row shows "00月" and
		// "00".
		int month = 0, day = 0;
		try {
			SimpleDateFormat formatterfrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
			Date d = formatterfrom.parse(time);
			mCalendar.setTime(d);
			month = mCalendar.get(Calendar.MONTH) + 1;
			day = mCalendar.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Pads single digits, so month 3 becomes "03月" and day 7 becomes "07".
		if (month < 10)
			viewHolder.monthTv.setText("0" + month + "月");
		else
			viewHolder.monthTv.setText(month + "月");
		if (day < 10)
			viewHolder.dayTv.setText("0" + day);
		else
			viewHolder.dayTv.setText("" + day);
		
		// A new listener is bound on every call, so a recycled row always likes the video now
		// shown in it.
		viewHolder.praiselayout.setOnClickListener(new PrasieClick(video.getPopstar_video_id(), viewHolder.praiseIv, viewHolder.pNumTv, viewHolder.praiselayout));
		viewHolder.nameTv.setText(video.getUser_name());
		viewHolder.contentTv.setText(video.getVideo_name());
		String date = video.getVideo_upload_time();
		// Drops the trailing ":ss" and the leading "yyyy-", turning "yyyy-MM-dd HH:mm:ss" into
		// "MM-dd HH:mm"; a shorter string would throw here.
		date = date.substring(0, date.length() - 3);
		date = date.substring(5, date.length());
		viewHolder.dateTv.setText(date);
		viewHolder.timeTv.setText("");
		viewHolder.pNumTv.setText(video.getLike_num() + "");
		viewHolder.cNumTv.setText(video.getComment_num() + "");
		// The Boolean tag on the praise icon holds the liked state that prasieVideo reads to pick
		// like or unlike.
		if (video.is_liked()) {
			// 已赞
			viewHolder.praiseIv.setImageResource(R.drawable.video_prasie);
			viewHolder.praiseIv.setTag(true);
		} else {
			// 未赞
			viewHolder.praiseIv.setImageResource(R.drawable.video_prasie_n);
			viewHolder.praiseIv.setTag(false);
		}
		// The thumbnail URL is kept in the tag so a recycled row showing the same video skips
		// reloading the image.
		if (viewHolder.contentIv.getTag() == null || !viewHolder.contentIv.getTag().equals(video.getVideo_picture_url())) {
			mImageLoader.displayImage(viewHolder.contentIv, video.getVideo_picture_url());
			viewHolder.contentIv.setTag(video.getVideo_picture_url());
		}
		viewHolder.talkTv.setOnClickListener(new commentClick(video,position));
		//评论列表
		viewHolder.commentLayout.removeAllViews();
		// Old comment views are cleared first, then min(size, 4) comment rows are inflated fresh
		// on each bind.
		int displayCount = video.getComments().size() > maxComments ? maxComments : video.getComments().size();
		for(int i=0;i<displayCount;i++)
		{
			View commentview = LayoutInflater.from(mContext).inflate(R.layout.item_videocomment, null);
			TextView commentNameTv = (TextView) commentview.findViewById(R.id.user_name_tv);
			TextView commentContentTv = (TextView) commentview.findViewById(R.id.content_tv);
			VideoReply reply = video.getComments().get(i);
			// Null sender, recipient or content fall back to empty text so the span building below
			// never sees null.
			final String name = reply.getFrom_user_name() == null ? "" : reply.getFrom_user_name();
			String toname = reply.getTo_user_name() == null ? "" : reply.getTo_user_name();
			CharSequence content = reply.getContent() == null ? "" : reply.getContent();
			SpannableString name_ss = new SpannableString(name);
			//处理回复别人的评论
			SpannableString content_ss;
			// With a recipient, the comment reads "@name content"; without one, only the content
			// is shown.
			if(TextUtils.isEmpty(toname))
			{
				content_ss = new SpannableString(content);
			}else
			{
				content_ss = new SpannableString("@" + toname + " " + content);
			}
			// Emoticon images are sized at 1.4 times the text size, so 20px text gives 28px icons.
			content = mEmoticon.getSmileyCharSequence(content_ss, (int) (commentContentTv.getTextSize() * 1.4), false);
			content = mEmoticon.getSmileyCharSequence(content, (int) (commentContentTv.getTextSize() * 1.4), false);
			commentContentTv.setText(content);
			commentNameTv.setText(name_ss + "：");
			// Each comment row also carries its reply object in its tag.
			commentview.setTag(reply);
			viewHolder.commentLayout.addView(commentview);
			commentview.setOnClickListener(new replyClick(video,position,reply));
		}
		return convertView;
	}

	/**
	 * Broadcasts a "to_reply" intent carrying the video and its row position, to start a new
	 * comment on the video.
	 */
	class commentClick implements View.OnClickListener {
		private Video video;
		private int position;

		public commentClick(Video video, int position) {
			this.video = video;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("to_reply");
			intent.putExtra("video", video);
			intent.putExtra("position", position);
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * Same broadcast as commentClick, plus the reply that was tapped, so the comment can be
	 * addressed to that reply.
	 */
	class replyClick implements View.OnClickListener {
		private Video video;
		private int position;
		private VideoReply reply;

		public replyClick(Video video, int position,VideoReply reply) {
			this.video = video;
			this.position = position;
			this.reply = reply;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("to_reply");
			intent.putExtra("video", video);
			intent.putExtra("position", position);
			intent.putExtra("reply", reply);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView monthTv;
		TextView dayTv;
		TextView nameTv;
		TextView contentTv;
		TextView dateTv;
		TextView timeTv;
		TextView talkTv;
		TextView allTv;
		TextView pNumTv;
		TextView cNumTv;
		ImageView contentIv;
		ImageView commentIv;
		ImageView praiseIv;
		LinearLayout commentLayout;
		LinearLayout praiselayout;
	}

	/**
	 * Holds the views of one row so the like request can update that row when its response
	 * arrives.
	 */
	class PrasieClick implements View.OnClickListener {
		String popstar_video_hash_id;
		ImageView pIv;
		TextView pTv;
		LinearLayout picsLayout;
		public PrasieClick(String popstar_video_hash_id, ImageView pIv, TextView pTv, LinearLayout picsLayout) {
			super();
			this.popstar_video_hash_id = popstar_video_hash_id;
			this.pIv = pIv;
			this.pTv = pTv;
			this.picsLayout = picsLayout;
		}
		@Override
		public void onClick(View v) {
			prasieVideo(popstar_video_hash_id, pIv, pTv, picsLayout);		
		}

	}

	/**
	 * Sends a like or unlike POST for one video and, when return_code is 0, updates the row's
	 * icon, count and avatar strip.
	 */
	private void prasieVideo(final String popstar_video_hash_id, final ImageView pIv, final TextView pTv, final LinearLayout picsLayout) {
		String url = "";
		// The icon's tag picks the endpoint: true (already liked) calls cancel/like, false calls
		// like.
		if ((Boolean) pIv.getTag()) {
			url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/video/cancel/like";
		} else {
			url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/video/like";
		}
		url = CommonUtils.appendUrl2(mContext, url);
		Map<String, Object> params = new HashMap<String, Object>();
		// The request carries the stored user id and the video id.
		params.put("user_hash_id", SPUtil.getUserId());
		params.put("popstar_video_hash_id", popstar_video_hash_id);
		GsonRequest<VideoPraiseEntity> request = new GsonRequest<VideoPraiseEntity>(Request.Method.POST, url, VideoPraiseEntity.class, params, new Response.Listener<VideoPraiseEntity>() {
			@Override
			public void onResponse(VideoPraiseEntity response) {
				if (response.getReturn_code() == 0) {
					pIv.setImageResource(R.drawable.video_prasie);
					try {
						// The count is read back from the label and adjusted by one, so it stays
						// in step with the last shown value rather than the Video object.
						int nowCont = Integer.parseInt(pTv.getText().toString());
						// Unlike path: the count drops by one, the icon turns off, and the avatar
						// whose tag matches the returned avatar URL is removed.
						if ((Boolean) pIv.getTag()) {
							pTv.setText((nowCont - 1) + "");
							pIv.setImageResource(R.drawable.video_prasie_n);
							pIv.setTag(true);
							for(int i=0;i<picsLayout.getChildCount();i++)
							{
								CustomImageView civ=(CustomImageView) picsLayout.getChildAt(i);
								if (civ.getTag().equals(response.getUser_avatar())) {
									
									picsLayout.removeViewAt(i);
									break;
								}
							}
						} else {
							// Like path: the count rises by one, and if an avatar with the
							// returned URL is already shown, the tag is set to true and the method
							// returns early.
							pIv.setImageResource(R.drawable.video_prasie);
							pIv.setTag(false);
							pTv.setText((nowCont + 1) + "");
							for(int i=0;i<picsLayout.getChildCount();i++)
							{
								CustomImageView civ=(CustomImageView) picsLayout.getChildAt(i);
								if (civ.getTag().equals(response.getUser_avatar())) {
									pIv.setTag(true);
									return;
								}
							}

							// Otherwise a 30dp avatar with a 5dp right margin is inserted at the
							// front of the strip, tagged with its URL for later removal.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30));
							params.rightMargin = DensityUtil.dip2px(mContext, 5);
							CustomImageView image = new CustomImageView(mContext);
							mImageLoader.displayImage(image, response.getUser_avatar());
							image.setLayoutParams(params);
							image.setTag(response.getUser_avatar());
							picsLayout.addView(image,0);						
						}
					} catch (Exception e) {
					}
					// Flips the tag after either branch, so it ends as true after a like and false
					// after an unlike; the early return above sets true itself.
					pIv.setTag(!(Boolean) pIv.getTag());
				} else {
					// A non-zero return_code shows the server error message and leaves the row
					// unchanged.
					ToastUtils.show(OochErrorHelper.getMessage(mContext, response.getError_code()));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or parse failures only show a toast; the row keeps its previous state.
				ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
			}
		});
		mQueue.add(request);
	}
	
}
