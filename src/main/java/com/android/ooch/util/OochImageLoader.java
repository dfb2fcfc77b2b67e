package com.android.ooch.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.ooch.OochApplication;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows pictures from URLs through the app's Volley queue (disk cache) and a memory cache, and
 * pictures from files.
 */
public class OochImageLoader
{
	private static final String TAG = OochImageLoader.class.getSimpleName();
	/** The longest side, in pixels, of a local picture that is shown. */
	private static final int LOCAL_PIXEL = 800;

	private final RequestQueue mQueue;
	private final ImageLoader mLoader;
	private final LruCache<String, Bitmap> mMemoryCache;
	/** The URL each view is to show, so that a late answer for a reused view is dropped. */
	private final Map<ImageView, String> mRequested = new WeakHashMap<ImageView, String>();

	/**
	 * The loader of the running application.
	 */
	public static OochImageLoader getInstance()
	{
		return OochApplication.getInstance().getImageLoader();
	}

	public OochImageLoader(RequestQueue queue)
	{
		mQueue = queue;
		mMemoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return value.getByteCount();
			}
		};
		mLoader = new ImageLoader(queue, new ImageLoader.ImageCache()
		{
			@Override
			public Bitmap getBitmap(String url)
			{
				return mMemoryCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap)
			{
				mMemoryCache.put(url, bitmap);
			}
		});
	}

	public void displayImage(final ImageView imageView, final String url)
	{
		mRequested.put(imageView, url);
		if (TextUtils.isEmpty(url))
		{
			return;
		}
		mLoader.get(url, new ImageLoader.ImageListener()
		{
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
			{
				if (response.getBitmap() != null && url.equals(mRequested.get(imageView)))
				{
					imageView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
				Logger.e(TAG, "image " + url, error);
			}
		});
	}

	public void displayImageLocal(ImageView imageView, String path)
	{
		mRequested.put(imageView, path);
		Bitmap bitmap = FileUtil.decodeByPixel(path, LOCAL_PIXEL);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * How much the memory and disk caches hold, in KB.
	 */
	public double getTotalCache()
	{
		return (mMemoryCache.size() + sizeOf(new File(OochApplication.getInstance().getCacheDir(), "volley"))) / 1024.0;
	}

	/**
	 * Empties the memory and disk caches and returns how much they held, in KB.
	 */
	public double clearTotalCache()
	{
		double total = getTotalCache();
		mMemoryCache.evictAll();
		mQueue.getCache().clear();
		return total;
	}

	private static long sizeOf(File file)
	{
		if (file.isFile())
		{
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				size += sizeOf(child);
			}
		}
		return size;
	}
}
