/*
 * Lists a wish's bidders with an avatar, a nickname, a whole-number amount and a rank badge chosen
 * by list position. refreshList replaces the list by reference and redraws. getView reuses rows
 * through a ViewHolder in the tag and picks the badge from the levels table. The first three
 * positions use one image view, positions 3 to 9 use another, and later rows show no badge.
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
import com.android.ooch.entity.Bidder;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;

import java.util.List;

/**
 * 梦想投资人
 * 
 *
 */
public class DreamInvestorAdapter extends BaseAdapter {
	private Context mContext;
	private List<Bidder> bidders;
	private OochImageLoader mImageLoader;
	// 等级数组
	private int[] levels = { R.drawable.investor_level1, R.drawable.investor_level2, R.drawable.investor_level3,
			R.drawable.level4, R.drawable.level5, R.drawable.level6, R.drawable.level7, R.drawable.level8,
			R.drawable.level9, R.drawable.level10 };

	public DreamInvestorAdapter(Context mContext, List<Bidder> bidders) {
		this.mContext = mContext;
		this.bidders = bidders;
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	public void refreshList(List<Bidder> bidders) {
		this.bidders = bidders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows until refreshList supplies one.
		return bidders == null ? 0 : bidders.size();
	}

	@Override
	public Object getItem(int position) {
		return bidders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inventor, parent, false);
			viewHolder.levelIv1 = (ImageView) convertView.findViewById(R.id.level_top3_iv);
			viewHolder.levelIv2 = (ImageView) convertView.findViewById(R.id.level_after3_iv);
			viewHolder.headCiv = (CustomImageView) convertView.findViewById(R.id.investor_iv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.amountTv = (TextView) convertView.findViewById(R.id.amount_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Bidder bidder = bidders.get(position);
		// The avatar URL is kept in the view's tag, so a recycled row with the same bidder avatar
		// is not loaded again.
		if (viewHolder.headCiv.getTag() == null || !viewHolder.headCiv.getTag().equals(bidder.getAvatar())) {
			mImageLoader.displayImage(viewHolder.headCiv, bidder.getAvatar());
			viewHolder.headCiv.setTag(bidder.getAvatar());
		}
		viewHolder.headCiv.setAdius(45.0F);
		// Example: position 5 hides levelIv1 and shows levels[5] in levelIv2. Position 12 is past
		// the 10-entry table, so both badges are hidden. Positions 0 to 2 always fall inside the
		// table.
		if (position > 2) {// 3以后是公用的imageview
			viewHolder.levelIv1.setVisibility(View.INVISIBLE);
			viewHolder.levelIv2.setVisibility(position < levels.length ? View.VISIBLE : View.INVISIBLE);
			if (position < levels.length) {
				viewHolder.levelIv2.setImageResource(levels[position]);
			}
		} else {// 前3个独立显示
			viewHolder.levelIv1.setVisibility(View.VISIBLE);
			viewHolder.levelIv2.setVisibility(View.INVISIBLE);
			viewHolder.levelIv1.setImageResource(levels[position]);
		}
		viewHolder.nameTv.setText(bidder.getNickname());
		// The int cast drops any fraction before the number becomes text, so 99.9 would show as
		// 99, with no grouping separators.
		viewHolder.amountTv.setText("" + (int) bidder.getAmount());
		return convertView;
	}

	private static class ViewHolder {
		ImageView levelIv1;// 前3名等级
		ImageView levelIv2;
		CustomImageView headCiv;
		TextView nameTv;
		TextView amountTv;// 金额
	}
}
