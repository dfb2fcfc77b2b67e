/*
 * Runs sign-in as a bound and started service, either by posting a user name and password to the
 * login endpoint or by authorizing through a ShareSDK platform and then saving the third-party
 * profile to the server. A client binds through LoginBinder to get the instance, registers a
 * listener with setOnMessageListener, then starts the service with an intent whose extras choose
 * the flow. Outcomes go to that listener as Messages whose what field is a MsgConst code, and they
 * are dropped when no listener is set. Credentials and the third-party info live in fields between
 * the callback steps.
 */
package com.android.ooch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.ooch.OochApplication;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.MsgConst;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.sharesdk.ThirdPartyInfo;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends Service implements PlatformActionListener {

	private static final String TAG = LoginService.class.getSimpleName();
	public static final String ACTION = "com.android.ooch.service.LoginService"; // 自定义的Action名称
	/**
	 * Returned from every onBind call, so all clients reach the same service instance.
	 */
	private final IBinder lBinder = new LoginBinder();
	private final String url = "/ooch/api/login";
	private final String url_thirdparty = "/ooch/api/save_oauth";
	/**
	 * Obtained in onCreate; query and thirdPartyCallback add requests to it.
	 */
	private RequestQueue mQueue;
	/**
	 * The single receiver for results; each set call replaces it, and while it is null the
	 * messages are discarded.
	 */
	private SignInActivity.OnMessageListener onMessageListener;
	private String userName;
	private String pwd;
	/**
	 * Built anew by checkLogin on each completed authorization and read right after by
	 * thirdPartyCallback, so checkLogin must run first.
	 */
	private ThirdPartyInfo info;

	public LoginService() {

	};

	/**
	 * 返回后台Service对象
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "onBind()");
		return lBinder;
	}

	/**
	 * 继承Binder类，返回当前的后台Service对象
	 */
	public class LoginBinder extends Binder {
		public LoginService getService() {
			return LoginService.this;
		}
	}

	/**
	 * 创建请求队列并初始化ShareSDK
	 */
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		// Must be set before onStartCommand queues any login request.
		mQueue = OochApplication.getRequestQueue(this);
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
	}

	public void setOnMessageListener(SignInActivity.OnMessageListener lis) {
		onMessageListener = lis;
	}

	/**
	 * Dispatches on the 'type' extra: 'ooch' reads user_name and password and posts a login, while
	 * 'third' maps third_name (sina, qq or wechat, case-insensitive) to a platform and starts
	 * authorization. With no extras the type stays 'ooch' and the credential fields keep their
	 * earlier values. START_STICKY lets the system recreate the service with a null intent, which
	 * is only logged.
	 */
	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Log.i(TAG, "onStartCommand, id: " + startId);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String type = "ooch"; // 根据不同的登录类型，调用不同的处理逻辑

			if (bundle != null)
				type = intent.getExtras().getString("type");

			if (type.equalsIgnoreCase("ooch")) { // 普通登录逻辑
				getUserInfo(intent);
				Logger.i(TAG, "name: " + userName);
				query(userName, pwd);
			} else if (type.equalsIgnoreCase("third")) { // 第三方登录逻辑
				String platformName = intent.getExtras().getString("third_name");
				Platform platform = null;
				if (platformName.equalsIgnoreCase("sina"))
					platform = ShareSDK.getPlatform(SinaWeibo.NAME);
				else if (platformName.equalsIgnoreCase("qq"))
					platform = ShareSDK.getPlatform(QQ.NAME);
				else if (platformName.equalsIgnoreCase("wechat"))
					platform = ShareSDK.getPlatform(Wechat.NAME);

				if (platform != null) {
					authorize(platform); // 第三方授权

					// For WeChat, MSG_AUTH_FINISH is sent as soon as authorize returns, without
					// waiting for the platform callbacks.
					if(platformName.equalsIgnoreCase("wechat")) {
						Message msg = new Message();
						msg.what = MsgConst.MSG_AUTH_FINISH;
						if(onMessageListener != null) {
							onMessageListener.onMessage(msg);
						}
					}

				} 
				else {
					Log.e(TAG, "platform is null");
				}
			}
		} 
		else {
			Log.e(TAG, "onStartCommand, intent is null!");
		}

		return START_STICKY;
	}

	/**
	 * 第三方登录授权
	 * 
	 * @param plat
	 */
	private void authorize(Platform plat) {
		if (plat == null) 
			Log.i(TAG, "authorize, plat is null, return");
		else {
			plat.SSOSetting(false);
			// Registered before the call below so that its results come back to onComplete,
			// onError or onCancel here.
			plat.setPlatformActionListener(this); // 设置分享事件回调
			
			// An account that is not yet valid goes through authorization, while an already valid
			// one only fetches the user profile; both end in the same callbacks.
			if(plat.isValid() == false)
				plat.authorize();
			else //已经授权过
				plat.showUser(null);
			
			Log.i(TAG, "authorize, finish");
		}

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	/**
	 * 得到用户名和密码
	 */
	private void getUserInfo(Intent intent) {
		// Leaves userName and pwd unchanged when the intent has no extras.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			userName = bundle.getString("user_name");
			pwd = bundle.getString("password");
		}
	}

	/**
	 * 根据用户名和密码查询登录信息
	 * 
	 * @param username
	 * @param password
	 */
	private void query(final String username, final String password) {
		// Posts the credentials as a JSON body to the HTTPS base plus the login path plus the
		// suffix from AppInfo.setAppendUrl. The response's return_code picks the message: 0 sends
		// MSG_LOGIN_OK with the raw JSON under 'result', and 1 shows a localized error toast and
		// sends MSG_LOGIN_FAILED. Other codes send nothing.
		final Bundle bundle = new Bundle();
		// Created once here and filled inside whichever callback fires.
		final Message msg = new Message();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_password", password);
		map.put("user_name", username);
		JSONObject jsonObject = new JSONObject(map);
		String url_real = HttpUtil.getHttpsUrl() + url + AppInfo.getInstance(this).setAppendUrl(getApplicationContext());
		Logger.i(TAG, "登录URL-->: " + url_real); 

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url_real, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// getInt throws JSONException when return_code is missing; the catch
							// below only prints it, so the listener hears nothing.
							int return_code = response.getInt("return_code");
							if (return_code == 0) {
								bundle.putString("result", response.toString());
								msg.what = MsgConst.MSG_LOGIN_OK;
								msg.setData(bundle);

								if (onMessageListener != null)
									onMessageListener.onMessage(msg);

							} else if (return_code == 1) {
								String error = OochErrorHelper.getMessage(LoginService.this.getApplicationContext(), response.getString("error_code"));
								ToastUtils.show(error);
								bundle.putString("result", response.toString());
								msg.what = MsgConst.MSG_LOGIN_FAILED;
								msg.setData(bundle);
								if (onMessageListener != null)
									onMessageListener.onMessage(msg);
							}
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures show a toast from VolleyErrorHelper and send
						// MSG_LOGIN_ERR with no data bundle.
						Log.e("error", error.getMessage(), error);
						msg.what = MsgConst.MSG_LOGIN_ERR;
						ToastUtils.show(VolleyErrorHelper.getMessage(error,OochApplication.getInstance()));
						if (onMessageListener != null)
							onMessageListener.onMessage(msg);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				// Declares the JSON body type; unlike the upgrade requests, no Authorization
				// header is sent here.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		mQueue.add(jsonRequest);
	}

	/**
	 * 保存第三方用户信息
	 * 
	 * @param plat
	 */
	private void thirdPartyCallback(Platform plat) {
		// checkLogin must come first, because it clears the other platforms' accounts and creates
		// the info object read on the next lines. The type it returns (wechat, qq, sina or ooch)
		// goes back to the listener with the response.
		final String type = checkLogin(plat);
		final String username = info.getNickname();
		final String userId = info.getUserId();
		final String provider = info.getProvider();
		final String avatar = info.getAvatar();

		Log.i(TAG, "username: " + username + ", userId: " + userId
				+ ", provider: " + provider + ", avatar: " + avatar);

		final Bundle bundle = new Bundle();
		final Message msg = new Message();
		Map<String, String> map = new HashMap<String, String>();
		map.put("provider", provider);
		map.put("provider_uid", userId);
		map.put("nick_name", username);
		map.put("avatar", avatar);
		JSONObject jsonObject = new JSONObject(map);
		Log.i(TAG, "json object: " + jsonObject.toString());
		String str = HttpUtil.getHttpsUrl() + url_thirdparty;
		Log.i(TAG, "url1: " + str);
		// Uses CommonUtils.appendUrl2 for the URL suffix, where query uses AppInfo instead.
		str = CommonUtils.appendUrl2(this, str);
		Log.i(TAG, "url2: " + str);

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, str, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Any successful HTTP response counts as saved, because the body is
						// forwarded without checking a return code.
						bundle.putString("result", response.toString());
						bundle.putString("user_name", username);
						bundle.putString("type", type);

						Log.i(TAG, "username: " + username + ", type: " + type);

						msg.what = MsgConst.MSG_SAVE_OAUTH_OK;
						msg.setData(bundle);

						if (onMessageListener != null)
							onMessageListener.onMessage(msg);

						Log.i("response", response.toString());
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("error", error.getMessage(), error);
						// Failure sends MSG_SAVE_OAUTH_FAILED without a bundle.
						msg.what = MsgConst.MSG_SAVE_OAUTH_FAILED;

						if (onMessageListener != null)
							onMessageListener.onMessage(msg);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		mQueue.add(jsonRequest);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Reached when authorization is cancelled; it forwards MSG_AUTH_CANCEL with no payload.
		Message msg = new Message();
		msg.what = MsgConst.MSG_AUTH_CANCEL; // 取消第三方登录
		if (onMessageListener != null)
			onMessageListener.onMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable arg2) {
		Log.i(TAG, "onError in " + plat.getName());
		
		Message msg = new Message();
		msg.what = MsgConst.MSG_AUTH_ERROR; // 第三方登录失败
		// The payload is a one-element array holding the platform name.
		msg.obj = new Object[] { plat.getName() };

		if (onMessageListener != null)
			onMessageListener.onMessage(msg);
		
		plat.removeAccount(true); //出错后，将该SDK的所有授权信息都清空（否则下次再次登录时可能会出错）
		arg2.printStackTrace();
	}

	/** 处理操作结果 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// The listener gets MSG_AUTH_COMPLETE with the platform name and the raw result map first,
		// and then, once the save request answers, a save result message.
		Log.i(TAG, "onComplete, action: " + action);
		Message msg = new Message();
		msg.what = MsgConst.MSG_AUTH_COMPLETE; //第三方登录成功
		msg.obj = new Object[] { plat.getName(), res };

		if (onMessageListener != null)
			onMessageListener.onMessage(msg);

		thirdPartyCallback(plat);
	}

	/**
	 * 得到第三方用户信息与类型
	 * 
	 * @param plat
	 * @return
	 */
	private String checkLogin(Platform plat) {
		// Maps the platform name case-insensitively to the type returned to the listener; for
		// example 'QQ' gives 'qq', and a name that matches none of Wechat, QQ or SinaWeibo keeps
		// 'ooch'.
		String type;
		Log.i(TAG, "checkLogin, platform: " + plat.getName());

		type = "ooch";
		// 如果用户选中其他平台，则移除其他平台的授权信息
		if (!plat.getName().equalsIgnoreCase("Wechat")) {
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			if (weChat.isValid())
				weChat.removeAccount(true);
		}
		if (!plat.getName().equalsIgnoreCase("QQ")) {
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			if (qq.isValid())
				qq.removeAccount(true);
		}

		if (!plat.getName().equalsIgnoreCase("SinaWeibo")) {
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

			if (weibo.isValid())
				weibo.removeAccount(true);
		}

		// Replaces any earlier info object, and only its platform is set here.
		info = new ThirdPartyInfo();
		info.setPlatform(plat.getName());

		if (plat.getName().equalsIgnoreCase("Wechat"))
			type = "wechat";
		else if (plat.getName().equalsIgnoreCase("QQ"))
			type = "qq";
		else if (plat.getName().equalsIgnoreCase("SinaWeibo"))
			type = "sina";
		return type;
	}

}
