/*
 * Lets the user pick one of four network configuration choices and stores the pick through SPUtil.
 * initViews fills the custom-URL field's suggestions, wires the four radio buttons and checks the
 * one matching the stored value. onClick saves a choice as soon as its button is tapped, clearing
 * user info for choices 0 to 2. Choice 3 takes a typed URL, which is saved and user info cleared
 * only when onBackPressed finds the field non-blank.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.SPUtil;

public class HttpConfigActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = HttpConfigActivity.class.getSimpleName();
    /**
     * Suggestion list for the custom-URL field; the user can still type any other URL.
     */
    private String[] items = new String[]{"http://192.168.0.168:8080", "http://192.168.0.219:8080"};
    private AutoCompleteTextView mEditText;

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        title.setText("网络环境配置");
        // The toolbar back arrow goes through onBackPressed, so the blank-URL check for choice 3
        // also runs here.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_http_config;
    }


    private void initViews() {
        mEditText = (AutoCompleteTextView) findViewById(R.id.editText);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        mEditText.setAdapter(adapter);
        // A threshold of 1 shows suggestions after a single typed character instead of the default
        // two.
        mEditText.setThreshold(1);


        RadioButton rb0 = (RadioButton) findViewById(R.id.rb0);
        rb0.setOnClickListener(this);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
        rb1.setOnClickListener(this);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
        rb2.setOnClickListener(this);
        RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);
        rb3.setOnClickListener(this);

        // The stored value picks the initially checked button; a value outside 0 to 3 leaves none
        // checked.
        if (SPUtil.getHttpConfig() == 0) {
            rb0.setChecked(true);
        } else if (SPUtil.getHttpConfig() == 1) {
            rb1.setChecked(true);
        } else if (SPUtil.getHttpConfig() == 2) {
            rb2.setChecked(true);
        } else if (SPUtil.getHttpConfig() == 3) {
            rb3.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb0:
                SPUtil.saveHttpConfig(0);
                AppHelper.clearUserInfo(this);
                break;
            case R.id.rb1:
                SPUtil.saveHttpConfig(1);
                AppHelper.clearUserInfo(this);
                break;
            case R.id.rb2:
                SPUtil.saveHttpConfig(2);
                AppHelper.clearUserInfo(this);
                break;
            // Choice 3 saves only the index here; the URL is stored and user info cleared later in
            // onBackPressed, once the field holds text.
            case R.id.rb3:
                SPUtil.saveHttpConfig(3);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With choice 3, blank input shows an error on the field and the screen stays; otherwise
        // the trimmed URL is saved, user info cleared and the screen closed.
        if (SPUtil.getHttpConfig() == 3) {
            if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                mEditText.setError("!");
            } else {
                SPUtil.saveHttpConfigUrl(mEditText.getText().toString().trim());
                AppHelper.clearUserInfo(this);
                finish();
            }
        } else {
            finish();
        }
    }
}
