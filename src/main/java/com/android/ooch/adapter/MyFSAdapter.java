/*
 * Shows a user's schedule entries with name, avatar, price, date range and an expandable
 * description, caching each row's views in ViewHodler. One SparseBooleanArray is created with the
 * adapter and passed, together with the row position, to the ExpandableTextView of every active
 * row. This keeps the expand state per position rather than per recycled view. refresh swaps in a
 * new list but keeps the same array.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.MyFSEntity;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;
import com.android.ooch.view.ExpandableTextView;

import java.util.ArrayList;

public class MyFSAdapter extends BaseAdapter {
	private static final String TAG = MyFSAdapter.class.getSimpleName();
	private OochImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private ArrayList<MyFSEntity> mData;
	/**
	 * Keyed by row position and not by entity, so after refresh a position's stored state applies
	 * to whatever entry now sits there.
	 */
	private SparseBooleanArray mCollapsedStatus;

	public MyFSAdapter(Context context, ArrayList<MyFSEntity> data) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = OochApplication.getInstance().getImageLoader();
		mCollapsedStatus = new SparseBooleanArray();
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.item_my_fs, parent, false);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.headIcon = (CustomImageView) convertView.findViewById(R.id.head_icon); 
			hodler.date = (TextView) convertView.findViewById(R.id.date);
			hodler.qubi = (TextView) convertView.findViewById(R.id.qubi);
			hodler.desc = (ExpandableTextView) convertView.findViewById(R.id.desc);
			hodler.line = (RelativeLayout) convertView.findViewById(R.id.line);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		MyFSEntity entity = mData.get(position);
		// Only the last row hides its divider; with 3 entries, positions 0 and 1 show it and
		// position 2 does not.
		if (position == mData.size()-1) {
			hodler.line.setVisibility(View.GONE);
		} else {
			hodler.line.setVisibility(View.VISIBLE);
		}
		hodler.name.setText(entity.getNick_name());
		hodler.headIcon.setAdius(8f);
		mImageLoader.displayImage(hodler.headIcon, entity.getAvatar());
		// Shows the price followed by the currency unit suffix.
		hodler.qubi.setText(entity.getPrice()+"趣币");
		// Taps on the description go to ExpandableTextView.click; the listener is set on every
		// bind, on the holder's own view.
		hodler.desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hodler.desc.click();
			}
		});
		// Active entries show their trimmed description with the stored expand state; inactive
		// ones show a fixed placeholder sentence through the setText form that takes no state.
		if (entity.isIs_active()) {
			hodler.desc.setText(entity.getSchedule_description().trim(),mCollapsedStatus,position);
		} else {
			hodler.desc.setText("小卧趣掐指一算,该行踪今日不宜出现.");
		}
		// The date text comes from DateToMonth, given the start, the end and the precise-hour
		// flag.
		hodler.date.setText(DateUtil.DateToMonth(entity.getStart_time(), entity.getEnd_time(), entity.isIs_precise_hour()));
		return convertView;
	}

	/**
	 * Replaces the list reference with the caller's list, used directly and not copied, then
	 * redraws.
	 */
	public void refresh(ArrayList<MyFSEntity> data) {
		this.mData = data;
		notifyDataSetChanged();
	}
	private static class ViewHodler {
		TextView name;
		CustomImageView headIcon;	
		TextView date;
		TextView qubi;
		ExpandableTextView desc;
		RelativeLayout line;
	}
}
