// Stand-in for the Qupai recorder's settings store (com.duanqu.qupai.utils.AppGlobalSetting), which
// no registry serves: the values are kept in the app's SharedPreferences.
package com.duanqu.qupai.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppGlobalSetting {
	private final SharedPreferences preferences;

	public AppGlobalSetting(Context context) {
		preferences = context.getSharedPreferences("AppGlobalSetting", Context.MODE_PRIVATE);
	}

	public boolean getBooleanGlobalItem(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void saveGlobalConfigItem(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
