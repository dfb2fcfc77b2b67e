package com.android.ooch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners; the radius is given in pixels.
 */
public class CustomImageView extends ImageView {

	private float mRadius;
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdius(float radius) {
		mRadius = radius;
		invalidate();
	}

	public void setRectAdius(float radius) {
		setAdius(radius);
	}

	protected float getRadius() {
		return mRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getRadius();
		if (radius > 0) {
			mRect.set(0, 0, getWidth(), getHeight());
			mClipPath.reset();
			mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
			canvas.clipPath(mClipPath);
		}
		super.onDraw(canvas);
	}
}
