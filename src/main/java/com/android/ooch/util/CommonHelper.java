package com.android.ooch.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * The app's one progress dialog: a new showProgress replaces the one that is open.
 */
public class CommonHelper
{
	private static ProgressDialog mProgress;

	public static void showProgress(Context context, String msg)
	{
		showProgress(context, msg, false, null);
	}

	public static void showProgress(Context context, String msg, boolean cancelable,
			DialogInterface.OnCancelListener listener)
	{
		closeProgress();
		mProgress = new ProgressDialog(context);
		mProgress.setMessage(msg);
		mProgress.setIndeterminate(true);
		mProgress.setCancelable(cancelable);
		mProgress.setOnCancelListener(listener);
		try
		{
			mProgress.show();
		} catch (WindowManager.BadTokenException e)
		{
			e.printStackTrace();
		}
	}

	public static void closeProgress()
	{
		if (mProgress != null)
		{
			try
			{
				mProgress.dismiss();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			mProgress = null;
		}
	}

	public static boolean isProgerss()
	{
		return mProgress != null && mProgress.isShowing();
	}
}
