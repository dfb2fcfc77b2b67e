package com.android.ooch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView with pull to refresh and load more around one content view (setView), with the
 * same header and footer rows as XListView.
 */
public class XScrollView extends ScrollView {

	/** Called when the view is pulled down to refresh or asks for more. */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float OFFSET_RATIO = 1.8f;

	private final XListView.HintView mHeader;
	private final XListView.HintView mFooter;
	private final FrameLayout mContent;
	private final int mHeaderHeight;
	private final int mPullLoadDelta;
	private IXScrollViewListener mListener;
	private boolean mEnableRefresh = true;
	private boolean mRefreshing;
	private boolean mEnableLoad;
	private boolean mLoading;
	private boolean mAutoLoad;
	private float mLastY = -1;
	private float mPullUp;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = XListView.HintView.dp(context, 60);
		mPullLoadDelta = XListView.HintView.dp(context, 50);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mHeader = new XListView.HintView(context, new String[]{"下拉刷新", "松开刷新数据", "正在刷新..."});
		layout.addView(mHeader, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		mContent = new FrameLayout(context);
		layout.addView(mContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFooter = new XListView.HintView(context, new String[]{"查看更多", "松开载入更多", "正在加载..."});
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.show(false);
		layout.addView(mFooter, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** Puts the view that scrolls between the header and the footer. */
	public void setView(View content) {
		mContent.removeAllViews();
		mContent.addView(content);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
		if (!enable && !mRefreshing) {
			mHeader.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		mFooter.show(enable || mLoading);
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setState(XListView.HintView.NORMAL);
			mHeader.animateTo(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setState(XListView.HintView.NORMAL);
			mFooter.show(mEnableLoad);
		}
	}

	private void startLoadMore() {
		if (!mEnableLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.show(true);
		mFooter.setState(XListView.HintView.LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean atBottom() {
		return getScrollY() + getHeight() >= getChildAt(0).getHeight();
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
				if (mEnableRefresh && !mRefreshing && getScrollY() == 0
						&& (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
					mHeader.setVisibleHeight(mHeader.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
					mHeader.setState(mHeader.getVisibleHeight() > mHeaderHeight
							? XListView.HintView.READY : XListView.HintView.NORMAL);
				} else if (mEnableLoad && !mLoading && atBottom() && deltaY < 0) {
					mPullUp -= deltaY;
					mFooter.show(true);
					mFooter.setState(mPullUp > mPullLoadDelta ? XListView.HintView.READY : XListView.HintView.NORMAL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (!mRefreshing && mEnableRefresh && mHeader.getVisibleHeight() > mHeaderHeight) {
					mRefreshing = true;
					mHeader.setState(XListView.HintView.LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				if (mHeader.getVisibleHeight() > 0) {
					mHeader.animateTo(mRefreshing ? mHeaderHeight : 0);
				}
				if (mPullUp > mPullLoadDelta) {
					startLoadMore();
				} else if (!mLoading) {
					mFooter.setState(XListView.HintView.NORMAL);
				}
				mPullUp = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mAutoLoad && t > oldt && atBottom()) {
			startLoadMore();
		}
	}
}
