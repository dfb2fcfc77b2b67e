/*
 * Lets the user submit a new email address: tapping finish trims the field, checkEmail validates
 * it, and only a valid value is posted by changeEmail through the shared request queue. The server
 * reply is parsed into a BaseEntity and handled by showData, while network errors become a toast
 * via VolleyErrorHelper.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改邮箱
 *
 */
public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ChangeEmailActivity.class.getSimpleName();

	private EditText mEmail;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("修改邮箱");
		mEmail.setHint("新邮箱");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		initViews();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_changeemail;
	}

	private void initViews() {
		mEmail = (EditText) findViewById(R.id.pwd);
		findViewById(R.id.finish).setOnClickListener(this);
	}

	private void changeEmail(String email) {
		// The endpoint gets the query suffix built by AppInfo.setAppendUrl; the body holds only
		// new_email.
		String url = HttpUtil.getHttpsUrl() + "/user/api/settings/email" + AppInfo.getInstance(this).setAppendUrl(this);
		Map<String, Object> params = new HashMap<>();
		params.put("new_email", email);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class,
				params, new Response.Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				showData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(VolleyErrorHelper.getMessage(error, ChangeEmailActivity.this));
			}
		});
		mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.finish: {
				String pwd = mEmail.getText().toString().trim();
				if (checkEmail(pwd)) {
					changeEmail(pwd);
				}
			}
			break;
		}
	}

	private void showData(BaseEntity baseEntity) {
		// Return code 0 shows the success string and then calls AppHelper.removeAccount; code 1
		// maps the error code to a message; other codes show nothing.
		if (baseEntity.getReturn_code() == 0) {
			ToastUtils.show(R.string.change_pwd_ok);
			AppHelper.removeAccount(this);
		} else if (baseEntity.getReturn_code() == 1) {
			ToastUtils.show(OochErrorHelper.getMessage(this, baseEntity.getError_code()));
		}
	}

	/**
	 * Sets an inline error on the field and returns false for an empty value or one
	 * AppHelper.isEmailAddr rejects, and returns true only when both checks pass; a blank field
	 * fails the first check before the format is tested.
	 */
	private boolean checkEmail(String email) {
		boolean flag = false;
		if (TextUtils.isEmpty(email)) {
			mEmail.setError("请填写邮箱");
		} else if (!AppHelper.isEmailAddr(email)) {
			mEmail.setError("请填写正确的邮箱地址");
		} else flag = true;
		return flag;
	}
}
