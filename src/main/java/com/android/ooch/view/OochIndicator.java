package com.android.ooch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row of a ViewPager: one tab a page, titled by the adapter's getPageTitle. A tap on a tab
 * opens its page, the current tab takes the focus colour and a line under it follows the
 * pager's scrolling.
 */
public class OochIndicator extends LinearLayout {

	protected ViewPager mPager;
	private int mTextNormalColor = 0xff666666;
	private int mTextFocusColor = 0xff222222;
	private int mIndicatorColor = 0xffff4c61;
	private int mIndicatorHeight;
	private int mTabPadding;
	private float mTextSize;
	private int mCurrent;
	private float mOffset;
	private int mScrollState;
	private final Paint mPaint = new Paint();

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrent = position;
			mOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				// A jump without scrolling, such as a tap on a tab.
				mCurrent = position;
				mOffset = 0;
			}
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
		}
	};

	public OochIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mIndicatorHeight = dp(2);
		mTabPadding = dp(10);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The drag menu, when given, follows the pages through its host's own page listener, which
	 * this indicator keeps: it adds its listener beside the others.
	 */
	public void setViewPager(ViewPager pager, View dragMenu) {
		if (mPager != null) {
			mPager.removeOnPageChangeListener(mPageListener);
		}
		mPager = pager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(page);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(mPageListener);
		mCurrent = pager.getCurrentItem();
		mOffset = 0;
		selectTab(mCurrent);
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? mTextFocusColor : mTextNormalColor);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0 || mCurrent >= getChildCount()) {
			return;
		}
		View tab = getChildAt(mCurrent);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (mOffset > 0 && mCurrent + 1 < getChildCount()) {
			View next = getChildAt(mCurrent + 1);
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
	}

	public void setTextNormalColor(int color) {
		mTextNormalColor = color;
	}

	public void setTextFocusColor(int color) {
		mTextFocusColor = color;
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		mIndicatorHeight = height;
		invalidate();
	}

	public void setTabPaddingLeftRight(int padding) {
		mTabPadding = padding;
	}

	public void setTextSize(int size) {
		mTextSize = size;
	}
}
