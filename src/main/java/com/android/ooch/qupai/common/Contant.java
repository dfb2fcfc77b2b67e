/*
 * Holds recording defaults and file paths as mutable static fields, while the video path is
 * computed once when the class loads.
 */
package com.android.ooch.qupai.common;

import com.android.ooch.qupai.utils.FileUtils;

public class Contant {

    public static int DEFAULT_DURATION_LIMIT = 90;// 拍摄默认时长
    public static int DEFAULT_DURATION_MIN = 3;// 拍摄默认最小时长
    public static int DEFAULT_BITRATE = 450000;// 默认视频码率，越大视频质量越高
    public static String VIDEOPATH = FileUtils.newOutgoingFilePath();
    /**
     * Evaluated at class load, so it keeps the first video path even if VIDEOPATH is reassigned
     * later.
     */
    public static String THUMBPATH = VIDEOPATH + ".jpg";
    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";
}
