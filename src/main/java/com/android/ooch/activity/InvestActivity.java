/*
 * Screen for funding a wish, whose id arrives as the "VALUE" intent extra. Tapping pay parses the
 * typed amount, rejects anything below 1, then investWish posts the current user id, wish id and
 * amount to the fund endpoint through the shared Volley queue mQueue. A success or an
 * insufficient-balance reply is broadcast ("invest_suc" or "prop_nobalance") and the screen
 * closes. Other failures show a toast and leave the screen open so the user can retry.
 */
package com.android.ooch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class InvestActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = InvestActivity.class.getSimpleName();
	private String wishId;

	private EditText amountEt;
	private Button payBtn;
	private ImageView closeIv;

	private ProgressDialog mDialog;

	public void createView(View parent, Bundle savedInstanceState) {
		// With the swipe-back gesture off, the screen closes only through the close icon, the back
		// key or a handled reply.
		getSwipeBackLayout().setEnableGesture(false);
		wishId = getIntent().getStringExtra("VALUE");
		initView(parent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {
		finish();
	}

	public int getLayoutId() {
		return R.layout.activity_invest;
	}

	private void initView(View v) {
		amountEt = (EditText) v.findViewById(R.id.amount_et);
		payBtn = (Button) v.findViewById(R.id.ok_btn);
		closeIv = (ImageView) v.findViewById(R.id.invest_close_iv);
		listener();
	}

	private void listener() {
		payBtn.setOnClickListener(this);
		closeIv.setOnClickListener(this);
	}

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
	}

	@Override
	public void onClick(View v) {
		// Both views share this listener, so the tapped view is told apart by reference.
		if(v==payBtn){
			int count;
			// Empty, non-numeric or out-of-int-range text throws NumberFormatException and becomes
			// 0; for example "abc" gives 0, which fails the check below and shows the toast.
			try {
				count = Integer.parseInt(amountEt.getText().toString());
			} catch (NumberFormatException e) {
				count = 0;
			}
			if(count < 1){
				ToastUtils.show("数量不能小于1");
			}else{
				investWish(count);
			}
		}else if(v==closeIv){
			finish();
		}
	}

	// Funds the wish with the given amount; broadcasts success or insufficient balance
	private void investWish(final int amount) {
		mDialog = DialogUtil.showProgress(this, "助梦中...");
		String tagUrl = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/fund/dream"
				+ AppInfo.getInstance(this).setAppendUrl(this);
		Map<String, Object> tag = new HashMap<String, Object>();
		tag.put("from_user_hash_id",SPUtil.getUserId());
		tag.put("wish_hash_id", wishId);
		tag.put("amount", amount);
		// The button stays disabled while the request is in flight, so repeated taps can't post
		// twice; both listeners enable it again.
		payBtn.setEnabled(false);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, tagUrl, BaseEntity.class, tag, new Response.Listener<BaseEntity>() {

			@Override
			public void onResponse(BaseEntity response) {
				DialogUtil.closeProgress(mDialog);
				payBtn.setEnabled(true);
				// return_code 0 means success, 1 means an error with details, and any other value
				// gets a generic failure toast.
				if (response.getReturn_code() == 0) {
					CommonUtils.UtilToast(InvestActivity.this, "助梦成功");
					Intent intent = new Intent("invest_suc");
					intent.putExtra("amount",amount);
					sendBroadcast(intent);
					finish();
				} else if (response.getReturn_code() == 1) {
					String errorReason = response.getError_msg();
					String errorCode = response.getError_code();
					// An insufficient balance is recognised by this English fragment of error_msg,
					// not by error_code. The message travels in the broadcast so a receiver can
					// react, and this screen closes.
					if (errorReason.contains("do not have enough balance")) {
						Intent intent = new Intent("prop_nobalance");
						intent.putExtra("error_msg", errorReason);
						sendBroadcast(intent);
						finish();
					} else {
						// Other code-1 errors are turned into a message from error_code, and the
						// screen stays open.
						String errorMsg = OochErrorHelper.getMessage(getApplicationContext(), errorCode);
						ToastUtils.show(errorMsg);
					}
				} else {
					CommonUtils.UtilToast(InvestActivity.this, "助梦失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or parse failure, the dialog closes and the button is enabled again
				// before the Volley-derived message is shown.
				DialogUtil.closeProgress(mDialog);
				payBtn.setEnabled(true);
				String volleyError = VolleyErrorHelper.getMessage(error, InvestActivity.this);
				ToastUtils.show(volleyError);
			}
		});
		mQueue.add(request);
	}
}
