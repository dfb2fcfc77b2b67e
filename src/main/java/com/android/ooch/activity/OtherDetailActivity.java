/*
 * Shows another user's profile page: setup reads the user_id extra and requests that user's JSON
 * from the server. The response is posted to a Handler, which parses it into an OtherUser, fills
 * the header views and builds the tab pager. The tabs depend on whether the user is a popstar:
 * popstars get an extra first tab, and clicking it sends a delayed MSG_CHANGE_TAB message, which
 * opens the dream page, shows a blocked notice or offers a paid adoption. Follow and unfollow
 * requests flip the shared followed flag and adjust the fan count kept in the fans button's tag.
 * The loaded profile is kept in data and read by the menu, the adoption flow and the tab handler.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.db.news.ChatNews;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.OtherUser;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.fragment.OtherDreamFragment;
import com.android.ooch.fragment.OtherGossipFragment;
import com.android.ooch.fragment.OtherLotteryFragment;
import com.android.ooch.fragment.OtherStarFragment;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CircleImageView;
import com.android.ooch.view.DragTopLayout;
import com.android.ooch.view.MenuPopWindow;
import com.android.ooch.view.PagerSlidingTabStrip;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loveplusplus.demo.image.ImagePagerActivity;

import de.greenrobot.event.EventBus;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so the info response and the delayed tab message are both
 * handled in handleMessage on the thread that created mHandler.
 */
public class OtherDetailActivity extends BaseActivity implements Handler.Callback {
	private static final String TAG = OtherDetailActivity.class.getSimpleName();
	private TextView sign;
	/**
	 * Whether the viewer follows this user. It is set from the loaded profile and flipped after
	 * each successful follow or unfollow request, and it picks which endpoint focusToOther calls
	 * next.
	 */
	private boolean followed;
	// 关注
	private ImageView focusBtn;
	// 关注人数
	private Button careBtn;
	// 粉丝人数
	private Button fansBtn;
	//星聊
	private ImageView chatBtn;
	//星记
	private Button gossipBtn;
	//星梦
	private Button detailBtn;
	// 其他用户信息
	OtherUser data;
	private CircleImageView head;
	private TextView name;
	private ImageView level;

	private OochImageLoader oochImageLoader;

	private final String url_userInfo = "/user/api/";
	/**
	 * Id from the launch intent's user_id extra, read in initActionbar; the gossip, star and
	 * lottery fragments are built with it.
	 */
	private String userId;

	private Handler mHandler;
	/**
	 * Message codes for handleMessage: the info response is ready, and the delayed reaction to a
	 * click on the popstar-only first tab.
	 */
	static final int MSG_GETINFO_OK = 2;
	static final int MSG_CHANGE_TAB = 3;
	private ViewPager viewPager;
	private ModelPagerAdapter adapter;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private DragTopLayout dragLayout;
	/**
	 * Follow toggle bound in initHeadView; setHeadViewValue copies it into focusBtn, which the
	 * follow response uses to swap the icon.
	 */
	private ImageView foucsBtn;
	/**
	 * Incremented only by setCount and returned by getCount.
	 */
	private int count;
	/**
	 * Posts an adoption request carrying the signed-in user id and the profile's popstar_id.
	 * return_code 0 marks data adopted, opens DreamDetailActivity with from_ly true and closes
	 * this page. return_code 1 is split by error_code into an insufficient-balance dialog, a
	 * redirect for an already adopted star with from_ly false, or a toast of the mapped error. A
	 * network failure only shows a toast.
	 */
	public void adoption(final OtherUser mData){
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/adoption";
		url = CommonUtils.appendUrlForPost(url, this);
		final HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", SPUtil.getUserId());
		param.put("popstar_id", mData.getPopstar_id());
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, param, new Response.Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				if(response.getReturn_code() == 1){
					if("error_not_enough_balance".equals(response.getError_code())){
						String error_msg = response.getError_msg();
						// The shortfall is cut out of error_msg: it starts six characters after
						// the word short and drops the final character. For "balance short 30."
						// short starts at 8, so the substring runs from 14 to 16 and gives "30".
						// The message must contain short for this to work.
						int index = error_msg.indexOf("short");
						String countStr = error_msg.substring((index+6),error_msg.length()-1);
						// The first listener only dismisses the dialog. The second sends
						// signed-out users to SignInActivity and everyone else to
						// RechargeActivity.
						balanceDialog = DialogUtil.showAlertDialog(OtherDetailActivity.this, "趣币不足", "充值", "请充值"+countStr+"趣币", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// balanceDialog is a field, not a local, so these listeners can
								// reach the dialog that the same call returns.
								balanceDialog.dismiss();
								CommonHelper.closeProgress();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								balanceDialog.dismiss();
								if(isNeedLogin()){
									Intent intent = new Intent(OtherDetailActivity.this,SignInActivity.class);
									intent.putExtra("TAG", StarDreamVideoPlayerActivity.class.getSimpleName());
									OtherDetailActivity.this.startActivity(intent);
								}else{
									Intent intent = new Intent();
									intent.setClass(OtherDetailActivity.this, RechargeActivity.class);
									Bundle bundle = new Bundle();
									intent.putExtras(bundle);
									OtherDetailActivity.this.startActivity(intent);
								}
							}
						});
					}else if("user_already_adoption".equals(response.getError_code())){
						ToastUtils.show("已经领养");
						Intent intent = new Intent(OtherDetailActivity.this,DreamDetailActivity.class);
						// The dream page receives only the adoption flag, popstar id and room
						// copied from data.
						StarDreamItem starDreamItem = new StarDreamItem();
						starDreamItem.setIs_adoption(data.is_adoption());
						starDreamItem.setPopstar_id(data.getPopstar_id());
						starDreamItem.setPopstar_room(data.getPopstar_room());
						intent.putExtra("VALUE", starDreamItem);
						intent.putExtra("from_ly",false);
						OtherDetailActivity.this.startActivity(intent);
						OtherDetailActivity.this.finish();			
					}else{
						String error = OochErrorHelper.getMessage(OtherDetailActivity.this, response.getError_code());
						ToastUtils.show(error);
					}
				}else if(response.getReturn_code() == 0){
                  ToastUtils.show("领养成功");
                  // Marks the cached profile adopted before its fields are copied, so the dream
                  // page gets is_adoption true.
                  getData().setIs_adoption(true);
                  Intent intent = new Intent(OtherDetailActivity.this,DreamDetailActivity.class);
  				  StarDreamItem starDreamItem = new StarDreamItem();
  				  starDreamItem.setIs_adoption(data.is_adoption());
  				  starDreamItem.setPopstar_id(data.getPopstar_id());
  				  starDreamItem.setPopstar_room(data.getPopstar_room());
  				  intent.putExtra("VALUE", starDreamItem);
  				  intent.putExtra("from_ly",true);
  				  OtherDetailActivity.this.startActivity(intent);
  				  OtherDetailActivity.this.finish();
				}
			}
		} , new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(OtherDetailActivity.this,
						VolleyErrorHelper.getMessage(error, OtherDetailActivity.this), Toast.LENGTH_SHORT).show();
			}
		});
		// mQueue is assigned in initActionbar, so this call needs setup to have run first.
		mQueue.add(request);
	}

	/**
	 * A null or empty stored user id counts as signed out.
	 */
	public boolean isNeedLogin() {
		String userId = SPUtil.getUserId();
		return TextUtils.isEmpty(userId);
	}
	/**
	 * EventBus delivers Boolean events here while the page is resumed, and the value switches the
	 * drag layout's touch mode.
	 */
	public void onEvent(Boolean b) {
		dragLayout.setTouchMode(b);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is tied to onResume and onPause, so Boolean events posted while the page is
		// in the background are not received.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Besides filling the action bar, this does the page's setup: it creates mHandler, reads
	 * user_id, configures the drag layout and tab strip, gets the request queue, binds the header
	 * views and starts the info request. getUserInfo runs last because its response needs mHandler
	 * and mQueue to be set.
	 */
	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText("个人主页");

		fIcon.setVisibility(View.VISIBLE);
		fIcon.setImageDrawable(getResources().getDrawable(R.drawable.more));
		func.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu opens only after the profile has loaded, since it needs the nickname
				// and user id. The local list shadows the data field, hence the qualified
				// OtherDetailActivity.this.data.
				if(data != null){
					List<Map<String, String>> data = new ArrayList<Map<String, String>>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("share_key", "举报");
					data.add(map);
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("share_key", "拉黑");
					data.add(map1);
					MenuPopWindow menuPopWindow = new MenuPopWindow(OtherDetailActivity.this, OtherDetailActivity.this.data.getNick_name(), data, OtherDetailActivity.this.data.getUser_id());
					if(menuPopWindow.isShowing()) {
						menuPopWindow.dismiss();
					} else {
						menuPopWindow.showAsDropDown(v);
					}
				}

			}
		});
		
		mHandler = new Handler(this);
		
		// getExtras() must be non-null here; getUserInfo checks the bundle again before making the
		// request.
		userId = getIntent().getExtras().getString("user_id");
		
		viewPager = (ViewPager) parentView.findViewById(R.id.view_pager);
		dragLayout = (DragTopLayout) parentView.findViewById(R.id.drag_layout);
		dragLayout.setOverDrag(false);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) parentView
				.findViewById(R.id.tabs);
		pagerSlidingTabStrip.setOnlyText(true);
		// The 2dp indicator height and 17sp text size are converted to pixels for the tab strip.
		pagerSlidingTabStrip.setIndicatorHeight(DensityUtil.dip2px(this, 2));
		pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(
				R.color.other_indicator));
		pagerSlidingTabStrip.setTextSize(DensityUtil.sp2px(this, 17));

		mQueue = OochApplication.getRequestQueue(this);
		// The loading view stays up until one of getUserInfo's response callbacks calls
		// hideLoading.
		showLoading();
		initHeadView(parentView);
		getUserInfo();

	}
	/**
	 * Binds the header views from the layout. It must run before setHeadViewValue, which writes to
	 * each of them.
	 */
	private void initHeadView(View convertView) {
		head = (CircleImageView) convertView.findViewById(R.id.item_otherdetail_logoiv);
		name = (TextView) convertView
				.findViewById(R.id.item_otherdetail_nicktv);
		sign = (TextView) convertView
				.findViewById(R.id.item_otherdetail_signtv);
		foucsBtn = (ImageView) convertView.findViewById(R.id.item_otherdetail_foucusbtn);
		chatBtn = (ImageView) convertView.findViewById(R.id.item_otherdetail_chatbtn);
		gossipBtn = (Button) convertView.findViewById(R.id.item_otherdetail_gossipbtn);
		detailBtn = (Button) convertView.findViewById(R.id.item_otherdetail_btn);
		careBtn = (Button) convertView.findViewById(R.id.item_otherdetail_focusbtn);
		fansBtn = (Button) convertView.findViewById(R.id.item_otherdetail_fansbtn);
		detailUp = (ImageView) convertView.findViewById(R.id.detail_data_upV);
		starUp = (ImageView) convertView.findViewById(R.id.detail_data_starV);
		level = (ImageView) convertView.findViewById(R.id.this_user_level_image);
		tv_user_age = (TextView) convertView.findViewById(R.id.tv_user_age);

	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_newotherdetail;
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		Logger.i(TAG, "getUserInfo, enter");
		// Reads user_id again into a local that shadows the field. If the bundle or the id is
		// missing, the user only sees a toast and no request is sent.
		String userId = null;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			userId = bundle.getString("user_id");
		}
		if(userId == null){
			Toast.makeText(this, "无法获取用户id！", Toast.LENGTH_SHORT).show();
		}else{
			// The URL is the HTTPS base plus /user/api/{id}/show? followed by the query text
			// returned by setAppendUrlNoDid.
			String url_real = HttpUtil.getHttpsUrl() + "/user/api/" + userId + "/show?";
			url_real += AppInfo.getInstance(this).setAppendUrlNoDid(this);
			Logger.i(TAG, "url: " + url_real);
			try {
				JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoading();
						// The raw JSON is added to the intent's extras bundle and passed to
						// mHandler as MSG_GETINFO_OK, so parsing happens in handleMessage rather
						// than inside the Volley callback.
						bundle.putString("result", response.toString());
						Message msg = new Message();
						msg.what = MSG_GETINFO_OK;
						msg.setData(bundle);
						Logger.i(TAG, "get response ok, response: " + response);
						mHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						Logger.e(TAG, error.getMessage(), error);
						ToastUtils.show(VolleyErrorHelper.getMessage(error, OtherDetailActivity.this));
					}
				}) {
					// Sends a JSON content type and the stored token as a Bearer Authorization
					// header.
					@Override
					public Map<String, String> getHeaders() {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Content-Type", "application/json; charset=UTF-8");
						headers.put("Authorization", "Bearer " + SPUtil.getToken());
						return headers;
					}
				};
				mQueue.add(jsonRequest);
			}catch (NullPointerException e){
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Returns false in every branch.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GETINFO_OK:
			showUserInfo(msg);
			break;
		case MSG_CHANGE_TAB:
			// Checks run in order. The user's own profile opens the dream page directly, and a
			// blocked user gets the blocked dialog. A popstar that isn't adopted gets the adoption
			// dialog, and anything else opens the dream page. Each dialog branch returns early.
			if (getData()!=null&&getData().getUser_id().equals(SPUtil.getUserId())) {
				Intent intent = new Intent(this,DreamDetailActivity.class);
				StarDreamItem starDreamItem = new StarDreamItem();
				starDreamItem.setIs_adoption(data.is_adoption());
				starDreamItem.setPopstar_id(data.getPopstar_id());
				starDreamItem.setPopstar_room(data.getPopstar_room());
				intent.putExtra("VALUE", starDreamItem);
				this.startActivity(intent);
				return false;
			}else if (getData()!=null&&getData().is_blacked()) {
				// This transparent dialog closes only through its close button or the back key;
				// touches outside it are ignored.
				final Dialog dialog = new Dialog(OtherDetailActivity.this, R.style.Theme_Transparent);
				View view = LayoutInflater.from(OtherDetailActivity.this).inflate(R.layout.layout_balcked, null);
				view.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
				return false;
			}
			if (getData()!=null&&!getData().is_adoption()) {
                final Dialog dialog = new Dialog(OtherDetailActivity.this, R.style.Theme_Transparent);
                View view = LayoutInflater.from(OtherDetailActivity.this).inflate(R.layout.layout_needcare, null);
                view.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
                view.findViewById(R.id.canclebtn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
                view.findViewById(R.id.adoptebtn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The price is cast to int for display, so 9.9 shows as 9. Confirming
						// sends signed-out users to sign-in; otherwise adoption() posts the
						// request and both dialogs close.
						adoptionAd = DialogUtil.showAlertDialog(OtherDetailActivity.this, "领养该星宝", "支付", "您需要支付"+(int)getData().getPopstar_price()+"趣币", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								adoptionAd.dismiss();
								CommonHelper.closeProgress();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								adoptionAd.dismiss();
								if(isNeedLogin()){
									Intent intent = new Intent(OtherDetailActivity.this,SignInActivity.class);
									intent.putExtra("TAG", StarDreamVideoPlayerActivity.class.getSimpleName());
									OtherDetailActivity.this.startActivity(intent);
								}else{
									adoption(getData());
								}
							}
						});
					}
				});
                dialog.setContentView(view);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
				return false;
			}
			// Reached for an adopted popstar; no from_ly extra is set on this path.
			Intent intent = new Intent(this,DreamDetailActivity.class);
			StarDreamItem starDreamItem = new StarDreamItem();
			starDreamItem.setIs_adoption(data.is_adoption());
			starDreamItem.setPopstar_id(data.getPopstar_id());
			starDreamItem.setPopstar_room(data.getPopstar_room());
			intent.putExtra("VALUE", starDreamItem);
			this.startActivity(intent);
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Parses the JSON kept in the message bundle. With return_code 0, Gson maps the user object
	 * into data; the menu is hidden on the user's own profile, the fragments and titles are built
	 * in matching order and the header is filled. With return_code 1, the user sees a toast of the
	 * message mapped from error_code. JSON and null-pointer failures are caught and only printed.
	 */
	private void showUserInfo(Message msg){
		String result;
		result = msg.getData().getString("result");
		try {
			JSONObject jsonObj = new JSONObject(result);
			int ret = jsonObj.getInt("return_code");
			Logger.i(TAG, "get return code: " + ret);
			if(0 == ret){
				Gson gson = new Gson();
				String user = jsonObj.getString("user");
				try{
				 data = gson.fromJson(user, OtherUser.class);
				 if (data.getUser_id().equals(SPUtil.getUserId())) {
					 mFuncBtn.setVisibility(View.GONE);
				 }
				 PagerModelManager factory = new PagerModelManager();
				 // getFragments and getTitles take the same flag so their lists line up: a popstar
				 // gets four pages starting with the dream tab, anyone else gets three.
				 factory.addCommonFragment(getFragments(data.getIs_popstar()!=0), getTitles(data.getIs_popstar()!=0));
				 adapter = new ModelPagerAdapter(this.getSupportFragmentManager(),factory);
				 viewPager.setAdapter(adapter);
				 pagerSlidingTabStrip.setViewPager(viewPager);
				 // A popstar's page opens on index 1, so the dream tab is never shown first as a
				 // page.
				 if (data.getIs_popstar()!=0) {
					pagerSlidingTabStrip.setCurrentTab(1);
				}
				 if (data.getIs_popstar()!=0) {
					 // Tapping the first tab jumps back to index 1 and posts MSG_CHANGE_TAB 150 ms
					 // later, so the dream tab's action runs in handleMessage instead of showing a
					 // pager page.
					 pagerSlidingTabStrip.setItemClickListener(0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHandler.sendEmptyMessageDelayed(MSG_CHANGE_TAB, 150);
							pagerSlidingTabStrip.setCurrentTab(1);
						}
					});
				 }
				}catch(JsonSyntaxException e){
					e.printStackTrace();
				}
				// Skipped when Gson threw and data was left null.
				if (data != null) {
					setHeadViewValue(data);					
				}
			}else if(1 == ret){
				Logger.i(TAG, "Logger in failed");
				String errCode = jsonObj.getString("error_code");
				jsonObj.getString("error_msg");
				String error = OochErrorHelper.getMessage(
						getApplicationContext(), errCode);
				ToastUtils.show(error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	private ImageView detailUp;
	private ImageView starUp;
	private TextView tv_user_age;
	/**
	 * Fills the header from the profile and wires its click handlers. Every view it touches must
	 * already be bound by initHeadView.
	 */
	private void setHeadViewValue(final OtherUser user) {
		oochImageLoader = OochApplication.getInstance().getImageLoader();

		level.setImageDrawable(this.getResources().getDrawable(AppHelper.getUserLevelIcon(user.getUser_lv(),this)));

		// A verified user gets the badge and the reply_link name color; anyone else gets a black
		// name and no badge.
		int color;
		if (user.isVerified()) {
			detailUp.setVisibility(View.VISIBLE);
			color = getResources().getColor(R.color.reply_link);
		}else {
			color = getResources().getColor(R.color.black);

			detailUp.setVisibility(View.GONE);
		}
		if(user.getIs_popstar() == 0){
			starUp.setVisibility(View.GONE);
		}else{
			starUp.setVisibility(View.VISIBLE);
		}
		name.setTextColor(color);

		// 显示性别和年龄
		String usergender = user.getGender();
		String age = user.getBirthday();
		// Age is shown only when gender and birthday are both present and non-empty, the birthday
		// isn't "0" and the gender isn't "N".
		if(null != usergender && null != age && !usergender.equals("") && !age.equals("") && !age.equals("0") && !usergender.equals("N")) {
			tv_user_age.setVisibility(View.VISIBLE);
			Calendar calendar = Calendar.getInstance();
			int currentY = calendar.get(Calendar.YEAR);

			// The birthday is parsed as yyyy-MM-dd hh:mm:ss, and age is only the difference of
			// calendar years. So a birthday in December of year Y, read in January of Y+1, gives
			// 1. On a parse failure the age view stays visible with whatever text it had.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			try {
				Date date = sdf.parse(age);
				calendar.setTime(date);
				int year = calendar.get(Calendar.YEAR);
				int other_age = currentY - year;
				tv_user_age.setText(""+other_age);

				// Only "m" and "f" get a gender icon and background; any other code shows the
				// plain age text.
				if("m".equals(usergender)) {
					Drawable d = getResources().getDrawable(R.drawable.user_sex_man);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					tv_user_age.setCompoundDrawables(null, null, d,null);
					tv_user_age.setBackgroundResource(R.drawable.age_nan_bg);
				} else if("f".equals(usergender)) {
					Drawable d = getResources().getDrawable(R.drawable.user_sex_fex);
					d.setBounds(0,0,d.getMinimumWidth(), d.getMinimumHeight());
					tv_user_age.setCompoundDrawables(null,null,d,null);
					tv_user_age.setBackgroundResource(R.drawable.age_nv_bg);
				}

			} catch (ParseException e) {
			}
		} else {
			tv_user_age.setVisibility(View.GONE);
		}

		followed = user.is_following();

		// The avatar URL is kept as the view's tag so the same image isn't loaded again. This
		// comparison needs a non-null avatar.
		if(!user.getAvatar().equals(head.getTag())) {
			oochImageLoader.displayImage(head, user.getAvatar());
			head.setTag(user.getAvatar());
		}
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(user.getAvatar());
				imageBrower(0, urls);
			}
		});
		
		// focusBtn is the same view as foucsBtn; the follow response callback works through
		// focusBtn.
		focusBtn = foucsBtn;
		// A later check on the same condition sets the button INVISIBLE along with the chat
		// button, so it keeps its space.
		if(SPUtil.getUserId().equals(user.getUser_id())){
			foucsBtn.setVisibility(View.GONE);
		}else {
			foucsBtn.setVisibility(View.VISIBLE);
		}
		// Both branches attach the same FocusClick and differ only in the icon. focusToOther reads
		// the current followed flag when the click happens.
		if(followed){
			foucsBtn.setImageResource(R.drawable.other_cared);
			foucsBtn.setOnClickListener(new FocusClick(user,fansBtn));
		}else {
			foucsBtn.setImageResource(R.drawable.other_care);
			foucsBtn.setOnClickListener(new FocusClick(user, fansBtn));
		}
		// The following and fans buttons both open MeFocusFansActivity for this user and differ
		// only in activity_type.
		careBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(OtherDetailActivity.this, MeFocusFansActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("activity_type", "focus");
    			bundle.putString("user_type", "other");
    			bundle.putString("user_id", user.getUser_id());
    			toIntent.putExtras(bundle);
    			startActivity(toIntent);
			}
		});
		detailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent dataIntent = new Intent(OtherDetailActivity.this, OtherDataActivity.class);
				dataIntent.putExtra("user_id", user.getUser_id());
				startActivity(dataIntent);
			}
		});
		fansBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(OtherDetailActivity.this, MeFocusFansActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("activity_type", "fans");
    			bundle.putString("user_type", "other");
    			bundle.putString("user_id", user.getUser_id());
    			toIntent.putExtras(bundle);
    			startActivity(toIntent);
			}
		});
		if(SPUtil.getUserId().equals(user.getUser_id())){
			foucsBtn.setVisibility(View.INVISIBLE);
			chatBtn.setVisibility(View.INVISIBLE);
		}


		name.setText(user.getNick_name());
		
		// A null or empty signature shows the placeholder text.
		String s = (user.getSignature() == null ? "" : user.getSignature()).equals("") ? "这家伙真懒~~" : (user.getSignature() == null ? "" : user.getSignature());
		sign.setText(s);
		// The raw counts are stored as tags so focusToOther can adjust the real number, since
		// dealWithNum may abbreviate the label.
		careBtn.setTag(user.getFollowing_count());
		fansBtn.setTag(user.getFollower_count());
		careBtn.setText("关注 " + dealWithNum(user.getFollowing_count()));
		fansBtn.setText("粉丝 " + dealWithNum(user.getFollower_count()));
		setTextColor(careBtn);
		setTextColor(fansBtn);
		// Works only for another user's profile. It picks the nickname, then the user name, then
		// the user id as the conversation title. It refreshes RongIM's cached user info, records
		// the contact in the local chat table and opens a private conversation. Nothing happens if
		// RongIM has no instance.
		this.chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = user.getUser_id();
				if (!SPUtil.getUserId().equals(name)) {
					if (user.getNick_name() != null) {
						name = user.getNick_name();
					} else {
						String user_name = user.getUser_name();
						if (user_name != null) {
							name = user_name;
						}
					}
					RongIM rongIM = RongIM.getInstance();
					if (rongIM != null) {
						UserInfo ry_user = new UserInfo(user.getUser_id(), user.getNick_name(), Uri.parse(user.getAvatar()));
						RongIM.getInstance().refreshUserInfoCache(ry_user);

						ChatNews chatNews = new ChatNews();
						chatNews.setUser_id("" + user.getUser_id());
						chatNews.setNick_name(user.getNick_name());
						chatNews.setAvatar(user.getAvatar());
						NewsDaoUtils.getInstance(OochApplication.getInstance())
								.insertIntoChat(chatNews);

						rongIM.startConversation(OtherDetailActivity.this,
								Conversation.ConversationType.PRIVATE, user.getUser_id(), name);
					}
				}
			}
		});
	}

	/**
	 * Counts below 100000 are shown as-is; larger counts are divided by 10000 with integer
	 * division and shown with the ten-thousand unit. For example, 123456 shows as "12万".
	 */
	private String dealWithNum(int num) {
		if (num < 100000)
			return "" + num;
		else {
			return "" + num / 10000 + "万";
		}
	}

	/**
	 * Posts to follow/delete when already following and to follow/new otherwise, with
	 * follow_user_id in the JSON body. On return_code 0 it broadcasts refresh intents, flips
	 * followed and the icon, and moves the count in countTv's tag by one. A follow also broadcasts
	 * CELAR_BLACK and removes the user from RongIM's blacklist, while return_code 1 shows a toast
	 * of the mapped error.
	 */
	private void focusToOther(OtherUser otherUser, final TextView countTv) {
		final String userId = otherUser.getUser_id();
		if (userId == null) {
			Toast.makeText(this, "无法获取用户id！", Toast.LENGTH_SHORT).show();
		} else {
			String url_focus;
			if (followed) {
				url_focus = "/user/api/follow/delete";
			} else {
				url_focus = "/user/api/follow/new";
			}
			String url_real = HttpUtil.getHttpsUrl() + url_focus;
			url_real += AppInfo.getInstance(this).setAppendUrl(this);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("follow_user_id", userId);
			JSONObject jsonObject = new JSONObject(map);
			try {
				JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url_real, jsonObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.i("focusToOther", response.toString());
						try {
							int return_code = response.getInt("return_code");
							if (return_code == 0) {
								// 刷新关注界面数据
								Intent intent = new Intent("REFRESH_F");
								sendBroadcast(intent);

								Intent uIntent = new Intent("BROADCAST_LOGIN_SUCCESS");
								sendBroadcast(uIntent);
								// The tag holds the raw count, and a tag that can't be parsed
								// counts as 0. With a tag of 12, unfollowing gives 11 and
								// following gives 13.
								String count = countTv.getTag().toString().trim();
								int countValue = 0;
								try {
									countValue = Integer.parseInt(count);
								} catch (NumberFormatException e) {
								}
								if (followed) {
									focusBtn.setImageResource(R.drawable.other_care);
									countValue--;
									followed = false;
								} else {

									Intent bIntent = new Intent("CELAR_BLACK");
									bIntent.putExtra("userid", userId);
									sendBroadcast(bIntent);
									focusBtn.setImageResource(R.drawable.other_cared);
									countValue++;
									followed = true;
									if (RongIM.getInstance() != null){
										RongIM.getInstance().getRongIMClient().removeFromBlacklist(userId, new RongIMClient.OperationCallback() {
											@Override
											public void onSuccess() {
												Log.e("BlackActivity", "-------被移除黑名单-------:");
											}

											@Override
											public void onError(RongIMClient.ErrorCode errorCode) {
												Log.e("BlackActivity", "------- removeFromBlacklist onError-------:" + errorCode);
											}
										});
									}
								}
								countTv.setTag(countValue);
								// The label is rebuilt with the fans prefix, so countTv must be
								// the fans button, as FocusClick is given.
								countTv.setText("粉丝 " + dealWithNum(countValue));
								setTextColor(countTv);
							} else if (return_code == 1) {
								String error = OochErrorHelper.getMessage(OtherDetailActivity.this, response.getString("error_code"));
								ToastUtils.show(error);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(VolleyErrorHelper.getMessage(error, OtherDetailActivity.this));
					}
				}) {      //这里开始重写getHeaders() 方法
					@Override
					public Map<String, String> getHeaders() {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Content-Type", "application/json; charset=UTF-8");
						headers.put("Authorization", "Bearer " + SPUtil.getToken());
						return headers;
					}
				};
				mQueue.add(jsonRequest);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	// 关注操作
	class FocusClick implements View.OnClickListener {
		private OtherUser otherUser;
		private TextView countTv;

		public FocusClick(OtherUser otherUser, TextView countTv) {
			this.otherUser = otherUser;
			this.countTv = countTv;
		}

		@Override
		public void onClick(View v) {
			focusToOther(otherUser, countTv);
		}
	}

	/**
	 * Opens ImagePagerActivity on the given URL list at position; the avatar click passes a
	 * one-item list at 0.
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Must match getFragments' order; the popstar list adds 星梦 first.
	 */
	private List<String> getTitles(boolean isPopStar) {
		if (isPopStar) {
			return Lists.newArrayList("星梦", "星闻", "星踪","竞猜");
		}else {
			return Lists.newArrayList("星闻", "星踪","竞猜");
		}
	}
	private AlertDialog balanceDialog;
	private AlertDialog adoptionAd;

	/**
	 * Returns the id read from the launch intent in initActionbar; it is null before that runs.
	 */
	public String getUserId_2() {
		return userId;
	}	
	/**
	 * Null until showUserInfo has parsed the profile.
	 */
	public OtherUser getData() {
		return data;
	}

	/**
	 * The dream fragment is built with the signed-in user's id, and the other three with the
	 * profile's userId field.
	 */
	private List<Fragment> getFragments(boolean isPopStar) {
		List<Fragment> list = new ArrayList<Fragment>();
		if (isPopStar) {
			OtherDreamFragment dreamFragment = new OtherDreamFragment(SPUtil.getUserId());
			list.add(dreamFragment);
		}
		OtherGossipFragment gossipFragment = new OtherGossipFragment(userId);
		OtherStarFragment starFragment = new OtherStarFragment((userId));
		OtherLotteryFragment lotteryFragment = new OtherLotteryFragment((userId));
		list.add(gossipFragment);
		list.add(starFragment);
		list.add(lotteryFragment);
		return list;
	}

	private void setTextColor(TextView textView) {
	}

	public void setCount() {
		this.count++;
	}

	public int getCount() {
		return count;
	}
	

}
