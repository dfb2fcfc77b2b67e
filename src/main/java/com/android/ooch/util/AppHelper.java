package com.android.ooch.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.android.ooch.R;
import com.android.ooch.entity.GiftsEntity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Checks of input and network, the signed-in user's session, and small formatting helpers.
 */
public class AppHelper
{
	private static final String TAG = AppHelper.class.getSimpleName();

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** User level badges, level 1 first, as MyPropAdapter shows them. */
	private static final int[] LEVEL_ICONS = { R.drawable.v1, R.drawable.v2, R.drawable.v3,
			R.drawable.v4, R.drawable.v5, R.drawable.v6, R.drawable.v7, R.drawable.v8, R.drawable.v9,
			R.drawable.v10 };

	/** First day (month * 100 + day) of each sign, in the order of CONSTELLATIONS. */
	private static final int[] CONSTELLATION_START = { 120, 219, 321, 420, 521, 622, 723, 823, 923,
			1024, 1123, 1222 };
	private static final String[] CONSTELLATIONS = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	public static boolean isEmailAddr(String email)
	{
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isPhoneNum(String phone)
	{
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isNetworkConnected(Context context)
	{
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context)
	{
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static int getAppVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Registers the push alias and tags of this device.
	 */
	public static void registJpush(Context context, String alias, HashSet<String> tags)
	{
		JPushInterface.setAliasAndTags(context.getApplicationContext(), alias, tags,
				new TagAliasCallback()
				{
					@Override
					public void gotResult(int code, String alias, Set<String> tags)
					{
						Logger.d(TAG, "registJpush " + alias + " -> " + code);
					}
				});
	}

	/**
	 * The gift catalogue of assets/gifts.json.
	 */
	public static GiftsEntity getGiftForAssets(Context context)
	{
		try
		{
			InputStream in = context.getAssets().open("gifts.json");
			try
			{
				return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), GiftsEntity.class);
			} finally
			{
				in.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The bitmap as Base64 of a JPEG.
	 */
	public static String getImgBase64Str(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Signs the user out: the stored user is cleared and the screens reload.
	 */
	public static void clearUserInfo(Context context)
	{
		SPUtil.clearUser();
		refreshData(context);
	}

	/**
	 * Signs the user out and drops the saved auto-login account.
	 */
	public static void removeAccount(Context context)
	{
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putBoolean("userlogin", false).commit();
		clearUserInfo(context);
	}

	/**
	 * Asks the screens to reload their data.
	 */
	public static void refreshData(Context context)
	{
		context.sendBroadcast(new Intent("REFRESH_DATA"));
	}

	public static int getUserLevelIcon(int lv, Context context)
	{
		return LEVEL_ICONS[Math.max(1, Math.min(lv, LEVEL_ICONS.length)) - 1];
	}

	public static int getUserUpgradeIcon(int level, Context context)
	{
		return getUserLevelIcon(level, context);
	}

	/**
	 * The sign of a birthday given as month * 100 + day, e.g. "1120" for November 20.
	 */
	public static String getConstellation(String monthDay)
	{
		int md = Integer.parseInt(monthDay);
		for (int i = CONSTELLATION_START.length - 1; i >= 0; i--)
		{
			if (md >= CONSTELLATION_START[i])
			{
				return CONSTELLATIONS[i];
			}
		}
		return CONSTELLATIONS[CONSTELLATIONS.length - 1];
	}

	/**
	 * The file's MD5 in hex; null when it can't be read.
	 */
	public static String getFileMD5(File file)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try
			{
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					digest.update(buffer, 0, len);
				}
			} finally
			{
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest())
			{
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A count for display: 12345 gives "1.2万".
	 */
	public static String getNumFormat(int num)
	{
		return num < 10000 ? String.valueOf(num) : String.format("%.1f万", num / 10000.0);
	}
}
