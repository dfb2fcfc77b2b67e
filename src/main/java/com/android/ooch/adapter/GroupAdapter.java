/*
 * Feeds a ListView with three kinds of row, picked by each GroupData's own type: a top row with
 * the user's points, level thresholds and a level-coloured progress bar; item rows with a title
 * and today's gain; and a today row with today's total. getItemViewType and getViewTypeCount let
 * the ListView recycle only views of the same kind, so each convertView tag holds the matching
 * holder. The list arrives through the constructor and is later swapped whole by refreshData.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.GroupData;
import com.android.ooch.entity.RankEntity;
import com.android.ooch.util.Logger;
import com.android.volley.RequestQueue;

import java.util.List;

/**
 * 小组Adapter
 */
public class GroupAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing list, replaced by reference in refreshData; a null list is treated as empty by
	 * getCount.
	 */
	private List<GroupData> mData;
    private static final String TAG = GroupAdapter.class.getSimpleName();
    /**
     * Set on each top-row bind from the user's points, then passed to setProgress and the log.
     */
    private double index;
    RequestQueue mQueue;

	public GroupAdapter(Context context, List<GroupData> groups) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = groups;
		mQueue = OochApplication.getRequestQueue(mContext);
	}

	/**
	 * The ListView only hands back a recycled view of the same type, which is what makes the
	 * holder casts in getView line up.
	 */
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getType();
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
	 * ListView requires every value returned by getItemViewType to lie between 0 and this count
	 * minus one.
	 */
	@Override
	public int getViewTypeCount() {
		return GroupData.TYPE_REPLY_ARR.length;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		ViewHolderTop viewHolderTop;
		switch (type) {
		case GroupData.TYPE_TOP:
			if (convertView == null) {
				viewHolderTop = new ViewHolderTop();
				convertView = mInflater
						.inflate(R.layout.item_group_top, parent, false);

				viewHolderTop.count = (TextView) convertView.findViewById(R.id.count_group);
				viewHolderTop.pb = (ProgressBar) convertView.findViewById(R.id.pb);
				viewHolderTop.lv2 = (TextView) convertView.findViewById(R.id.tv_v2);
				viewHolderTop.lv3 = (TextView) convertView.findViewById(R.id.tv_v3);
				viewHolderTop.lv4 = (TextView) convertView.findViewById(R.id.tv_v4);
				viewHolderTop.lv5 = (TextView) convertView.findViewById(R.id.tv_v5);
				viewHolderTop.lv6 = (TextView) convertView.findViewById(R.id.tv_v6);
				viewHolderTop.lv7 = (TextView) convertView.findViewById(R.id.tv_v7);
				viewHolderTop.lv8 = (TextView) convertView.findViewById(R.id.tv_v8);
				viewHolderTop.lv9 = (TextView) convertView.findViewById(R.id.tv_v9);
				viewHolderTop.lv10 = (TextView) convertView.findViewById(R.id.tv_v10);

				convertView.setTag(viewHolderTop);
			} else {
				viewHolderTop = (ViewHolderTop) convertView.getTag();
			}
			// The top row reads rank indexes 1 through 9, so its rank list needs at least ten
			// entries; index 0 is never read.
			int am = mData.get(position).getUser_integral();
			List<RankEntity> rank = mData.get(position).getRank();
			viewHolderTop.lv2.setText(convertText(rank.get(1).getIntegral()));
			viewHolderTop.lv3.setText(convertText(rank.get(2).getIntegral()));
			viewHolderTop.lv4.setText(convertText(rank.get(3).getIntegral()));
			viewHolderTop.lv5.setText(convertText(rank.get(4).getIntegral()));
			viewHolderTop.lv6.setText(convertText(rank.get(5).getIntegral()));
			viewHolderTop.lv7.setText(convertText(rank.get(6).getIntegral()));
			viewHolderTop.lv8.setText(convertText(rank.get(7).getIntegral()));
			viewHolderTop.lv9.setText(convertText(rank.get(8).getIntegral()));
			viewHolderTop.lv10.setText(convertText(rank.get(9).getIntegral()));
			
			// Concatenation matters here: setText with a bare int would treat the number as a
			// string resource id.
			viewHolderTop.count.setText(am + "");
			// Each level occupies 1000 units of progress; the drawable changes with the level
			if (am <= rank.get(1).getIntegral()) {
				// For example, with 50 points and a first threshold of 100, progress is
				// 50/100*1000+1000 = 1500.
				index = (double) am / rank.get(1).getIntegral() * 1000 + 1000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg));
			} else if (am > rank.get(1).getIntegral()
					&& am <= rank.get(2).getIntegral()) {
				// The cast applies to the numerator, so the division keeps its fraction; with
				// thresholds 100 and 300 and 200 points, progress is 100/200*1000+2000 = 2500.
				index = (double) (am - rank.get(1).getIntegral())
						/ (rank.get(2).getIntegral() - rank.get(1).getIntegral())
						* 1000 + 2000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip2));
			} else if (am > rank.get(2).getIntegral()
					&& am <= rank.get(3).getIntegral()) {
				index = (double) (am - rank.get(2).getIntegral())
						/ (rank.get(3).getIntegral() - rank.get(2).getIntegral())
						* 1000 + 3000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip3));
			} else if (am > rank.get(3).getIntegral()
					&& am <= rank.get(4).getIntegral()) {
				index = (double) (am - rank.get(3).getIntegral())
						/ (rank.get(4).getIntegral() - rank.get(3).getIntegral())
						* 1000 + 4000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip4));
			} else if (am > rank.get(4).getIntegral()
					&& am <= rank.get(5).getIntegral()) {
				index = (double) (am - rank.get(4).getIntegral())
						/ (rank.get(5).getIntegral() - rank.get(4).getIntegral())
						* 1000 + 5000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip5));
			} else if (am > rank.get(5).getIntegral()
					&& am <= rank.get(6).getIntegral()) {
				index = (double) (am - rank.get(5).getIntegral())
						/ (rank.get(6).getIntegral() - rank.get(5).getIntegral())
						* 1000 + 6000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip6));
			} else if (am > rank.get(6).getIntegral()
					&& am <= rank.get(7).getIntegral()) {
				index = (double) (am - rank.get(6).getIntegral())
						/ (rank.get(7).getIntegral() - rank.get(6).getIntegral())
						* 1000 + 7000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip7));
			} else if (am > rank.get(7).getIntegral()
					&& am <= rank.get(8).getIntegral()) {
				index = (double) (am - rank.get(7).getIntegral())
						/ (rank.get(8).getIntegral() - rank.get(7).getIntegral())
						* 1000 + 8000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip8));
			} else if (am > rank.get(8).getIntegral()
					&& am <= rank.get(9).getIntegral()) {
				index = (double) (am - rank.get(8).getIntegral())
						/ (rank.get(9).getIntegral() - rank.get(8).getIntegral())
						* 1000 + 9000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip9));
			} else {
				// Points above the ninth-level threshold get the vip10 drawable; the value uses
				// the same formula as the band before it.
				index = (double) (am - rank.get(8).getIntegral())
						/ (rank.get(9).getIntegral() - rank.get(8).getIntegral())
						* 1000 + 9000;
				viewHolderTop.pb.setProgressDrawable(mContext
						.getResources().getDrawable(R.drawable.progressbar_bg_vip10));
			}
			Logger.d(TAG, index + "@@@@@@@@@");
			// ProgressBar takes an int, so the fractional part of the computed value is dropped.
			viewHolderTop.pb.setProgress((int) index);
			
			break;

		// Item rows show the title and today's gain with a plus sign, so a gain of 15 reads +15.
		case GroupData.TYPE_ITEM:	
			ViewHolder viewHolder;
			GroupData gdata = mData.get(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_today_group, parent, false);

				viewHolder.tv_groupLv = (TextView) convertView.findViewById(R.id.tv_group_lv);
				viewHolder.groupUp = (TextView) convertView.findViewById(R.id.group_up);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String title = gdata.title;
			String group = gdata.getToday_integral() + "";
			
			viewHolder.tv_groupLv.setText(title);
			viewHolder.groupUp.setText("+" + group);
			
			break;
			
		case GroupData.TYPE_TODAY:
			// Today rows inflate a new view on every call instead of reusing convertView, and show
			// today's total in parentheses.
			convertView = mInflater
					.inflate(R.layout.item_today_grouplv, parent, false);
			TextView todayGroup = (TextView) convertView.findViewById(R.id.tv_todayGroupData);
			todayGroup.setText("(" + mData.get(position).getToday_integral() + ")");
			break;
			
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Keeps the caller's list rather than a copy; notifyDataSetChanged makes the ListView query
	 * the count and rows again.
	 */
	public void refreshData(List<GroupData> groupList) {
		mData = groupList;
		notifyDataSetChanged();
	}
	
	/**
	 * Caches an item row's views so that binding a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView tv_groupLv;
		TextView groupUp;
	}
	
	/**
	 * The lv2 to lv10 labels are filled in order from rank entries 1 to 9, next to the points
	 * counter and the progress bar.
	 */
	private static class ViewHolderTop {
		TextView count;
		ProgressBar pb;
		TextView lv2;
		TextView lv3;
		TextView lv4;
		TextView lv5;
		TextView lv6;
		TextView lv7;
		TextView lv8;
		TextView lv9;
		TextView lv10;
	}
	
	/**
	 * Values of 10000 or more are shown in units of 万 with integer division, so 25000 becomes (2万)
	 * while 9999 stays (9999).
	 */
	public String convertText(int i) {
		if (i >= 10000) {
			return "(" + i / 10000 + "万)";
		}
		return "(" + i + ")";
	}
}
