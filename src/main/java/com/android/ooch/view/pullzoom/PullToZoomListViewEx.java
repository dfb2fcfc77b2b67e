package com.android.ooch.view.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView whose first row is a header that grows (and so zooms its picture) while the list,
 * standing at its top, is pulled down, and springs back when let go. The views written inside
 * this view in XML make up the header, so that they are found by id like any other view.
 */
public class PullToZoomListViewEx extends ListView {

	private final FrameLayout mHeaderContainer;
	private int mHeaderHeight;
	private float mLastY = -1;
	private ValueAnimator mAnimator;

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = new FrameLayout(context);
		addHeaderView(mHeaderContainer, null, false);
	}

	/** Takes the XML children into the header. */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		mHeaderContainer.addView(child, new FrameLayout.LayoutParams(params));
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
		mHeaderHeight = params.height;
		mHeaderContainer.setLayoutParams(params);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		params.height = height;
		mHeaderContainer.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY != -1 && mHeaderHeight > 0 && getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0) {
					int height = mHeaderContainer.getLayoutParams().height + (int) ((ev.getRawY() - mLastY) / 2);
					if (height > mHeaderHeight || mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
						if (mAnimator != null) {
							mAnimator.cancel();
						}
						setHeaderHeight(Math.max(mHeaderHeight, Math.min(height, mHeaderHeight * 2)));
					}
				}
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mHeaderHeight > 0 && mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
					mAnimator = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height, mHeaderHeight).setDuration(200);
					mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setHeaderHeight((Integer) animation.getAnimatedValue());
						}
					});
					mAnimator.start();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
