/*
 * Runs the phone-number branch of registration: the user enters a phone number and password, and
 * the app asks the server to send a verification code. createView calls initViews, which wires the
 * text watchers and click listeners; onClick then routes each button. On "next", check validates
 * both fields, and a confirmation dialog stores the password in mCheckedPwd before calling
 * getCode. getCode sends the POST request, and its success callback reads mCheckedPwd, so that
 * field must be set before the request is sent. On success the app opens RegisterCheckCodeActivity
 * with the phone and password, then finishes this screen.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.R;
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

public class RegisterToPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Log tag passed to Logger when the request URL is logged.
	 */
	private final String TAG = RegisterToPhoneActivity.class.getSimpleName();

	private EditText mPhonenum;

	private EditText mPwd;

	private ImageView mClearPwd;

	private ImageView mClearPhone;

	private Button mToEmail;

	private Button mNext;

	private TextView mProtocol;
	
	private TextView common_txt1;

	/**
	 * Password captured when the user confirms the dialog; getCode's success callback sends it on,
	 * so edits made while the request is pending do not change it.
	 */
	private String mCheckedPwd;

	@Override
	protected void initActionbar(TextView tvBarTitle, RelativeLayout layMenu,
			ImageView ivMenu, TextView tvMenu) {
		tvBarTitle.setText("手机注册");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		initViews();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	private void initViews() {
		mPhonenum = (EditText) findViewById(R.id.phone_num);
		mPhonenum.setHint("请输入手机号");
		// Shows the clear icon only while the phone field holds at least one character; the
		// visibility change is posted to the field's message queue rather than applied inside the
		// text callback.
		mPhonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				if (s.length() > 0) {
					mPhonenum.post(new Runnable() {

						@Override
						public void run() {
							mClearPhone.setVisibility(View.VISIBLE);
						}
					});

				} else {
					mPhonenum.post(new Runnable() {

						@Override
						public void run() {
							mClearPhone.setVisibility(View.GONE);
						}
					});
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mPwd = (EditText) findViewById(R.id.pwd);

		// Same icon toggling for the password field, though the change is posted through the phone
		// field's queue.
		mPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				if (s.length() > 0) {
					mPhonenum.post(new Runnable() {

						@Override
						public void run() {
							mClearPwd.setVisibility(View.VISIBLE);
						}
					});

				} else {
					mPhonenum.post(new Runnable() {

						@Override
						public void run() {
							mClearPwd.setVisibility(View.GONE);
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mProtocol = (TextView) findViewById(R.id.protocol);
		mProtocol.setOnClickListener(this);

		mNext = (Button) findViewById(R.id.next);
		mNext.setOnClickListener(this);

		mToEmail = (Button) findViewById(R.id.go_email);
		mToEmail.setOnClickListener(this);

		mClearPwd = (ImageView) findViewById(R.id.clear_pwd);
		mClearPwd.setOnClickListener(this);

		mClearPhone = (ImageView) findViewById(R.id.clear_phone_num);
		mClearPhone.setOnClickListener(this);
		
		mToEmail.setText("邮箱注册");
		
		// Label beside the number field, set to the phone wording because this layout is shared
		// with other registration screens.
		common_txt1 = (TextView)findViewById(R.id.common_txt1);
		common_txt1.setText("手机");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_pwd:
			mPwd.setText("");
			break;
		case R.id.clear_phone_num:
			mPhonenum.setText("");
			break;
		case R.id.next:
			// Both values are read once at click time and captured as finals, so the dialog
			// callback uses what was validated.
			final String phoneStr = mPhonenum.getText().toString();
			final String pwd = mPwd.getText().toString();

			// 检查手机号,密码格式
			if (check(phoneStr, pwd)) {

				// 弹出dialog,确认手机号发送验证码
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否向" + phoneStr + "号码发送验证码？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Must run before getCode, because the success callback reads
								// mCheckedPwd rather than the password field.
								mCheckedPwd = pwd;
								getCode(phoneStr, "registration");
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
			break;
		case R.id.protocol:
			// Opens the screen that shows the bundled user agreement text.
			Intent i = new Intent(this, RegisterUserInfoActivity.class);
			startActivity(i);
			break;
		
		case R.id.go_email:
			startActivity(new Intent(this,RegisterActivity.class));
			// Finishing hands the flow over to email registration, so Back does not return to the
			// phone form.
			this.finish();
			break;
		
		default:
			break;
		}
	}

	/**
	 * 检查手机号,密码格式
	 * 
	 * @param phone
	 * @param pwd
	 * @return
	 */
	private boolean check(String phone, String pwd) {
		// Checks run in a fixed order and stop at the first failure, which sets an error on that
		// one field and returns false. The order is: empty phone, empty password, password shorter
		// than 6, password longer than 16, then phone format. For example, a 5-character password
		// fails at the minimum, while one of 6 to 16 characters passes on to the phone-format
		// check.
		boolean result = false;
		if (TextUtils.isEmpty(phone)) {
			mPhonenum.setError("请填写手机号");
		} else if (TextUtils.isEmpty(pwd)) {
			mPwd.setError("请填写密码");
		} else if (pwd.length() < 6) {
			mPwd.setError("至少6位密码");
		} else if (pwd.length() > 16) {
			mPwd.setError("不能大于16位");
		} else {
			if (!AppHelper.isPhoneNum(phone)) {
				mPhonenum.setError("请填正确的手机号");
			} else {
				result = true;
			}
		}

		return result;

	}

	/**
	 * 向服务器请求获取验证码
	 *
	 * @param phone
	 * @param type
	 */
	private void getCode(final String phone, String type) {

		// Endpoint built from HttpUtil's HTTPS base plus the validate path, then passed through
		// CommonUtils.appendUrl2 with this context.
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/phone/validate";

		// 追加参数
		url = CommonUtils.appendUrl2(this, url);

		Logger.d(TAG, "发送验证码->" + url);
		// 封装参数
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("cellphone", phone); // 手机号
		params.put("type", type); // 类型

		// Volley POST whose body comes from params; the reply is parsed into BaseEntity.
		GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
				Request.Method.POST, url, BaseEntity.class, params,
				new Response.Listener<BaseEntity>() {

					@Override
					public void onResponse(BaseEntity response) {

						// A return_code of 0 means the code was sent; any other value is shown as
						// the message that OochErrorHelper maps from error_code.
						if (response.getReturn_code() == 0) {
							Toast.makeText(RegisterToPhoneActivity.this,
									"验证码已发送请注意查收", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(
									RegisterToPhoneActivity.this,
									RegisterCheckCodeActivity.class);
							intent.putExtra("TAG",
									RegisterCheckCodeActivity.class
											.getSimpleName());
							// The phone and password passed on are the values that were checked
							// and confirmed, not the current text of the fields.
							intent.putExtra("PHONE",
									phone);
							intent.putExtra("PWD", mCheckedPwd);
							startActivity(intent);
							// Finishes this screen after starting the code-check screen, so Back
							// skips the phone form.
							RegisterToPhoneActivity.this.finish();
						} else {

							Toast.makeText(
									RegisterToPhoneActivity.this,
									OochErrorHelper
											.getMessage(
													RegisterToPhoneActivity.this,
													response.getError_code()),
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport or parse failures from Volley become a toast via
						// VolleyErrorHelper.
						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								RegisterToPhoneActivity.this));
					}
				});

		// The request runs only once it is added to the queue inherited from the base class; both
		// listeners fire afterward.
		mQueue.add(gsonRequest);
	}

}
