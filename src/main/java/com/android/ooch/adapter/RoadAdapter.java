/*
 * Binds rows that each hold a List<StarRoad>. Row 0 shows the first road of its group as one
 * full-width banner, and every later row shows up to two square cells, aligned left and right.
 * Each getView call clears the row's RelativeLayout and inflates new item_road_pic children, so a
 * recycled row never keeps cells from what it showed before.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.StarRoad;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.OochImageLoader;

import java.util.List;

public class RoadAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each inner list is one row; rows after the first use at most its first two entries.
	 */
	private List<List<StarRoad>> mAll;
	private OochImageLoader mImageLoader;
	/**
	 * Cells per grid row; only indexes 0 and 1 get an alignment rule in getView.
	 */
	private int columnNum = 2;
	/**
	 * Cell side in pixels, given by the caller; row 0 does not use it.
	 */
	private int size;

	public RoadAdapter(Context context, List<List<StarRoad>> list, int temp) {
		mContext = context;
		mAll = list;
		mImageLoader = OochApplication.getInstance().getImageLoader();
		this.size = temp;
	}

	public void refreshList(List<List<StarRoad>> mAllStar) {
		this.mAll = mAllStar;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the object held in mAll, which is the same list the constructor or refreshList
	 * received, so the caller's list grows too.
	 */
	public void addList(List<List<StarRoad>> mAllStar) {
		this.mAll.addAll(mAllStar);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The null check covers only the count; getItem and getView index mAll directly.
		return mAll == null ? 0 : mAll.size();
	}

	@Override
	public Object getItem(int position) {
		return mAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_road, parent, false);
		}
		RelativeLayout contentLayout = (RelativeLayout) convertView
				.findViewById(R.id.content_llayout);
		if (position == 0) {
			contentLayout.removeAllViews();
			// Row 0 needs at least one road, since get(0) is not guarded.
			final StarRoad road = mAll.get(position).get(0);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_road_pic, null);
			ImageView iv = (ImageView) view.findViewById(R.id.road_iv);
			// Banner height is fixed at 171dp converted to pixels, and FIT_XY stretches the
			// picture to fill it.
			LayoutParams paramsIv = new LayoutParams(LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(mContext, 171f));
			iv.setLayoutParams(paramsIv);
			iv.setScaleType(ScaleType.FIT_XY);
			TextView tv = (TextView) view.findViewById(R.id.road_tv);
			LayoutParams paramsTv = (LayoutParams) tv.getLayoutParams();
			paramsTv.width = LayoutParams.MATCH_PARENT;
			tv.setLayoutParams(paramsTv);
			mImageLoader.displayImage(iv, road.getPicture_url());
			tv.setLayoutParams(paramsTv);
			tv.setText(road.getName() + "(" + road.getAdoption_num() + "人 领养"
					+ ")");
			contentLayout.addView(view);
		} else {
			contentLayout.removeAllViews();
			for (int i = 0; i < columnNum; i++) {
				List<StarRoad> roads = mAll.get(position);
				StarRoad road = null;
				// A one-road group throws on get(1); the catch leaves the road null, so that row
				// gets a visible left cell and an invisible right one.
				try {
					road = roads.get(i);
				} catch (IndexOutOfBoundsException e) {
					road = null;
				}

				final StarRoad road2 = road;
				// Each cell is size wide and 10dp taller than its square image.
				LayoutParams params = new LayoutParams(size, size
						+ DensityUtil.dip2px(mContext, 10f));
				if (i == 0) {
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				if (i == 1) {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_road_pic, null);
				ImageView iv = (ImageView) view.findViewById(R.id.road_iv);
				LayoutParams paramsIv = (LayoutParams) iv.getLayoutParams();
				paramsIv.width = size;
				paramsIv.height = size;
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setLayoutParams(paramsIv);
				TextView tv = (TextView) view.findViewById(R.id.road_tv);
				LayoutParams paramsTv = (LayoutParams) tv.getLayoutParams();
				paramsTv.width = size;
				view.setLayoutParams(params);
				if (road2 != null) {
					mImageLoader.displayImage(iv, road2.getPicture_url());
					tv.setLayoutParams(paramsTv);
					tv.setText(road2.getName() + "(" + road2.getAdoption_num()
							+ "人 领养" + ")");
					view.setVisibility(View.VISIBLE);
				} else {
					// An empty slot still adds a cell, hidden with INVISIBLE so it keeps its size.
					view.setVisibility(View.INVISIBLE);
				}
				contentLayout.addView(view);
			}
		}
		return convertView;
	}

}
