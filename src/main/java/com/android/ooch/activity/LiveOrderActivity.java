/*
 * Empty screen that only supplies the activity_liveorder layout to BaseActivity; its action bar
 * and createView hooks do nothing.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

public class LiveOrderActivity extends BaseActivity {
	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
	}

	
	
	@Override
	public void createView(View view, Bundle savedInstanceState) {
		
	}

	

	@Override
	public int getLayoutId() {
		return R.layout.activity_liveorder;
	}

}
