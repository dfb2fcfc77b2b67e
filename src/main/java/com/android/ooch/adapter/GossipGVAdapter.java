package com.android.ooch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.ooch.util.OochImageLoader;

import java.util.List;

/**
 * The picture grid of a gossip or a schedule: one square cell a picture URL. from names the
 * adapter that shows the grid; every caller gets the same grid.
 */
public class GossipGVAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mImages;

	public GossipGVAdapter(Context context, List<String> images, String from) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// square: as high as the column is wide
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = mImages.get(position);
		if (!url.equals(imageView.getTag())) {
			OochImageLoader.getInstance().displayImage(imageView, url);
			imageView.setTag(url);
		}
		return imageView;
	}
}
