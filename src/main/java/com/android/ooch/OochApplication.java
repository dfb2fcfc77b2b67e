package com.android.ooch;

import android.app.Application;
import android.content.Context;

import com.android.ooch.network.UnCeHandler;
import com.android.ooch.util.AESUtil;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The application: keeps the app context, the device id and the one Volley queue that all
 * screens share.
 */
public class OochApplication extends Application
{
	public static Context mContext;
	public static String DEVICE_ID;

	private static OochApplication instance;
	private RequestQueue mRequestQueue;
	private OochImageLoader mImageLoader;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();
		DEVICE_ID = CommonUtils.getDeviceId(this);
		Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
	}

	public static OochApplication getInstance()
	{
		return instance;
	}

	/**
	 * The app's one queue, whichever context asks for it. It is built as Volley.newRequestQueue
	 * builds it on Android 2.3 and later, without that method's link to the Apache HTTP client,
	 * which newer Android lacks.
	 */
	public static RequestQueue getRequestQueue(Context context)
	{
		if (instance.mRequestQueue == null)
		{
			instance.mRequestQueue = new RequestQueue(new DiskBasedCache(new File(instance.getCacheDir(),
					"volley")), new BasicNetwork(new HurlStack()));
			instance.mRequestQueue.start();
		}
		return instance.mRequestQueue;
	}

	public OochImageLoader getImageLoader()
	{
		if (mImageLoader == null)
		{
			mImageLoader = new OochImageLoader(getRequestQueue(this));
		}
		return mImageLoader;
	}

	public static String getToken()
	{
		return SPUtil.getToken();
	}

	/**
	 * The token and user id are kept where SPUtil reads them, encrypted as SPUtil stores them.
	 */
	public static void setToken(String token)
	{
		saveEncrypted("token", token);
	}

	public static void setUserId(String userId)
	{
		saveEncrypted("userId", userId);
	}

	public static void setRyToken(String rytoken)
	{
		SPUtil.saveRyToken(rytoken);
	}

	private static void saveEncrypted(String key, String value)
	{
		try
		{
			mContext.getSharedPreferences("ooch", Context.MODE_MULTI_PROCESS).edit()
					.putString(key, AESUtil.encrypt(value)).apply();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
