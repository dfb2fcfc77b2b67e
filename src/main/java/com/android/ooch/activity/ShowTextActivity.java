/*
 * Shows the string passed in the intent extra "TAG" in a scrollable text view, and closes on a
 * back press or on a quick tap. Swipe-back is turned off for this screen.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

public class ShowTextActivity extends BaseActivity {
	/**
	 * Time and raw screen position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap
	 * from a scroll.
	 */
	private long millis;
	private float oldX, oldY;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,ImageView fIcon,TextView fTxt) {

	}

	@Override
	public void createView(View parentView,Bundle savedInstanceState) {
		getSwipeBackLayout().setEnableGesture(false);
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setVerticalScrollBarEnabled(true);
		textView.setMovementMethod(new ScrollingMovementMethod());

		// a short tap without movement closes the screen
		textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					millis = System.currentTimeMillis();
					oldX = event.getRawX();
					oldY = event.getRawY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A tap means under 5 pixels of travel on each axis and under 250 ms. For
					// example, down at (100,200) and up 120 ms later at (103,198) closes the
					// screen, but a 6-pixel drag does not.
					if (Math.abs(event.getRawX() - oldX) < 5
							&& Math.abs(event.getRawY() - oldY) < 5
							&& (System.currentTimeMillis() - millis) < 250) {
						finish();
					}
				}
				// Returning false leaves the event to the text view, so scrolling through
				// ScrollingMovementMethod still works.
				return false;
			}
		});

		String textStr = getIntent().getStringExtra("TAG");
		textView.setText(textStr);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_showtext;
	}

}
