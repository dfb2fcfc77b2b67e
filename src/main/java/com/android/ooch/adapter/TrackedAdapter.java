/*
 * Lists the artists a user tracks: TYPE_SEARCH rows get search_main, and TYPE_NORMAL rows get an
 * item_follow_star card with avatar, nickname, popularity, latest schedule text and an unread
 * badge. The badge text is capped at 99+, and the badge is hidden when nothing is unread or when
 * the hosting OtherStarActivity shows one of two specific titles. refresh() replaces the list and
 * redraws.
 */
package com.android.ooch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.OtherStarActivity;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;
import com.android.volley.RequestQueue;

import java.util.ArrayList;

/**
 * 已追踪的明星
 * 
 */
public class TrackedAdapter extends BaseAdapter {
	private static final String TAG = TrackedAdapter.class.getSimpleName();
	private ArrayList<FSEntity> mFsEntities;
	private LayoutInflater mInflater;
	private OochImageLoader mImageLoader;
	private RequestQueue mQueue;
	private Context mContext;

	public TrackedAdapter(Context context, ArrayList<FSEntity> fsEntities,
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
	 * The entity's type is used as the view type, so it must be a valid ListView view-type index.
	 */
	public int getItemViewType(int position) {
		return mFsEntities.get(position).getType();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FSEntity fsEntity = mFsEntities.get(position);
		switch (getItemViewType(position)) {
		case FSEntity.TYPE_SEARCH:
			// Search rows are inflated anew on every call and carry no ViewHolder tag.
			convertView = View.inflate(mContext, R.layout.search_main, null);
			break;
		case FSEntity.TYPE_NORMAL:
			ViewHolder viewHolder = null;
			// Only a recycled view tagged with a ViewHolder is reused; a null view or a search
			// row's view leads to a new item_follow_star row.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_follow_star,
						parent, false);
				viewHolder.head = (CustomImageView) convertView
						.findViewById(R.id.head_icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.fans = (TextView) convertView
						.findViewById(R.id.fans_count);
				viewHolder.desc = (TextView) convertView
						.findViewById(R.id.desc);
				viewHolder.unread = (TextView) convertView
						.findViewById(R.id.unread_num);
				convertView.setTag(viewHolder);
			}
			viewHolder.head.setAdius(45);
			/**
			 * 避免加载图片错乱
			 */
			if (!fsEntity.getAvatar().equals(viewHolder.head.getTag())) {
				// Reloading is skipped when the image view's tag already holds this avatar URL;
				// the tag is set after the load starts.
				mImageLoader.displayImage(viewHolder.head,
						fsEntity.getAvatar());
				viewHolder.head.setTag(fsEntity.getAvatar());
			}
			viewHolder.name.setText(fsEntity.getNick_name());
			viewHolder.fans.setText("趣粉儿(" + fsEntity.getPopular() + ")");
			viewHolder.desc.setText(fsEntity.getLatest_schedule());
			// Badge text: zero or a negative count gives an empty string, 1 to 99 gives the number
			// itself (7 shows "7"), and 100 or more shows "99+".
			int n = fsEntity.getUnread_num();
			String str = "";
			if (n <= 0) {
				str = "";
			} else if (n > 0 && n <= 99) {
				str = "" + n;
			} else if (n > 99) {
				str = "99+";
			}
			String title = "";
			// The title is only read when the adapter's context is an OtherStarActivity; with any
			// other context it stays empty.
			if (mContext instanceof OtherStarActivity) {
				title = ((OtherStarActivity)mContext).getTitleTxt();
				Logger.d(TAG, "title-->" + title);
			}
			// The badge is hidden when there is no unread count, or whatever the count when the
			// activity title matches either of the two titles here.
			if (TextUtils.isEmpty(str) || "TA的追星".equals(title) || "我的追踪".equals(title)) {
				viewHolder.unread.setVisibility(View.GONE);
			} else {
				viewHolder.unread.setVisibility(View.VISIBLE);
				viewHolder.unread.setText(str);
			}
			break;
		}

		return convertView;
	}

	public void refresh(ArrayList<FSEntity> fsEntities) {
		mFsEntities = fsEntities;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView name;
		TextView fans;
		TextView unread;
		TextView desc;
		CustomImageView head;
	}
}
