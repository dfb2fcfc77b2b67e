/*
 * Backs a grid of images picked for publishing, with one cell per ImageItem plus a trailing add
 * button. Once the list reaches MAX_IMAGE_SIZE, the add cell is dropped. getCount and
 * isShowAddItem agree that the add cell sits at the position equal to the list size, so three
 * images give four cells with the button at position 3.
 */
package com.android.ooch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.ooch.R;
import com.android.ooch.entity.ImageItem;
import com.android.ooch.util.CustomConstants;
import com.android.ooch.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {

	private Context mContext;

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public ImagePublishAdapter(Context c, List<ImageItem> dataList) {
		mContext = c;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list still yields one cell, the add button; a full list yields exactly
		// MAX_IMAGE_SIZE cells with no button.
		if(mDataList==null){
			return 1;
		}else if(mDataList.size()==CustomConstants.MAX_IMAGE_SIZE){
			return CustomConstants.MAX_IMAGE_SIZE;
		}
		return mDataList.size()+1;
	}
	
	public void refreshList(List<ImageItem> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the trailing add cell, whose position equals the list size.
		if(mDataList!=null && mDataList.size()==CustomConstants.MAX_IMAGE_SIZE){
			return mDataList.get(position);
		}else if(mDataList!=null && position>=0 && position<mDataList.size()){
			return mDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call without recycling, which is why the ViewHolder
		// lint check is suppressed.
		View view = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
		if (isShowAddItem(position)) {
			Log.i("isShowAddItem", "isShowAddItem");
			imageIv.setImageResource(R.drawable.btn_add_pic);
		} else {
			Log.i("isShowAddItem", "else");
			ImageItem item = mDataList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp(imageIv,
					item.thumbnailPath, item.sourcePath);
		}
		return view;
	}

	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		// When the list is full, getCount never reaches this position, so no add cell is drawn.
		return position == size;
	}
}
