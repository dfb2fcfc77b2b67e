package com.android.ooch.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures read from files, made small enough to show or to send.
 */
public class FileUtil
{
	/** The longest side, in pixels, of a picture that is sent. */
	private static final int MAX_PIXEL = 1280;

	/**
	 * The picture at path, scaled so that its longest side is at most MAX_PIXEL, as Base64 of a
	 * JPEG; null when the file is not a picture.
	 */
	public static String compressImageByPixel(String path)
	{
		Bitmap bitmap = decodeByPixel(path, MAX_PIXEL);
		return bitmap == null ? null : AppHelper.getImgBase64Str(bitmap);
	}

	/**
	 * Decodes the picture at path, halving it until its longest side is at most maxPixel; null
	 * when the file is not a picture.
	 */
	public static Bitmap decodeByPixel(String path, int maxPixel)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		if (longest <= 0)
		{
			return null;
		}
		options.inSampleSize = 1;
		while (longest / options.inSampleSize > maxPixel)
		{
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
