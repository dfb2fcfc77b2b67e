/*
 * Runs a splash screen that fades eleven images in a random order, then either auto-logs-in the
 * stored account or opens FunctionsActivity. A Timer thread posts a tick to mHandler every 50 ms.
 * handleMessage, on the main thread, lowers the current image's alpha and moves to the next image
 * after 20 ticks. When the last image is done, or the user taps skip, showFunctionActivity runs
 * once, guarded by functionStarted. LoginService and UpgradeService report through listeners that
 * forward their Messages into the same handleMessage, which stores tokens, connects RongIM and
 * routes to FunctionsActivity or SignInActivity.
 */
package com.android.ooch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.MsgConst;
import com.android.ooch.service.LoginService;
import com.android.ooch.service.UpgradeService;
import com.android.ooch.sharesdk.ThirdPartyInfo;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that mHandler hands every message, from both the timer and the
 * services, to handleMessage.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActionBarActivity implements Handler.Callback{
	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Set in onCreate and used as the Context for the download dialog and the upgrade progress, so
	 * those attach to the most recently created MainActivity.
	 */
	public static MainActivity instance = null;
	
	/**
	 * View ids of the eleven splash images. The values 1 to 11 in numArr index into this array
	 * after one is subtracted.
	 */
	private int[] imageArr = {R.id.run_image01,
			R.id.run_image02,
			R.id.run_image03,
			R.id.run_image04,
			R.id.run_image06,
			R.id.run_image07,
			R.id.run_image08,
			R.id.run_image09,
			R.id.run_image10,
			R.id.run_image11,
			R.id.run_image12
			};
	/**
	 * Random display order: after random(), slot k holds the 1-based position in imageArr of the
	 * k-th image to fade.
	 */
	private int[] numArr = new int[11];
	/**
	 * Slot of numArr whose image is fading now. It reaches 11 after the last image, which makes
	 * MyTask end the splash.
	 */
	private int cnt = 0;
	/**
	 * Ticks spent on the current image; it is reset to 0 after maxUpdateTime ticks.
	 */
	private int imageUpdateCnt = 0;
	private int alphaValue = 0;
	private int maxUpdateTime = 20;
	/**
	 * Alpha step per tick: 255 / 20 = 12 by integer division.
	 */
	private int gap = 255 /maxUpdateTime;
	private ImageView image;
	
	private Timer timer = null;
	private Timer timer2 = null;
	private TextView skipBtn;
	
	/**
	 * Set when verFromString finds a server version above the installed one.
	 */
	private boolean newVerFlag = false;
	/**
	 * True while conn is bound to LoginService, so onDestroy unbinds it only once.
	 */
	private boolean bindlFlag = false;
	
	private ProgressBar  mProgress;
	private TextView update_text;
	private int progress;
	private Handler mHandler;
	
	/**
	 * onDestroy unbinds connU only while this is true.
	 */
	private boolean binduFlag = false;
	/**
	 * Lets showFunctionActivity proceed only once; the login error cases reset it so skip can
	 * start another attempt.
	 */
	private boolean functionStarted = false;
	
	
	/**
	 * Set by userLogin for a stored wechat account, so the LoginService connection closes any
	 * progress still showing.
	 */
	boolean is_wechat = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		this.getSupportActionBar().hide();
		ShareSDK.initSDK(this);
		CrashReport.initCrashReport(this, "BUGLY_APP_ID", true);
		// Created on the main thread without a Looper argument, so timer ticks and service
		// messages are all handled on the UI thread.
		mHandler = new Handler(this);
		skipBtn = (TextView)findViewById(R.id.main_skipt);
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Logger.d(TAG, "跳过启动页");
				showFunctionActivity();
			}
		});
		TextView registerBtn = (TextView)findViewById(R.id.register);
		// mutate gives this button its own background drawable, so alpha 51 (about 20 percent)
		// does not change other views sharing that drawable.
		registerBtn.getBackground().mutate().setAlpha(51);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this,RegisterActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		TextView loginBtn = (TextView)findViewById(R.id.main_login);
		loginBtn.getBackground().mutate().setAlpha(127);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this,SignInActivity.class);
				i.putExtra("TAG", MainActivity.class.getSimpleName());
				startActivity(i);
				finish();
			}
		});
		
		random();
		timer = new Timer();
		// The first tick comes after 1 ms, then one every 1000 / 20 = 50 ms. Each image therefore
		// fades over about one second, and all eleven over about eleven seconds.
		timer.scheduleAtFixedRate(new MyTask(this), 1, 1000/maxUpdateTime);
		// With a stored login, the register and login buttons are removed and only skip remains.
		if(checkLogin()){
			loginBtn.setVisibility(View.GONE);
			registerBtn.setVisibility(View.GONE);
		}
		// When checkUpdate reports an update, all three buttons are hidden as well.
		if(checkUpdate()){
			loginBtn.setVisibility(View.INVISIBLE);
			registerBtn.setVisibility(View.INVISIBLE);
			skipBtn.setVisibility(View.INVISIBLE);
		}
	}
	private boolean checkUpdate(){
		return false;
	}
	/**
	 * Reads the userlogin flag written by setLogin, setLogout and rmAccount; an absent flag counts
	 * as false.
	 */
	private boolean checkLogin(){
		boolean login = getSharedPreferences(
				"account", Context.MODE_PRIVATE).getBoolean(
				"userlogin", false);
		Logger.d(TAG, "checkLogin: "+login);
		return login;
	}
	
	/**
	 * Binds LoginService so that conn can register the listener routing results into
	 * handleMessage. It then starts the service with the stored account as extras.
	 */
	private void userLogin(){
		SharedPreferences mPref = this.getSharedPreferences("account", Context.MODE_PRIVATE);
		String user = mPref.getString("userValue", "");
		String password = mPref.getString("password", "");
		String type = mPref.getString("usertype", "");
		
		Intent intent = new Intent();
		intent.setAction("com.android.ooch.service.LoginService");
		// Setting the package limits the action intent to this app's own service.
		intent.setPackage(getPackageName());
		this.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		bindlFlag = true;
		
		// An ooch account sends the stored user name and password. Any other type, an empty one
		// included, is sent as a third-party login named by that type.
		if(type.equalsIgnoreCase("ooch")){
			try{
				Intent intent3 = new Intent();
				intent3.setAction("com.android.ooch.service.LoginService");
				intent3.setPackage(getPackageName());
				intent3.putExtra("type", "ooch");
				intent3.putExtra("user_name", user);
				intent3.putExtra("password", password);
				this.startService(intent3);
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if(type.equalsIgnoreCase("wechat")){
				is_wechat = true;
			}
			
			Intent intent3 = new Intent();
			intent3.setAction("com.android.ooch.service.LoginService");
			intent3.setPackage(getPackageName());
			intent3.putExtra("type", "third");
			intent3.putExtra("third_name", type);
			this.startService(intent3);
		}
	}
	
	// Fills numArr with a random permutation of 1..11
	private void random()
    {
		int m;	
		for(int i = 1;i <= 11;i++)
	    {
	        while(true)
	        {
	            m= (int)(Math.random()*11);
	            if(numArr[m] ==0)
	            {
	                numArr[m] = i;
	                break;
	            }
	        }
	    }
    }
	
	/**
	 * Runs on the Timer thread. Until the images are done it only posts ticks to mHandler, leaving
	 * all view changes to handleMessage.
	 */
	private class MyTask extends TimerTask{
		private Activity context;
		
		MyTask(Activity context){
			setContext(context);
		}
		@Override
		public void run() {
			// cnt passes 10 only after the eleventh image finishes, so this ends the splash and
			// cancels further ticks.
			if(cnt > 10){
				showFunctionActivity();
				this.cancel();
			}else {
				/*
				 * 控制播放速度
				 */
				if(cnt < 3){
					try {
						// For the first three images each tick is posted 10 ms later. With
						// fixed-rate scheduling, the next tick still keeps its 50 ms slot.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			
				final Message message = new Message();
				// MSG_TASK_RUNNING is the animation tick handled in handleMessage.
				message.what = MsgConst.MSG_TASK_RUNNING;
				mHandler.sendMessage(message);
			}
		}
		public Activity getContext() {
			return context;
		}

		public void setContext(Activity context) {
			this.context = context;
		}
	}
	
	/**
	 * Cancels the timers so that no tick reaches a destroyed activity. It unbinds only the
	 * connections whose flags are set, then stops both services.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
		if(timer2 != null){
			timer2.cancel();
		}
		if(bindlFlag){
			unbindService(conn);
			bindlFlag = false;
		}
		if(binduFlag){
			unbindService(connU);
			binduFlag = false;
		}
		Intent intent = new Intent();   
		intent.setAction("com.android.ooch.service.LoginService");   
		intent.setPackage(getPackageName());  
		this.stopService(intent);   
		Intent intent3 = new Intent();   
		intent3.setAction("com.android.ooch.service.UpgradeService");   
		intent3.setPackage(getPackageName());  
		this.stopService(intent3); 
	}
	
	/**
	 * Returns the versionName of package com.android.ooch. If that name is empty, or the lookup
	 * throws, the result is an empty string, since versionName starts out empty.
	 */
	private String getAppVersionName() {
		String versionName = "";
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					"com.android.ooch", 0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i(TAG, "ver: "+versionName);
		return versionName;
	}
	
	/**
	 * Asks the server for a new RongIM token using the current bearer token, then connects with
	 * it. handleMessage calls this when a RongIM connect reports an error.
	 */
	private void getRYToken() {
		RequestQueue mQueue = OochApplication.getRequestQueue(this);	
		String url = HttpUtil.getHttpsUrl()+"/user/api/rong/rebind";
		// The token is read once here and reused by getHeaders when Volley builds the request.
		final String token = OochApplication.getToken();
		
		url =  CommonUtils.appendUrl2(this, url);
		// This constructor without a method argument sends a GET request.
		StringRequest stringRequest = new StringRequest(
				url,new Response.Listener<String>(){
					public void onResponse(String response) {
						Log.i("getRYTokenrespone", response);
						try {
							JSONObject jsonobj = new JSONObject(response);
							int return_code = jsonobj.getInt("return_code");
							// Only return_code 0 together with rong_code 200 connects. Return_code
							// 0 with any other rong_code does nothing, and parse errors show the
							// failure toast.
							if(return_code == 0){
								int rongcode = jsonobj.getInt("rong_code");
								if(rongcode == 200){					
									String rytoken = jsonobj.getString("rong_token");
									OochApplication.setRyToken(rytoken);
									RongIM.connect(rytoken, new RongIMClient.ConnectCallback() {
										@Override
										public void onSuccess(String arg0) {
											Logger.e(TAG, "--------- onSuccess userId----------:" + arg0);
										}
										@Override
										public void onError(RongIMClient.ConnectCallback.ErrorCode arg0) {
											Logger.d(TAG, "---------onError ----------:" + arg0);
										}
									});
								}
							}else{
								CommonUtils.UtilToast(MainActivity.this, "获取ry_token失败");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtils.UtilToast(MainActivity.this, "获取ry_token失败");
						}
					}
				},new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getRYTokenerror", error.getMessage(), error);
						String errorStr = error.toString();
						// Any error whose text contains NoConnectionError shows the no-connection
						// dialog; every other failure shows the server-error dialog.
						if(errorStr != null && errorStr.contains("NoConnectionError")){
							DialogUtil.showDialog(MainActivity.this, "提示", getString(R.string.no_connection));
						}else{
							DialogUtil.showDialog(MainActivity.this, "提示", getString(R.string.server_error));
						}
					}
				}
		
			){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("content-type", "application/json");
				headers.put("Authorization", "Bearer "+token);
				return headers;
			}	
		};
		mQueue.add(stringRequest);
	}
	/**
	 * NewApi is suppressed for setImageAlpha. The method returns false for every message, so the
	 * Handler's own handleMessage also runs.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean handleMessage(Message msg) {
		String str;
		switch (msg.what) {
		
		case MsgConst.MSG_TASK_RUNNING:
			// A tick queued just before MyTask cancels can arrive with cnt at 11. Clamping to 10
			// keeps numArr indexing in range, and that tick refades the last image.
			if(cnt >= 11) cnt = 10;
			if(numArr[cnt] > 11) numArr[cnt] = 11;
			try{
				// A numArr slot holds 1 to 11, so subtracting one gives an imageArr index. If the
				// lookup throws, the tick is dropped.
				image = (ImageView)findViewById(imageArr[numArr[cnt] - 1]);
			}catch(Exception e){
				e.printStackTrace();
				break;
			}
			imageUpdateCnt++;
			// Worked values: the first tick of an image gives 255 - 12 * 2 = 231, and the
			// twentieth gives 255 - 12 * 21 = 3. The clamp keeps alpha at 0 or above.
			alphaValue = 255 - gap * (imageUpdateCnt  + 1);
			if(alphaValue < 0 ) alphaValue = 0;
			// After 20 ticks the next numArr slot becomes current, and the finished image stays at
			// alpha 3.
			if(imageUpdateCnt >= maxUpdateTime){
				imageUpdateCnt = 0;
				cnt++;
			}
			image.setImageAlpha(alphaValue);
			break;
		// The server version string arrives in the result extra; verFromString decides whether to
		// offer the upgrade.
		case MsgConst.MSG_CHECKVER_OK:
			str  = msg.getData().getString("result");
			verFromString(str);
			break;
		case MsgConst.MSG_CHECKVER_FAILED:
			CommonHelper.closeProgress();
			break;
		case MsgConst.MSG_GETURL_FAILED:
			CommonHelper.closeProgress();
			break;
		// The upgrade URL step succeeded, so the progress shown by verFromString closes and the
		// download dialog opens.
		case MsgConst.MSG_GETURL_OK:
			CommonHelper.closeProgress();
			str  = msg.getData().getString("result");
			updateFromString(str);
			break;
		case MsgConst.MSG_DOWN_UPDATE:
			str  = msg.getData().getString("result");
			// The result must be an integer percentage string, since parseInt is not guarded here.
			// mProgress and update_text exist only after showDownloadDialog, so this message must
			// come after MSG_GETURL_OK.
			progress = Integer.parseInt(str);
			mProgress.setProgress(progress);
			str = str + "%";
			update_text.setText(str);
			break;
		
		// Login result as a JSON string. return_code 0 stores the token and user id, connects
		// RongIM and opens FunctionsActivity. Code 1, any other code, or unreadable JSON clears
		// the account through rmAccount and goes to SignInActivity.
		case MsgConst.MSG_LOGIN_OK:
			str = msg.getData().getString("result");
			try{
				JSONObject jsonObj = new JSONObject(str);
				int ret = jsonObj.getInt("return_code");
				Log.i(TAG,"get return code: " + ret);
				if(ret == 0){
					String token = jsonObj.getString("token");
					String userId = jsonObj.getString("user_id");
					OochApplication.setToken(token);
					OochApplication.setUserId(userId);
		        	// A missing rytoken only skips the RongIM connect; the user still moves on to
		        	// FunctionsActivity.
		        	try{
			        	String rytoken = jsonObj.getString("rytoken");
						OochApplication.setRyToken(rytoken);
																
								RongIM.connect(rytoken, new RongIMClient.ConnectCallback() {
									@Override
									public void onSuccess(String arg0) {
										Log.e(TAG, "--------- onSuccess userId----------:" + arg0);
									}
									@Override
									public void onError(RongIMClient.ConnectCallback.ErrorCode arg0) {
										Log.d(TAG, "---------onError ----------:" + arg0);
										// A failed connect fetches a new token from the server and
										// connects again.
										getRYToken();
									}
								});
				        	}catch(Exception e){
			        		e.printStackTrace();
			        	}
					// FunctionsActivity opens without waiting, since RongIM.connect reports its
					// outcome later through the callback.
					Intent i = new Intent(MainActivity.this,FunctionsActivity.class);
					i.putExtra("index", 0);
					startActivity(i);
					finish();
				}else if(ret == 1){
					Log.i(TAG, "log in failed");
					String errCode = jsonObj.getString("error_code");
					String errMsg = jsonObj.getString("error_msg");
					Log.i(TAG, "errCode: " + errCode + ", errMsg: " + errMsg);
					Toast.makeText(MainActivity.this, "自动登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
					rmAccount();
				}else{
					Log.i(TAG, "cannot get return code: " + ret);
					Toast.makeText(MainActivity.this, "自动登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
					rmAccount();
				}
			}catch(JSONException e){
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "自动登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
				rmAccount();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			break;
		case MsgConst.MSG_LOGIN_ERR:
			Log.i(TAG, "MSG_LOGIN_ERR");
			CommonHelper.closeProgress();
			// Reset so that the skip button can start a new attempt through showFunctionActivity.
			functionStarted = false;
			DialogUtil.showDialog(this, getText(R.string.dialog_error).toString(), getText(R.string.server_error).toString());
			break;
		case MsgConst.MSG_LOGIN_FAILED:
			Log.i(TAG, "log in failed");
			CommonHelper.closeProgress();
			functionStarted = false;
			DialogUtil.showDialog(this, getText(R.string.dialog_error).toString(), getText(R.string.login_failed).toString());
			break;

		// Same token and RongIM handling as MSG_LOGIN_OK, except that every nonzero return_code
		// clears the account.
		case MsgConst.MSG_SAVE_OAUTH_OK: // 第三方登陆成功
			CommonUtils.UtilToast(this, "授权成功！");
			Log.i(TAG, "third party oauth ok");
			CommonHelper.closeProgress();		
			str = msg.getData().getString("result");
			try{
				JSONObject jsonObj = new JSONObject(str);
				int ret = jsonObj.getInt("return_code");
				Log.i(TAG,"get return code: " + ret);
				if(ret == 0){
					String token = jsonObj.getString("token");
					String userId = jsonObj.getString("user_id"); 
					OochApplication.setToken(token);
					OochApplication.setUserId(userId);
					Log.i(TAG,"log in success, userId: " + userId);
					
					try{
			        	String rytoken = jsonObj.getString("rytoken");
						OochApplication.setRyToken(rytoken);
																
								RongIM.connect(rytoken, new RongIMClient.ConnectCallback() {
									@Override
									public void onSuccess(String arg0) {
										Log.e(TAG, "--------- onSuccess userId----------:" + arg0);
									}
									@Override
									public void onError(RongIMClient.ConnectCallback.ErrorCode arg0) {
										Log.d(TAG, "---------onError ----------:" + arg0);
										getRYToken();
									}
								});
			        	}catch(Exception e){
			        		e.printStackTrace();
			        	}
					Intent i = new Intent(MainActivity.this,FunctionsActivity.class);
					i.putExtra("index", 0);
					startActivity(i);
					finish();
				}else{
					Log.i(TAG, "log in failed");
					Toast.makeText(MainActivity.this, "自动登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
					rmAccount();
				}
			}catch(JSONException e){
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "自动登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
				rmAccount();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			break;
			
		case MsgConst.MSG_AUTH_ERROR: //OnError
			Log.i(TAG, "authorize failed");
			CommonHelper.closeProgress();
			// msg.obj must be an Object[] whose first element is the platform name. A wechat
			// failure shows the no-WeChat-app message.
			Object[] objArray = (Object[])msg.obj;
			String platform = (String)objArray[0];
			if(platform.equalsIgnoreCase("wechat")){
				DialogUtil.showDialog(this, getText(R.string.dialog_error).toString(), getText(R.string.no_wechat_app).toString());
			}else{
				DialogUtil.showDialog(this, getText(R.string.dialog_error).toString(), getText(R.string.authority_failed).toString());
			}
			// Clears the stored login flag before leaving, so checkLogin is false on the next
			// launch.
			setLogout();
			finish();
			break;
		case MsgConst.MSG_AUTH_CANCEL: //OnCancel
			Log.i(TAG, "authorize cancel");
			CommonHelper.closeProgress();
			functionStarted = false;
			setLogout();
			break;
		case MsgConst.MSG_AUTH_FINISH: //OnFinish
			Log.i(TAG, "authorize FINISH");
			CommonHelper.closeProgress();
			setLogout();
			break;
		// COMPLETE sets the login flag, while FINISH, CANCEL, ERROR and NOCLIENT clear it.
		case MsgConst.MSG_AUTH_COMPLETE: //OnComplete
			Log.i(TAG, "authorize complete");
			CommonHelper.closeProgress();
			setLogin();
			break;
		case MsgConst.MSG_AUTH_NOCLIENT: 
			Log.i(TAG, "authorize failed");
			CommonHelper.closeProgress();
			DialogUtil.showDialog(this, getText(R.string.dialog_error).toString(), getText(R.string.no_wechat_app).toString());
			setLogout();
			finish();
			break;
		default:
			break;
		}	
		return false;
	}
	
	/**
	 * Compares dot-separated versions part by part as integers, treating missing parts as 0, and
	 * returns -1, 0 or 1. For example, "1.2" against "1.2.0" gives 0, and "2.0" against "1.9"
	 * gives 1.
	 */
	private static int compareVersion(String a, String b){
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for(int k = 0; k < Math.max(x.length, y.length); k++){
			int p = k < x.length ? Integer.parseInt(x[k].trim()) : 0;
			int q = k < y.length ? Integer.parseInt(y[k].trim()) : 0;
			if(p != q) return p < q ? -1 : 1;
		}
		return 0;
	}
	
	/**
	 * Offers an upgrade only when the server version ranks above the installed one. Confirming
	 * asks UpgradeService for the package URL, and both MSG_GETURL cases close the progress that
	 * is shown.
	 */
	private void verFromString(String response){
		String newVer = response;
        try{
        	// If the installed version is empty, splitting it yields one empty part and parseInt
        	// throws, so no dialog appears.
        	String oldVer = this.getAppVersionName();
        	Log.i(TAG, "verFromString, newver: " + newVer + ", oldVer: " + oldVer);
        	// Versions compare part by part as integers, so "1.10" ranks above "1.9". A
        	// non-numeric part throws, and the catch below swallows it, so no dialog shows.
        	if(compareVersion(newVer, oldVer) > 0){
        		Log.i(TAG, "detect new ver: " + newVer);
        		// Only set here; nothing in this class reads it back.
        		newVerFlag = true;
        		String msg = "发现新版本v" + newVer + "， 点击确定更新";
    			DialogUtil.showDialog(this, "检测到新版本", msg,
    					new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    				            Log.i(TAG, "need to download new package!");
    				            // Confirming starts UpgradeService with msg geturl and opens a
    				            // progress using the static instance as Context.
    				            try{
				        			Intent intent = new Intent();   
				        			intent.setAction("com.android.ooch.service.UpgradeService");   
				        			intent.setPackage(getPackageName());  
				        			intent.putExtra("msg", "geturl");  
				        			MainActivity.this.startService(intent); 
				        			CommonHelper.showProgress(MainActivity.instance, "即将开始下载升级包");
				        		}catch(Exception e){
				        			e.printStackTrace();
				        		}
    						}
    					});
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Logs the response and opens the download dialog; the response content is not otherwise used.
	 */
	private void updateFromString(String response){             
        try{	       	
        	Logger.i(TAG, "updateFromString, response: " + response); 	
        	showDownloadDialog();
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
    /**
     * Builds a dialog that cannot be dismissed with Back and holds the progress bar and percent
     * text filled by MSG_DOWN_UPDATE, then sends the download request to UpgradeService.
     */
    private void showDownloadDialog(){ 
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);     
        builder.setTitle("软件版本更新");        
        final LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.update_progress, null);     
        // Kept in fields so handleMessage can update them; they are replaced each time this dialog
        // is built.
        mProgress = (ProgressBar)v.findViewById(R.id.update_progress);  
        update_text = (TextView)v.findViewById(R.id.update_text);
        builder.setView(v);    
        builder.setCancelable(false);     
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {     	
            public void onClick(DialogInterface dialog, int which) {  
            	dialog.dismiss();
            	Intent intent = new Intent();   
    			intent.setAction("com.android.ooch.service.UpgradeService");   
    			intent.setPackage(getPackageName());  
    			intent.putExtra("msg", "updateFlag");  
    			intent.putExtra("flag", true);  
    			startService(intent); 
            }   
        });        
        
        // The download request goes out as soon as the dialog is shown. Cancel sends an updateFlag
        // message with flag true to UpgradeService.
        builder.show();
        Intent intent = new Intent();   
        intent.setAction("com.android.ooch.service.UpgradeService");   
        intent.setPackage(getPackageName());     
        intent.putExtra("msg", "download");   
        startService(intent);   
    }
    
    /**
     * Once connected, keeps the UpgradeService and forwards every Message it reports into
     * mHandler, so its results reach handleMessage on the main thread.
     */
    ServiceConnection connU = new ServiceConnection() 
    {      
               @Override    
               public void onServiceDisconnected(ComponentName name)  
               {
                      Log.v(TAG, "onServiceDisconnected");   
               }
               @Override   
               public void onServiceConnected(ComponentName name, IBinder service)    
               {       
                 Log.v(TAG, "onServiceConnected");
                 upgradeService = ((UpgradeService.UpgradeBinder) service).getService();  
                 upgradeService.setOnMessageListener(new SignInActivity.OnMessageListener(){
                	 @Override
                 	public void onMessage(Message msg) {
                 		mHandler.sendMessage(msg); 
                 	}
                 });
               }
    };
    
    private UpgradeService upgradeService;
    
    private LoginService loginService;

    
    /**
     * Once bound in userLogin, keeps the LoginService and registers the listener that sends its
     * login and authorization results into mHandler.
     */
    ServiceConnection conn = new ServiceConnection() 
    {      
               @Override    
               public void onServiceDisconnected(ComponentName name)  
               {
                      Log.v(TAG, "onServiceDisconnected");   
               }
               @Override   
               public void onServiceConnected(ComponentName name, IBinder service)    
               {       
                 Log.v(TAG, "onServiceConnected");
                 loginService = ((LoginService.LoginBinder) service).getService();  
                 loginService.setOnMessageListener(new SignInActivity.OnMessageListener(){
                	 @Override
                 	public void onMessage(Message msg) {
                 		mHandler.sendMessage(msg); 
                 	}
                 });
                 
                 // For a wechat account this closes any open progress and clears the flag, so
                 // later reconnections leave the progress alone.
                 if(is_wechat == true){
                	 if(CommonHelper.isProgerss() == true){
                		 CommonHelper.closeProgress();
                	 }
                	 is_wechat  = false;
                 }
               }
    };
    
    /**
     * Clears only the login flag; the stored user, password and type are kept.
     */
    private void setLogout(){
    	SharedPreferences mPref = getSharedPreferences(
				"account", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putBoolean("userlogin", false);
		mEditor.commit();
    }
    
    private void setLogin(){
    	SharedPreferences mPref = getSharedPreferences(
				"account", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putBoolean("userlogin", true);
		mEditor.commit();
    }
    
    /**
     * Clears the login flag, removes the stored third-party account for the saved platform, then
     * replaces this screen with SignInActivity. It always returns true.
     */
    private boolean rmAccount(){
		SharedPreferences mPref = getSharedPreferences(
				"account", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPref.edit();
		mEditor.putBoolean("userlogin", false);
		mEditor.commit();
		try{
			// usertype names the platform whose stored account is removed; an empty type is passed
			// on as it is.
			String userType = mPref.getString("usertype", "");
			ThirdPartyInfo userInfo = new ThirdPartyInfo();
			userInfo.setPlatform(userType);
			if(userInfo != null) userInfo.removeAccount();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		Intent i = new Intent(this, SignInActivity.class);
		startActivity(i);
		finish();
		return true;
    }
    
    /**
     * Called from the skip button on the main thread or from MyTask on the Timer thread. The
     * synchronized check-and-set lets only the first caller proceed.
     */
    private void showFunctionActivity(){
    	synchronized(this){
    		if(functionStarted) return;
    		functionStarted = true;
    	}
    	// A stored login starts auto-login and waits for the result in handleMessage. Otherwise
    	// FunctionsActivity opens at index 0 without a login.
    	if(checkLogin()){
			Logger.i(TAG, "user login, start main function");
			userLogin();
		}else{
			Intent i = new Intent(this,FunctionsActivity.class);
			i.putExtra("index", 0);
			startActivity(i);
			finish();
		}
    }
}
