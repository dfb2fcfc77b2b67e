/*
 * Alert dialog that, while showing, uses a touch to make a hidden companion view visible again
 * instead of passing the touch on.
 */
package com.android.ooch.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

public class MyAlert extends AlertDialog {
	private View view;

	public MyAlert(Context context, boolean cancelable,
                   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyAlert(Context context, int theme) {
		super(context, theme);
	}

	public MyAlert(Context context) {
		super(context);
	}
	
	public void setMyView(View view){
		this.view = view;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touch = false;
		if (isShowing()) {
			// 8 and 0 are View.GONE and View.VISIBLE; the view must be set with setMyView before a
			// touch arrives while showing.
			if(view.getVisibility()==8){
				view.setVisibility(0);
			}else{
				touch = super.onTouchEvent(event);
			}
		} else {
			touch = super.onTouchEvent(event);
		}
		return touch;
	}

}
