/*
 * Builds the common query text of app version, client name and device id for requests. getInstance
 * keeps one instance and stores the context of its first call in a static field, which
 * getAppVersionName reads later; contexts passed on later getInstance calls are not stored.
 */
package com.android.ooch.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

public class AppInfo extends Activity {

    private static Context context;
    private static AppInfo appInfo;
    public  AppInfo(Context context){
        AppInfo.context = context;
        Log.i("AppInfo", "context: " + context);
    }
    public static AppInfo getInstance(Context context){
        if (appInfo == null){
            synchronized (AppInfo.class){
                appInfo = new AppInfo(context);
            }
        }
        Log.i("AppInfo", "appInfo: " + appInfo);
        return appInfo;
    }

    /**
     * Begins with "?", for a url with no query yet; setAppendUrlNoDid builds the same pairs
     * without the leading "?".
     */
    public String setAppendUrl(Context context) {
        String append = "?" + "app_version=" + getAppVersionName() + "&app_client=android" + "&device_id=" + CommonUtils.getDeviceId(context);
        return append;
    }

    public String setAppendUrlNoDid(Context context) {
        String append = "app_version=" + getAppVersionName() + "&app_client=android" + "&device_id=" + CommonUtils.getDeviceId(context);
        return append;
    }

    /**
     * Looks up the package com.android.ooch; a failed lookup prints the stack trace and leaves ""
     * as the result, and an empty or null versionName also gives "".
     */
    private String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("com.android.ooch", 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("AppInfo", "ver: " + versionName);

        return versionName;
    }
}
