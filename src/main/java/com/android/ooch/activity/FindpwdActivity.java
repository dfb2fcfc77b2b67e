package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.R;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: sends a code of type "modfiypassword" to the bound phone. RegisterCheckCodeActivity
 * checks it (TAG change_pwd_for_phone) and leads on to ChangePwdActivity.
 */
public class FindpwdActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = FindpwdActivity.class.getSimpleName();

	private EditText mPhonenum;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("找回密码");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mPhonenum = (EditText) parentView.findViewById(R.id.findpwd_phone);
		parentView.findViewById(R.id.findpwd_next).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_findpwd;
	}

	@Override
	public void onClick(View v) {
		String phone = mPhonenum.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			mPhonenum.setError("请填写手机号");
		} else if (!AppHelper.isPhoneNum(phone)) {
			mPhonenum.setError("请填正确的手机号");
		} else {
			getCode(phone);
		}
	}

	/**
	 * 向服务器请求获取验证码
	 */
	private void getCode(final String phone) {
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GET_VALIDATE_CODE;
		url = CommonUtils.appendUrl2(this, url);
		Logger.d(TAG, "发送验证码->" + url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cellphone", phone);
		params.put("type", OochConfig.ConstantCode.MODFIYPASSWORD);
		GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class,
				params, new Response.Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				if (response.getReturn_code() == 0) {
					Toast.makeText(FindpwdActivity.this, "验证码已发送请注意查收", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(FindpwdActivity.this, RegisterCheckCodeActivity.class);
					intent.putExtra("TAG", OochConfig.ConstantCode.CHANGE_PWD_FOR_PHONE);
					intent.putExtra("PHONE", phone);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(FindpwdActivity.this, OochErrorHelper.getMessage(FindpwdActivity.this,
							response.getError_code()), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(VolleyErrorHelper.getMessage(error, FindpwdActivity.this));
			}
		});
		mQueue.add(gsonRequest);
	}
}
