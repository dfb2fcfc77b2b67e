package com.android.ooch.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.BaseActivity;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.entity.Order;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import paymentprovider.PaymentProvider;

/**
 * 支付: pays an order in RMB through Alipay ("aplipay" zfb) or WeChat (wx). The server first makes
 * a deposit order (/user/api/deposit_preorder), which the payment provider then pays. The caller
 * gets result code 10 with PAYRESULT "true" or "false".
 */
public class PayDemoActivity extends BaseActivity implements View.OnClickListener {

	private Bundle bundle;
	/** 人民币金额: "rmb" from RechargeActivity, else "price" from PayTypeActivity. */
	private String rmb;
	private String payType;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("支付");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		bundle = getIntent().getExtras();
		rmb = bundle.getString("rmb", bundle.getString("price"));
		payType = bundle.getString("aplipay", "zfb");
		String name = "wallet".equals(bundle.getString("type")) ? "趣币充值" : "竞猜";
		((TextView) parentView.findViewById(R.id.pay_demo_name)).setText("商品名称:" + name);
		((TextView) parentView.findViewById(R.id.pay_demo_amount)).setText("支付金额:" + rmb + "元");
		((TextView) parentView.findViewById(R.id.pay_demo_channel)).setText("wx".equals(payType) ? "微信支付" : "支付宝支付");
		parentView.findViewById(R.id.pay_demo_btn).setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_pay_demo;
	}

	@Override
	public void onClick(View v) {
		getPreorder();
	}

	/**
	 * 生成充值订单, then pays it.
	 */
	private void getPreorder() {
		showLoading();
		String url = CommonUtils.appendUrl2(this, HttpUtil.getHttpsUrl() + HttpUtil.GET_PREORDER);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("amount", rmb);
		map.put("price", bundle.getString("price"));
		map.put("deposit_type", payType);
		map.put("type", bundle.getString("type"));
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoading();
						try {
							if (response.getInt("return_code") == 0) {
								Order order = new Gson().fromJson(response.getJSONObject("order").toString(), Order.class);
								pay(order);
							} else {
								ToastUtils.show(OochErrorHelper.getMessage(getApplicationContext(),
										response.getString("error_code")));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				ToastUtils.show(VolleyErrorHelper.getMessage(error, PayDemoActivity.this));
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + SPUtil.getToken());
				return headers;
			}
		};
		mQueue.add(request);
	}

	private void pay(Order order) {
		boolean paid = PaymentProvider.pay(payType, order.getDeposit_uuid(), order.getAmount());
		if (!paid) {
			ToastUtils.show("支付未完成");
		}
		Intent data = new Intent();
		data.putExtra(OochConfig.BundleKey.PAYRESULT, String.valueOf(paid));
		setResult(10, data);
		finish();
	}
}
