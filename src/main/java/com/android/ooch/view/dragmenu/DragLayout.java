package com.android.ooch.view.dragmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The side menu: a layout of two children, the menu (child 0) and the main content (child 1,
 * a MainContentLayout). Opening slides the main content to the right and shows the menu behind
 * it; a drag to the right opens it while dragging is on (setDrag), a drag to the left closes it.
 */
public class DragLayout extends FrameLayout {

	private static final float RANGE_RATIO = 0.6f;

	private final int mTouchSlop;
	private View mMenu;
	private View mMain;
	private boolean mDrag = true;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private float mLastX;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMenu = getChildAt(0);
		mMain = getChildAt(1);
		mMenu.setVisibility(INVISIBLE);
	}

	/** Turns the opening drag on or off; a open menu can always be dragged closed. */
	public void setDrag(boolean drag) {
		mDrag = drag;
	}

	public void open() {
		slideTo(range());
	}

	public void close() {
		slideTo(0);
	}

	boolean isOpen() {
		return mMain.getTranslationX() > 0;
	}

	private float range() {
		return getWidth() * RANGE_RATIO;
	}

	private void slideTo(float x) {
		mMenu.setVisibility(VISIBLE);
		mMain.animate().translationX(x).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				mMenu.setVisibility(isOpen() ? VISIBLE : INVISIBLE);
			}
		});
	}

	private void moveTo(float x) {
		mMain.animate().cancel();
		mMain.setTranslationX(Math.max(0, Math.min(x, range())));
		mMenu.setVisibility(isOpen() ? VISIBLE : INVISIBLE);
	}

	private void checkDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (dx > 0 ? mDrag && mMain.getTranslationX() < range() : isOpen())) {
			mDragging = true;
			mLastX = ev.getX();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkDrag(ev);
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
					checkDrag(ev);
				} else {
					moveTo(mMain.getTranslationX() + ev.getX() - mLastX);
					mLastX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					slideTo(mMain.getTranslationX() > range() / 2 ? range() : 0);
				}
				mDragging = false;
				break;
		}
		return true;
	}
}
