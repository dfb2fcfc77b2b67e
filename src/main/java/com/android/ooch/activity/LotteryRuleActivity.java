/*
 * Shows a help page for the lottery guessing game by loading the bundled asset infoview.html into
 * a WebView with a white background. The action bar title is set in initActionbar, and any click
 * routed to this activity as listener closes the screen.
 */
package com.android.ooch.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

public class LotteryRuleActivity extends BaseActivity implements View.OnClickListener {

    private WebView oochwebview;

    @Override
    protected void initActionbar(TextView title, RelativeLayout func,
                                 ImageView fIcon, TextView fTxt) {
        title.setText("竞猜帮助");
    }

    @SuppressLint("NewApi")
    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        // The view is looked up on the activity, so the layout from getLayoutId must already be in
        // place when createView runs.
        oochwebview = (WebView) findViewById(R.id.infowebviewid);
        oochwebview.setBackgroundColor(Color.parseColor("#ffffff"));
        oochwebview.setWebChromeClient(new WebChromeClient());
        oochwebview.getSettings().setAllowFileAccess(true);
        oochwebview.getSettings().setAllowContentAccess(true);
        oochwebview.getSettings().setAllowFileAccessFromFileURLs(true);
        oochwebview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        oochwebview.loadUrl("file:///android_asset/infoview.html");
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    /**
     * Every view that uses this listener closes the screen, whichever it is.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
