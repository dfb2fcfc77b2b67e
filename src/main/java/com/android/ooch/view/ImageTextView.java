package com.android.ooch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A centred text with an icon above it, such as a sign-in platform button.
 */
public class ImageTextView extends TextView {

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setResource(int drawableId, int textId) {
		setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		setText(textId);
	}
}
