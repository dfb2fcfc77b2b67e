package com.android.ooch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tab row of a ViewPager, as OochIndicator, with thin dividers between the tabs unless it is set
 * to show only the texts.
 */
public class PagerSlidingTabStrip extends OochIndicator {

	private boolean mOnlyText;
	private final Paint mDividerPaint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDividerPaint.setColor(0xffdddddd);
	}

	public void setViewPager(ViewPager pager) {
		setViewPager(pager, null);
	}

	public void setOnlyText(boolean onlyText) {
		mOnlyText = onlyText;
		invalidate();
	}

	public void setCurrentTab(int position) {
		mPager.setCurrentItem(position);
	}

	/**
	 * Replaces the page switch of one tab's tap with the given listener.
	 */
	public void setItemClickListener(int position, View.OnClickListener listener) {
		getChildAt(position).setOnClickListener(listener);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOnlyText) {
			return;
		}
		int inset = getHeight() / 4;
		for (int i = 1; i < getChildCount(); i++) {
			float x = getChildAt(i).getLeft();
			canvas.drawRect(x, inset, x + 1, getHeight() - inset, mDividerPaint);
		}
	}
}
