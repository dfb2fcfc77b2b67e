/*
 * Lets the user change their password. The finish button reads the old, new and confirm fields,
 * checks them locally, then posts old_password and new_password to the settings password endpoint.
 * When the screen is started with the int extra TAG equal to 2, the old-password field is hidden.
 * Every old-password rule in check tests that field's visibility, so those rules are then skipped.
 * A return_code of 0 clears stored user info and opens FunctionsActivity; 1 shows the message
 * mapped from the error code.
 */
package com.android.ooch.activity;

import android.content.Intent;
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
 * 修改密码界面
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNewPwd, mConPwd, mOldPwd;
    private static final String TAG = ChangePwdActivity.class.getSimpleName();

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        title.setText("修改密码");
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepwd;
    }

    private void initViews() {
        mNewPwd = (EditText) findViewById(R.id.pwd);
        mOldPwd = (EditText) findViewById(R.id.old_pwd);
        mConPwd = (EditText) findViewById(R.id.confirm_pwd);
        findViewById(R.id.finish).setOnClickListener(this);
        // TAG 2: the phone's code was checked (RegisterCheckCodeActivity), so no old password is asked.
        if (getIntent().getIntExtra("TAG", 0) == 2) {
            mOldPwd.setVisibility(View.GONE);
        }
    }

    private void changePwd(String oldPwd, String pwd) {
        // The suffix from AppInfo.setAppendUrl is joined straight onto the path, so it must bring
        // its own separator.
        String url = HttpUtil.getHttpsUrl() + "/user/api/settings/password"+AppInfo.getInstance(this).setAppendUrl(this);
        Map<String, Object> params = new HashMap<String, Object>();
        // The old password is sent as read from the field, whether or not that field is visible.
        params.put("old_password", oldPwd);
        params.put("new_password", pwd);
        GsonRequest<BaseEntity> request = new GsonRequest<>(Request.Method.POST, url, BaseEntity.class, params,
                new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        showData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(VolleyErrorHelper.getMessage(error, ChangePwdActivity.this));
            }
        });
        mQueue.add(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                String oldPwd = mOldPwd.getText().toString().trim();
                String pwd = mNewPwd.getText().toString().trim();
                String cPwd = mConPwd.getText().toString().trim();
                // When the old field is hidden, pwd fills the first argument. The old-password
                // rules in check all require the field to be visible, so that value is never
                // tested.
                if (check(mOldPwd.getVisibility() == View.VISIBLE ? oldPwd : pwd, pwd, cPwd)) {
                    changePwd(oldPwd, pwd);
                }
                break;
        }
    }

    private void showData(BaseEntity baseEntity) {
        if (baseEntity.getReturn_code() == 0) {
            ToastUtils.show(R.string.change_pwd_ok);
            // Stored user info is cleared only after the server accepts the change, and
            // FunctionsActivity is started without finishing this screen.
            AppHelper.clearUserInfo(this);
            startActivity(new Intent(this, FunctionsActivity.class));
        } else if (baseEntity.getReturn_code() == 1) {
            // Any return_code other than 0 or 1 is ignored without feedback.
            ToastUtils.show(OochErrorHelper.getMessage(this, baseEntity.getError_code()));
        }
    }

    /**
     * Rules run in a fixed order: emptiness of each field, then a length of 6 to 16 per field,
     * then equality. For example, a five-character new password stops at the minimum rule, and a
     * 17-character one stops at the maximum. The mismatch toast can appear only once all lengths
     * pass.
     */
    private boolean check(String oldPwd, String pwd, String cPwd) {
        boolean isGo = false;
        if (mOldPwd.getVisibility() == View.VISIBLE && TextUtils.isEmpty(oldPwd)) {
            mOldPwd.setError("请输入原密码！");
        } else if (TextUtils.isEmpty(pwd)) {
            mNewPwd.setError("请输入新密码！");
        } else if (TextUtils.isEmpty(cPwd)) {
            mConPwd.setError("请输入确认密码！");
        } else if (mOldPwd.getVisibility() == View.VISIBLE && oldPwd.length() < 6) {
            mOldPwd.setError("至少6位密码");
        } else if (mOldPwd.getVisibility() == View.VISIBLE && oldPwd.length() > 16) {
            mOldPwd.setError("不能大于16位");
        } else if (pwd.length() < 6) {
            mNewPwd.setError("至少6位密码");
        } else if (pwd.length() > 16) {
            mNewPwd.setError("不能大于16位");
        } else if (cPwd.length() < 6) {
            mConPwd.setError("至少6位密码");
        } else if (cPwd.length() > 16) {
            mConPwd.setError("不能大于16位");
        } else if (!cPwd.equals(pwd)) {
            ToastUtils.show("两次密码不一致");
        } else {
            isGo = true;
        }
        return isGo;

    }

}
