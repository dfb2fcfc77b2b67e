package com.android.ooch.util;

import android.content.Context;

/**
 * dp and sp to pixels, and the screen width.
 */
public class DensityUtil
{
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue)
	{
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int getWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
