/*
 * Lets the user choose a payment method for a guessing-game order. It reads the balance, amount,
 * buytype and price extras into three labels and offers two checkboxes that the click handler
 * makes behave as a radio pair. Pay adds an "aplipay" value to the incoming extras Bundle, "wx"
 * when the first box is checked and "zfb" otherwise, then starts PayDemoActivity for a result with
 * request code 0. A result code of 10 is passed back to this screen's caller, and the screen
 * closes.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.wallet.PayDemoActivity;

public class PayTypeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private Bundle bundle;
	private TextView balanceTv, orderNameTv, explainTv;
	private CheckBox wxCb, zfbCb;
	private Button payBtn;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("支付");

	}

	@Override
	public void createView(View v, Bundle savedInstanceState) {
		// Kept so the pay button can pass every incoming extra on together with the chosen method.
		bundle = getIntent().getExtras();
		init();
		listener();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_paytype;
	}

	private void init() {
		balanceTv = (TextView) parentView.findViewById(R.id.trade_balanceTv);
		orderNameTv = (TextView) parentView.findViewById(R.id.paytype_money_tv);
		explainTv = (TextView) parentView.findViewById(R.id.paytype_explain_tv);
		wxCb = (CheckBox) parentView.findViewById(R.id.paytype_wx_cb);
		zfbCb = (CheckBox) parentView.findViewById(R.id.paytype_zfb_cb);
		payBtn = (Button) parentView.findViewById(R.id.paytype_pay_btn);

		double balance = getIntent().getDoubleExtra("balance", 0);
		int count = getIntent().getIntExtra("amount", 0);
		int buytype = getIntent().getIntExtra("buytype", 0);
		String price = getIntent().getStringExtra("price");

		balanceTv.setText("余额:" + balance + "(趣币)");
		explainTv.setText("购买竞猜" + count + "份,需要支付人民币" + price + "元");
		// buytype 1 and 2 select the two named order types; 0, the default when the extra is
		// missing, or any other value shows the plain type.
		if (buytype == 1) {
			orderNameTv.setText("商品名称:竞猜合买");
		} else if (buytype == 2) {
			orderNameTv.setText("商品名称:竞猜跟单");
		} else {
			orderNameTv.setText("商品名称:普通竞猜");
		}
	}

	private void listener() {
		payBtn.setOnClickListener(this);
		// Click listeners, not the empty onCheckedChanged, keep only one of the two boxes checked.
		wxCb.setOnClickListener(this);
		zfbCb.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		if (v == payBtn) {
			// If neither box is checked, the method also falls back to "zfb".
			if (wxCb.isChecked()) {
				bundle.putString("aplipay", "wx");
			} else {
				bundle.putString("aplipay", "zfb");
			}

			Intent intent = new Intent();
			intent.setClass(PayTypeActivity.this, PayDemoActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else if (v == wxCb) {
			wxCb.setChecked(true);
			zfbCb.setChecked(false);
		} else if (v == zfbCb) {
			wxCb.setChecked(false);
			zfbCb.setChecked(true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 for request 0 is passed on; any other result leaves this screen
		// open.
		if (requestCode == 0 && resultCode == 10) {
			setResult(10, data);
			scrollToFinishActivity();
		}
	}

}
