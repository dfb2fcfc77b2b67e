/*
 * Shows the about screen: the base activity supplies the layout id, createView looks up the
 * version text view, and that view's hint is set to a fixed label followed by the installed
 * version name read from the package manager. The action bar title comes from a string resource.
 */
package com.android.ooch.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

//关于界面
public class AboutActivity extends BaseActivity {

	private String TAG = AboutActivity.class.getSimpleName();

	TextView ver_text; 

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		initView(parentView);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_about;
	} 

	private void initView(View v) {
		ver_text = (TextView) v.findViewById(R.id.about_vtext);
		String str ="卧趣  ";
		str = str+getAppVersionName();
		ver_text.setHint(str);
	}

	// 获得当前版本名称
	private String getAppVersionName() { 
		// Starts empty so a failed lookup still yields an empty suffix rather than null.
		String versionName = "";
		try { 
			PackageInfo pi = getPackageManager().getPackageInfo("com.android.ooch", 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName) ) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		Log.i("AppInfo", "ver: " + versionName);
		return versionName;
	}

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {

		title.setText(R.string.me_setting_about);
	}

}
