/*
 * Shows three switches for the new-message, sound and shake settings and keeps each one in step
 * with the value SPUtil stores for it. createView finds the switches, makes this activity the
 * listener for all of them, and then loads the stored values into them. From then on, every toggle
 * writes the new state straight back through SPUtil.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.SwitchButton;

public class SettingMsgActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private SwitchButton newMsgSb, soundSb, shakeSb;
	
	@Override
	protected void initActionbar(TextView title, RelativeLayout func,ImageView fIcon,TextView fTxt) {
		title.setText("消息设置");
	}

	@Override
	public void createView(View parentView,Bundle savedInstanceState) {
		initView();
		listener();
		// Stored values are applied after listener() has run, so any change callback these calls
		// trigger only saves again the value just read.
		newMsgSb.setChecked(SPUtil.getMsgSetting());
		soundSb.setChecked(SPUtil.getSoundSetting());
		shakeSb.setChecked(SPUtil.getShakeSetting());
		
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_msg;
	}

	private void initView() {	
		newMsgSb = (SwitchButton) parentView.findViewById(R.id.sb_newmsg);
		soundSb = (SwitchButton) parentView.findViewById(R.id.sb_sound);
		shakeSb = (SwitchButton) parentView.findViewById(R.id.sb_shake);
	}

	private void listener() {
		newMsgSb.setOnCheckedChangeListener(this);
		soundSb.setOnCheckedChangeListener(this);
		shakeSb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One listener serves all three switches. An identity check picks which setting to save,
		// and a button that matches none of them is ignored.
		if (buttonView == newMsgSb) {
			if (isChecked) {
				SPUtil.saveNewMsgSetting(true);

			} else {
				SPUtil.saveNewMsgSetting(false);

			}
		} else if (buttonView == soundSb) {
			if (isChecked) {
				SPUtil.saveSoundSetting(true);

			} else {
				SPUtil.saveSoundSetting(false);

			}
		} else if (buttonView == shakeSb) {
			if (isChecked) {
				SPUtil.saveShakeSetting(true);

			} else {
				SPUtil.saveShakeSetting(false);

			}
		}
	}


}
