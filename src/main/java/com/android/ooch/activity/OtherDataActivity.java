/*
 * Shows a user's profile, another user's or the viewer's own, fetched by user id from the server.
 * createView reads user_id from the intent, finds the text and image views, shows the loading
 * indicator and sends the request. A successful response fills nickname, gender, age,
 * constellation, area, signature and level icon. initActionbar chooses the title on its own by
 * comparing the stored user id with the same extra.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.R;
import com.android.ooch.entity.User;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OtherDataActivity extends BaseActivity {

	private final static String TAG = OtherDataActivity.class.getSimpleName();

	private final String url_userInfo = "/user/api/";

	private TextView ogexingqianming, onick, osex, oage, oconstellation,
			oarea;
	private ImageView level;

	private String userId;

	@Override
	protected void initActionbar(TextView tvTitle, RelativeLayout flFuncView,
			ImageView ivFuncIcon, TextView tvFuncText) {

		String myUserId = SPUtil.getUserId();
		String userId = getIntent().getStringExtra("user_id");
		// Reads the extra again rather than the field; equal ids give the own-data title, while
		// any other value, including a missing extra, gives the other-user title.
		if (myUserId.equals(userId)) {
			tvTitle.setText(R.string.me_data);
		} else {
			tvTitle.setText(R.string.otherdetail);
		}
	}

	@Override
	public void createView(View contentView, Bundle savedInstanceState) {

		getActivityInfo_2();
		initView();
		// 显示等待框
		showLoading();

		getUserInfo();
	}

	private void getActivityInfo_2() {
		Intent receiveIntent = this.getIntent();
		Bundle bundle = receiveIntent.getExtras();
		if (bundle != null) {
			// 初始化 userId
			userId = bundle.getString("user_id");
		}
		// A missing id only shows a toast; createView still goes on and sends the request.
		if (userId == null) {
			Toast.makeText(this, "无法获取用户id！", Toast.LENGTH_SHORT).show();
		}

	}

	private void initView() {
		/*** 个性签名，昵称，性别，年龄，星座，地区 **********************************************************/
		ogexingqianming = (TextView) findViewById(R.id.other_gexingqianming);

		onick = (TextView) findViewById(R.id.other_nick);

		osex = (TextView) findViewById(R.id.other_sex);

		oage = (TextView) findViewById(R.id.other_age);

		oconstellation = (TextView) findViewById(R.id.other_constellation);

		oarea = (TextView) findViewById(R.id.other_area);
		level = (ImageView) findViewById(R.id.data_level);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_otherdata;
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// The id goes into the path, and the app's query parameters are appended after the
		// trailing "?".
		String url = HttpUtil.getHttpsUrl() + url_userInfo + userId + "/show?";
		url += AppInfo.getInstance(this).setAppendUrlNoDid(this);
		Log.i(TAG, "获得用户信息   url-->" + url);
		GsonRequest<User> getUserInfo = new GsonRequest<User>(url, User.class,
				new Response.Listener<User>() {
					@Override
					public void onResponse(User response) {
						hideLoading();
						Logger.d(TAG, "SUCCESS-->" + response.getReturn_code());
						// Any non-zero return code is shown as a toast built from the error code.
						if (response.getReturn_code() == 0) {
							initUserInfo(response);
						} else {
							// 根据错误号得到错误信息后弹出toast
							ToastUtils.show(OochErrorHelper.getMessage(OtherDataActivity.this,
									response.getError_code()));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								OtherDataActivity.this));
					}
				});
		mQueue.add(getUserInfo);
	}

	/** 初始化用户个人信息 */
	private void initUserInfo(User user) {

		onick.setText(user.getUser().getNick_name());
		// A missing gender shows 男; otherwise only "m" gives 男 and every other value gives 女.
		if (user.getUser().getGender() == null) {
			osex.setText("男");
		} else {
			osex.setText(user.getUser().getGender().equals("m") ? "男" : "女");
		}
		// A missing or empty birthday skips age and constellation but still falls through to area,
		// signature and level.
		if (user.getUser().getBirthday() == null
				|| user.getUser().getBirthday().equals("")) {
		} else {
			int age_2 = 0;
			Date birthdayDate = null;

			Calendar cal = Calendar.getInstance();
			int year_2 = cal.get(Calendar.YEAR);

			// 生日的字符串表示
			String birthdayStr = user.getUser().getBirthday();

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd");
			try {

				birthdayDate = formatter.parse(birthdayStr);
			} catch (ParseException e) {

				// A birthday not starting with the "yyyy-MM-dd" pattern returns here, so the area,
				// signature and level below are never set either.
				return;
			}
			cal.setTime(birthdayDate);
			int year = cal.get(Calendar.YEAR);
			// Subtracts calendar years only and ignores month and day: a birth year 25 years back
			// shows 25岁 whether or not this year's birthday has passed.
			age_2 = year_2 - year;
			oage.setText(age_2 + "岁");

			Calendar cal_2 = Calendar.getInstance();
			cal_2.setTime(birthdayDate);
			int month = cal_2.get(Calendar.MONTH) + 1;
			int day = cal_2.get(Calendar.DAY_OF_MONTH);
			String birthdayStr_3 = "";
			// Month times 100 plus day, e.g. March 5 gives "305" and November 20 gives "1120", the
			// form passed to getConstellation.
			birthdayStr_3 = month * 100 + day + "";
			oconstellation.setText(AppHelper.getConstellation(birthdayStr_3));
		}
		String contry = user.getUser().getCountry();
		String provincy = user.getUser().getLocation();
		// Null or empty parts become "" and the two are joined by two spaces, so a user with
		// neither shows just the spaces.
		if (TextUtils.isEmpty(contry)) {
			contry = "";
		}
		if (TextUtils.isEmpty(provincy)) {
			provincy = "";
		}
		contry = contry + "  " + provincy;
		oarea.setText(contry);

		ogexingqianming.setText(user.getUser().getSignature());
		// AppHelper maps the level value to a drawable resource id, which is loaded here as the
		// level icon.
		level.setImageDrawable(getResources().getDrawable(AppHelper.getUserLevelIcon(user.getUser().getUser_lv(), this)));
	}
}
