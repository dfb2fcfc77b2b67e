/*
 * Shows short toasts with the application context, from either plain text or an int, which is
 * passed to makeText as a string resource id.
 */
package com.android.ooch.util;

import android.widget.Toast;

import com.android.ooch.OochApplication;

public class ToastUtils {

    /**
     * 
     * @param value
     *            用于显示吐出框中的信息
     */
    public static void show(String value) {
        Toast.makeText(OochApplication.mContext, value, Toast.LENGTH_SHORT).show();
    }

    public static void show(int value) {
        Toast.makeText(OochApplication.mContext, value, Toast.LENGTH_SHORT).show();
    }
}
