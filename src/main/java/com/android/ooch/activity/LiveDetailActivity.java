/*
 * Live detail screen whose only wired action is tapping the et_sendmessage view, which opens
 * LiveCommentActivity.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

public class LiveDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView mToComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate, which has to have set up the views for findViewById
        // to find et_sendmessage.
        initView();

    }

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {

    }

    private void initView(){
        mToComment = (TextView) findViewById(R.id.et_sendmessage);
        mToComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not checked because this listener is registered on one view only.
        startActivity(new Intent(this, LiveCommentActivity.class));
    }

    @Override
    public void createView(View view, Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_detail;
    }
}
