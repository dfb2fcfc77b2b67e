/*
 * SMS code entry screen shared by three flows, chosen by the "TAG" extra: changing the phone from
 * the profile screen, changing the password by phone, and phone registration as the fallback. Each
 * flow maps to its own server "type" value for both resending and validating the code, and to its
 * own next screen once validation returns zero. A 60-second countdown disables the resend button;
 * it starts on arrival only when TAG equals this class's simple name, and otherwise only after a
 * resend tap. Views must be looked up in createView before the intent extras are applied, and the
 * timer is cancelled in onDestroy.
 */
package com.android.ooch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
 * 验证码填写页面
 */
public class RegisterCheckCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterCheckCodeActivity.class.getSimpleName();
    private Button mNext;
    private Button mReset;
    private EditText mCode;
    private TextView mPhoneNum;
    private ProgressDialog mProgressDialog;
    private CountDownTimer mTimer;
    /**
     * Phone number from the "PHONE" extra, used in every request and forwarded on registration.
     */
    private String phoneStr;
    /**
     * Password from the "PWD" extra; it is never sent to the server here, only forwarded to the
     * next registration screen.
     */
    private String pwd;
    /**
     * Flow selector read from the "TAG" extra; compared by equals, so a null or unknown value
     * falls through to the registration branches.
     */
    private String mTypeFlge;


    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        title.setText("请输入验证码");
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(this);
        // Despite its name, setTitle binds the views; it must run first because mPhoneNum is
        // written and mReset is touched by the timer below.
        setTitle();
        // Counts down 60 s with 1 s ticks; integer division shows for example 59000 ms as "59S"
        // and 1500 ms as "1S", and each tick keeps the button disabled.
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                mReset.post(new Runnable() {
                    @Override
                    public void run() {
                        mReset.setText(millisUntilFinished / 1000 + "S");
                        mReset.setEnabled(false);
                    }
                });

            }

            @Override
            public void onFinish() {
                // Re-enabling the button here is what allows another resend once the 60 s have
                // elapsed.
                mTimer.cancel();
                mReset.setText("重新发送");
                mReset.setEnabled(true);
            }
        };

        Intent intent = getIntent();
        phoneStr = intent.getStringExtra("PHONE");//手机号码
        mTypeFlge = intent.getStringExtra("TAG");
        mPhoneNum.setText(phoneStr);
        pwd = intent.getStringExtra("PWD");
        // Only callers passing this class's simple name get the countdown on arrival; other flows
        // can resend immediately until the first tap.
        if (RegisterCheckCodeActivity.class.getSimpleName().equals(mTypeFlge)) {
            mTimer.start();
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_check_code;
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not post to the button after the screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void setTitle() {
        mPhoneNum = (TextView) findViewById(R.id.phone_num);
        mNext = (Button) findViewById(R.id.next);
        mNext.setOnClickListener(this);
        mCode = (EditText) findViewById(R.id.code);
        mReset = (Button) findViewById(R.id.reset);
        mReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String codeStr;
        switch (v.getId()) {
            case R.id.reset:
                // The type string sent here must match the one validateCode uses for the same
                // flow, so the server checks the code it issued for that purpose.
                if (MydetailActivity.class.getSimpleName().equals(mTypeFlge)) {
                    //我的资料--修改手机
                    getCode(phoneStr, "old_phone");
                } else if ("change_pwd_for_phone".equals(mTypeFlge)) {
                    //修改密码
                    getCode(phoneStr, "modfiypassword");
                } else {
                    getCode(phoneStr, "registration");
                }
                // The countdown starts at once, without waiting for the send result, so a failed
                // send still locks resend for 60 s.
                mTimer.start();
                break;
            case R.id.next:
                codeStr = mCode.getText().toString();
                // An empty code shows an inline error and returns before the dialog is shown, so
                // no request is made.
                if (TextUtils.isEmpty(codeStr)) {
                    mCode.setError("请填写验证码");
                    return;
                }
                mProgressDialog.show();
                if (MydetailActivity.class.getSimpleName().equals(mTypeFlge)) {
                    //我的资料--修改手机
                    validateCode(phoneStr, codeStr, "old_phone");
                } else if ("change_pwd_for_phone".equals(mTypeFlge)) {
                    //修改密码
                    validateCode(phoneStr, codeStr, "modfiypassword");
                } else {
                    validateCode(phoneStr, codeStr, "registration");
                }
                break;
        }

    }

    /**
     * 手机验证码验证
     *
     * @param phone
     * @param code
     * @param smsType sms type
     */
    private void validateCode(String phone, String code, String smsType) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/verify/phone";
        url = CommonUtils.appendUrl2(this, url);
        Logger.d(TAG, "验证手机验证码->" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cellphone", phone);
        params.put("validate", code);
        params.put("type", smsType);
        // Only a zero return_code moves on; otherwise the error_code is turned into a toast and
        // the user stays on this screen to retry.
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, params, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                mProgressDialog.dismiss();
                if (response.getReturn_code() == 0) {
                    if (MydetailActivity.class.getSimpleName().equals(mTypeFlge)) {
                        //into change phone num
                        Intent intent = new Intent(RegisterCheckCodeActivity.this, ChangePhoneNumActivity.class);
                        startActivity(intent);
                        finish();
                    } else if ("change_pwd_for_phone".equals(mTypeFlge)) {
                        //into change pwd for phone
                        Intent i = new Intent(RegisterCheckCodeActivity.this, ChangePwdActivity.class);
                        // The integer 2 passed as "TAG" tells ChangePwdActivity which mode to open
                        // in.
                        i.putExtra("TAG", 2);
                        startActivity(i);
                        finish();
                    } else {
                        handlerData(response);
                    }
                } else {
                    Toast.makeText(RegisterCheckCodeActivity.this, OochErrorHelper.getMessage(RegisterCheckCodeActivity.this, response.getError_code()), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, RegisterCheckCodeActivity.this));
            }
        });

        mQueue.add(gsonRequest);

    }

    /**
     * 发送手机验证码
     *
     * @param phone   phone number
     * @param smsType sms type
     */
    private void getCode(String phone, final String smsType) {
        // Unlike validateCode, sending a code shows no progress dialog, so failures are reported
        // only by toast.
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/phone/validate";
        url = CommonUtils.appendUrl2(this, url);
        Logger.d(TAG, "发送验证码->" + url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cellphone", phone);
        params.put("type", smsType);
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, params, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                // A zero return_code only confirms the SMS was sent; the entered code is checked
                // later by validateCode.
                if (response.getReturn_code() == 0) {

                    Toast.makeText(RegisterCheckCodeActivity.this, "验证码已发送请注意查收", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterCheckCodeActivity.this, OochErrorHelper.getMessage(RegisterCheckCodeActivity.this, response.getError_code()), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(VolleyErrorHelper.getMessage(error, RegisterCheckCodeActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }


    /**
     * 处理数据
     *
     * @param baseEntity
     */
    private void handlerData(BaseEntity baseEntity) {
        if (baseEntity.getReturn_code() == 0) {
            Intent intent = new Intent(RegisterCheckCodeActivity.this, RegisterPerfectDataActivity.class);
            // The phone number goes under the same "VALUE" key that RegisterActivity uses for the
            // email, so RegisterPerfectDataActivity receives either kind of identifier there.
            intent.putExtra("VALUE", phoneStr);
            intent.putExtra("PWD", pwd);
            startActivity(intent);
            // Finishing drops this screen from the back stack, so Back from the next screen skips
            // code entry.
            finish();

        } else {
            Toast.makeText(this, OochErrorHelper.getMessage(this, baseEntity.getError_code()), Toast.LENGTH_SHORT).show();
        }
    }


}
