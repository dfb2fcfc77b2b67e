package com.android.ooch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.TextView;

/**
 * A text that shows its first lines until click() opens it whole; a second click() closes it.
 * A list keeps each row's state in a SparseBooleanArray (true = collapsed) given to setText.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 3;

	private SparseBooleanArray mCollapsedStatus;
	private int mPosition;
	private boolean mCollapsed = true;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// A text set without a state array belongs to no list row.
		mCollapsedStatus = null;
		super.setText(text, type);
	}

	public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
		setText(text);
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		setCollapsed(collapsedStatus.get(position, true));
	}

	public void click() {
		setCollapsed(!mCollapsed);
		if (mCollapsedStatus != null) {
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
	}

	private void setCollapsed(boolean collapsed) {
		mCollapsed = collapsed;
		setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
	}
}
