/*
 * Email registration screen: the email and password are checked locally, then only the email is
 * POSTed with type "registration" to the email verify endpoint. On a zero return_code the
 * validated email and password travel as intent extras to RegisterPerfectDataActivity, so the
 * password itself is never sent by this screen. A progress dialog is shown just before the request
 * and dismissed in both the success and error callbacks. Two text watchers show each clear icon
 * while its field holds text and hide it when the field is empty.
 */
package com.android.ooch.activity;

import android.app.ProgressDialog;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = RegisterActivity.class.getSimpleName();
    private EditText mEmailAddr;
    private EditText mPwd;
    private TextView mProtocol;
    private Button mNext;
    private Button mToPhone;
    private ImageView mClearPwd;
    private ImageView mClearPhone;

    /**
     * Created once in initViews and reused for every request, so repeated taps on next show the
     * same dialog.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        title.setText("邮箱注册");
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
        mProgressDialog = new ProgressDialog(this);
        mEmailAddr = (EditText) findViewById(R.id.phone_num);
        // The posted Runnable reads mClearPhone only when it runs, after initViews has assigned it
        // further down, so registering this watcher before the icon is looked up works.
        mEmailAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the clear icon; deleting the last character (length 0)
                // hides it again.
                if (s.length() > 0) {
                    mEmailAddr.post(new Runnable() {
                        @Override
                        public void run() {
                            mClearPhone.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    mEmailAddr.post(new Runnable() {
                        @Override
                        public void run() {
                            mClearPhone.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPwd = (EditText) findViewById(R.id.pwd);
        // Mirrors the email watcher for the password clear icon; the post is queued through
        // mEmailAddr, which runs on the same main thread as mPwd would.
        mPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mEmailAddr.post(new Runnable() {
                        @Override
                        public void run() {
                            mClearPwd.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    mEmailAddr.post(new Runnable() {
                        @Override
                        public void run() {
                            mClearPwd.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mProtocol = (TextView) findViewById(R.id.protocol);
        mProtocol.setOnClickListener(this);
        mNext = (Button) findViewById(R.id.next);
        mNext.setOnClickListener(this);
        // The button with id go_email opens the phone registration screen (see onClick), despite
        // the id.
        mToPhone = (Button) findViewById(R.id.go_email);
        mToPhone.setOnClickListener(this);
        mClearPwd = (ImageView) findViewById(R.id.clear_pwd);
        mClearPwd.setOnClickListener(this);
        mClearPhone = (ImageView) findViewById(R.id.clear_phone_num);
        mClearPhone.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_pwd:
                // Clearing the text fires the field's watcher with length 0, which also hides the
                // clear icon.
                mPwd.setText("");
                break;
            case R.id.clear_phone_num:
                mEmailAddr.setText("");
                break;
            case R.id.next:
                String email = mEmailAddr.getText().toString();
                String pwd = mPwd.getText().toString();
                // The dialog is shown only when validation passes, so a rejected form never leaves
                // a spinner waiting for a response.
                if (check(email, pwd)) {
                    mProgressDialog.show();
                    regist(email, pwd, "registration");
                }
                break;
            case R.id.protocol:
                Intent i = new Intent(this, RegisterUserInfoActivity.class);
                startActivity(i);//协议
                break;
            case R.id.go_email:
                startActivity(new Intent(this, RegisterToPhoneActivity.class));//手机验证页面
                // Finishing removes this screen, so Back from the phone screen does not return to
                // email registration.
                finish();
                break;
        }
    }

    /**
     * 校验
     */
    private boolean check(String email, String pwd) {
        // Checks run in a fixed order and stop at the first failure, so only one error is shown at
        // a time. For example, email "abc" with password "12345" stops at the length check on the
        // password and never reaches the email format check.
        boolean isSuc = false;
        if (TextUtils.isEmpty(email)) {
            mEmailAddr.setError("请填写邮箱地址");
        } else if (TextUtils.isEmpty(pwd)) {
            mPwd.setError("请填写密码");
        } else if (pwd.length() < 6) {
            mPwd.setError("至少6位密码");
        } else if (pwd.length() > 16) {
            mPwd.setError("不能大于16位");
        } else if (!AppHelper.isEmailAddr(email)) {
            mEmailAddr.setError("请填正确的邮箱地址");
        } else {
            isSuc = true;
        }
        return isSuc;
    }


    /**
     * 注册
     */
    private void regist(final String email, final String pwd, final String type) {
        // setAppendUrl supplies the query string, including the leading "?", so the path here must
        // not carry its own query.
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/verify/email" + setAppendUrl();
        Logger.d(TAG, "注册接口->" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("type", type);
        // The password is not put in params; it is only captured by the listener so handlerData
        // can pass it on.
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<>(Request.Method.POST, url, BaseEntity.class, params, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity baseEntity) {
                mProgressDialog.dismiss();
                handlerData(baseEntity, email, pwd);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed after the toast on errors, and before handlerData on
                // success, so either outcome leaves no dialog open.
                Logger.d(TAG, "error-->" + error.getMessage());
                Toast.makeText(RegisterActivity.this, VolleyErrorHelper.getMessage(error, RegisterActivity.this), Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });
        mQueue.add(gsonRequest);
    }

    /**
     * 添加公共参数
     */
    private String setAppendUrl() {
        // For version name "1.0" and device id "abc" this yields
        // "?app_version=1.0&app_client=android&device_id=abc"; the values are concatenated as
        // returned.
        String url = "?app_version=" + CommonUtils.getAppVersionName(this)
                + "&app_client=android"
                + "&device_id=" + CommonUtils.getDeviceId(this);

        return url;
    }

    /**
     * 处理数据
     *
     * @param baseEntity
     */
    private void handlerData(BaseEntity baseEntity, String email, String pwd) {
        // A return_code of 0 means accepted; any other value is shown via error_code. The email
        // and password passed on are the values that were validated, not the current text of the
        // fields.
        // This screen is not finished, so Back returns here.
        if (baseEntity.getReturn_code() == 0) {
            Intent intent = new Intent(RegisterActivity.this, RegisterPerfectDataActivity.class);
            intent.putExtra("VALUE", email);
            intent.putExtra("PWD", pwd);
            startActivity(intent);

        } else {
            // OochErrorHelper turns the server's error_code into the toast text; the form stays
            // filled so the user can correct it and retry.
            Toast.makeText(this, OochErrorHelper.getMessage(this, baseEntity.getError_code()), Toast.LENGTH_SHORT).show();
        }
    }


}
