/*
 * Static page that shows the 趣币 usage rules from its layout under a fixed title.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

/**
 * 趣币使用规则
 */

public class OochQubiRuleActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_ooch_qubi_rule;
	}

	@Override
	protected void initActionbar(TextView tvTitle, RelativeLayout titleLayout, ImageView tvRight, TextView etRight) {

		tvTitle.setText("趣币使用规则");
	}
	/**
	 * Nothing to set up: the layout alone supplies the content.
	 */
	@Override
	public void createView(View contentView,
			Bundle savedInstanceState) {
	}
}
