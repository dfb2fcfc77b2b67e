/*
 * Lets the user move the account to a new phone number through two server calls. The reset button
 * posts the typed number to the phone-validate endpoint with type new_phone. Only a return_code of
 * 0 starts a 60-second CountDownTimer, which keeps that button disabled and shows the seconds
 * left. The finish button checks the number and code locally, then posts both to the settings
 * cellphone endpoint; on success it opens MydetailActivity and closes this screen. The timer is
 * built in createView after initView, so the button it updates already exists, and onDestroy
 * cancels it.
 */
package com.android.ooch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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

public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in createView and started again by each accepted code request. The null check
     * in onDestroy covers the screen being destroyed before createView ran.
     */
    private CountDownTimer mTimer;
    private Button mReset;
    private EditText mCode, mPhone;
    private ProgressDialog mProgressDialog;
    private static final String TAG=ChangePhoneNumActivity.class.getSimpleName();
    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        title.setText("修改手机号码");
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        initView(parentView);
        // 60000 ms in total with a 1000 ms tick gives about sixty ticks. Each tick shows whole
        // seconds left by integer division; for example, 42700 ms becomes 42S.
        mTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Text and enabled state are set through the button's post, so the change runs on
                // the view's thread. Disabling on every tick keeps the button locked for the whole
                // count.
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
                // Puts back the resend label and re-enables the button so another code can be
                // requested.
                mTimer.cancel();
                mReset.setText("重新发送");
                mReset.setEnabled(true);
            }
        };
    }

    private void initView(View v) {

        mProgressDialog = new ProgressDialog(this);
        // The button is looked up in parentView, while the other views come from the activity's
        // findViewById.
        mReset = (Button) v.findViewById(R.id.reset);
        mReset.setOnClickListener(this);
        mCode = (EditText) findViewById(R.id.code);
        mPhone = (EditText) findViewById(R.id.phone_num);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, whichever button was pressed, so
        // surrounding spaces never reach the server.
        String phone = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.reset:
                // Only emptiness is checked before asking for a code; the phone-format rule runs
                // only when finish is pressed.
                if (!TextUtils.isEmpty(phone)) {
                    getCode(phone, "new_phone");
                } else {
                    mPhone.setError("手机号不能为空");
                }
                break;
            case R.id.finish:
                if (check(phone, code)) {
                    validateCode(phone, code);
                }
                break;
        }
    }

    private void getCode(String phone, String type) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/phone/validate";
        url= CommonUtils.appendUrl2(this,url);
        Logger.d(TAG,"发送验证码->"+url);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cellphone", phone);
        params.put("type", type);
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<>(Request.Method.POST, url,
                BaseEntity.class, params, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                // Only return_code 0 starts the countdown, so a rejected or failed request leaves
                // the button free for another try. Codes other than 0 and 1 give no feedback.
                if (response.getReturn_code() == 0) {
                    mTimer.start();
                    Toast.makeText(ChangePhoneNumActivity.this,
                            "验证码已发送请注意查收", Toast.LENGTH_SHORT).show();
                } else if (response.getReturn_code() == 1) {
                    Toast.makeText(ChangePhoneNumActivity.this,
                            OochErrorHelper.getMessage(ChangePhoneNumActivity.this,
                                    response.getError_code()), Toast.LENGTH_SHORT).show();
                    Log.i(TAG,OochErrorHelper.getMessage(ChangePhoneNumActivity.this,
                            response.getError_code()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or parse failures are turned into a readable message by
                // VolleyErrorHelper.
                ToastUtils.show(VolleyErrorHelper.getMessage(error, ChangePhoneNumActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }

    private void validateCode(String phone, String code) {
        String url = HttpUtil.getHttpsUrl() + "/user/api/settings/cellphone";
        url= CommonUtils.appendUrl2(this,url);
        Logger.d(TAG,"验证手机验证码->"+url);
        Map<String, Object> params = new HashMap<String, Object>();
        // The server receives the number under new_phone and the typed code under validate.
        params.put("new_phone", phone);
        params.put("validate", code);
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<>(Request.Method.POST, url,
                BaseEntity.class, params, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                mProgressDialog.dismiss();
                if (response.getReturn_code() == 0) {
                    ToastUtils.show("修改成功");
                    // On success MydetailActivity is started and finish removes this screen, so
                    // back does not return to the form.
                    Intent intent = new Intent(ChangePhoneNumActivity.this, MydetailActivity.class);
                    startActivity(intent);
                    finish();
                } else if (response.getReturn_code() == 1) {
                    Toast.makeText(ChangePhoneNumActivity.this,
                            OochErrorHelper.getMessage(ChangePhoneNumActivity.this,
                                    response.getError_code()), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, ChangePhoneNumActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }

    /**
     * Returns true only when AppHelper.isPhoneNum accepts the phone and the code is non-empty. The
     * first rule that fails puts its error on the matching field, and later rules are not tested.
     */
    private boolean check(String phone, String code) {
        boolean isGo = false;
        if (!AppHelper.isPhoneNum(phone)) {
            mPhone.setError("请填写正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            mCode.setError("请填写验证码");
        } else if (TextUtils.isEmpty(phone)) {
            mPhone.setError("请填写手机号");
        } else {
            isGo = true;
        }
        return isGo;
    }
}
