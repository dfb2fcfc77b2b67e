package com.android.ooch.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.BaseActivity;
import com.android.ooch.activity.ReceivePropActivity;
import com.android.ooch.activity.RechargeActivity;
import com.android.ooch.activity.TransactionActivity;
import com.android.ooch.entity.MyOochEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 我的口袋: the coin balance and the lottery totals from /user/api/balance. Recharge, the
 * transactions and the gifts bought or received open their own screens.
 */
public class MyOochActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBalanceTv, mPurchaseTv, mReceiveTv;
	private String balance;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("我的口袋");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mBalanceTv = (TextView) parentView.findViewById(R.id.myooch_balance_tv);
		mPurchaseTv = (TextView) parentView.findViewById(R.id.myooch_purchase_tv);
		mReceiveTv = (TextView) parentView.findViewById(R.id.myooch_receive_tv);
		parentView.findViewById(R.id.myooch_recharge).setOnClickListener(this);
		parentView.findViewById(R.id.myooch_transaction).setOnClickListener(this);
		parentView.findViewById(R.id.myooch_prop_purchase).setOnClickListener(this);
		parentView.findViewById(R.id.myooch_prop_receive).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_myooch;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A recharge or a purchase elsewhere changes the balance, so it is read each time.
		getBalance();
	}

	private void getBalance() {
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GetUserMoney;
		url = CommonUtils.appendUrl2(this, url);
		GsonRequest<MyOochEntity> request = new GsonRequest<MyOochEntity>(url, MyOochEntity.class,
				new Response.Listener<MyOochEntity>() {
					@Override
					public void onResponse(MyOochEntity response) {
						if (response.getReturn_code() == 0) {
							balance = response.getBalance();
							mBalanceTv.setText(balance);
							mPurchaseTv.setText(getString(R.string.myooch_purchase) + "\n"
									+ (response.getPurchase_num_all() == null ? "0" : response.getPurchase_num_all()));
							mReceiveTv.setText(getString(R.string.myooch_receive) + "\n"
									+ (response.getReceive_num_all() == null ? "0" : response.getReceive_num_all()));
						} else if (response.getReturn_code() == 1) {
							ToastUtils.show(OochErrorHelper.getMessage(MyOochActivity.this, response.getError_code()));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(VolleyErrorHelper.getMessage(error, MyOochActivity.this));
			}
		});
		mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.myooch_recharge:
				intent = new Intent(this, RechargeActivity.class);
				// RechargeActivity shows this until it has read the balance itself.
				intent.putExtra("balance", balance);
				break;
			case R.id.myooch_transaction:
				intent = new Intent(this, TransactionActivity.class);
				break;
			case R.id.myooch_prop_purchase:
				intent = new Intent(this, ReceivePropActivity.class);
				intent.putExtra("Type", "purchase");
				break;
			default:
				intent = new Intent(this, ReceivePropActivity.class);
				intent.putExtra("Type", "receive");
				break;
		}
		startActivity(intent);
	}
}
