package com.android.ooch.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.android.ooch.R;

/**
 * A vertical list that shows every row of its adapter at once, for use inside a scroll view.
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	/**
	 * Clears the selection colour of every row before one row is marked.
	 */
	public void setBackgroundColor() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View item = row.findViewById(R.id.buy_lottery_itemRlayout);
			(item != null ? item : row).setBackgroundColor(Color.WHITE);
		}
	}
}
