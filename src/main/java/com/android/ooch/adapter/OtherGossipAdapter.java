/*
 * Binds a list of Gossip posts to list rows and turns taps on a row into navigation or server
 * requests. getView inflates or reuses a row through ViewHolder, fills it from the Gossip at that
 * position, and attaches UserClick, CommentClick and PraiseClick listeners. Each listener sends a
 * user with no stored user id to SignInActivity first. PraiseClick changes the row's tag, image
 * and count at once, then praiseGossip or cancelPraise posts to the server through the shared
 * RequestQueue. On return_code 0 those requests update the same Gossip in gossipList and broadcast
 * RERESH_PRAISE, while the refresh methods let the owning screen replace the list or bump counts
 * and redraw.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.GossipDetailActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.Gossip;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CustomImageView;
import com.android.ooch.view.ScrollViewWithGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卦事 listview 的适配器
 */
public class OtherGossipAdapter extends BaseAdapter {
	
	private static final String TAG = OtherGossipAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing list held by reference; it may be null, in which case getCount reports 0, and the
	 * network callbacks index into it by the position captured when the row was bound.
	 */
	private List<Gossip> gossipList;
	private RequestQueue mQueue;
	private OochImageLoader oochImageLoader;
	private Emoticon1 mEmoticon;
	/**
	 * Per-row scratch values written by getView, so they only ever hold the gender and age of the
	 * row bound last.
	 */
	private String usergender;
	private int age ;

	public OtherGossipAdapter(Context context, List<Gossip> gossipList,
			RequestQueue mQueue) {
		this.mContext = context;
		oochImageLoader = OochApplication.getInstance().getImageLoader();
		this.mInflater = LayoutInflater.from(context);
		this.gossipList = gossipList;
		this.mQueue = mQueue;
		mEmoticon = Emoticon1.getInstance(context);
	}

	/**
	 * Swaps in the caller's list reference and redraws; passing null shows an empty list.
	 */
	public void refreshGossip(List<Gossip> gossipList) {
		this.gossipList = gossipList;
		notifyDataSetChanged();
	}

	/**
	 * Adds one to the reply count of the post at position, so 4 becomes 5; an invalid position is
	 * caught, printed and ignored with no redraw.
	 */
	public void refreshGossipRely(int position) {
		Gossip gossip;
		try {
			gossip = gossipList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		int replyNum = gossip.getReply_num();
		replyNum++;
		gossip.setReply_num(replyNum);
		gossipList.set(position, gossip);
		notifyDataSetChanged();
	}

	/**
	 * Adds flag to the tracker count: 1 turns tracking on and -1 turns it off, while any other
	 * value changes only the count. Unlike refreshGossipRely, an invalid position throws here.
	 */
	public void refreshGossipPraise(int position, int flag) {
		Gossip gossip = gossipList.get(position);
		int replyNum = gossip.getTracker_num();
		gossip.setTracker_num(replyNum + flag);
		if (flag == 1) {
			gossip.setCurrent_user_tracking(true);
		} else if (flag == -1) {
			gossip.setCurrent_user_tracking(false);
		}
		gossipList.set(position, gossip);
		notifyDataSetChanged();
	}
   
	public Gossip getGossip(int position){
		return gossipList.get(position);
		}
	
	@Override
	public int getCount() {
		return gossipList == null ? 0 : gossipList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers that need the post use getGossip instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is none to recycle, and its child views are cached
		// in a ViewHolder stored as the tag. A recycled row gets its old holder back, so anything
		// a branch below leaves unset keeps the previous post's value.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lv_gossip, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.lv_gossip_item_name_tv);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.lv_gossip_item_date_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.lv_gossip_item_content_tv);
			holder.commentTv = (TextView) convertView
					.findViewById(R.id.lv_gossip_item_comment_tv);
			holder.praiseTv = (TextView) convertView
					.findViewById(R.id.lv_gossip_item_praise_tv);
			holder.portraitIv = (CustomImageView) convertView
					.findViewById(R.id.lv_gossip_item_portrait_iv);
			holder.praiseIb = (ImageButton) convertView
					.findViewById(R.id.lv_gossip_item_praise_ib);
			holder.commentIb = (ImageButton) convertView
					.findViewById(R.id.lv_gossip_item_comment_ib);
			holder.picsLlyout = (LinearLayout) convertView
					.findViewById(R.id.lv_gossip_item_pics_lLayout);
			holder.deviderView = convertView.findViewById(R.id.deviderView);
			holder.gridView = (ScrollViewWithGridView) convertView
					.findViewById(R.id.gridview);
			holder.tv_user_age = (TextView) convertView.findViewById(R.id.tv_user_age);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Gossip gossip = gossipList.get(position);
		if (gossip != null) {
			boolean isTracked = gossip.isCurrent_user_tracking();
			// The tag text mirrors the drawn state; PraiseClick reads it on click to choose
			// between cancelling and adding, so tag and image must be set together.
			if (isTracked) {
				holder.praiseIb.setBackgroundResource(R.drawable.gossip_praise_n);
				holder.praiseIb.setTag("收藏");
			} else {
				holder.praiseIb.setBackgroundResource(R.drawable.gossip_praise);
				holder.praiseIb.setTag("未收藏");
			}
			// The cast requires getImage_url to return an ArrayList (or null), otherwise a
			// ClassCastException is thrown.
			ArrayList<String> images = (ArrayList<String>) gossip.getImage_url();

			holder.nameTv.setText(gossip.getUser_name());
			
			holder.commentTv.setText(gossip.getReply_num() + "");
			holder.praiseTv.setText(gossip.getTracker_num() + "");
			
			usergender = gossip.getUser_gender();
			age=gossip.getUser_birthday();
			// The age badge is hidden for a null, empty or "N" gender or an age of 0; otherwise it
			// shows the number, and only "m" or "f" set an icon and background.
			if (usergender ==null || "".equals(usergender) || age==0 || "N".equals(usergender)) {
				holder.tv_user_age.setVisibility(View.GONE);
			}else {
				holder.tv_user_age.setVisibility(View.VISIBLE);
				holder.tv_user_age.setText(""+age);
				if("m".equals(usergender)){
					Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_man);
					// setCompoundDrawables draws nothing without bounds, so the drawable is sized
					// to its own minimum width and height first.
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());  
					holder.tv_user_age.setCompoundDrawables(null, null, d, null);
					holder.tv_user_age.setBackgroundResource(R.drawable.age_nan_bg);
				}else if("f".equals(usergender)){
					Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_fex);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());  
					holder.tv_user_age.setCompoundDrawables(null, null, d, null);
					holder.tv_user_age.setBackgroundResource(R.drawable.age_nv_bg);
				}
			}
			
			// A post sent without text carries the placeholder content, which is not shown.
			if (gossip.getContent().equals("&*&(*)()&^&*vewwerfewvewqa")) {
				holder.contentTv.setVisibility(View.GONE);
			} else {
				holder.contentTv.setVisibility(View.VISIBLE);
			}
			// Text is set even when hidden, with emoticon images scaled to 1.4 times the text
			// size, so 20px text gives 28px icons after the int cast.
			holder.contentTv.setText(mEmoticon.getSmileyCharSequence(gossip.getContent(), (int) (1.4 * holder.contentTv.getTextSize()), true));
			
			// date_created is parsed as a long, so non-numeric text throws NumberFormatException
			// before the interval is shown.
			holder.dateTv.setText(DateUtil.getInterval(Long.valueOf(gossip.getDate_created())));
			
			// Posts without images hide the picture block and divider; posts with images get a new
			// GossipGVAdapter on every bind.
			if (images == null || images.size() == 0) {
				holder.picsLlyout.setVisibility(View.GONE);
				holder.deviderView.setVisibility(View.GONE);
			
			} else {
				holder.picsLlyout.setVisibility(View.VISIBLE);
				holder.deviderView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new GossipGVAdapter(mContext,
						images ,OtherGossipAdapter.class.getSimpleName()));
				
				// Acts on finger-up only and returns false so the grid still processes the touch;
				// the list entry at the bind-time position is sent to the detail screen together
				// with that position.
				holder.gridView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							String userId = SPUtil.getUserId();
							if (TextUtils.isEmpty(userId)) {
								Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
								Intent i = new Intent(mContext, SignInActivity.class);
								mContext.startActivity(i);
							} else {
								Intent gossipIntent = new Intent(mContext, GossipDetailActivity.class);
								gossipIntent.putExtra("gossip", gossipList.get(position));
								gossipIntent.putExtra("item_position", position);
								mContext.startActivity(gossipIntent);
							}
						}
						return false;
					}
				});
			}
			
			holder.portraitIv.setAdius(5);
			oochImageLoader.displayImage(holder.portraitIv, gossip.getUser_logo());
			// Portrait and name both open the poster's profile, and the comment button and count
			// both open the detail screen for this Gossip.
			holder.portraitIv.setOnClickListener(new UserClick(gossip));
			
			holder.nameTv.setOnClickListener(new UserClick(gossip));
			
			holder.commentIb.setOnClickListener(new CommentClick(gossip));
			holder.commentTv.setOnClickListener(new CommentClick(gossip));
			
			// The count view is passed along so a tap can change the number immediately without
			// redrawing the list.
			holder.praiseIb.setOnClickListener(new PraiseClick(position, gossip.getBagua_id(),holder.praiseTv));
		}
		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and reused while the row is recycled.
	 */
	static class ViewHolder {
		TextView nameTv;
		TextView dateTv;
		TextView contentTv;
		TextView commentTv;
		TextView praiseTv;
		ImageButton praiseIb;
		ImageButton commentIb;
		CustomImageView portraitIv;
		LinearLayout picsLlyout;
		View deviderView;
		ScrollViewWithGridView gridView;
		TextView tv_user_age;
	}
	
	/**
	 * Posts to the shared endpoint for the given token: return_code 1 toasts the mapped server
	 * error, 0 only logs, and a network failure toasts the Volley message.
	 */
	private void setShare(String token){
		String url = HttpUtil.getHttpsUrl()  +"/ooch/bagua/api/shared/" + token ;
		url = CommonUtils.appendUrlForPost(url, mContext);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(url, BaseEntity.class, new Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				if (response.getReturn_code() == 1) {
					String error = OochErrorHelper.getMessage(mContext, response.getError_code());
					ToastUtils.show(error);
				} else if (response.getReturn_code() == 0) {
					Logger.d(TAG,"成长值添加成功");
				}
				
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.d("onErrorResponse",error.toString());
				Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
			}
		});
		mQueue.add(request);
	}
	
	/**
	 * Favorite button handler for one row, holding the bound position, the post id and that row's
	 * count view.
	 */
	class PraiseClick implements OnClickListener {
		private String id;
		private int position;
		private TextView collTv;

		public PraiseClick(int position, String id, TextView textView) {
			this.id = id;
			this.position = position;
			this.collTv = textView;
		}

		@Override
		public void onClick(View v) {
			String userId = SPUtil.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(mContext, SignInActivity.class);
				mContext.startActivity(i);
			} else {
				ImageButton imageButton= (ImageButton) v;
				// The tag set in getView decides the action: the favorited tag cancels, and any
				// other value adds. The image, tag, count and success toast all change before the
				// server answers.
				String s = (String) v.getTag();
				if("收藏".equals(s)){
					imageButton.setBackgroundResource(R.drawable.gossip_praise);
					cancelPraise(position,id,HttpUtil.DelGoosipPraiseEnd);
					v.setTag("未收藏");
					// The new count comes from the view's text, so "7" becomes 6 here; text that
					// is not a number throws NumberFormatException.
					int i = Integer.parseInt(collTv.getText().toString().trim());
					i--;
					collTv.setText(i + "");
					CommonUtils.UtilToast(mContext, "取消收藏成功");
				}else {
					imageButton.setBackgroundResource(R.drawable.gossip_praise_n);
					praiseGossip(position, id, HttpUtil.PraiseGoosipEnd);
					v.setTag("收藏");
					// Same parsing as the cancel branch, so "7" becomes 8.
					int i = Integer.parseInt(collTv.getText().toString().trim());
					i++;
					collTv.setText(i + "");
					CommonUtils.UtilToast(mContext, "收藏成功");
					
				}
			}
		}
	}
	
	/**
	 * Opens the detail screen for one post; unlike the image grid, it sends no item_position.
	 */
	class CommentClick implements OnClickListener {
		private Gossip gossip;

		public CommentClick(Gossip gossip) {
			this.gossip = gossip;
		}

		@Override
		public void onClick(View v) {
			String userId = SPUtil.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(mContext, SignInActivity.class);
				mContext.startActivity(i);
			} else {
				Intent shareIntent = new Intent(mContext, GossipDetailActivity.class);
				shareIntent.putExtra("gossip", gossip);
				mContext.startActivity(shareIntent);
			}
		}
	}

	
	/**
	 * Base for share listeners that carry a title, content and image URL; subclasses supply
	 * onClick.
	 */
	abstract class MyShareClick implements OnClickListener {
		String title;
		String content;
		String imageUrl;

		public MyShareClick(String title, String content, String imageUrl) {
			this.title = title;
			this.content = content;
			this.imageUrl = imageUrl;
		}
	}
	/**
	 * Opens MydetailActivity when the post's user id equals the stored one and OtherDetailActivity
	 * otherwise, passing the poster's id either way.
	 */
	class UserClick implements OnClickListener {
		private Gossip gossip;

		public UserClick(Gossip gossip) {
			this.gossip = gossip;
		}

		@Override
		public void onClick(View v) {
			String userId = SPUtil.getUserId();
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(mContext, SignInActivity.class);
				mContext.startActivity(i);
			} else if (userId.equals(gossip.getUser_id())) {
				Intent userIntent = new Intent(mContext, MydetailActivity.class);
				userIntent.putExtra("user_id", gossip.getUser_id());
				mContext.startActivity(userIntent);	
			} else {
				Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
				userIntent.putExtra("user_id", gossip.getUser_id());
				mContext.startActivity(userIntent);
			}
		}
	}

	/**
	 * 收藏卦事
	 */
	private void praiseGossip(final int position, String bgid, String type) {
		Logger.d(TAG,"praiseGossip_adapter_id-->" + bgid + ": " + type);
		// The URL is the HTTPS base, the start path, the post id and the type suffix, then
		// extended by appendUrl2.
		String url = HttpUtil.getHttpsUrl() + HttpUtil.PraiseGoosipStart + bgid + type;
		url = CommonUtils.appendUrl2(mContext, url);
		Logger.d(TAG,"URL-->"+url);
		// The token is read once, when the request is built, and is sent as a Bearer Authorization
		// header by getHeaders.
		final String token = SPUtil.getToken();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.d(TAG,"response-->"+response);
						try {
							JSONObject jsonobj = new JSONObject(response);
							int return_code = jsonobj.getInt("return_code");
							// On success the list entry's count rises and tracking turns on
							// without notifyDataSetChanged, since PraiseClick already updated the
							// visible row.
							if (return_code == 0) {
								Intent intent = new Intent("RERESH_PRAISE");
								mContext.sendBroadcast(intent);
								Gossip gossip = gossipList.get(position);
								int tracker_num = gossip.getTracker_num();
								tracker_num++;
								gossip.setTracker_num(tracker_num);
								gossip.setCurrent_user_tracking(true);
								gossipList.set(position, gossip);
							} else if (return_code == 1) {
								String errorMsg = jsonobj.getString("error_msg");
								// A reply saying the post is already tracked gets an "already
								// favorited" toast; other errors map error_code to a message, and
								// unparsable JSON is only printed.
								if (errorMsg.contains("has been already tracked")) {
									CommonUtils.UtilToast(mContext, "已收藏");
								} else {
									String error = OochErrorHelper.getMessage(mContext, jsonobj.getString("error_code"));
									ToastUtils.show(error);
								}
							} else {
								CommonUtils.UtilToast(mContext, "收藏失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("content-type", "application/json");
				headers.put("Authorization", "Bearer " + token);
				return headers;
			}
		};
		
		mQueue.add(stringRequest);
	}

	/**
	 * 取消收藏
	 */
	private void cancelPraise(final int position, String bgid, String type) {
		Log.i("praiseGossip_adapter_id", bgid + ": " + type);
		// Mirrors praiseGossip with the cancel paths: success lowers the count and turns tracking
		// off for the entry at the bind-time position.
		String url = HttpUtil.getHttpsUrl() + HttpUtil.DelGoosipPraiseStart + bgid + type;
		url = CommonUtils.appendUrl2(mContext, url);
		final String token = SPUtil.getToken();
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("response", response);
						try {
							JSONObject jsonobj = new JSONObject(response);
							int return_code = jsonobj.getInt("return_code");
							if (return_code == 0) {
								Intent intent = new Intent("RERESH_PRAISE");
								mContext.sendBroadcast(intent);
								Gossip gossip = gossipList.get(position);
								int tracker_num = gossip.getTracker_num();
								tracker_num--;
								gossip.setTracker_num(tracker_num);
								gossip.setCurrent_user_tracking(false);
								gossipList.set(position, gossip);
							} else if (return_code == 1) {
								String errorMsg = jsonobj.getString("error_msg");
								// A reply saying the post is not tracked counts as already
								// cancelled rather than as an error.
								if (errorMsg.contains("is not tracked")) {
									CommonUtils.UtilToast(mContext, "已取消");
								} else {
									String error = OochErrorHelper.getMessage(mContext, jsonobj.getString("error_code"));
									ToastUtils.show(error);
								}
							} else {
								CommonUtils.UtilToast(mContext, "取消失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("content-type", "application/json");
				headers.put("Authorization", "Bearer " + token);
				return headers;
			}
		};
		mQueue.add(stringRequest);
	}

}
