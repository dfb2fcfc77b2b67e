package com.android.ooch.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height ListView for a scroll view; the same view as ScrollViewWithListView.
 */
public class MyListView extends ScrollViewWithListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
