/*
 * Runs app upgrades as a bound and started service: it checks for a new version, fetches the APK
 * download address and downloads the APK into the app's cache directory. Commands arrive as the
 * 'msg' extra of start intents: 'ver', 'geturl', 'download', and 'updateFlag' to cancel a running
 * download. The address from 'geturl' is kept in apkUrl, so 'download' needs a prior successful
 * geturl. Results and progress go as Messages to the registered listener, from the Volley
 * callbacks or from the download thread.
 */
package com.android.ooch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.ooch.OochApplication;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.MsgConst;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UpgradeService extends Service {

	private final static String tag = "UpgradeService";
	public static final String ACTION = "com.android.ooch.service.UpgradeService"; // 自定义的Action名称
    private final static String saveFileName = "UpdateDemoRelease.apk"; // 存在本应用的缓存目录里，别的应用改不了
	/**
	 * The last computed download percentage, from 0 to 100, written by the download thread.
	 */
	private int progress;
	private final IBinder uBinder = new UpgradeBinder();
	/**
	 * Set from the getDownLoadUrl response body; with the empty default a download fails with
	 * MalformedURLException, reported as MSG_GETURL_FAILED.
	 */
	private String apkUrl = "";
	private Thread downLoadThread;
	/**
	 * Volatile because the command handler sets it on 'updateFlag' while the download thread reads
	 * it after each chunk.
	 */
	private volatile boolean interceptFlag = false;
	private final String url_checkver = "/user/check/app/android";
	private final String url_update = "/user/download/app/android";
	private RequestQueue mQueue; 
	private SignInActivity.OnMessageListener onMessageListener; 

	 
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(tag, "onBind()");
		return uBinder;
	} 

	public class UpgradeBinder extends Binder {
		public UpgradeService getService() {
			return UpgradeService.this;
		}
	}

	@Override
	public void onCreate() {
		Log.i(tag, "onCreate");
		mQueue = OochApplication.getRequestQueue(this); 
	}
	
	public void setOnMessageListener(SignInActivity.OnMessageListener lis) {
		onMessageListener = lis;
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Log.i(tag, "onStartCommand, id: " + startId);

		if (intent != null && intent.getExtras() != null) {
			String msg = intent.getExtras().getString("msg");
			
			if(msg.equalsIgnoreCase("ver"))
				checkNewVersion();
			else if(msg.equalsIgnoreCase("geturl")) {
				try {
					// getDownLoadUrl appends this version code as the app_version query parameter.
					getDownLoadUrl(AppHelper.getAppVersionCode(this.getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(msg.equalsIgnoreCase("download")) {
				// Reset first, so an earlier cancel does not stop the new download after its first
				// chunk.
				interceptFlag = false;
				downloadApk();
			}
			else if(msg.equalsIgnoreCase("updateFlag"))
				interceptFlag = true;
				 
		} else
			Log.e(tag, "onStartCommand, intent is null!");

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(tag, "onDestroy");
	}

	/**
	 * 检测新版本
	 */
	private void checkNewVersion() {
		// Sends a GET with a bearer token from SPUtil; a response is forwarded raw under 'result'
		// as MSG_CHECKVER_OK, and an error becomes MSG_CHECKVER_FAILED with no data.
		Log.i(tag, "checkNewVersion, enter");
		
		final Bundle bundle = new Bundle();
		final Message msg = new Message();
		String url_real = HttpUtil.getHttpsUrl() + url_checkver;
		
		try {
			StringRequest stringRequest = new StringRequest(url_real,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("checkNewVersion respone", response);
							bundle.putString("result", response);
							msg.what = MsgConst.MSG_CHECKVER_OK;
							msg.setData(bundle);

							if (onMessageListener != null)
								onMessageListener.onMessage(msg);
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("checkNewVersion error", error.getMessage(), error);
							msg.what = MsgConst.MSG_CHECKVER_FAILED;
							if (onMessageListener != null)
								onMessageListener.onMessage(msg);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("content-type", "application/json");
			        headers.put("Authorization", "Bearer " + SPUtil.getToken());
			        return headers;
				}
			};

			mQueue.add(stringRequest);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取下载链接
	 * @param ver
	 * @throws Exception
	 */
	private void getDownLoadUrl(final int ver) throws Exception {
		Log.i(tag, "getDownLoadUrl, enter");
		final Bundle bundle = new Bundle();
		final Message msg = new Message();
		String url_real = HttpUtil.getHttpsUrl() + url_update;
		// For example, version code 12 requests the update path with ?app_version=12.
		url_real += "?app_version=" + ver;

		try {
			StringRequest stringRequest = new StringRequest(url_real,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.i("getDownLoadUrl respone", response);
							CommonHelper.closeProgress();
							bundle.putString("result", response);
							// The whole response body is taken as the APK address, and it is
							// stored before the listener hears MSG_GETURL_OK.
							apkUrl = response;
							msg.what = MsgConst.MSG_GETURL_OK;
							msg.setData(bundle);

							if (onMessageListener != null)
								onMessageListener.onMessage(msg);
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("getDownLoadUrl error", error.getMessage(), error);
							msg.what = MsgConst.MSG_GETURL_FAILED;
							if (onMessageListener != null)
								onMessageListener.onMessage(msg);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("content-type", "application/json");
			        headers.put("Authorization", "Bearer " + SPUtil.getToken());
			        return headers;
				}
			};

			mQueue.add(stringRequest);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	private void downloadApk() {
		// Each call starts a new thread running mdownApkRunnable.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Streams apkUrl into the cache file in 1 KB chunks, sending MSG_DOWN_UPDATE with the percent
	 * after each chunk and MSG_DOWN_OVER at the end of the stream. The listener is called on this
	 * background thread.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Log.i(tag, "mdownApkRunnable, apkUrl: " + apkUrl);
				URL url = new URL(UpgradeService.this.apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect(); 
				// Can be -1 when the server sends no length, in which case progress stays 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				try {

				File file = getCacheDir();
				if (!file.exists()) {
					file.mkdir();
				}
				
				String apkFile = saveFileName;
				File ApkFile = new File(file, apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				ApkFile.setReadable(true, false); // 安装程序要能读它
				try {

				int count = 0;
				byte buf[] = new byte[1024];

				// Each chunk is reported and then written, and interceptFlag is checked only after
				// the write, so a cancel takes effect after the current chunk, leaves a partial
				// file and sends no MSG_DOWN_OVER.
				do {
					int numread = is.read(buf);
					// On the final read numread is -1, so count drops by one, but that pass only
					// reports MSG_DOWN_OVER.
					count += numread;
					// Example: 512000 of 1024000 bytes read gives (512000 / 1024000) * 100 = 50.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					Bundle bundle = new Bundle();
					Message msg = new Message();

					if (numread <= 0) { //down over
						Log.i(tag, "MSG_DOWN_OVER");
						msg.what = MsgConst.MSG_DOWN_OVER;
						
						if (onMessageListener != null)
							onMessageListener.onMessage(msg);
						
						break;
					} else {
						bundle.putString("result", Integer.toString(progress));
						msg.what = MsgConst.MSG_DOWN_UPDATE;
						msg.setData(bundle);

						if (onMessageListener != null)
							onMessageListener.onMessage(msg);	
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.

				} finally {
				// The nested finally blocks close the file, then the input stream and the
				// connection, even when a read or write throws.
				fos.close();
				}
				} finally {
				is.close();
				conn.disconnect();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (onMessageListener != null)
					onMessageListener.onMessage(Message.obtain(null, MsgConst.MSG_GETURL_FAILED));
			} catch (IOException e) {
				// Read, write and connection failures reuse the same MSG_GETURL_FAILED code as a
				// bad address.
				e.printStackTrace();
				if (onMessageListener != null)
					onMessageListener.onMessage(Message.obtain(null, MsgConst.MSG_GETURL_FAILED));
			}
		}
	};

}
