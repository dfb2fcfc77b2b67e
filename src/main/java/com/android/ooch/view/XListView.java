package com.android.ooch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull to refresh and load more. Its refresh header is the list's first row
 * (position 0) and its load-more footer its last row; both are made in code.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Called when the list is pulled down to refresh or asks for its next page. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RATIO = 1.8f;

	private final HintView mHeader;
	private final HintView mFooter;
	private final int mHeaderHeight;
	private final int mPullLoadDelta;
	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private OnDetectScrollListener mDetectListener;
	private Boolean mSearchShown;
	private boolean mEnableRefresh = true;
	private boolean mRefreshing;
	private boolean mEnableLoad;
	private boolean mLoading;
	private boolean mAutoLoad;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mLastY = -1;
	private float mPullUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = HintView.dp(context, 60);
		mPullLoadDelta = HintView.dp(context, 50);
		mHeader = new HintView(context, new String[]{"下拉刷新", "松开刷新数据", "正在刷新..."});
		mHeader.setVisibleHeight(0);
		addHeaderView(mHeader, null, false);
		mFooter = new HintView(context, new String[]{"查看更多", "松开载入更多", "正在加载..."});
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.show(false);
		addFooterView(mFooter, null, false);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setOnDetectScrollListener(OnDetectScrollListener listener) {
		mDetectListener = listener;
		mSearchShown = null;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
		if (!enable && !mRefreshing) {
			mHeader.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		if (!mLoading) {
			mFooter.setState(HintView.NORMAL);
		}
		mFooter.show(enable || mLoading);
	}

	/** Loads the next page by itself when the user scrolls to the end. */
	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	/** Hides the load-more footer until loading is enabled again or a load starts. */
	public void setFooterHide() {
		mFooter.show(false);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setState(HintView.NORMAL);
			mHeader.animateTo(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setState(HintView.NORMAL);
			mFooter.show(mEnableLoad);
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeader.setState(HintView.LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnableLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.show(true);
		mFooter.setState(HintView.LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mPullUp = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
						&& (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
					mHeader.setVisibleHeight(mHeader.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
					mHeader.setState(mHeader.getVisibleHeight() > mHeaderHeight ? HintView.READY : HintView.NORMAL);
					setSelection(0);
				} else if (mEnableLoad && !mLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					mPullUp -= deltaY;
					mFooter.show(true);
					mFooter.setState(mPullUp > mPullLoadDelta ? HintView.READY : HintView.NORMAL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (!mRefreshing && mEnableRefresh && mHeader.getVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				if (mHeader.getVisibleHeight() > 0) {
					mHeader.animateTo(mRefreshing ? mHeaderHeight : 0);
				}
				if (mPullUp > mPullLoadDelta) {
					startLoadMore();
				} else if (!mLoading) {
					mFooter.setState(HintView.NORMAL);
				}
				mPullUp = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mDetectListener != null) {
			// Rows 0 and 1 are the refresh header and the list's own search row.
			boolean show = firstVisibleItem > 1;
			if (mSearchShown == null || mSearchShown != show) {
				mSearchShown = show;
				if (show) {
					mDetectListener.onShowSearch();
				} else {
					mDetectListener.onHideSearch();
				}
			}
		}
		// Only a scroll by the user loads by itself, so that a relayout after a load starts none.
		if (mAutoLoad && mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * The plain header or footer row: a spinner and a text for each state, in a box whose height
	 * is the row's visible height (a list lets a row of height 0 wrap its content).
	 */
	static class HintView extends LinearLayout {
		static final int NORMAL = 0;
		static final int READY = 1;
		static final int LOADING = 2;

		private final String[] mTexts;
		private final TextView mText;
		private final ProgressBar mProgress;
		private final LinearLayout mContent;
		private final int mPadding;
		private int mState;
		private boolean mShown = true;
		private ValueAnimator mAnimator;

		HintView(Context context, String[] texts) {
			super(context);
			mTexts = texts;
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mContent = new LinearLayout(context);
			mContent.setGravity(Gravity.CENTER);
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mPadding = dp(context, 12);
			mContent.setPadding(0, mPadding, 0, mPadding);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mContent.addView(mProgress);
			mText = new TextView(context);
			mText.setPadding(mPadding, 0, 0, 0);
			mContent.addView(mText);
			setState(NORMAL);
		}

		static int dp(Context context, int dp) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					context.getResources().getDisplayMetrics());
		}

		void setState(int state) {
			mState = state;
			mText.setText(mTexts[state]);
			show(mShown);
		}

		void show(boolean show) {
			mShown = show;
			mText.setVisibility(show ? VISIBLE : GONE);
			mProgress.setVisibility(show && mState == LOADING ? VISIBLE : GONE);
			mContent.setPadding(0, show ? mPadding : 0, 0, show ? mPadding : 0);
		}

		int getVisibleHeight() {
			return mContent.getLayoutParams().height;
		}

		void setVisibleHeight(int height) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			setHeight(height);
		}

		private void setHeight(int height) {
			mContent.getLayoutParams().height = Math.max(0, height);
			mContent.requestLayout();
		}

		void animateTo(int height) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(250);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setHeight((Integer) animation.getAnimatedValue());
				}
			});
			mAnimator.start();
		}
	}
}
