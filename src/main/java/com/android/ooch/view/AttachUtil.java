package com.android.ooch.view;

import android.widget.AbsListView;

/**
 * Tells whether a list stands at its very top, so that the layout holding it (DragTopLayout) may
 * take the drag.
 */
public class AttachUtil {

	public static boolean isAdapterViewAttach(AbsListView view) {
		if (view == null || view.getChildCount() == 0) {
			return true;
		}
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}
}
