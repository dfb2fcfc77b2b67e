package com.android.ooch.view.dragmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The main content of a DragLayout. While the menu is open it keeps touches from its children,
 * and a tap on it closes the menu.
 */
public class MainContentLayout extends RelativeLayout {

	private DragLayout mDragLayout;

	public MainContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// It slides over the menu, so it must hide it.
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
	}

	public void setDragLayout(DragLayout dragLayout) {
		mDragLayout = dragLayout;
	}

	private boolean menuOpen() {
		return mDragLayout != null && mDragLayout.isOpen();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuOpen() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuOpen()) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mDragLayout.close();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
