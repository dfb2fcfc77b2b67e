// Stand-in for the Qupai video recorder (com.duanqu.qupai.sdk.android.QupaiService), which no
// registry serves. This machine has no camera recorder: the record page reports that it cannot
// open, and there is no draft to delete.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class QupaiService {
	public static final int NO_RECORDER = 1;

	public void initRecord(VideoSessionCreateInfo info) {
	}

	public void hasMroeMusic(Intent moreMusic) {
	}

	public void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback) {
		callback.onFailure(NO_RECORDER, "没有摄像录制功能");
	}

	public void deleteDraft(Context context, Intent data) {
	}
}
