/*
 * Shows the star-road detail screen: sets the action bar title and looks up the XListView from the
 * activity layout, which is never given data.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.view.XListView;

/** 
 * 星路页
 */
public class StarRoadActivity extends BaseActivity {
	
	private static final String TAG = StarRoadActivity.class.getSimpleName();

	/**
	 * Assigned in createView; nothing else in the class reads it.
	 */
	XListView mList;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText("星路详情");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mList = (XListView) findViewById(R.id.star_lv);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_star_road;
	} 
}
