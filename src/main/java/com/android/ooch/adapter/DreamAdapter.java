/*
 * Feeds a list view with wish rows. Each row shows a title, amounts with thousands separators, a
 * status label and a picture. refreshList swaps the held list and addList appends to it; both call
 * notifyDataSetChanged so the view asks getCount and getView again. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag. It then restyles every row from the wish's numeric
 * status and loads its picture or video cover through the application's image loader.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.Wish;
import com.android.ooch.util.OochImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 梦想列表
 *
 */
public class DreamAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Package-private and may be null. getCount treats null as zero rows, but getItem and getView
	 * assume a non-null list and a position in range.
	 */
	List<Wish> wishes;
	private OochImageLoader mImageLoader;

	public DreamAdapter(Context mContext, List<Wish> wishes) {
		this.mContext = mContext;
		this.wishes = wishes;
		// The loader is fetched once here from the application singleton rather than for each row.
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	public void refreshList(List<Wish> wishes) {
		// The new list replaces the old one by reference, so later changes the caller makes to it
		// show on the next redraw; passing null empties the view.
		this.wishes = wishes;
		notifyDataSetChanged();
	}

	public void addList(List<Wish> wishes) {
		// Creating the list lazily lets addList run after a null refresh. The items are appended
		// to the current list object, which may be the very list a caller passed in earlier.
		if (this.wishes == null) {
			this.wishes = new ArrayList<Wish>();
		}
		this.wishes.addAll(wishes);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wishes == null ? 0 : wishes.size();
	}

	@Override
	public Wish getItem(int position) {
		return wishes.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so an id follows the row slot, not the wish, across
		// refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is free. The layout is inflated and its
		// children are looked up once, then stored in the tag, so later binds only read the holder
		// back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dreamdetail, parent, false);
			viewHolder.bgView = convertView.findViewById(R.id.content_layout);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.fundTv = (TextView) convertView.findViewById(R.id.fund_tv);
			viewHolder.getTv = (TextView) convertView.findViewById(R.id.get_tv);
			viewHolder.needTv = (TextView) convertView.findViewById(R.id.need_tv);
			viewHolder.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
			viewHolder.contentIv = (ImageView) convertView.findViewById(R.id.dream_iv);
			viewHolder.arrowIv = (ImageView) convertView.findViewById(R.id.arrow_iv);
			viewHolder.statusView = convertView.findViewById(R.id.status_ralyout);
			viewHolder.amoutView = convertView.findViewById(R.id.amount_rlayout);
			viewHolder.outdateView = convertView.findViewById(R.id.outdate_rlayout);
			viewHolder.commonView = convertView.findViewById(R.id.common_rlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Wish wish = wishes.get(position);
		viewHolder.nameTv.setText(wish.getTitle());
		viewHolder.getTv.setText(formatTosepara(wish.getAmount()));
		viewHolder.needTv.setText("目标 " + formatTosepara(wish.getPrice()));
		// 设置状态值
		int titleColor = 0;
		int targetColor = 0;
		int statustvColor = 0;
		int amoutColor = 0;
		String status = "";
		// Statuses 2 and 3 share the same outdate colors and drawables and show outdateView
		// instead of commonView. Statuses 4, 5 and 6 also set the arrow icon and the amount
		// background. For a status outside 2–6 no case runs: the label is empty, the colors stay
		// 0, and backgrounds and visibility keep whatever a recycled row last had.
		switch (wish.getStatus()) {
		case 2:// 未审核
			titleColor = mContext.getResources().getColor(R.color.outdate_title_color);
			targetColor = mContext.getResources().getColor(R.color.outdate_all_color);
			statustvColor = mContext.getResources().getColor(R.color.outdate_status_color);
			status = "未审核";
			viewHolder.bgView.setBackgroundResource(R.drawable.bg_outdate);
			viewHolder.statusView.setBackgroundResource(R.drawable.bg_outdate_state);
			viewHolder.outdateView.setVisibility(View.VISIBLE);
			viewHolder.commonView.setVisibility(View.GONE);
			break;
		case 3:// 已过期
			titleColor = mContext.getResources().getColor(R.color.outdate_title_color);
			targetColor = mContext.getResources().getColor(R.color.outdate_all_color);
			statustvColor = mContext.getResources().getColor(R.color.outdate_status_color);
			status = "已过期";
			viewHolder.bgView.setBackgroundResource(R.drawable.bg_outdate);
			viewHolder.statusView.setBackgroundResource(R.drawable.bg_outdate_state);
			viewHolder.outdateView.setVisibility(View.VISIBLE);
			viewHolder.commonView.setVisibility(View.GONE);
			break;

		case 4:// 已实现
			titleColor = mContext.getResources().getColor(R.color.collectting_title_color);
			targetColor = mContext.getResources().getColor(R.color.collectting_all_color);
			statustvColor = mContext.getResources().getColor(R.color.collectting_status_color);
			amoutColor = mContext.getResources().getColor(R.color.collectting_fund_color);
			status = "已实现";
			viewHolder.bgView.setBackgroundResource(R.drawable.bg_collected);
			viewHolder.statusView.setBackgroundResource(R.drawable.bg_collected_state);
			viewHolder.arrowIv.setImageResource(R.drawable.collected_status);
			viewHolder.amoutView.setBackgroundResource(R.drawable.bg_collect_amout);
			viewHolder.outdateView.setVisibility(View.GONE);
			viewHolder.commonView.setVisibility(View.VISIBLE);
			break;
		case 5:// 实现中
			titleColor = mContext.getResources().getColor(R.color.coming_title_color);
			targetColor = mContext.getResources().getColor(R.color.coming_all_color);
			statustvColor = mContext.getResources().getColor(R.color.coming_status_color);
			amoutColor = mContext.getResources().getColor(R.color.coming_fund_color);
			status = "实现中";
			viewHolder.bgView.setBackgroundResource(R.drawable.bg_collecting);
			viewHolder.statusView.setBackgroundResource(R.drawable.bg_collectting_state);
			viewHolder.arrowIv.setImageResource(R.drawable.collecting_status);
			viewHolder.amoutView.setBackgroundResource(R.drawable.bg_collecting_amout);
			viewHolder.outdateView.setVisibility(View.GONE);
			viewHolder.commonView.setVisibility(View.VISIBLE);
			break;
		case 6:// 筹集中
			titleColor = mContext.getResources().getColor(R.color.came_title_color);
			targetColor = mContext.getResources().getColor(R.color.came_all_color);
			statustvColor = mContext.getResources().getColor(R.color.came_status_color);
			amoutColor = mContext.getResources().getColor(R.color.came_fund_color);
			status = "筹集中";
			viewHolder.bgView.setBackgroundResource(R.drawable.bg_collect);
			viewHolder.statusView.setBackgroundResource(R.drawable.bg_collect_state);
			viewHolder.arrowIv.setImageResource(R.drawable.collect_status);
			viewHolder.amoutView.setBackgroundResource(R.drawable.bg_collect_amout);
			viewHolder.outdateView.setVisibility(View.GONE);
			viewHolder.commonView.setVisibility(View.VISIBLE);
			break;
		}
		// The colors are applied once after the switch instead of inside each case. fundTv takes
		// the title color for its text and amoutColor for its background.
		viewHolder.stateTv.setText(status);
		viewHolder.nameTv.setTextColor(titleColor);
		viewHolder.fundTv.setTextColor(titleColor);
		viewHolder.getTv.setTextColor(titleColor);
		viewHolder.needTv.setTextColor(targetColor);
		viewHolder.stateTv.setTextColor(statustvColor);
		viewHolder.fundTv.setBackgroundColor(amoutColor);
		// The image view's tag stores the last URL requested for it, so a recycled row showing the
		// same URL skips a second load. A missing or different tag triggers displayImage and
		// records the new URL. Type 0 uses media_url, type 1 uses the video cover URL, and any
		// other type leaves the previous image in place.
		if (wish.getMedia_type() == 0) {// 图片
			if (viewHolder.contentIv.getTag() == null || !viewHolder.contentIv.getTag().equals(wish.getMedia_url())) {
				mImageLoader.displayImage(viewHolder.contentIv, wish.getMedia_url());
				viewHolder.contentIv.setTag(wish.getMedia_url());
			}
		} else {// 视频封面
			if (wish.getMedia_type() == 1) {
				if (viewHolder.contentIv.getTag() == null
						|| !viewHolder.contentIv.getTag().equals(wish.getVideo_picture_url())) {
					mImageLoader.displayImage(viewHolder.contentIv, wish.getVideo_picture_url());
					viewHolder.contentIv.setTag(wish.getVideo_picture_url());
				}
			}
		}

		return convertView;
	}

	/**
	 * Groups digits and keeps no fraction, using a new DecimalFormat on each call with the default
	 * locale's symbols. For example, 12345.6f becomes "12,346" under the default half-even
	 * rounding.
	 */
	public String formatTosepara(float data) {
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(data);

	}

	/**
	 * Holds the row's child views so that binding a recycled row avoids repeated findViewById
	 * calls.
	 */
	private static class ViewHolder {
		View bgView;
		TextView nameTv;
		TextView fundTv;
		TextView getTv;
		TextView needTv;
		TextView stateTv;
		ImageView contentIv;
		ImageView arrowIv;
		View statusView;
		View amoutView;
		View outdateView;
		View commonView;
	}

}
