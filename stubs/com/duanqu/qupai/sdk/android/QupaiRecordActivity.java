// Stand-in for the Qupai recorder's record page, which no registry serves. There is no camera:
// 拍摄 writes a small placeholder recording and a one-colour cover picture into the app's cache and
// returns them as the recorder's result ("qupai.edit.result": "path" and "thumbnail"); 更多音乐 opens
// the app's more-music screen when one was given; 取消 and back return nothing.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class QupaiRecordActivity extends Activity {
	static final String MORE_MUSIC = "more_music";
	static final String RESULT = "qupai.edit.result";
	static final String PATH = "path";
	static final String THUMBNAIL = "thumbnail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(button("拍摄", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record();
			}
		}));
		final Intent moreMusic = getIntent().getParcelableExtra(MORE_MUSIC);
		if (moreMusic != null) {
			root.addView(button("更多音乐", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(moreMusic);
				}
			}));
		}
		root.addView(button("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));
		setContentView(root);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	private void record() {
		File dir = new File(getCacheDir(), "qupai");
		dir.mkdirs();
		long now = System.currentTimeMillis();
		File video = new File(dir, now + ".mp4");
		File cover = new File(dir, now + ".png");
		try {
			FileOutputStream out = new FileOutputStream(video);
			out.write(("recording " + now).getBytes(StandardCharsets.UTF_8));
			out.close();
			Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.rgb(0x40, 0x80, 0xC0));
			out = new FileOutputStream(cover);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			finish();
			return;
		}
		Bundle result = new Bundle();
		result.putString(PATH, video.getAbsolutePath());
		result.putStringArray(THUMBNAIL, new String[] {cover.getAbsolutePath()});
		setResult(RESULT_OK, new Intent().putExtra(RESULT, result));
		finish();
	}
}
