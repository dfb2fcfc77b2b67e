// Stand-in for the Qupai video recorder (com.duanqu.qupai.sdk.android.QupaiService), which no
// registry serves. This machine has no camera: the record page (QupaiRecordActivity) makes a small
// placeholder recording and cover picture and hands them back as the recorder's result; its
// 更多音乐 opens the intent given to hasMroeMusic.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.io.File;

public class QupaiService {
	private Intent moreMusic;

	public void initRecord(VideoSessionCreateInfo info) {
	}

	public void hasMroeMusic(Intent moreMusic) {
		this.moreMusic = moreMusic;
	}

	public void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback) {
		Intent page = new Intent(activity, QupaiRecordActivity.class);
		page.putExtra(QupaiRecordActivity.MORE_MUSIC, moreMusic);
		activity.startActivityForResult(page, requestCode);
	}

	/** Deletes the recording and its cover, which the app has copied. */
	public void deleteDraft(Context context, Intent data) {
		Bundle result = data.getBundleExtra(QupaiRecordActivity.RESULT);
		new File(result.getString(QupaiRecordActivity.PATH)).delete();
		for (String thumbnail : result.getStringArray(QupaiRecordActivity.THUMBNAIL)) {
			new File(thumbnail).delete();
		}
	}
}
