package com.android.ooch.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A list's touch listener that hides a bar (the floating search bar) while the list is scrolled
 * down and shows it again when it is scrolled back up. It leaves the touch to the list.
 */
public class ShowHideOnScroll implements View.OnTouchListener {

	private final View mView;
	private final int mSlop;
	private float mLastY = Float.NaN;

	public ShowHideOnScroll(View view) {
		mView = view;
		mSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Float.isNaN(mLastY)) {
					mLastY = ev.getRawY();
				}
				float dy = ev.getRawY() - mLastY;
				if (Math.abs(dy) > mSlop) {
					mView.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
					mLastY = ev.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = Float.NaN;
				break;
		}
		return false;
	}
}
