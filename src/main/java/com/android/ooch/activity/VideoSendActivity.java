/*
 * Records a short video through QupaiService, then lets the user title it and upload it with its
 * cover. createView calls initQupai, which configures the recording session and opens the
 * recording page at once. The result comes back to onActivityResult, which shows the first
 * thumbnail and copies the thumbnail and video under timestamped names into
 * DISK_IMAGE_CACHE_PATH_4. It also sets doBlury, so that onResume asks the handler to blur the
 * background. The send button checks the title, cover and video, then uploadFile posts a multipart
 * request and finishes the activity on success. Back, from either the key or the icon, asks for
 * confirmation before finishing.
 */
package com.android.ooch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.android.ooch.R;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.network.MultipartRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.qupai.MoreMusicActivity;
import com.android.ooch.qupai.common.Contant;
import com.android.ooch.qupai.common.RequestCode;
import com.android.ooch.qupai.result.RecordResult;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.FileUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.AppGlobalSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSendActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = VideoSendActivity.class.getSimpleName();
	private ImageView backIv;
	private ImageView bgIv, coverIv;// 模糊背景
	private EditText contentEt;
	private Button sendBtn;

	/**
	 * Message code handled by handler and sent only from onResume.
	 */
	private final int BLURY = 1;
	/**
	 * Set by onActivityResult and cleared in onResume, so the blur runs once per returned
	 * recording.
	 */
	private boolean doBlury = false;
	private AlertDialog mAlert;
	/**
	 * Bare file names of the copies made in DISK_IMAGE_CACHE_PATH_4; they stay null until a copy
	 * succeeds and are reset to null when one fails.
	 */
	private String localCoverPath, localVideoPath;

	/**
	 * Message BLURY blurs bgIv in place: the view is captured and the result is drawn back into it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case BLURY:
				// 拍摄完成
				ToastUtils.show("未发布的视频已保存到草稿箱");
				// Radius 25, sampling 1, and a white tint with alpha 22 out of 255; async() asks
				// for the blur to be computed asynchronously before it is drawn back.
				Blurry.with(VideoSendActivity.this).radius(25).sampling(1).color(Color.argb(22, 255, 255, 255)).async()
						.capture(bgIv).into(bgIv);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {

	}

	@Override
	public void onBackPressed() {
		// Reuses a built dialog that is hidden; if none exists yet, or one is already showing,
		// showAlert builds a new one.
		if (mAlert != null && !mAlert.isShowing()) {
			mAlert.show();
		} else {
			showAlert();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume when the recorder returns, so the flag set there
		// is seen here; the blur is posted 350 ms later.
		if (doBlury) {
			handler.sendEmptyMessageDelayed(BLURY, 350);
		}
		doBlury = false;
	}

	private void initViews() {
		backIv = (ImageView) findViewById(R.id.back_iv);
		bgIv = (ImageView) findViewById(R.id.background_iv);
		coverIv = (ImageView) findViewById(R.id.cover_iv);
		contentEt = (EditText) findViewById(R.id.content_et);
		sendBtn = (Button) findViewById(R.id.send_btn);
	}

	private void listener() {
		backIv.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		// initQupai only launches the recorder, so initViews still finds the views before any
		// result can reach onActivityResult.
		initQupai();
		initViews();
		listener();

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_sendvideo;
	}

	@Override
	public void onClick(View v) {
		if (v == sendBtn) {
			// Title, cover and video are checked in that order, and only the first failure is
			// shown. The two names stay null until a recording is copied.
			if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
				ToastUtils.show("视频标题不能为空");
			} else if (TextUtils.isEmpty(localCoverPath)) {
				ToastUtils.show("视频封面不能为空");
			} else if (TextUtils.isEmpty(localVideoPath)) {
				ToastUtils.show("视频文件不能为空");
			} else {
				// Passes the untrimmed title, the two bare names, and full paths built from the
				// cache directory plus each name.
				uploadFile(contentEt.getText().toString(), localCoverPath, localVideoPath,
						OochConfig.ConstantCode.DISK_IMAGE_CACHE_PATH_4 + "/" + localCoverPath,
						OochConfig.ConstantCode.DISK_IMAGE_CACHE_PATH_4 + "/" + localVideoPath);
			}
		} else if (v == backIv) {
			if (mAlert != null && !mAlert.isShowing()) {
				mAlert.show();
			} else {
				showAlert();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			RecordResult result = new RecordResult(data);
			String videoPath = result.getPath();
			String[] thum = result.getThumbnail();
			// Only the first thumbnail is used, for both the blurred background and the cover.
			bgIv.setImageURI(Uri.parse(thum[0]));
			coverIv.setImageURI(Uri.parse(thum[0]));

			doBlury = true;
			// Each copy keeps its source extension. Example: a thumbnail "/x/a.jpg" at time 12345
			// becomes "thum12345.jpg"; the second currentTimeMillis call may give a different
			// number for the video.
			localCoverPath = "thum" + System.currentTimeMillis()
					+ thum[0].substring(thum[0].lastIndexOf("."), thum[0].length());
			localVideoPath = "video" + System.currentTimeMillis()
					+ videoPath.substring(videoPath.lastIndexOf("."), videoPath.length());

			// A result of 0 or less clears the name, which then blocks sending in onClick; an
			// empty source that copies 0 bytes also counts as a failure.
			if (copyFile2(new File(thum[0]), new File(OochConfig.ConstantCode.DISK_IMAGE_CACHE_PATH_4), localCoverPath) <= 0) {
				localCoverPath = null;
			}
			if (copyFile2(new File(videoPath), new File(OochConfig.ConstantCode.DISK_IMAGE_CACHE_PATH_4), localVideoPath) <= 0) {
				localVideoPath = null;
			}
			// The recorder's draft is deleted after the copies, whether or not they succeeded.
			QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
			qupaiService.deleteDraft(getApplicationContext(), data);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// back to pre activity.
			finish();
		}
	}

	/**
	 * Returns -1 after a toast if the source is missing or the name is null. It returns the source
	 * size after a channel copy, and 0 if opening or copying throws. destDir is created when
	 * absent.
	 */
	public long copyFile2(File srcFile, File destDir, String newFileName) {
		long copySizes = 0;
		if (!srcFile.exists()) {
			ToastUtils.show("视频文件不存在");
			copySizes = -1;
		} else if (newFileName == null) {
			ToastUtils.show("文件名称不能为空");
			copySizes = -1;
		} else {
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			FileChannel fcin = null;
			FileChannel fcout = null;
			try {
				fcin = new FileInputStream(srcFile).getChannel();
				fcout = new FileOutputStream(new File(destDir, newFileName)).getChannel();
				long size = fcin.size();
				// The count returned by transferTo is not checked; copySizes is taken from the
				// source size read before the copy.
				fcin.transferTo(0, fcin.size(), fcout);
				// These channels are closed again in finally; closing an already closed
				// FileChannel returns immediately.
				fcin.close();
				fcout.close();
				copySizes = size;
				/**
				 * 发送广播，通知媒体扫描服务扫描单个文件即可
				 */
				File file = new File(destDir.getAbsolutePath() + "/" + newFileName);
				// Asks the media scanner to index only the new file.
				if (file.exists()) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					sendBroadcast(intent);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fcin);
				closeQuietly(fcout);
			}
		}
		return copySizes;
	}

	/**
	 * Swallows IOException, so a failure closing the first channel in finally does not stop the
	 * second from being closed.
	 */
	private void closeQuietly(FileChannel channel) {
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传视频
	 */
	public void uploadFile(final String title, final String coverName, String videoName, String coverPath,
			String videopath) {
		String postUrl = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/short_video";
		String url = CommonUtils.appendUrlForPost(postUrl, this);

		// Passed to MultipartRequest together with videoFile, which is the only file given to the
		// request.
		String fileName = "video";
		final File videoFile = new File(videopath);
		// The cover travels as a form value: the string returned by compressImageByPixel becomes
		// picture_content.
		final String coverFile = FileUtil.compressImageByPixel(coverPath);
		// The progress dialog stays up until either callback closes it.
		CommonHelper.showProgress(this, "视频上传中...");

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("video_name", videoName);
		param.put("popstar_hash_id", SPUtil.getUserInfoJson().getPopstar_id());
		param.put("title", title);
		param.put("pictrue_name", coverName);
		param.put("picture_content", coverFile);
		// The MD5 is computed over the local copy of the video before the request is queued.
		param.put("md5hash", AppHelper.getFileMD5(videoFile));

		Logger.d(TAG, "url-->" + url);
		MultipartRequest mr = new MultipartRequest(url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonHelper.closeProgress();
				ToastUtils.show(VolleyErrorHelper.getMessage(error, VideoSendActivity.this));
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				CommonHelper.closeProgress();

				try {
					JSONObject myJsonObject = new JSONObject(response);
					int return_code = myJsonObject.getInt("return_code");
					// On success the activity finishes; on any other code the error_code string is
					// mapped to a message, and unparsable JSON is only printed.
					if (return_code == 0) {
						ToastUtils.show("上传成功");
						VideoSendActivity.this.finish();
					} else {
						String error_code = myJsonObject.getString("error_code");
						ToastUtils.show(OochErrorHelper.getMessage(VideoSendActivity.this.getApplicationContext(),
								error_code));
						Logger.d(TAG, "response--->" + response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, fileName, videoFile, param);
		mQueue.add(mr);

	}

	private double mDurationLimit;
	private int mDurationMin;
	private int mVideoBitrate;
	private int beautySkinProgress;
	/**
	 * Recording settings filled in by initQupai; mWaterMark stays -1 until then.
	 */
	private int mWaterMark = -1;
	private String waterMarkPath;

	/**
	 * 初始化拍摄sdk
	 */
	private void initQupai() {
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		// Without the service only a toast appears, the recorder never opens, and no result ever
		// reaches onActivityResult.
		if (qupaiService == null) {
			Toast.makeText(this, "视频拍摄初始化失败", Toast.LENGTH_LONG).show();
		} else {
			mDurationLimit = Contant.DEFAULT_DURATION_LIMIT;
			mDurationMin = Contant.DEFAULT_DURATION_MIN;
			mVideoBitrate = Contant.DEFAULT_BITRATE;
			// The watermark position 1 and beauty level 80 are parsed from string literals.
			mWaterMark = Integer.valueOf("1");
			waterMarkPath = Contant.WATER_MARK_PATH;
			beautySkinProgress = Integer.valueOf("80");
			MovieExportOptions movie_options = new MovieExportOptions.Builder()
					.configureMuxer("movflags", "+faststart").configureMuxer("An invalid option", "generates a warning and is ignored.")
					.build();
			VideoSessionCreateInfo info;
			// The session caps duration between the default minimum and limit, enables the
			// importer and editor page, uses camera facing 1, and turns beauty on.
			info = new VideoSessionCreateInfo.Builder().setOutputDurationLimit((float) mDurationLimit)
					.setOutputDurationMin(mDurationMin).setOutputVideoBitrate(mVideoBitrate).setHasImporter(true)
					.setWaterMarkPath(waterMarkPath)
					.setWaterMarkPosition(mWaterMark).setHasEditorPage(true).setCameraFacing(1)
					.setBeautyProgress(beautySkinProgress).setBeautySkinOn(true).setBeautySkinViewOn(true)
					.setMovieExportOptions(movie_options).build();
			qupaiService.initRecord(info);

			Intent moreMusic = new Intent(this, MoreMusicActivity.class);
			qupaiService.hasMroeMusic(moreMusic);
			/**
			 * 这里通过 AppGlobalSetting直接在SharePreference来保存全局参数，您也可以通过其他方式来保存或从服务端获取参数。
			 */
			AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());
			// The guide flag defaults to true when unset; it is saved as false below, so later
			// calls read false.
			Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
			// The result returns to onActivityResult, which does not check the request code.
			qupaiService.showRecordPage(this, RequestCode.RECORDE_SHOW, isGuideShow, new FailureCallback() {
				@Override
				public void onFailure(int i, String s) {
					Toast.makeText(VideoSendActivity.this, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
				}
			});
			/** 拍摄是否显示指导页可以通过这里来控制 **/
			boolean is_first_get_all_video = false;
			sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", is_first_get_all_video);
		}
	}

	/**
	 * 显示退出提示框
	 */
	private void showAlert() {
		// The first listener only dismisses the dialog; the second dismisses it and finishes the
		// activity.
		mAlert = DialogUtil.showAlertDialog(this, "提示", "放弃", "亲，放弃发布视频吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlert.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlert.dismiss();
					finish();
				}
			});
	}
}
