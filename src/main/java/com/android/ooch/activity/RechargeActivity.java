/*
 * Runs the top-up screen for the in-app coin balance. createView asks the server for the exchange
 * rate, shows the balance passed in the "balance" extra, wires two mutually exclusive payment
 * choices into isaplipayBoolean, fills a grid from amount lists parsed from the recharge_rule.xml
 * asset, then requests the current balance to replace the shown figure. The recharge button copies
 * the selected amount into the incoming extras bundle and starts PayDemoActivity for result with
 * request code 0. A result code of 10 whose PAYRESULT extra is "true" shows a confirmation dialog.
 * Both server calls send the stored token as a bearer Authorization header.
 */
package com.android.ooch.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ooch.R;
import com.android.ooch.adapter.RechargeRuleAdapter;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.service.RuleParserHandler;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.wallet.PayDemoActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private RechargeRuleAdapter ruleAdapter;
	private GridView rulesGv;

	private Button 	rechargeButton;
    private View alipayButton;
    private View wxrButton;
    private View alipayCb;
    private View wxrCb;
    private TextView bundleview;
    /**
     * True selects the option behind alipayCb, false the one behind wxrCb; onClick reads it to
     * choose the "aplipay" extra.
     */
    private Boolean isaplipayBoolean = true;
    private TextView mAccount;
    /**
     * The launching intent's extras; reused as the extras for the payment screen, so incoming keys
     * such as "balance" travel along.
     */
    private Bundle bundle; 

     private AlertDialog paymentDialog;
    /**
     * Set from the server's exchange_rate when getRate succeeds; stays 0 until then.
     */
    private double rage;
	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText("充值");
	}

	@SuppressLint("NewApi") @Override
	public void createView(View parentView, Bundle savedInstanceState) {
		// Sent before the views are bound; the response only writes rage, so it needs no view.
		getRate();
        bundle=getIntent().getExtras(); 
       String balance=bundle.getString("balance");
       double dBalance=0;
       // A missing or non-numeric balance makes parseDouble throw, and the catch leaves 0, shown
       // as "0.00".
       try{   
            dBalance=Double.parseDouble(balance);   
           }catch(Exception e){
            //不是Double   
       }   
        // Two fixed decimals, for example 12.5 becomes "12.50" and 0 becomes "0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        String s=df.format(dBalance);
		alipayButton=parentView.findViewById(R.id.relativeLayout2);
		wxrButton=parentView.findViewById(R.id.relativeLayout3);
		alipayCb=parentView.findViewById(R.id.aplipaybuttonid);
		wxrCb=parentView.findViewById(R.id.wxpaybuttonid);
        mAccount=(TextView)parentView.findViewById(R.id.balance_name_tv);  
		rechargeButton =(Button) parentView.findViewById(R.id.rechargebuttonid);
		bundleview=(TextView)parentView.findViewById(R.id.balanctextviewid);
       bundleview.setText(s+"趣币");
		rechargeButton.setOnClickListener(this);
		// The first option starts selected, matching the initial true of isaplipayBoolean.
		alipayCb.setBackground(getResources().getDrawable(R.drawable.chooseclick));
		alipayCb.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				  alipayCb.setBackground(getResources().getDrawable(R.drawable.chooseclick));
				  wxrCb.setBackground(getResources().getDrawable(R.drawable.chooseback));
                  isaplipayBoolean=true;
			}
		});
		wxrCb.setBackground(getResources().getDrawable(R.drawable.chooseback));
		wxrCb.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				 wxrCb.setBackground(getResources().getDrawable(R.drawable.chooseclick));
				 alipayCb.setBackground(getResources().getDrawable(R.drawable.chooseback));
				 isaplipayBoolean=false;
			}
		});
		isaplipayBoolean=true;
		// The surrounding rows repeat the toggles of their check views, so a tap anywhere on a row
		// selects that option.
		alipayButton.setOnClickListener (new View.OnClickListener() {
			
			@SuppressLint("NewApi") @Override
		     @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v) {
				alipayCb.setBackground(getResources().getDrawable(R.drawable.chooseclick));
				wxrCb.setBackground(getResources().getDrawable(R.drawable.chooseback));
				isaplipayBoolean=true;
				
			}
		});
		
		wxrButton.setOnClickListener (new View.OnClickListener() {
			
			@SuppressLint("NewApi") @Override
		     @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v) {
				wxrCb.setBackground(getResources().getDrawable(R.drawable.chooseclick));
				alipayCb.setBackground(getResources().getDrawable(R.drawable.chooseback));
				isaplipayBoolean=false;
			}
		});
		
		
		// Both lists come from separate parses of the same asset; each is null if its parse
		// throws.
		rulesGv = (GridView) findViewById(R.id.rechargeGv);
		List<String> rmbList = getRmbList();
		List<String> qubiList = getQubiList();
		ruleAdapter = new RechargeRuleAdapter(this, rmbList, qubiList);
		rulesGv.setAdapter(ruleAdapter);
		// Shows the account nick name only when cached user info exists.
		UserinfoEntity u =SPUtil.getUserInfoJson();
		if(u!=null){
		mAccount.setText("充值账户:"+u.getNick_name());
		}
        // Replaces the balance taken from the extras with the server's figure once the response
        // arrives.
        singleGetYuE();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_recharge;
	}

	/**
	 * On return_code 0 stores exchange_rate in rage; otherwise shows the message mapped from
	 * error_code.
	 */
	private void getRate() {
		Log.i("getRate","getRate");
		CommonHelper.showProgress(this, "正在获取兑换汇率");

		String url = HttpUtil.getHttpsUrl()+HttpUtil.GetRate;
	
		url = CommonUtils.appendUrl2(RechargeActivity.this,url);
		Log.i("url",url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
				     
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonobj=new JSONObject(response);
							int return_code=jsonobj.getInt("return_code");
							// The progress dialog is closed in both branches and in the error
							// listener.
							if(return_code==0){
								
								Double rate=jsonobj.getDouble("exchange_rate");
								System.out.println("rate===="+rate);
								rage=rate;
								CommonHelper.closeProgress();
							}else{
								CommonHelper.closeProgress();
								String error_msg=jsonobj.getString("error_msg");
								String error=jsonobj.getString("error_code");
								String error_text= OochErrorHelper.getMessage(getApplicationContext(),error);
								 ToastUtils.show(error_text);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("error", error.getMessage(), error);
						ToastUtils.show(VolleyErrorHelper.getMessage(error, RechargeActivity.this) );
						CommonHelper.closeProgress();
					}
				}) {
			// JSON content type plus the saved token as a bearer credential.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("content-type", "application/json");
				headers.put("Authorization", "Bearer " + SPUtil.getToken());
				return headers;
			}

		};
		mQueue.add(stringRequest);

	}

  /**
   * Starts the payment screen with "zfb" as the "aplipay" extra; the amount comes from the
   * adapter's current selection.
   */
  void payaplipay(){
	  Intent intent = new Intent();
		intent.setClass(this,PayDemoActivity.class);
		// Writing into the shared bundle means each press overwrites the same keys rather than
		// adding new ones.
		bundle.putString("rmb", ruleAdapter.getRmb());
		bundle.putString("price", ruleAdapter.getSelectedItem());
		bundle.putString("name", "ooch");
		bundle.putString("info", "oochrecharge");
		bundle.putString("type", "wallet");
		bundle.putString("aplipay", "zfb");
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("requestCode====="+requestCode);
		// Only request code 0 from the payment screen with result code 10 is handled; any other
		// result is ignored.
		if ((requestCode == 0) && (resultCode == 10))
			{
			 String payResult = data.getStringExtra("PAYRESULT");
		    if (payResult!=null  &&payResult.equals("true") )
		     {
		       // Both buttons only dismiss the dialog, which is why it is kept in a field.
		       paymentDialog=DialogUtil.showAlertDialog(RechargeActivity.this, "支付完成", "确定", "您的趣币充值将在1小时内完成", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					paymentDialog.dismiss();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					paymentDialog.dismiss();
				}
			},true);
			}
			}

		}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rechargebuttonid:
             if(isaplipayBoolean){
            	 payaplipay();
             }else{
            	 // The SDK is initialised just before checking whether the WechatMoments client is
            	 // installed.
            	 ShareSDK.initSDK(this);   
         		Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
            	 // Without a valid client only a toast is shown and no payment screen opens.
            	 if (!qzone.isClientValid()) {
             		CommonUtils.UtilToast(RechargeActivity.this, "未安装微信客户端！");
            	 }else{
            		 
        		 Intent intent = new Intent();
         		intent.setClass(this,PayDemoActivity.class);
         		bundle.putString("rmb", ruleAdapter.getRmb());
         		bundle.putString("price", ruleAdapter.getSelectedItem());
         		bundle.putString("name", "ooch");
         		bundle.putString("info", "oochrecharge");
         		bundle.putString("type", "wallet");
         		bundle.putString("aplipay", "wx");
         		intent.putExtras(bundle);
         		startActivityForResult(intent, 0);
            	 }
             }
			
			break;
		
		default:
			break;
		}

	}
	/**
	 * Parses the rule asset with RuleParserHandler and returns its first list; any Throwable,
	 * including a missing asset, returns null.
	 */
	protected List<String> getRmbList() {
		AssetManager assets = getAssets();
		InputStream input;
		try {
			input = assets.open("recharge_rule.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			RuleParserHandler handler = new RuleParserHandler();
			parser.parse(input, handler);
			input.close();
			return handler.getRmbList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Same parse as getRmbList, returning the handler's second list instead.
	 */
	protected List<String> getQubiList() {
		AssetManager assets = getAssets();
		InputStream input;
		try {
			input = assets.open("recharge_rule.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			RuleParserHandler handler = new RuleParserHandler();
			parser.parse(input, handler);
			input.close();
			return handler.getQubiList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;

	}
 
	/**
	 * Requests the current balance and writes it to bundleview in the same "0.00" format as
	 * createView.
	 */
	private void singleGetYuE() {
	        
	      CommonHelper.showProgress(RechargeActivity.this,"正在发送信息");
	      
	      String url= HttpUtil.getHttpsUrl()+HttpUtil.GetUserMoney;
			url = CommonUtils.appendUrl2(RechargeActivity.this, url);
	      StringRequest stringRequest = new  StringRequest(url,
					new Response.Listener<String>() {
					     
						@Override
						public void onResponse(String response) {
							CommonHelper.closeProgress();
							
							try {
								JSONObject jsonobj=new JSONObject(response);
								int return_code=jsonobj.getInt("return_code");
								if(return_code==0){
									
									// For example a balance of 100 is shown as "100.00" followed
									// by the currency suffix.
									double balance=jsonobj.getDouble("balance");
									DecimalFormat df = new DecimalFormat("0.00");
						        String s=df.format(balance);
									
								       bundleview.setText(s+"趣币");
								       
								}else if (return_code==1) {
									String error=jsonobj.getString("error_code");
									String error_msg= OochErrorHelper.getMessage(getApplicationContext(),error);
					   		    	 ToastUtils.show(error_msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CommonHelper.closeProgress();
							ToastUtils.show(VolleyErrorHelper.getMessage(error, RechargeActivity.this) );
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("content-type", "application/json");
					headers.put("Authorization", "Bearer " + SPUtil.getToken());
					return headers;
				}

			};
	      mQueue.add(stringRequest);
	      
	      
	}
	 
}
