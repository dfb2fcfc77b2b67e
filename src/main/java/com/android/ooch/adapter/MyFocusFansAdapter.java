/*
 * Builds the rows of a followed-users or followers list: each row shows a user's nickname,
 * signature, avatar and badges, plus a follow button. The button's look and clickability depend on
 * the list type, on whether the list belongs to another user, and on the relationship code stored
 * on the entity. Tapping an avatar opens either the logged-in user's own detail screen or the
 * other user's detail screen. Tapping an active follow button posts a follow request through the
 * shared Volley queue. On success the callback rewrites the entity's relationship in place and
 * calls notifyDataSetChanged, so getView redraws the button from the new code.
 */
package com.android.ooch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.MeFocusFansActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CustomImageView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFocusFansAdapter extends BaseAdapter {
	private String TAG = MyFocusFansAdapter.class.getSimpleName();
	private List<UserinfoEntity> userList;
	private Context mContext;
	private OochImageLoader mImageLoader;
	private RequestQueue mQueue;
	/**
	 * getView compares this case-insensitively with "focus" or "fans" to choose which set of
	 * button rules applies.
	 */
	private String type;
	/**
	 * getView compares this exactly with "other". focusToOther also uses it to decide which
	 * relationship code to write after a successful follow.
	 */
	private String userType;

	public MyFocusFansAdapter(Context c, List<UserinfoEntity> list,
			RequestQueue mQueue, String type, String userType) {
		this.userList = list;
		this.mContext = c;
		this.type = type;
		this.userType = userType;
		// The image loader is taken from the application singleton, so it is shared with other
		// screens rather than owned by this adapter.
		this.mImageLoader = OochApplication.getInstance().getImageLoader();
		this.mQueue = mQueue;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of failing.
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the new list reference and redraws. Later changes made by the caller to that same
	 * list appear on the next redraw.
	 */
	public void refreshUser(List<UserinfoEntity> dataSourceArray) {
		this.userList = dataSourceArray;
		this.notifyDataSetChanged();
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// pos always lies within 0..getCount()-1, so this read depends on the list not shrinking
		// without a refresh.
		final UserinfoEntity data = userList.get(pos);
		String url = data.getAvatar();
		ViewHolder holder;
		// The row layout is inflated and its child views are looked up only once per row view;
		// recycled rows reuse the cached holder from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.me_focus_fans_item, parent, false);
			holder.name = (TextView) view.findViewById(R.id.focus_fans_itemTitle);
			holder.sign = (TextView) view.findViewById(R.id.sign);
			holder.headIcon = (CustomImageView) view
					.findViewById(R.id.focus_fans_itemImage);
			holder.v = (ImageView) view.findViewById(R.id.focus_upV);
			holder.popstarV = (ImageView) view.findViewById(R.id.focus_starV);
			holder.followBtn = (Button) view
					.findViewById(R.id.focus_fans_itemButton);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.name.setText(data.getNick_name());
		holder.sign.setText(data.getSignature());
		int color;
		// A verified user gets the badge and a link-coloured name; an unverified user hides the
		// badge and gets a black name. Both branches set the colour so a recycled row never keeps
		// the old one.
		if (data.isVerified()) {
			holder.v.setVisibility(View.VISIBLE);
			color = mContext.getResources().getColor(R.color.reply_link);
		} else {
			holder.v.setVisibility(View.GONE);
			color = mContext.getResources().getColor(R.color.black);
		}

		if(data.getIs_popstar() == 0){
			holder.popstarV.setVisibility(View.GONE);
		}else{
			holder.popstarV.setVisibility(View.VISIBLE);
		}
		holder.name.setTextColor(color);
		holder.headIcon.setAdius(5);
		// The tag remembers the last URL loaded into this image view. A recycled row that already
		// shows the same avatar skips the reload, while a different URL triggers a load and
		// updates the tag.
		if (!url.equals(holder.headIcon.getTag())) {
			mImageLoader.displayImage(holder.headIcon, url);
			holder.headIcon.setTag(url);
		}
		holder.headIcon.setOnClickListener(new UserClick(data));
		// The listener is cleared first because a recycled button may still hold the previous
		// row's follow listener. Only the branches that show the active follow button attach a new
		// one.
		holder.followBtn.setOnClickListener(null);

		if (type.equalsIgnoreCase("focus")) {
			if ("other".equals(userType)) {
				// This branch requires the adapter's context to be a MeFocusFansActivity. It
				// compares the list owner's id with the logged-in user's id.
				String u = ((MeFocusFansActivity) mContext).getUserid();
				// When the list owner is the logged-in user, only relationship 3 shows a button,
				// and that button is gray and not clickable.
				if (u.equals(SPUtil.getUserId())) {
					if (data.getRelationship() == 3) {
						holder.followBtn.setVisibility(View.VISIBLE);
						holder.followBtn.setBackground(mContext
								.getResources().getDrawable(
										R.drawable.follow_btn_gray_bg));

						holder.followBtn.setText("好友");
						holder.followBtn
								.setTextColor(mContext.getResources().getColor(
										R.color.gray_text));
					} else {
						holder.followBtn.setVisibility(View.GONE);
					}
				} else {
					// This uses a three-state rule: 3 shows a gray friend label, 2 shows a gray
					// followed label, and any other value shows the active follow button.
					if (data.getRelationship() == 3) {
						holder.followBtn.setVisibility(View.VISIBLE);
						holder.followBtn.setBackground(mContext
								.getResources().getDrawable(
										R.drawable.follow_btn_gray_bg));

						holder.followBtn.setText("好友");
						holder.followBtn
								.setTextColor(mContext.getResources().getColor(
										R.color.gray_text));
					} else {
						if (data.getRelationship() == 2) {
							holder.followBtn.setVisibility(View.VISIBLE);
							holder.followBtn.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.follow_btn_gray_bg));

							holder.followBtn.setText("已关注");
							holder.followBtn.setTextColor(mContext
									.getResources()
									.getColor(R.color.gray_text));
						} else {
							holder.followBtn.setVisibility(View.VISIBLE);
							holder.followBtn.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.follow_btn_bg));

							holder.followBtn.setText("关注");
							holder.followBtn.setTextColor(mContext
									.getResources().getColor(R.color.white));
							holder.followBtn
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// data and pos are captured per bind, so a click
											// follows the entity of the row as it was last drawn.
											focusToOther(data, pos);
										}
									});
						}
					}
				}
			} else {
				// For the "focus" list with any other userType, only relationship 3 shows a
				// button; all other codes hide it.
				if (data.getRelationship() == 3) {
					holder.followBtn.setVisibility(View.VISIBLE);
					holder.followBtn.setBackground(mContext.getResources()
							.getDrawable(R.drawable.follow_btn_gray_bg));
					holder.followBtn.setText("好友");
					holder.followBtn.setTextColor(mContext.getResources()
							.getColor(R.color.gray_text));
				} else {
					holder.followBtn.setVisibility(View.GONE);
				}

			}
		} else if (type.equalsIgnoreCase("fans")) {
			// Followers of another user use the same three-state rule as the "focus" list viewed
			// from another account.
			if ("other".equals(userType)) {
				if (data.getRelationship() == 3) {
					holder.followBtn.setVisibility(View.VISIBLE);
					holder.followBtn.setBackground(mContext.getResources()
							.getDrawable(R.drawable.follow_btn_gray_bg));

					holder.followBtn.setText("好友");
					holder.followBtn.setTextColor(mContext.getResources()
							.getColor(R.color.gray_text));
				} else {
					if (data.getRelationship() == 2) {
						holder.followBtn.setVisibility(View.VISIBLE);
						holder.followBtn.setBackground(mContext
								.getResources().getDrawable(
										R.drawable.follow_btn_gray_bg));

						holder.followBtn.setText("已关注");
						holder.followBtn.setTextColor(mContext.getResources()
								.getColor(R.color.gray_text));
					} else {
						holder.followBtn.setVisibility(View.VISIBLE);
						holder.followBtn.setBackground(mContext
								.getResources().getDrawable(
										R.drawable.follow_btn_bg));

						holder.followBtn.setText("关注");
						holder.followBtn.setTextColor(mContext.getResources()
								.getColor(R.color.white));
						holder.followBtn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										focusToOther(data, pos);
									}
								});
					}
				}
			} else {
				// For the user's own followers there is no followed state: 3 shows the friend
				// label, and any other code, including 2, shows the active follow button.
				if (data.getRelationship() == 3) {
					holder.followBtn.setVisibility(View.VISIBLE);
					holder.followBtn.setBackground(mContext.getResources()
							.getDrawable(R.drawable.follow_btn_gray_bg));

					holder.followBtn.setText("好友");
					holder.followBtn.setTextColor(mContext.getResources()
							.getColor(R.color.gray_text));
				} else {
					holder.followBtn.setVisibility(View.VISIBLE);
					holder.followBtn.setBackground(mContext.getResources()
							.getDrawable(R.drawable.follow_btn_bg));
			
					holder.followBtn.setText("关注");
					holder.followBtn.setTextColor(mContext.getResources()
							.getColor(R.color.white));
					holder.followBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							focusToOther(data, pos);
						}
					});
				}
			}
		}
		// This runs after every branch so it overrides them: the logged-in user's own row never
		// shows a follow button.
		if (data.getUser_id().equals(SPUtil.getUserId())) {
			holder.followBtn.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Posts follow_user_id. On return_code 0, the given entry becomes 2 when userType is
	 * "other" and 3 otherwise, then the list redraws.
	 */
	private void focusToOther(final UserinfoEntity userinfoEntity, final int position) {
		String userId = userinfoEntity.getUser_id();
		// The endpoint is the HTTPS base URL plus the follow path, with the parameters returned by
		// AppInfo appended to it.
		String url_real = HttpUtil.getHttpsUrl() + "/user/api/follow/new";
		url_real += AppInfo.getInstance(mContext).setAppendUrl(mContext);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("follow_user_id", userId);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(
				Request.Method.POST, url_real, BaseEntity.class, map,
				new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						// Only return_code 0 counts as success. Any other code shows the message
						// mapped from error_code and leaves the entity unchanged, so the active
						// button stays.
						if (response.getReturn_code() == 0) {
							ToastUtils.show("关注成功");
							if ("other".equals(userType)) {
								userinfoEntity.setRelationship(2);
							} else {
								userinfoEntity.setRelationship(3);
							}
							// Redrawing makes getView read the updated relationship. With userType
							// "other" the row turns into the followed label; otherwise it turns
							// into the friend label.
							notifyDataSetChanged();
						} else {
							ToastUtils.show(OochErrorHelper.getMessage(
									mContext, response.getError_code()));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport or HTTP failures show a message derived from the VolleyError;
						// nothing on the entity changes.
						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								mContext));
					}
				});
		// The request is only queued here; both callbacks run later, after this method has
		// returned.
		mQueue.add(request);
	}

	/*
	 * viewholder优化
	 */
	private static class ViewHolder {
		TextView name;
		CustomImageView headIcon;
		Button followBtn;
		TextView sign;
		ImageView v, popstarV;
	}

	class UserClick implements View.OnClickListener {

		private UserinfoEntity userInfo;

		public UserClick(UserinfoEntity userInfo) {
			this.userInfo = userInfo;
		}

		@Override
		public void onClick(View v) {
			Intent i;
			// Tapping one's own avatar opens MydetailActivity, and tapping anyone else's opens
			// OtherDetailActivity. Both receive the user id under "user_id".
			if (SPUtil.getUserId().equals(userInfo.getUser_id())) {
				i = new Intent(mContext, MydetailActivity.class);
			} else {
				i = new Intent(mContext, OtherDetailActivity.class);
			}

			Bundle bundle = new Bundle();
			bundle.putString("user_id", userInfo.getUser_id());
			i.putExtras(bundle);
			mContext.startActivity(i);
		}
	}
}
