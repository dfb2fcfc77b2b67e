/*
 * Shows a static rules page. The title bar gets a fixed caption and a hidden right icon, the body
 * is a WebView that loads a bundled HTML asset, and the back image closes the screen.
 */
package com.android.ooch.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;

public class LotteryInfoActivity extends BaseActivity implements View.OnClickListener {
    
    // 顶部区域内容
    private TextView title_text;
    private ImageView title_set_image;
    private ImageView back;
    private WebView oochwebview;

    @SuppressLint("NewApi")
	@Override
    public void createView(View parentView, Bundle savedInstanceState) {
        initViews(parentView);
        
        // Looked up on the activity rather than on parentView, after initViews has set up the
        // title bar.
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

    private void initViews(View v) {
        title_text = (TextView) v.findViewById(R.id.title_text);
        // Fixed caption for the rules page.
        title_text.setText("竞猜规则");
        
        title_set_image = (ImageView) v.findViewById(R.id.title_right_image);
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift.
        title_set_image.setVisibility(View.INVISIBLE);
        
        back = (ImageView) v.findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Finishes on any click; in this class only the back image has this listener registered.
        finish();
    }
}
