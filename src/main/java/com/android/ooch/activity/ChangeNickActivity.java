/*
 * Edits either a nickname or a signature passed in by the caller and hands the new text back as an
 * activity result. getActivityType reads the activityType and value extras, the action bar's
 * finish button validates the trimmed text, and an unchanged value simply closes the screen. A
 * changed value is returned with result code 1 and the extras type and name.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.util.ToastUtils;

public class ChangeNickActivity extends BaseActivity {

    private EditText name;
    String activityType;
    private String value;
    private String oldValue;

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        // Nicknames are capped at 12 characters and signatures at 20 by an input length filter.
        if (activityType.equalsIgnoreCase("nick")) {
            title.setText(R.string.change_nick);
            InputFilter[] filters = {new InputFilter.LengthFilter(12)};
            name.setFilters(filters);
        } else if (activityType.equalsIgnoreCase("sign")) {
            title.setText(R.string.change_sign);
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            name.setFilters(filters);
        }
        fTxt.setVisibility(View.VISIBLE);
        fTxt.setText("完成");
        func.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = name.getText().toString().trim();
                if (check(value)) {
                    // With no original value, any valid text counts as a change and is returned.
                    if (oldValue != null && value.equals(oldValue)) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("type", activityType);
                        intent.putExtra("name", value);
                        setResult(1, intent);
                        scrollToFinishActivity();
                    }
                }
            }
        });
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        getActivityType();
        initView(parentView);
        if (activityType.equalsIgnoreCase("sign")) {
            if (value == null || value.equals("")) {
                name.setHint("这家伙真懒~~");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changenick;
    }

    private void initView(View v) {
        name = (EditText) v.findViewById(R.id.change_edit);
        name.setText(value);
        if (activityType.equalsIgnoreCase("sign")) {
            name.setHint("");
        }
    }

    /**
     * The launching intent must carry extras with an activityType, since every branch here calls
     * equalsIgnoreCase on it; value is kept twice so edits to it can be compared with the
     * original.
     */
    private void getActivityType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        activityType = bundle.getString("activityType");
        value = bundle.getString("value");
        oldValue = bundle.getString("value");
    }

    /**
     * Only nicknames are validated: empty shows a toast, and fewer than 2 or more than 12
     * characters sets a field error, so one letter fails and two pass. Signatures, even empty
     * ones, always pass.
     */
    private boolean check(String nickName) {
        if (activityType.equalsIgnoreCase("nick")) {
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.show("请填写昵称");
                return false;
            } else if (nickName.length() < 2) {
                name.setError("昵称必须大于2个字符");
                return false;
            } else if (nickName.length() > 12) {
                name.setError("昵称必须小于12个字符");
                return false;
            }
        }
        return true;
    }
}
