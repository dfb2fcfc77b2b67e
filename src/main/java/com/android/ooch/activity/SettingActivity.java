/*
 * Runs the settings screen, where each row opens another screen, clears the image cache, opens the
 * store listing or logs out. createView binds the rows and disables the cache row when the cached
 * size is at most 1.0, and onClick dispatches by view id. Logout is a POST on the application's
 * Volley queue that clears local user info only when the server returns code 0.
 */
package com.android.ooch.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = SettingActivity.class.getSimpleName();
	
	private RelativeLayout about_rl;
	private RelativeLayout msg_rl;
	private RelativeLayout black_rl;
	private RelativeLayout suggest_rl;
	private RelativeLayout clear_rl;
	private Button logoutBtn;
	
	private TextView clearTv;
	private RelativeLayout score_rl;
	/**
	 * Cache size from OochImageLoader. After a clear it holds the value clearTotalCache returned,
	 * which the toast formats.
	 */
	private double totalSize;
	private RelativeLayout mHttpConfig;
	
	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText(R.string.me_setting);
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		initView();
		
		listener();
		
		// The size is kept in totalSize; pressing the clear-cache row empties the cache.
		totalSize = OochImageLoader.getInstance().getTotalCache();
		
		// The size is read only here, so a cache that grows while this screen is open does not
		// re-enable the row.
		if (totalSize <= 1.0) {
			clearTv.setTextColor(Color.GRAY);
			clear_rl.setEnabled(false);
		}else {
			clear_rl.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}
	
	private void initView() {
		mHttpConfig = (RelativeLayout) parentView.findViewById(R.id.http_config);
		clearTv = (TextView) parentView.findViewById(R.id.set_clear_tv);
		about_rl = (RelativeLayout) parentView.findViewById(R.id.set_about_rlayout);
		msg_rl = (RelativeLayout) parentView.findViewById(R.id.set_msg_rlayout);
		black_rl = (RelativeLayout) parentView.findViewById(R.id.set_black_rlayout);
		suggest_rl = (RelativeLayout) parentView.findViewById(R.id.set_advice_rlayout);
		clear_rl = (RelativeLayout) parentView.findViewById(R.id.set_clear_rlayout);
		score_rl = (RelativeLayout) parentView.findViewById(R.id.set_score_rlayout);
		
		logoutBtn = (Button) parentView.findViewById(R.id.set_logout_btn);
	}
	
	/**
	 * One listener serves every row; onClick tells them apart by id.
	 */
	private void listener() {
		mHttpConfig.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		msg_rl.setOnClickListener(this);
		black_rl.setOnClickListener(this);
		suggest_rl.setOnClickListener(this);
		clear_rl.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		score_rl.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// 消息推送
			case R.id.set_msg_rlayout:
				Intent msgIntent = new Intent(SettingActivity.this, SettingMsgActivity.class);
				startActivity(msgIntent);
				break;
			// 黑名单
			case R.id.set_black_rlayout:
				Intent blackIntent = new Intent(SettingActivity.this, BlackActivity.class);
				startActivity(blackIntent);
				break;
			// 清除缓存
			case R.id.set_clear_rlayout:
				// The returned size picks the unit. Below 1000 it prints with one decimal and Kb,
				// so 512 gives 512.0Kb. Otherwise it is divided by 1024 and printed as M, so 2048
				// gives 2.0M and 1010 gives 1.0M. The row is then disabled so it cannot be pressed
				// again.
				totalSize = OochImageLoader.getInstance().clearTotalCache();
				String result = null;
				if(totalSize < 1000) {
					result = String.format("%.1f", totalSize) + "Kb";
				}else {
					result = String.format("%.1f", totalSize / 1024 ) + "M";
				}
				CommonUtils.UtilToast(SettingActivity.this, "\u5171\u91ca\u653e" + result + "\u7a7a\u95f4");
				clearTv.setTextColor(Color.GRAY);
				clear_rl.setEnabled(false);
				break;
			// 意见反馈
			case R.id.set_advice_rlayout:
				Intent i = new Intent(SettingActivity.this, ComplainActivity.class);
				i.putExtra("VALUE", "\u610f\u89c1\u53cd\u9988");
				startActivity(i);
				break;
			// 给应用评分
			case R.id.set_score_rlayout:
				
				// 未安装应用市场时，不抛异常
				try {
					// Opens the store page for this package, with FLAG_ACTIVITY_NEW_TASK starting
					// it in its own task.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent  scpreIntent = new Intent(Intent.ACTION_VIEW, uri);
					scpreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(scpreIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SettingActivity.this, "\u8bf7\u5b89\u88c5\u5e94\u7528\u5e02\u573a", Toast.LENGTH_SHORT).show();
				}
	            break;
			// 关于OOCH
			case R.id.set_about_rlayout:
				Intent i2 = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(i2);
				break;
			case R.id.http_config:
				startActivity(new Intent(this, HttpConfigActivity.class));
				break;
			// 退出登录
			case R.id.set_logout_btn:
				// 注销账号
				removeAccount();
				break;
		}
	}
	// 退出登录
	private void removeAccount() {
		// The button stays disabled while the request is in flight and is re-enabled in both
		// callbacks, so repeated taps cannot queue more logouts.
		logoutBtn.setEnabled(false);
		String url = "/ooch/api/logout";
		GsonRequest<BaseEntity> logoutRequest = null;

		// The full URL is the HTTPS base, the logout path, then the suffix from
		// AppInfo.setAppendUrl.
		String url_real = HttpUtil.getHttpsUrl() + url + AppInfo.getInstance(this).setAppendUrl(this);

		logoutRequest = new GsonRequest<BaseEntity>(Method.POST,
				url_real,
				BaseEntity.class,
				null,
				new Response.Listener<BaseEntity>() {

					@Override
					public void onResponse(BaseEntity response) {
						logoutBtn.setEnabled(true);
						// Only code 0 clears the stored user info; any other code is just logged,
						// and the local session stays as it was.
						if(response.getReturn_code() == 0) {
							Logger.d(TAG, "\u9000\u51fa\u767b\u5f55\u6210\u529f");
							AppHelper.clearUserInfo(SettingActivity.this);
						}else {
							Logger.e(TAG, "\u9000\u51fa\u767b\u5f55\u5f02\u5e38");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						logoutBtn.setEnabled(true);
						// On network or HTTP failure the user info is kept and Volley's error is
						// shown as a toast.
						ToastUtils.show(VolleyErrorHelper.getMessage(error, SettingActivity.this));
					}
				});
		OochApplication.getRequestQueue(this).add(logoutRequest);
	}
}
