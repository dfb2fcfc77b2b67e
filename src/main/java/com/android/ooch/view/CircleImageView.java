package com.android.ooch.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round ImageView, for avatars: the image is clipped to the largest circle that fits the view.
 */
public class CircleImageView extends CustomImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}
