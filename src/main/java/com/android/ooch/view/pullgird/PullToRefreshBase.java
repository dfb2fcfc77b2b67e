package com.android.ooch.view.pullgird;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list (the refreshable view, made by the subclass) with a pull from its start to refresh and a
 * pull from its end to load more, as the mode allows. The hint rows above and below it are plain
 * texts made in code.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private int mPullDir;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		mHeader = hint(context);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The list takes this view's attributes (columns, spacing) but not its id.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mFooter = hint(context);
		addView(mFooter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView hint(Context context) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		hint.setPadding(0, padding, 0, padding);
		hint.setVisibility(GONE);
		return hint;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/** Ends a refresh or load: the hint rows go away and pulling works again. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPullDir = 0;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private boolean isReadyForPullStart() {
		T v = mRefreshableView;
		return v.getChildCount() == 0
				|| v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop();
	}

	private boolean isReadyForPullEnd() {
		T v = mRefreshableView;
		int count = v.getChildCount();
		return count == 0 || v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildAt(count - 1).getBottom() <= v.getHeight() - v.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullDir = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPullDir == 0) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mMode == Mode.PULL_FROM_START && isReadyForPullStart()) {
				mPullDir = 1;
			} else if (dy < -mTouchSlop && mMode == Mode.PULL_FROM_END && isReadyForPullEnd()) {
				mPullDir = -1;
			}
		}
		return mPullDir != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullDir == 0 || mRefreshing) {
			return false;
		}
		TextView hint = mPullDir > 0 ? mHeader : mFooter;
		boolean ready = Math.abs(ev.getY() - mDownY) > mThreshold;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				hint.setVisibility(VISIBLE);
				hint.setText(mPullDir > 0 ? (ready ? "松开刷新" : "下拉刷新") : (ready ? "松开加载更多" : "上拉加载更多"));
				break;
			case MotionEvent.ACTION_UP:
				if (ready && mListener != null) {
					mRefreshing = true;
					hint.setText("正在加载...");
					if (mPullDir > 0) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				} else {
					onRefreshComplete();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				onRefreshComplete();
				break;
		}
		return true;
	}
}
