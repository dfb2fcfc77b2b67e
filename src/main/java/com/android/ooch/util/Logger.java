package com.android.ooch.util;

import android.util.Log;

/**
 * The app's log calls, on android.util.Log.
 */
public class Logger
{
	public static void d(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		Log.e(tag, String.valueOf(msg), tr);
	}
}
