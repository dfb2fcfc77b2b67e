/*
 * Stores session, profile, notification and server settings in two SharedPreferences files: "ooch"
 * for the user and "oohc_http" for the server choice. User id, token and rytoken are encrypted
 * with AESUtil when saved and decrypted when read; decryption failures or missing values give "".
 * The context is read from OochApplication.mContext when the class loads, so that field must be
 * set first. clearUser empties only the user file, so the server index and custom URL survive a
 * logout.
 */
package com.android.ooch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.ooch.OochApplication;
import com.android.ooch.entity.UserinfoEntity;
import com.google.gson.Gson;

public class SPUtil
{
	private final static String TAG = SPUtil.class.getSimpleName();

	/**
	 * Captured once at class initialisation; if it is null then, every later call fails on
	 * getSharedPreferences.
	 */
	private static Context context = OochApplication.mContext;

	private final static String name = "ooch";
	private final static String http = "oohc_http";

	private static SharedPreferences getSharedPreference()
	{
		// MODE_MULTI_PROCESS makes the file be reloaded when another process has changed it.
		return context.getSharedPreferences(name,
				Context.MODE_MULTI_PROCESS);
	}

	private static SharedPreferences getHttpSharedPreference()
	{
		return context.getSharedPreferences(http,
				Context.MODE_MULTI_PROCESS);
	}

	public final static void saveUserInfo(String uid,String token,String rytoken, String type,
			UserinfoEntity u)
	{
		try
		{
			SharedPreferences.Editor editor = getSharedPreference()
					.edit();
			// Only the id and the two tokens are encrypted; type and account are stored as plain
			// text. An exception anywhere here, such as a null u at the account line, is caught
			// before apply, so nothing from this call is written.
			editor.putString("userId", AESUtil.encrypt(uid));
			editor.putString("token", AESUtil.encrypt(token));
			editor.putString("rytoken", AESUtil.encrypt(rytoken));
			editor.putString("type", type);
			editor.putString("account",u.getUser_name());
			// apply updates memory at once and writes to disk in the background.
			editor.apply();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final static void saveUserNickName(String nickname){		
		SharedPreferences.Editor editor = getSharedPreference().edit();		
		editor.putString("nickname", nickname);
		editor.apply();
	}
	
	/**
	 * 保存地址的配置
	 * @param url
	 */
	public static void saveHttpConfigUrl(String url) {
		SharedPreferences.Editor editor = getHttpSharedPreference().edit();
		editor.putString("httpconfigurl", url);
		editor.apply();
	}
	
	/**
	 * 拿到配置好的地址
	 */
	public static String getHttpConfigUrl() {
		return getHttpSharedPreference().getString("httpconfigurl", "");
	}
	
	public static void saveHttpConfig(int i) {
		SharedPreferences.Editor editor = getHttpSharedPreference().edit();
		editor.putInt("httpconfig", i);
		editor.apply();
	}
	
	public static int getHttpConfig() {
		// Defaults to 0 when never saved; HttpUtil uses this number as an array index.
		int i = getHttpSharedPreference().getInt("httpconfig",0);
		return i;
	}
	
	public static String getNickname(){
		String nickname =  getSharedPreference().getString("nickname","");
		return nickname;
	}
	
	public final static void saveUserInfoJson(UserinfoEntity userinfoEntity){
		Gson gson = new Gson();
		String userStr = gson.toJson(userinfoEntity);
		try {
			SharedPreferences.Editor editor = getSharedPreference().edit();
			editor.putString("userJson", userStr);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public static UserinfoEntity getUserInfoJson(){
		Gson g = new Gson();
		 String userJson = getSharedPreference().getString("userJson", "");
		 // No stored JSON gives null instead of an empty entity.
		 return TextUtils.isEmpty(userJson) ? null:g.fromJson(userJson,UserinfoEntity.class);
	}
	
	public final static void saveRyToken(String rytoken){
		try {
			SharedPreferences.Editor editor = getSharedPreference()
					.edit();
			editor.putString("rytoken", AESUtil.encrypt(rytoken));
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public final static String getRyToken(){
		try
		{
			String gossipStr = getSharedPreference()
					.getString("rytoken", "");
			// An empty value is returned as "" without calling decrypt.
			return TextUtils.isEmpty(gossipStr) ? "" : AESUtil
					.decrypt(gossipStr);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	
	public final static String getUserName(){
		return getSharedPreference().getString("account", "");
	}
	
	
	public final static String getType()
	{
		// Defaults to "ooch" when no login type was saved.
		return getSharedPreference().getString("type", "ooch");
	}

	public final static void clearUser()
	{
		SharedPreferences sp = getSharedPreference();
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		// commit writes synchronously, so the removal of userId, which isLogin checks, is on disk
		// before this returns.
		editor.commit();
	}

	public final static boolean isLogin()
	{
		// Only checks that an encrypted id is present; it never decrypts it.
		String userId = getSharedPreference()
				.getString("userId", "");
		if (!TextUtils.isEmpty(userId))
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	
	
	/**
	 * 带加密 得到 token
	 */
	public final static String getToken()
	{
		try
		{
			String token = getSharedPreference()
					.getString("token", "");
			return TextUtils.isEmpty(token) ? "" : AESUtil
					.decrypt(token);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 带加密 得到 userId
	 */
	
	public final static String getUserId()
	{
		String userId;
		try
		{
			userId = getSharedPreference()
					.getString("userId", "");
			if (TextUtils.isEmpty(userId))
			{
				userId = "";
			} else
			{
				userId = AESUtil.decrypt(userId);
			}
		} catch (Exception e)
		{
			userId = "";
			e.printStackTrace();
		}
		return userId;
	}
	

	public final static void saveNewMsgSetting(boolean newMsgIsChecked)
	{
		try
		{
			SharedPreferences.Editor editor = getSharedPreference()
					.edit();
			editor.putBoolean("new_msg", newMsgIsChecked);
			// The three notification switches use commit, a synchronous write, unlike the apply
			// used for user data.
			editor.commit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public final static void saveShakeSetting(boolean shakeIsChecked)
	{
		try
		{
			SharedPreferences.Editor editor = getSharedPreference()
					.edit();
			editor.putBoolean("shake", shakeIsChecked);
			editor.commit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public final static void saveSoundSetting(boolean soundIsChecked)
	{
		try
		{
			SharedPreferences.Editor editor = getSharedPreference()
					.edit();
			editor.putBoolean("sound", soundIsChecked);
			editor.commit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * All three notification switches default to true until saved.
	 */
	public final static boolean getMsgSetting()
	{
		//默认打开状态
		return getSharedPreference()
				.getBoolean("new_msg", true);
	}

	public final static boolean getSoundSetting()
	{
		return getSharedPreference()
				.getBoolean("sound", true);
	}

	public final static boolean getShakeSetting()
	{
		//默认打开状态
		return getSharedPreference()
				.getBoolean("shake", true);
	}

}
