/*
 * Defines a single preference key name as a string constant.
 */
package com.android.ooch.qupai.utils;

public class AppConfig {
    public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";
}
