/*
 * Helpers for SIM detection, resource strings, one reused toast, version name and device id
 * lookup, and adding the common parameters app_version, app_client=android and device_id to
 * request urls. appendUrl and its swapped-argument form expect the url to hold a query already and
 * add with "&", while appendUrlForPost and appendUrl2 start the query with "?". An empty or null
 * url gives "" in all four.
 */
package com.android.ooch.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.ooch.OochApplication;

import java.util.Random;

/**
 * 工具类
 *
 */
public class CommonUtils {

    /**
     * Context the current toast was made with; a new Toast is made only when a different context
     * arrives.
     */
    private static Context lastContext;
    public static Toast toast;

    /**
     * 判断是否有sim卡
     *
     */
    public static boolean isHaveImsi(Context c) {
        // True only when a subscriber id was read and the SIM state is not ABSENT; a null
        // TelephonyManager or an exception from getSubscriberId gives false.
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imsi = tm.getSubscriberId();
                switch (tm.getSimState()) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        imsi = null;
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi != null;
    }

    public static String getStringByRes(Context context, int resis) {
        String resString = context.getResources().getString(resis);
        return resString;

    }

    /**
     * 弹出提示
     *
     * @param content 提示内容
     */
    public static void UtilToast(Context context, String content) {
        // A null context shows nothing; repeated calls with the same context reuse one Toast
        // object and only change its text.
        if (context != null) {
            if (!context.equals(lastContext)) {
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            }
            lastContext = context;
            toast.setText(content);
            try {
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A null context is only logged; getPackageManager then throws NullPointerException inside the
     * try, which is caught, so "" is returned.
     */
    public static String getAppVersionName(Context context) {
        if (context == null){
            Log.i("getAppVersionName", "context is null");
        }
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

        return versionName;
    }

    /**
     * Ignores its argument and uses the application context from OochApplication; a null device id
     * becomes the text "null" through string concatenation.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) OochApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "" + tm.getDeviceId();
        return tmDevice;

    }

    /**
     * 随机数字
     *
     * @return 三位随机数
     */
    private static String getRandom() {
        Random ran = new Random();
        // nextInt(900) gives 0 to 899, so adding 100 yields 100 to 999, always three digits.
        int i = ran.nextInt(900) + 100;
        return i + "";
    }

    /**
     * 将通用参数加上需要请求的链接地址
     *
     * @param context
     * @param url
     * @return
     */
    public static String appendUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // For example "a?x=1" becomes "a?x=1&app_version=" plus the version name, then
        // "&app_client=android&device_id=" plus the id.
        return url + "&app_version=" + getAppVersionName(context)
                + "&app_client=android" + "&device_id=" + getDeviceId(context);

    }

    /**
     * Same as appendUrl, but device_id comes from OochApplication.DEVICE_ID instead of a
     * TelephonyManager lookup.
     */
    public static String appendUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return url + "&app_version=" + getAppVersionName(context)
                + "&app_client=android" + "&device_id=" + OochApplication.DEVICE_ID;

    }

    public static String appendUrlForPost(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return url + "?app_version=" + getAppVersionName(context)
                + "&app_client=android" + "&device_id=" + OochApplication.DEVICE_ID;

    }

    /**
     * 将通用参数加上需要请求的链接地址
     *
     * @param context
     * @param url
     * @return
     */
    public static String appendUrl2(Context context, String url) {
        // A null context is only logged; getAppVersionName then returns "" and getDeviceId does
        // not read its argument.
        if (context == null){
            Log.i("appendUrl2", "context is null");
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return url + "?app_version=" + getAppVersionName(context) + "&app_client=android" + "&device_id=" + getDeviceId(context);

    }
}
