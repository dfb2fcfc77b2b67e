/*
 * Sets up the title bar of the user filter screen, with the caption taken from a string resource,
 * and closes the screen when the back image is tapped.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;

public class UserFilterActivity extends BaseActivity{
	private ImageView title_back_image;
	private TextView title_text;
	private ImageView title_set_image;

	@Override
	public void createView(View parentView,Bundle savedInstanceState){
		setTitle();

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_userfilter;
	}

	private void setTitle(){
		// Uses the inherited parentView, so it must already be set when createView calls setTitle.
		title_back_image = (ImageView)parentView.findViewById(R.id.title_left_image);
		title_back_image.setOnClickListener(this);
		title_text = (TextView)parentView.findViewById(R.id.title_text);
		title_text.setText(R.string.filter_title);
		title_set_image = (ImageView)parentView.findViewById(R.id.title_right_image);
		// Hidden but still taking up space, so the title layout stays unchanged.
		title_set_image.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		default:
			break;
		}
	}
}
