/*
 * One form screen serves three uses, chosen by the VALUE extra: report (举报), feedback (意见反馈), and
 * appeal for any other value. The choice only changes the title and, for reports, prefills the
 * content. Submitting requires non-empty content and contact, then posts them as a JSON body with
 * a bearer token header to HttpUtil.Complain through a JsonObjectRequest. A CommonHelper progress
 * indicator is shown before the request and closed in both callbacks. A return_code of 0 closes
 * the screen; any other result shows a failure toast.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEt, contactEt;
    private Button submitBtn;
    /**
     * tag holds the VALUE extra and mTitleStr the TITLE extra; both are set in createView.
     */
    private String tag, mTitleStr;

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        // Reads tag, mTitleStr and contentEt, which createView assigns. In the report case
        // contentEt must already exist when this runs.
        if ("举报".equals(tag)) {
            title.setText(tag);
            // A TITLE equal to this fixed string is cleared, so the prefill shows the content
            // label with nothing after it.
            if ("&*&(*)()&^&*vewwerfewvewqa".equals(mTitleStr)) {
                mTitleStr = "";
            }
            contentEt.setText("举报内容:" + mTitleStr + "\n举报原因:\n");
        } else if ("意见反馈".equals(tag)) {
            title.setText("意见反馈");
        } else {
            title.setText("申诉");
        }
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        tag = intent.getStringExtra("VALUE");
        mTitleStr = intent.getStringExtra("TITLE");
        initViews(parentView);
        listener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complain;
    }

    private void initViews(View v) {
        contentEt = (EditText) v.findViewById(R.id.complain_contentEt);
        contactEt = (EditText) v.findViewById(R.id.complain_cellEt);
        submitBtn = (Button) v.findViewById(R.id.complain_btn);
        // Puts the cursor after the field's trimmed text, so typing continues at the end.
        contentEt.setSelection(contentEt.getText().toString().trim().length());
    }

    private void listener() {
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            final String content = contentEt.getText().toString().trim();
            final String cell = contactEt.getText().toString().trim();
            // Content is checked before contact, and only the first empty field is reported.
            if (TextUtils.isEmpty(content)) {
                CommonUtils.UtilToast(this, "内容不能为空！");
            } else if (TextUtils.isEmpty(cell)) {
                CommonUtils.UtilToast(this, "联系方式不能为空！");
            } else {
                complain(content, cell);
            }
        }
    }

    private void complain(String content, String contact) {
        CommonHelper.showProgress(ComplainActivity.this, "正在发送数据");
        final String url = HttpUtil.getHttpsUrl() + HttpUtil.Complain;
        String urlString = CommonUtils.appendUrl2(ComplainActivity.this, url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("content", content);
        map.put("contact", contact);
        // The map becomes the JSON request body; the same JSON is also printed to standard output.
        JSONObject jsonObject = new JSONObject(map);
        System.out.println("jsonObject=====" + jsonObject.toString());
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, urlString,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response", response.toString());
                        // The progress indicator is closed before parsing, so it is gone even if
                        // reading a field throws.
                        CommonHelper.closeProgress();
                        try {
                            int return_code = response.getInt("return_code");
                            if (return_code == 0) {
                                CommonUtils.UtilToast(ComplainActivity.this, "提交成功");
                                finish();
                            } else if (return_code == 1) {
                                // An error_msg naming the contact field gets its own toast.
                                // Otherwise the error_code is mapped and shown, followed by a
                                // generic failure toast.
                                if (response.getString("error_msg").contains("Contact in complain is not right")) {
                                    CommonUtils.UtilToast(ComplainActivity.this, "提交失败,联系方式输入错误");
                                } else {
                                    String error = OochErrorHelper.getMessage(getApplicationContext(), response.getString("error_code"));
                                    ToastUtils.show(error);
                                    CommonUtils.UtilToast(ComplainActivity.this, "提交失败");
                                }
                            } else {
                                CommonUtils.UtilToast(ComplainActivity.this, "提交失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                error.toString();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, ComplainActivity.this));
                Log.i("error", error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // The stored token is sent as "Bearer <token>", alongside JSON Accept and
                // Content-Type headers.
                headers.put("Authorization", "Bearer" + " " + SPUtil.getToken());
                return headers;
            }

            @Override
            public RetryPolicy getRetryPolicy() {

                // A 60000 ms timeout, one retry and a backoff multiplier of 1.0 give at most two
                // attempts of 60 seconds each, about two minutes before the error callback runs.
                RetryPolicy retryPolicy = new DefaultRetryPolicy(60 * 1000,
                        1, 1.0f);
                return retryPolicy;
            }
        };
        mQueue.add(jsonRequest);
    }
}
