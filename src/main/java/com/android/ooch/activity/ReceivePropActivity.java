/*
 * Shows the user's purchased or received gifts as a grid of tappable cells, four per row.
 * createView reads the "Type" extra, binds the empty-state and container views, then requests the
 * prop list with that type as a query parameter. A successful response is filtered and passed to
 * initProps. initProps either shows the empty view or builds the rows, picking each icon from the
 * prop's id or title. Tapping a cell opens MyPropActivity for "receive" and MyPropDetailActivity
 * otherwise, passing the tapped prop.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.GiftsEntity;
import com.android.ooch.entity.UserProp;
import com.android.ooch.entity.UserPropListEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ReceivePropActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = ReceivePropActivity.class.getSimpleName();
    TextView nodataTxt;
    private View noDataView;
	private String type;
	private LayoutInflater mInflater;
	private View[] propViews;
	
	/**
	 * Gift tokens in a fixed order. A title found by substring inside entry k gets the drawable at
	 * propDrawables[k], which holds resource "prop" + (k + 1).
	 */
	private static final String[] mGiftAry = {"[o玫瑰]",
	    "[o红包]",
		"[o猴赛雷]",
		"[o棒棒糖]",
		"[o城堡]",
		"[o卧趣]",
		
		"[o话筒]",
    	"[o钻戒]",
    	"[o2包子]",
    	"[o小丑]",
    	"[o冰淇淋]",
    	"[o屎盆子]",
    	
    	"[o钻石]",
    	"[o比基尼]",
    	"[o兰博基尼]",
    	"[o抱枕]",
    	"[o药]",
    	"[o套套]",
    	
    	"[o鸡尾酒]",
    	"[o口红]",
    	"[o蛋糕]",
    	"[o宝箱]",
    	"[o皇冠]",
    };
	
	/**
	 * Icons for virtual goods ids 1 to 6; initProps maps id 1 to index 1, id 2 to index 0 and ids
	 * 3 to 6 to index id - 1.
	 */
	private int[] oldPropDrawables = {
		R.drawable.prop_rose,
		R.drawable.prop_candy,
		R.drawable.prop_diamond,
		R.drawable.daoju4,
		R.drawable.daoju5,
		R.drawable.daoju6
	};
	
	/**
	 * Same length as mGiftAry; filled by name lookup in initProps before any title is matched.
	 */
	private int[] propDrawables = new int[mGiftAry.length];	
	
	/**
	 * Cells per row, used both to count rows and to pad the last row with blank views.
	 */
	private final int COUNT_IN_PAGE = 4;
    private final int	PROP_COUNT	= 23;
	
	private LinearLayout	propsLayout;
	

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		// Reads type, so it expects createView to have stored the "Type" extra first; any other
		// value leaves the title unset.
		if(type.equals("purchase")){
				title.setText("购买的礼物");
		}else if(type.equals("receive")){
			title.setText("收到的礼物");
		};
		
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		// The same value selects the title, is sent as the request's type parameter and chooses
		// the screen onClick opens.
		type = getIntent().getStringExtra("Type");
        
		initView();
		getProps();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_receive_prop;
	}
	
	private void initView(){
		noDataView=parentView.findViewById(R.id.nodata_layout);
		 nodataTxt=(TextView)findViewById(R.id.nodata_tv);
        propsLayout = (LinearLayout) parentView.findViewById(R.id.receive_prop_layout);
	}
	
	private void initProps(List<UserProp> props){
		if(props==null || props.size() == 0){
			nodataTxt.setText("暂无礼物");
			noDataView.setVisibility(View.VISIBLE);
		}else {
			GiftsEntity giftEntity = AppHelper.getGiftForAssets(this);
			giftEntity.getGifts();
			// getIdentifier returns 0 for a name with no drawable, so a missing "propN" leaves 0
			// in that slot.
			for(int idx = 0; idx < PROP_COUNT; ++ idx){
				propDrawables[idx] = getResources().getIdentifier("prop" + (idx + 1), "drawable", 
						getPackageName());
			}
			propViews = new View[props.size()];

			mInflater = LayoutInflater.from(this);

			// Rounds up; for example 6 props give 6 / 4 = 1 and a remainder of 2, so 2 rows.
			int lineCount = props.size() / COUNT_IN_PAGE;
			if(props.size() % COUNT_IN_PAGE != 0)
				lineCount++;
			// Weight 1 on every cell, blank or real, gives the four cells of a row equal widths.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			for(int i = 0; i < lineCount; ++i){
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	            linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
				for(int j = i * COUNT_IN_PAGE; j < i * COUNT_IN_PAGE + COUNT_IN_PAGE; 
						++j){
					int drawableId = 0;
					UserProp prop = null;
					try {
						prop = props.get(j);

						int Virtual_goods_id=prop.getVirtual_goods_id();
						
						// Ids above 6 are matched by title; when several entries contain the title
						// the last one wins, and with no match drawableId stays 0.
						if(Virtual_goods_id>6){
							String title = prop.getTitle();
							for(int k = 0; k < mGiftAry.length; ++k){
								if(mGiftAry[k].contains(title))
									drawableId = propDrawables[k];
							}
						}else{
			                if(Virtual_goods_id==1){
	                            drawableId = oldPropDrawables[1];
			                }else if(Virtual_goods_id==2){
			                	drawableId = oldPropDrawables[0];		                	
			                }else{
				                // Ids 3 to 6 index directly; an id of 0 or below gives a negative
				                // index, which is caught below and yields a blank cell.
				                drawableId = oldPropDrawables[Virtual_goods_id-1];
			                }
						}
					} catch (IndexOutOfBoundsException e) {
						// fill the remaining slots of the row with empty views
				        View view = new View(this);
				        view.setLayoutParams(param);
				        linearLayout.addView(view);
				        // With 6 props the second row tries j = 6 (7 % 4 != 0, continue) and j = 7
				        // (8 % 4 == 0, break), adding two blank cells.
				        if((j+1) % COUNT_IN_PAGE == 0)
				        	break;
				        continue;
				    }

					View view = mInflater.inflate(
							R.layout.item_myooch_prop, null);
					// The id is the prop's position in the list; onClick opens the tagged prop.
					view.setId(j);
					ImageView propIv = (ImageView) view
							.findViewById(R.id.goods_iv);
					propIv.setImageResource(drawableId);
					view.setTag(prop);
					TextView priceTv = (TextView) view
							.findViewById(R.id.goods_priceTv);
					priceTv.setText(prop.getAmount() + "");
					
					TextView nameTv = (TextView) view
							.findViewById(R.id.goods_nameTv);
					nameTv.setText(prop.getTitle());
					view.setLayoutParams(param);
					view.setOnClickListener(this);
					linearLayout.addView(view);

				}
				// Only the first row gets extra top and bottom padding.
				if(i == 0)
		            linearLayout.setPadding(0, 37, 0, 30);
		        propsLayout.addView(linearLayout);
			}
		}
		
	}
	/**
	 * Fetches the user's props for the current type; hides the loading indicator in both
	 * listeners.
	 */
	private void getProps(){
		String urlHeader = HttpUtil.getHttpsUrl();
        String url = urlHeader + HttpUtil.GetUserAllProps;
        
		url = CommonUtils.appendUrlForPost(url, this);

		url += "&type=" + type;
		showLoading();
        GsonRequest<UserPropListEntity> request = new GsonRequest<UserPropListEntity>(
        		url, UserPropListEntity.class, new Response.Listener<UserPropListEntity>() {
					@Override
					public void onResponse(UserPropListEntity response) {
                        hideLoading();
						// Code 0 builds the grid; code 1 shows the message mapped from error_code;
						// other codes do nothing after hiding the loader.
						if (response.getReturn_code() == 0) {
							List<UserProp> props = response.getVirtual_goods_list();
							List<UserProp> tempProps=new ArrayList<UserProp>();
							for(int i=0;i<props.size();i++){
								// Only ids up to 29 reach initProps, so other goods are never
								// shown.
								if(props.get(i).getVirtual_goods_id()<=29){
									tempProps.add(props.get(i));
								}
							}
							initProps(tempProps);
						} else if (response.getReturn_code() == 1) {						
							String error = OochErrorHelper.getMessage(
									ReceivePropActivity.this.getApplicationContext(), response.getError_code());
							ToastUtils.show(error);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						CommonUtils.UtilToast(ReceivePropActivity.this, VolleyErrorHelper.getMessage(error, ReceivePropActivity.this));
					}
				});
        mQueue.add(request);
	}



	@Override
	public void onClick(View v) {

		// Every case falls through to default, so any tapped cell, whatever its id, uses its
		// UserProp tag; blank cells have no listener.
		switch (v.getId()) {
		case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         default:
        	 UserProp prop = (UserProp) v.getTag();
    		 Intent recordIntent;
    		 if(type.equals("receive")){
    			 recordIntent = new Intent(ReceivePropActivity.this,
    					 MyPropActivity.class);  
    		 }else{
    			 recordIntent = new Intent(ReceivePropActivity.this,
    					 MyPropDetailActivity.class);
    		 }
			 recordIntent.putExtra("prop", prop);
		     startActivity(recordIntent);
			break;
		}
		
	}	

}
