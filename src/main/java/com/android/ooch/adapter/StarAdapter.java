/*
 * Binds a list of FSEntity rows to a ListView: a TYPE_SEARCH row shows the search_main layout, and
 * a TYPE_NORMAL row shows an artist's avatar, nickname, popularity and a follow button. Tapping an
 * enabled follow button goes through FollowListener to follow(), which POSTs to the artist's add
 * endpoint on the supplied Volley queue. A successful reply marks the entity tracked, raises its
 * popularity by one, redraws the list and broadcasts REFRESH_FOLLOW. The list given to the
 * constructor or to refresh() is held by reference, and every callback reads it.
 */
package com.android.ooch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.CustomImageView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * 
 * Star Adapter
 * 
 */
public class StarAdapter extends BaseAdapter {
	private static final String TAG = StarAdapter.class.getSimpleName();
	/**
	 * follow() reads and changes entities in this list by position, so replacing it through
	 * refresh() changes which entity a listener attached earlier resolves to.
	 */
	private ArrayList<FSEntity> mFsEntities;
	private LayoutInflater mInflater;
	private OochImageLoader mImageLoader;
	private RequestQueue mQueue;
	private Context mContext;

	public StarAdapter(Context context, ArrayList<FSEntity> fsEntities,
			RequestQueue queue) {
		mFsEntities = fsEntities;
		mContext = context;
		mQueue = queue;
		mInflater = LayoutInflater.from(context);
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		return mFsEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mFsEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each entity's own type is used as the ListView view type, and the ListView requires it to
	 * lie in 0..getViewTypeCount()-1, so each type constant must be a valid index into
	 * FSEntity.TYPE_ARRY.
	 */
	public int getItemViewType(int position) {
		return mFsEntities.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return FSEntity.TYPE_ARRY.length;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FSEntity fsEntity = mFsEntities.get(position);
		switch (getItemViewType(position)) {
		case FSEntity.TYPE_SEARCH:
			// Search rows are inflated anew on every call and get no ViewHolder tag, which is why
			// the normal branch checks the tag's type before reusing convertView.
			convertView = View.inflate(mContext, R.layout.search_main, null);
			break;
		case FSEntity.TYPE_NORMAL:
			ViewHolder viewHolder = null;
			// A recycled view is reused only when it carries a ViewHolder; a null view or a
			// recycled search row leads to a new item_star row.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_star, parent,
						false);
				viewHolder.head = (CustomImageView) convertView
						.findViewById(R.id.head_icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.fans = (TextView) convertView
						.findViewById(R.id.fans_count);
				viewHolder.followBtn = (TextView) convertView
						.findViewById(R.id.follow_btn);
				convertView.setTag(viewHolder);
			}
			viewHolder.head.setAdius(45);
			// The artist id travels on the button's tag so that FollowListener can read it back at
			// click time.
			viewHolder.followBtn.setTag(fsEntity.getArtist_id());
			if (fsEntity.isTracked()) {
				viewHolder.followBtn
						.setBackground(mContext.getResources().getDrawable(
								R.drawable.main_following_bg));
				viewHolder.followBtn.setText("已追踪");
				viewHolder.followBtn.setTextColor(Color.parseColor("#cccccc"));
				// Disabled so that a tracked artist's button takes no further clicks.
				viewHolder.followBtn.setEnabled(false);
			} else {
				viewHolder.followBtn.setBackground(mContext.getResources()
						.getDrawable(R.drawable.main_follow_bg));
				viewHolder.followBtn.setText("追踪");
				viewHolder.followBtn.setTextColor(Color.parseColor("#ff8888"));
				viewHolder.followBtn.setEnabled(true);
				// A new listener is made on each bind and captures this position, so a tap acts on
				// whatever entity sits at that index when it happens.
				viewHolder.followBtn.setOnClickListener(new FollowListener(
						position));
			}
			/**
			 * 避免加载图片错乱
			 */
			if (!fsEntity.getAvatar().equals(viewHolder.head.getTag())) {
				// The avatar URL is kept on the image view's tag, so a recycled row that already
				// shows this URL skips reloading; getAvatar() must not return null here or the
				// equals call throws.
				mImageLoader.displayImage(viewHolder.head,
						fsEntity.getAvatar());
				viewHolder.head.setTag(fsEntity.getAvatar());
			}
			viewHolder.name.setText(fsEntity.getNick_name());
			viewHolder.fans.setText("趣粉儿(" + fsEntity.getPopular() + ")");
			// When no user id is stored, the follow button is hidden entirely whatever the tracked
			// state.
			if (TextUtils.isEmpty(SPUtil.getUserId())) {
				viewHolder.followBtn.setVisibility(View.GONE);
			} else {
				viewHolder.followBtn.setVisibility(View.VISIBLE);
			}
			break;
		}

		return convertView;
	}

	public void refresh(ArrayList<FSEntity> fsEntities) {
		mFsEntities = fsEntities;
		// The new list is held by reference; follow() passes in the current list after a success
		// just to force a redraw.
		notifyDataSetChanged();
	}

	private class FollowListener implements View.OnClickListener {
		private int mPosition;

		public FollowListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// The tag was set to the artist id in getView and is cast to String, so getArtist_id()
			// must return a String.
			String id = (String) v.getTag();
			Logger.d(TAG, "id-->" + id);
			// This position was captured at bind time. follow() resolves the entity from it when
			// the request is sent.
			follow(id, v, mPosition);
		}
	}

	private void follow(String id, final View v, final int position) {
		// The entity is fetched once, when the request is built, and the success callback later
		// updates that same object even if the list has been replaced in the meantime.
		final FSEntity entity = mFsEntities.get(position);
		// For id 42 the path ends in /ooch/api/artists/42/add; appendUrl2 then extends the URL
		// further before it is sent.
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/" + id
				+ "/add";
		url = CommonUtils.appendUrl2(mContext, url);
		Logger.d(TAG, "url-->" + url);
		GsonRequest<BaseEntity> followRequest = new GsonRequest<BaseEntity>(
				Request.Method.POST, url, BaseEntity.class, null,
				new Response.Listener<BaseEntity>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(BaseEntity response) {
						Logger.d(TAG, "response-->" + response);
						// A return_code of 0 means success; any other code is turned into a toast
						// message through OochErrorHelper using error_code.
						if (response.getReturn_code() == 0) {
							// The clicked button is restyled directly so that it shows the tracked
							// look at once, matching what getView draws for a tracked entity.
							TextView iv = (TextView) v;
							iv.setBackground(mContext.getResources()
									.getDrawable(R.drawable.main_following_bg));
							iv.setText("已追踪");
							iv.setTextColor(Color.parseColor("#cccccc"));
							iv.setEnabled(false);
							entity.setTracked(true);
							/**
							 * Popularity add 1
							 */
							int pop = entity.getPopular() + 1;
							// Popularity is raised locally without a refetch, so 10 becomes 11;
							// refresh() on the same list then redraws the fans count.
							entity.setPopular(pop);
							refresh(mFsEntities);
							// Receivers registered for REFRESH_FOLLOW learn that the set of
							// followed artists has changed.
							mContext.sendBroadcast(new Intent("REFRESH_FOLLOW"));
						} else {
							CommonUtils
									.UtilToast(
											mContext,
											OochErrorHelper.getMessage(
													mContext,
													response.getError_code()));
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures only show a toast; the button stays enabled,
						// so the user can tap again.
						CommonUtils
								.UtilToast(
										mContext,
										VolleyErrorHelper.getMessage(error,
												mContext));
					}
				});

		// The request runs on the shared queue, and the listeners above fire only once a reply or
		// an error comes back.
		mQueue.add(followRequest);
	}

	private static class ViewHolder {
		TextView name;
		TextView fans;
		TextView followBtn;
		CustomImageView head;
	}
}
