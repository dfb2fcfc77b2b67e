/*
 * Wraps a result Intent by reading its nested bundle under RESULT_KEY once, and the getters then
 * read the path string and the thumbnail string array from it.
 */
package com.android.ooch.qupai.result;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {
    	/**
     * 录制结果数据的KEY
     */
    public static final String RESULT_KEY = "qupai.edit.result";

    /**
     * 录制结果路径的键
     */
    public static final String XTRA_PATH = "path";

    public static final String XTRA_THUMBNAIL = "thumbnail";

    private final Bundle _Bundle;

    public RecordResult(Intent data) {
        // If the intent carries no bundle under RESULT_KEY, this stays null and both getters throw
        // NullPointerException.
        _Bundle = data.getBundleExtra(RESULT_KEY);
    }

    public String getPath() {
        return _Bundle.getString(XTRA_PATH);
    }
    public String[] getThumbnail() {
        return _Bundle.getStringArray(XTRA_THUMBNAIL);
    }

}
