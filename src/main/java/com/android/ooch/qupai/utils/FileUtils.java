package com.android.ooch.qupai.utils;

import com.android.ooch.configration.OochConfig;

import java.io.File;

/**
 * Files of the video recorder.
 */
public class FileUtils {

    /**
     * A new file path, named by the time, in the video folder, which is made if missing.
     */
    public static String newOutgoingFilePath() {
        File dir = new File(OochConfig.ConstantCode.DISK_IMAGE_CACHE_PATH_4);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
