/*
 * Drives an artist page list, choosing a row layout from each schedule's type: a header image
 * carousel, a name and description row, schedule rows that show either a pay button or the paid
 * text, and a history divider row. refreshSchedule and addSchedule sort the schedules by type
 * before the list redraws, so rows appear grouped by type number. Tapping a pay button leads to
 * sign-in or a confirm dialog, then a Volley POST; on success myHandler restyles the selected row
 * and marks its Schedule paid. In the carousel, a background thread and the page listener share
 * atomicInteger, which holds the page index, and viewHandler moves the pager every 3 seconds.
 */
package com.android.ooch.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.activity.RechargeActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.FSStarDetail;
import com.android.ooch.entity.Schedule;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CollapsibleTextView;
import com.android.ooch.view.ScrollViewWithGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:FollowStarAdapter
 * Function:追星界面的适配器
 */
public class FollowStarAdapter  extends BaseAdapter{

	private static final String TAG=FollowStarAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;
	private AlertDialog mAlertDialog;
	private AlertDialog insufficientBalanceDialog;
	/**
	 * Starts null and is set only by refreshSchedule; the list passed in is sorted in place, so
	 * the caller's own list is reordered too.
	 */
	List<Schedule> schedules;
	
	private String artistId;//艺人Id（向后台发请求时方便）
	/**
	 * Filled only through addPosition and removePosition; getView reads it for the description row
	 * and the schedule rows.
	 */
	private Set<Integer> spreadSet;
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns schedule types, or the row position when there are no schedules,
		// so each of those values must lie below this count, as Android requires.
		return Schedule.TYPE_FOLLOWSTAR_ARR.length;
	}
	
	FSStarDetail description;
	/**
	 * Collections.sort is stable, so schedules of equal type keep the order they arrived in.
	 */
	public void refreshSchedule(FSStarDetail starDetail,List<Schedule> schedules)
	{
		this.description=starDetail;
		this.schedules=schedules;
		Collections.sort(this.schedules, new MyTypeComparator());
		this.notifyDataSetChanged();
	}
	class MyTypeComparator implements Comparator
	{
		@Override
		public int compare(Object lhs, Object rhs) {
			int type1=((Schedule)lhs).getType();
			int type2=((Schedule)rhs).getType();
			if(type1<type2)
			{
				return -1;
			}else if(type1>type2)
			{
				return 1;
			}else{
				return 0;
			}
		}
		
	}
	public void addSchedule(List<Schedule> schedules)
	{
		// Needs refreshSchedule to have run first, since the constructor leaves schedules null and
		// addAll on null throws.
		this.schedules.addAll(schedules);
		
		Collections.sort(this.schedules,new MyTypeComparator());
		this.notifyDataSetChanged();
	}
	
	public FollowStarAdapter(Context context,FSStarDetail description,String artistId)
	{
		mContext=context;
		mInflater=LayoutInflater.from(mContext);
		spreadSet = new HashSet<Integer>();
		this.description = description;
		this.artistId = artistId;
	}

	public void addPosition(int position)
	{
		spreadSet.add(position);
	}
	
	public void removePosition(int position)
	{
		spreadSet.remove(position);
	}
	
	public List<Schedule> getSchedules()
	{
		return schedules;
	}
	
	@Override
	public int getCount() {
		// No description gives an empty list; a description with no schedules gives two rows,
		// typed 0 and 1 by getItemViewType; otherwise there is one row per schedule.
		return description==null?0:schedules==null?2:schedules.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch(getItemViewType(position))
		{
			case Schedule.TYPE_HEAD://头部图片轮播
				// The carousel is set up only for a newly inflated header view; a recycled one is
				// returned as it is.
				if (convertView == null) 
				{
					convertView=mInflater.inflate(R.layout.item_vp_followstar, parent,false);
					initViewPager(convertView);
				}
				break;
			case Schedule.TYPE_DETAIL://艺人名称与简介
				StarViewHolder starholder=null;
				if(convertView==null)
				{
					convertView = mInflater.inflate(R.layout.item_followstart_star,  parent,false);
					starholder=new StarViewHolder();
					starholder.nameTv=(TextView) convertView.findViewById(R.id.item_followstar_nameTv);
					starholder.dataTv=(CollapsibleTextView) convertView.findViewById(R.id.item_followstar_dataTv);
				}else
				{
					Object o=convertView.getTag();
					// A recycled view whose tag is not a StarViewHolder is replaced by a fresh
					// layout rather than reused.
					if(o instanceof StarViewHolder)
					{
						starholder=(StarViewHolder)o;
					}else
					{
						convertView = mInflater.inflate(R.layout.item_followstart_star,  parent,false);
						starholder=new StarViewHolder();
						starholder.nameTv=(TextView) convertView.findViewById(R.id.item_followstar_nameTv);
						starholder.dataTv=(CollapsibleTextView) convertView.findViewById(R.id.item_followstar_dataTv);
					}
				}
				// description is non-null here, because getCount returns 0 rows when it is null.
				starholder.nameTv.setText(description.getNick_name());
				starholder.dataTv.setDesc(description.getArtist_description(), BufferType.NORMAL);
				// spreadSet holds the row positions whose text is expanded. COLLAPSIBLE_STATE_SHRINKUP
				// is applied before the position is set.
				if(spreadSet.contains(position))
				{
					starholder.dataTv.setmState(CollapsibleTextView.COLLAPSIBLE_STATE_SHRINKUP);
				}
				starholder.dataTv.setPosition(position);
				break;
			case Schedule.TYPE_COMMON://行程详情
			case Schedule.TYPE_HISTORY:
				// Schedule rows always inflate a fresh layout and ignore convertView, so the
				// BtnClick built below holds this row's own views and position.
				convertView = mInflater.inflate(R.layout.item_followstart_detail,  parent,false);
				ViewHolder holder = new ViewHolder();
				holder.dateTv = (TextView) convertView.findViewById(R.id.item_followstar_dateTv);
				holder.detailCTv = (CollapsibleTextView) convertView.findViewById(R.id.item_followstar_detailCTv);
				holder.detailTv = (TextView) convertView.findViewById(R.id.item_followstar_detailTv);
				holder.payBtn = (TextView) convertView.findViewById(R.id.item_followstar_payBtn);
				holder.payView = convertView.findViewById(R.id.item_followstar_payRlayout);
				holder.picsLlyout = (LinearLayout) convertView.findViewById(R.id.fs_pics_lLayout);
				holder.gridView = (ScrollViewWithGridView) convertView.findViewById(R.id.gridview);
				// Building BtnClick also stores these views in the selected_* fields, so they
				// always point at the views of the row bound most recently.
				holder.payView.setOnClickListener(new BtnClick(holder.payView,holder.detailCTv,holder.detailTv,position));
				convertView.setTag(holder);
				
				// Hidden by default; only the paid branch below shows the collapsible text.
				holder.detailCTv.setVisibility(View.GONE);
				
				Schedule schedule = schedules.get(position);
				
				//填充设置时间,文字,图片
				//设置图片
				ArrayList<String> images = (ArrayList<String>) schedule.getSchedule_picture();
				if(images!= null && images.size()>0){
					holder.gridView.setVisibility(View.VISIBLE);
					holder.picsLlyout.setVisibility(View.VISIBLE);
					// Exactly four pictures give a 2 by 2 grid 203dp wide; any other count gives
					// three columns at full width, for example 5 pictures fill rows of 3 and 2.
					// The value -1 is MATCH_PARENT.
					if(images.size()==4)
					{
						holder.gridView.setNumColumns(2);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 203), -1);
						holder.gridView.setLayoutParams(params);
					}else{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
						holder.gridView.setLayoutParams(params);
						holder.gridView.setNumColumns(3);
					}
					GossipGVAdapter gossipGVAdapter = new GossipGVAdapter(mContext, images,FollowStarAdapter.class.getSimpleName());
					holder.gridView.setAdapter(gossipGVAdapter);
				}else{
					holder.gridView.setVisibility(View.GONE);
					holder.picsLlyout.setVisibility(View.GONE);
				}
				
				long startTime = schedule.getStart_time();
				long endTime = schedule.getEnd_time();
				String dateStr = DateUtil.DateToMonth(startTime,endTime,schedule.isIs_precise_hour());
				holder.dateTv.setText(dateStr);
				String scheduleDes = schedule.getSchedule_description();
				if(scheduleDes == null || scheduleDes.equals(""))
					scheduleDes = "小卧趣努力追踪中~~";
				if(schedule.isIs_paid())
				{
					//隐藏购买按钮
					holder.payView.setVisibility(View.GONE);
					holder.detailTv.setVisibility(View.GONE);
					holder.detailCTv.setVisibility(View.VISIBLE);
					// The collapsible view takes the plain TextView's colour at size 14, so paid
					// text looks like unpaid text.
					ColorStateList color = holder.detailTv.getTextColors();
					holder.detailCTv.setColorSize(color,14);
				}else{
					holder.payView.setVisibility(View.VISIBLE);
					holder.detailTv.setVisibility(View.VISIBLE);
					holder.detailCTv.setVisibility(View.GONE);
					int payCount = 0;
					// A non-numeric price leaves payCount at 0, which selects the first
					// background.
					try{
						payCount = Integer.parseInt(schedule.getPrice());
					}catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The background tier follows the number of digits: under 10, under 100, under
					// 1000, under 10000. For example, price "250" gives background_fspay3; 10000
					// or more sets no background and keeps the layout's own.
					if(payCount< 10)
					{
						holder.payView.setBackgroundResource(R.drawable.background_fspay1);
					}else if(payCount < 100)
					{
						holder.payView.setBackgroundResource(R.drawable.background_fspay2);
					}else if(payCount < 1000)
					{
						holder.payView.setBackgroundResource(R.drawable.background_fspay3);
					}else if(payCount < 10000)
					{
						holder.payView.setBackgroundResource(R.drawable.background_fspay4);
					}
					holder.payBtn.setText(schedule.getPrice()+"趣币");
				}
				// Both text views get the same text, so whichever one is visible shows it.
				holder.detailCTv.setDesc(scheduleDes, BufferType.NORMAL);
				holder.detailTv.setText(scheduleDes,BufferType.NORMAL);
				
				if(spreadSet.contains(position))
				{
					holder.detailCTv.setmState(CollapsibleTextView.COLLAPSIBLE_STATE_SHRINKUP);
				}
				holder.detailCTv.setPosition(position);
				break;
			case Schedule.TYPE_HISTORY_DEVIDER://历史分隔线
	        	convertView = mInflater.inflate(R.layout.item_followstart_history_devider, parent,false);
				break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// With no schedule list the position itself is the type, which matches the two placeholder
		// rows from getCount.
		return schedules==null?position:schedules.get(position).getType();
	}

	/**
	 * selectedPosition and the three views below are shared by BtnClick, the purchase success path
	 * and myHandler.
	 */
	public int selectedPosition;
	private TextView selected_tv;
	private CollapsibleTextView selected_ctv;
	private View selected_btn;
	class BtnClick implements OnClickListener
	{
		private View btn;
		private TextView tx;
		private CollapsibleTextView ctx;
		private int position;
		public BtnClick(View btn,CollapsibleTextView ctx,TextView tx,int position){
			this.btn = btn;
			this.ctx = ctx;
			this.tx = tx;
			this.position = position;
			selected_ctv = ctx;
			selected_tv = tx;
			selected_btn =btn;
		}
		
		@Override
		public void onClick(View v)
		{
			// An empty stored user id sends the user to sign-in, passing a TAG and tab index
			// extra; otherwise a confirm dialog is shown.
			String token = SPUtil.getUserId();
			if (TextUtils.isEmpty(token))
			{
				Intent i=new Intent(mContext,SignInActivity.class);
				i.putExtra("TAG", FunctionsActivity.class.getSimpleName());
				i.putExtra("TAB_INDEX", 1);
				mContext.startActivity(i);
			}else{
				mAlertDialog = DialogUtil.showAlertDialog(mContext, "提示", "购买","确认购买吗？", new android.view.View.OnClickListener() {
					public void onClick(View paramView) {
						mAlertDialog.dismiss(); 
					}
				}, new android.view.View.OnClickListener() {
					public void onClick(View paramView) {
						mAlertDialog.dismiss();
						
						// The position is stored before the request is sent so myHandler knows
						// which schedule to update when the response arrives.
						selectedPosition = position;
						purchaseSchedule(artistId, schedules.get(position).getSchedule_id());
					}
				});
			}
		}
	}
	
	/**
	 * 发送购买请求
	 * http[s]//ip:port/ooch/api/artists/{artist_id}/{schedule_id}/purchase
	 * method:POST
	 */
	public void purchaseSchedule(final String artistId,final String scheduleId)
	{
		// The body is an empty JSON object; the artist and schedule ids travel only in the path,
		// and the token goes in the Authorization header.
		String url=HttpUtil.getHttpsUrl()+"/ooch/api/artists/"+artistId+"/"+scheduleId+"/purchase";
		url=CommonUtils.appendUrl2(mContext, url);
		final String token=SPUtil.getToken();
		
		Map<String, Object> map = new HashMap<String, Object>();
		final JSONObject jsonObject = new JSONObject(map);

		// The progress dialog is closed in both the response and the error listeners.
		CommonHelper.showProgress(mContext, "正在发送数据");
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
		            @Override
		            public void onResponse(JSONObject response) {
		                CommonHelper.closeProgress();
		                Log.i("buy response", response.toString());
		                try {
							int return_code= response.getInt("return_code");
							// On return_code 0 the new description text is passed to myHandler in
							// Message.obj; any code other than 0 or 1 is ignored.
							if(return_code==0)//购买成功
							{
								Log.i("buy response", "return_code == 01");
								String schedule_description= response.getString("schedule_description");
								
								Message message = new Message();
								message.obj = schedule_description;
								myHandler.sendMessage(message);
								Log.i("buy response", "return_code == 02");
							}else if(return_code==1)//购买失败
							{
								String error_code=response.getString("error_code");
								String error_msg=response.getString("error_msg");
								if(error_msg.contains("do not have enough balance"))//余额不足
								{//提示充值
									// The shortfall is taken from 6 characters after "short" up
									// to, but not including, the last character: "... short 50."
									// gives "50". If "short" is absent, indexOf gives -1 and the
									// substring starts at index 5.
									int index = error_msg.indexOf("short");
									String countStr = error_msg.substring(index+6, error_msg.length()-1);
									insufficientBalanceDialog = DialogUtil.showAlertDialog(mContext, "趣币不足", "充值", "请充值"+countStr+"趣币", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											insufficientBalanceDialog.dismiss();
											CommonHelper.closeProgress();
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The recharge screen gets artistId and scheduleId;
											// mContext is cast to Activity here, so the adapter
											// needs an Activity context.
											insufficientBalanceDialog.dismiss();
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("artistId", artistId);
											bundle.putString("scheduleId", scheduleId);
											intent.putExtras(bundle);
											intent.setClass(mContext, RechargeActivity.class);
											((Activity) mContext).startActivity(intent);
										}
									});
								}else{
									// Other failures show the message that OochErrorHelper looks
									// up for error_code. A missing key throws JSONException, which
									// is only printed; the progress dialog is already closed by
									// then.
									String error=OochErrorHelper.getMessage(mContext, response.getString("error_code"));
									ToastUtils.show(error);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		        },new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	CommonHelper.closeProgress();
		            	error.toString();
		            	ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
		            }
		        }
		 ) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer "+token);
				return headers;
			}
		};
		OochApplication.getRequestQueue(mContext).add(jsonRequest);
	}
	

	/**
	 * Needs getArtist_pictures to be non-null, because initPageAdapter calls size on it.
	 */
	private void initViewPager(View v) 
	{
		adViewPager=(ViewPager) v.findViewById(R.id.item_followstar_vp);
		indicatorLlayout=(LinearLayout) v.findViewById(R.id.item_followstar_indicator);
		initPageAdapter();
		initCirclePoint(v);
		
		// The adapter is attached only when the first picture URL differs from the one stored in
		// the pager's tag.
		if(!description.getArtist_pictures().isEmpty()&&!description.getArtist_pictures().get(0).equals(adViewPager.getTag())){
			adViewPager.setAdapter(adapter);
			adViewPager.setTag(description.getArtist_pictures().get(0));
		}else{
			Logger.d(TAG, "相等了");
		}
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());
		// Starts in the middle of the repeated pages so the user can swipe both ways. With 3 URLs,
		// pageViews holds 6 views, the adapter 600 pages, and the pager starts at 300.
		adViewPager.setCurrentItem(pageViews.size()*50);
		// Only one auto-advance thread is created, and only when there is more than one picture.
		// It loops until an Activity context is finishing: it posts the current index to
		// viewHandler, then advances it and sleeps.
		if(thread == null&&urls.size()>1){
			thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())
					{
						if(isContinue){
							viewHandler.sendEmptyMessage(atomicInteger.get());

							atomicOption();
						}
					}
				}
			}); 
			thread.start();
		}
	}
	
	Thread thread;
	/**
	 * A Handler built with no arguments uses the Looper of the thread that constructs the adapter,
	 * so the pager is moved there rather than on the worker thread.
	 */
	private final Handler viewHandler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			adViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The page listener overwrites this with the page the user selects, so auto-advance continues
	 * from that page.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private boolean isContinue = true;
	private ViewPager adViewPager;
	private List<View> pageViews; 
	private AdPageAdapter adapter;
    List<String> urls;
	//休眠3秒钟
	private void atomicOption() {
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > 100 * pageViews.size() - 1) {
			atomicInteger.set(pageViews.size()*50);
		}
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
		}
	}
	
	private ImageView imageView;
	private ImageView[] imageViews;  
	//包裹含有原点的集合(小圆球)
	private LinearLayout indicatorLlayout;
	/**
	 * Runs after a successful purchase: it restyles the selected_* views, marks the schedule at
	 * selectedPosition paid with the returned description, then redraws, and the redrawn row takes
	 * the paid branch of getView.
	 */
	private final Handler myHandler = new Handler() { 
    	public void handleMessage(Message msg) { 
        	super.handleMessage(msg); 
            final String schedule_description = (String) msg.obj;
			//付款成功
            ColorStateList color=selected_tv.getTextColors();
			selected_ctv.setColorSize(color,14);
			selected_tv.setTextColor(color);
			selected_btn.setVisibility(View.GONE);
			selected_tv.setVisibility(View.GONE);
			selected_ctv.setVisibility(View.VISIBLE);
			Schedule schedule = schedules.get(selectedPosition);
			schedule.setIs_paid(true);
			schedule.setSchedule_description(schedule_description);
			schedules.set(selectedPosition, schedule);
			notifyDataSetChanged();
    	}
	};
	/**
	 * Adds one 10 by 10 pixel dot per original picture URL, not per repeated page; the first dot
	 * starts focused.
	 */
	private void initCirclePoint(View v)
	{
		indicatorLlayout=(LinearLayout) v.findViewById(R.id.item_followstar_indicator);
		imageViews = new ImageView[urls.size()];
		for (int i = 0; i < urls.size(); i++) {  
		    imageView = new ImageView(mContext);  
		    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(10, 10);
		    layoutParams.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(layoutParams);  
			imageViews[i] = imageView;  
		    if (i == 0) {  
		        imageViews[i].setBackgroundResource(R.drawable.point_focused);  
		    } else {  
		        imageViews[i].setBackgroundResource(R.drawable.point_unfocused);  
		    }  
		    indicatorLlayout.addView(imageViews[i]);  
		} 
	}
	private final class AdPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Log.i("---------------------","nihaoahaohaohao-------------------------------------------");
			atomicInteger.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {  
			    int index=position%urls.size();
				imageViews[index].setBackgroundResource(R.drawable.point_focused);  
			    if (index != i) {  
			    	imageViews[i].setBackgroundResource(R.drawable.point_unfocused);  
			   }  
			}  
		}
	}
	/**
	 * With more than one URL the whole list is appended again until it holds at least 5 entries,
	 * for example 2 URLs become 6 entries; a single URL is used as it is.
	 */
	private void initPageAdapter(){
		pageViews = new ArrayList<View>(); 
		urls = description.getArtist_pictures();
		List<String> tempUrls = new ArrayList<String>();
		
		if(urls.size()>1)
		{
			while(tempUrls.size()<5){
				tempUrls.addAll(urls);
			}
		}else{
			tempUrls.addAll(urls);
		}
		List<String> lastTempUrls = new ArrayList<String>();
		for(int i=0;i<tempUrls.size();i++){
			// Each backslash-slash pair becomes a single slash.
			String url = tempUrls.get(i).replace("\\/", "/");
			lastTempUrls.add(url);
		}
		for(int i=0;i<lastTempUrls.size(); i++){
			String url = lastTempUrls.get(i);
			ImageView imageView = new ImageView(mContext);  
			imageView.setScaleType(ScaleType.FIT_XY); 
			// Each page opens the image browser with the repeated list and its index in that list,
			// so 2 URLs give the browser 6 entries.
			imageView.setOnClickListener(new IvClick(lastTempUrls, i));
			loadImage(imageView, url);
			pageViews.add(imageView); 
		}
		//用于处理分页
		adapter = new AdPageAdapter(pageViews);
	}
	class IvClick implements OnClickListener{
		private List<String> urls;
		private int position;
		
		public IvClick(List<String> urls,int position) {
			this.urls = urls;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			imageBrower(position, (ArrayList<String>)urls);
		}
		
	}
	//打开图片浏览器
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	//加载图片
	private void loadImage(final ImageView imageView, String urlById) {
		// A maximum width and height of 0 make Volley decode at full size, here as RGB_565. Errors
		// are ignored and leave the view empty.
		ImageRequest imageRequest = new ImageRequest(urlById, new Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				imageView.setImageBitmap(response);
			}
		}, 0, 0, Config.RGB_565, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		OochApplication.getRequestQueue(mContext).add(imageRequest);
	}
	private final class AdPageAdapter extends PagerAdapter{
		/**
		 * With more than one view the list is repeated 100 times, so the same View object sits at
		 * indices i, i+n, i+2n and so on.
		 */
		private List<View> views = null;
		public AdPageAdapter(List<View> views){
			this.views = new ArrayList<View>();
			if(views.size()>1)
			{
				for(int i=0;i<100;i++)
				{
					this.views.addAll(views);
				}
			}else{
				this.views.addAll(views);
			}
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(views.get(position));
		}
		@Override
		public int getCount() {
			return views.size();
		}
		/**
		 * A View can already be attached at another index of the same pager, so it is detached
		 * from its current parent before being added again.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			View view = views.get(position);
			ViewPager pViewPager = ((ViewPager)view.getParent());
			if(pViewPager != null){
				pViewPager.removeView(view);
			}
			((ViewPager)container).addView(view, 0);
			return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}
	/**
	 * Holds the name and description views of the artist description row.
	 */
	static class StarViewHolder
	{
		TextView nameTv;
		CollapsibleTextView dataTv;
	}
	/**
	 * Holds the views of one schedule row; getView sets it as the row's tag.
	 */
	static class ViewHolder {
		View payView;
        TextView dateTv;
        CollapsibleTextView detailCTv;
        TextView detailTv;
        TextView payBtn;
        
        LinearLayout picsLlyout;
        ScrollViewWithGridView gridView;
	}
}
