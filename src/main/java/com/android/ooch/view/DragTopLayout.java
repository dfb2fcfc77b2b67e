package com.android.ooch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A layout of two children: a top view (child 0) and the content below it (child 1). Dragging
 * the content up collapses the top view, dragging it down opens it again. The content's lists
 * tell through setTouchMode whether they stand at their top, that is whether the drag is the
 * layout's or theirs.
 */
public class DragTopLayout extends FrameLayout {

	private final int mTouchSlop;
	private View mTopView;
	private View mContentView;
	private ScrollView mDescScroll;
	private TextView mDescText;
	private boolean mTouchMode = true;
	private boolean mOverDrag = true;
	private boolean mFirstLayout = true;
	private boolean mDragging;
	private boolean mInDesc;
	private int mTopHeight;
	private float mOffset;
	private float mDownY;
	private float mLastY;
	private ValueAnimator mAnimator;

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The top view's scrolling description: a drag inside it scrolls the text when it is longer. */
	public void setView(ScrollView scrollView, TextView textView) {
		mDescScroll = scrollView;
		mDescText = textView;
	}

	/** Whether the content may be dragged down beyond the top view's height. */
	public void setOverDrag(boolean overDrag) {
		mOverDrag = overDrag;
	}

	/** true while the content's list stands at its top, so that a drag moves the layout. */
	public void setTouchMode(boolean touchMode) {
		mTouchMode = touchMode;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2) {
			return;
		}
		mTopView = getChildAt(0);
		mContentView = getChildAt(1);
		boolean open = mFirstLayout || mOffset >= mTopHeight;
		mFirstLayout = false;
		mTopHeight = mTopView.getHeight();
		setOffset(open ? mTopHeight : Math.min(mOffset, mTopHeight));
	}

	private void setOffset(float offset) {
		float max = mOverDrag ? getHeight() : mTopHeight;
		mOffset = Math.max(0, Math.min(offset, max));
		mContentView.setTranslationY(mOffset);
		mTopView.setTranslationY(Math.min(0, mOffset - mTopHeight));
	}

	private boolean inDesc(MotionEvent ev) {
		Rect rect = new Rect();
		return mDescScroll != null && mDescText.getHeight() > mDescScroll.getHeight()
				&& mDescScroll.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				mDragging = false;
				mInDesc = inDesc(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				if (mContentView != null && mTouchMode && !mInDesc && Math.abs(dy) > mTouchSlop
						&& (dy < 0 ? mOffset > 0 : mOffset < (mOverDrag ? getHeight() : mTopHeight))) {
					mDragging = true;
					mLastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					onInterceptTouchEvent(ev);
				} else {
					if (mAnimator != null) {
						mAnimator.cancel();
					}
					setOffset(mOffset + ev.getY() - mLastY);
					mLastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mAnimator = ValueAnimator.ofFloat(mOffset, mOffset > mTopHeight / 2 ? mTopHeight : 0).setDuration(200);
					mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setOffset((Float) animation.getAnimatedValue());
						}
					});
					mAnimator.start();
				}
				mDragging = false;
				break;
		}
		return true;
	}
}
