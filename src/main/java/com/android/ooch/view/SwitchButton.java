package com.android.ooch.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the settings screens; a tap or a drag flips it and tells the
 * OnCheckedChangeListener.
 */
public class SwitchButton extends SwitchCompat {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
