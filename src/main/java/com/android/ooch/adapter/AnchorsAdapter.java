package com.android.ooch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of the live tab (LiveFragment, which no menu opens). The tab hands it no anchors, so it
 * has no rows; livetype is true while a tab other than "all" is chosen.
 */
public class AnchorsAdapter extends BaseAdapter {

	public boolean livetype = false;

	public AnchorsAdapter(Context context) {
	}

	public void refeshStars() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
