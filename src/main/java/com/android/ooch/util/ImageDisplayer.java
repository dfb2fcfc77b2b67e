package com.android.ooch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Shows a picked picture from its file: the thumbnail when there is one, else the picture.
 */
public class ImageDisplayer
{
	/** The longest side, in pixels, of a picture shown in a grid cell. */
	private static final int THUMB_PIXEL = 320;

	private static ImageDisplayer instance;

	public static ImageDisplayer getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageDisplayer();
		}
		return instance;
	}

	public void displayBmp(ImageView imageView, String thumbnailPath, String sourcePath)
	{
		Bitmap bitmap = FileUtil.decodeByPixel(TextUtils.isEmpty(thumbnailPath) ? sourcePath : thumbnailPath,
				THUMB_PIXEL);
		if (bitmap == null)
		{
			bitmap = FileUtil.decodeByPixel(sourcePath, THUMB_PIXEL);
		}
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}
}
