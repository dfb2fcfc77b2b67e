/*
 * Shows the level-up badge for the level passed as the "VALUE" extra, with level 1 when the extra
 * is missing. The close button finishes the screen at once; otherwise it closes itself after five
 * seconds.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.util.AppHelper;

public class LevelUpActivity extends BaseActivity {

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
	}

	@Override
	public void createView(View view, Bundle savedInstanceState) {
		int level = getIntent().getIntExtra("VALUE", 1);
		ImageView iv = (ImageView) findViewById(R.id.upgr_im);
		iv.setImageDrawable(getResources().getDrawable(AppHelper.getUserUpgradeIcon(level, this)));
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Posting on the image view runs the close after 5000 ms on the UI thread through
		// scrollToFinishActivity.
		iv.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollToFinishActivity();
			}
		}, 5000);
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_upgrade;
	}

}
