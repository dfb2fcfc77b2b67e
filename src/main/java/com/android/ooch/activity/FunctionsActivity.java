/*
 * Hosts the app's main screen: a drag-open side menu switches between content fragments that are
 * created on first use and then hidden and shown rather than replaced, and the shared action bar
 * is reconfigured for each tab. On creation it reads an optional chat request from the launching
 * intent, reuses or connects the RongIM client, registers one broadcast receiver for several
 * app-wide actions, and binds and starts the upgrade service. Messages reported by that service
 * are re-posted to a main-thread Handler whose callback drives the upgrade dialog, the download
 * progress dialog and APK installation. onResume re-registers the JPush alias and refreshes the
 * unread-message dot from the RongIM total unread count.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.db.news.ChatNews;
import com.android.ooch.db.news.News;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.fragment.FollowStarFragment;
import com.android.ooch.fragment.GossipSubFragment;
import com.android.ooch.fragment.LiveFragment;
import com.android.ooch.fragment.LotteryFragment;
import com.android.ooch.fragment.MeFragment2;
import com.android.ooch.fragment.RoadFragment;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.MultipartRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.service.UpgradeService;
import com.android.ooch.util.ActivityQuit;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.FileUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.RongCloudEvent;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.dragmenu.DragLayout;
import com.android.ooch.view.dragmenu.MainContentLayout;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the side-menu entries and as the Handler callback for upgrade
 * and user-info messages; every fragment field stays null until its tab is first selected.
 */
public class FunctionsActivity extends BaseActivity implements OnClickListener, Handler.Callback{
	private static final String TAG = FunctionsActivity.class.getSimpleName();
	private View mRedPointTips;
	private View mXingwenTips; 
	private GossipSubFragment gossipFragment;
	private FollowStarFragment mFollowStarFragment ;
	private LotteryFragment lotteryFragment;
	private LiveFragment liveFragment;
	private MeFragment2 meFragment;
	private RoadFragment roadFragment;
	/**
	 * Tab indices shared by setTabSelection and resetTitle; an index outside these values switches
	 * no fragment and leaves the bar mostly unchanged.
	 */
	public static final int INDEX_GOSSIP = 0;
	public static final int INDEX_FOLLOW_STAR = 1;
	public static final int INDEX_LOTTERY = 2;
	public static final int INDEX_ME = 3;
	public static final int INDEX_LIVE = 4;
	public static final int INDEX_ROAD = 5;
	
	/**
	 * Time of the first action-bar tap in a pending double tap; it is reset to zero after every
	 * second tap.
	 */
	private long firClick;
	
	private long secClick;
	
	/**
	 * Stays null until the service connection below delivers the binder.
	 */
	private UpgradeService upgradeService;
	
	
	/**
	 * Each action is registered separately against the single receiver below; HAVE_FANS gets its
	 * filter locally in createView.
	 */
	private IntentFilter filter2 = new IntentFilter("GOTO_JINGCAI");
	private IntentFilter filter3 = new IntentFilter("REFRESH_DATA");
	private IntentFilter filter4 = new IntentFilter("HAVE_NEWS");
	private IntentFilter filter5 = new IntentFilter("CHANGE_NICK");
	private IntentFilter filter6 = new IntentFilter("BROADCAST_LOGIN_SUCCESS");
	private IntentFilter msgFilter = new IntentFilter("HAVE_MSG");
	private IntentFilter lyFilter = new IntentFilter("ly_suc");
	/**
	 * One receiver instance backs all eight registrations, so the single unregisterReceiver call
	 * in onDestroy removes every one of them.
	 */
	private ReceiveClass receiver = new ReceiveClass();
	private DragLayout mDragLayout;
	private MainContentLayout mMainContent;
	private int currentIndex = INDEX_ROAD;
	private int count;
	
	@Override
	public void actionbarModule() {
		// Lets the action bar overlay the content; window features only take effect when requested
		// before the content view is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	}

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		// A double tap on the action bar scrolls the visible list back to the top
		setActionRootListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Only ACTION_DOWN counts as a tap. The first records its time and the second
				// compares: taps at 0 ms and 600 ms give 600 < 1000 and send every visible list
				// fragment to its head, while 0 ms and 1500 ms do nothing. The counter resets
				// after every second tap, so a slow pair never carries over into the next one.
				if(ev.getAction() == MotionEvent.ACTION_DOWN){
					count++;
					if(count == 1){
						firClick = System.currentTimeMillis();
					}else if( count == 2){
						secClick = System.currentTimeMillis();
						if(secClick - firClick < 1000){
							if(gossipFragment != null && gossipFragment.isVisible()){
								gossipFragment.goHead();
							}
							if(lotteryFragment != null && lotteryFragment.isVisible()){
								lotteryFragment.goHead();
							}
							if(mFollowStarFragment != null && mFollowStarFragment.isVisible()){
								mFollowStarFragment.goHead();
							}
							if(roadFragment != null && roadFragment.isVisible()){
								roadFragment.goHead();
							}
						}
						count = 0;
						firClick = 0;
						secClick = 0;
					}
				}
				// Returning true consumes every touch on the action-bar root, including moves and
				// ups.
				return true;
			}
		});
		
	    // Sets up the same bar as resetTitle's road case; setTabSelection reconfigures it
	    // afterwards for whichever tab is actually selected.
	    mTitle.setVisibility(View.VISIBLE);
		mActionbarIndi.setVisibility(View.GONE);
		
		mBack.setVisibility(View.VISIBLE);
		mImgBackIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_menu));
		mBack.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mDragLayout.open();
			}
		});
	    mTitle.setText("卧趣星梦");
		// A user counts as a popstar only when is_popstar is above zero and a popstar id is
		// present; popstars get the video icon, everyone else, including logged-out users, gets
		// the sign-up label.
		if(SPUtil.getUserInfoJson() != null){
			if(SPUtil.getUserInfoJson()!=null && SPUtil.getUserInfoJson().getIs_popstar()>0 && !TextUtils.isEmpty(SPUtil.getUserInfoJson().getPopstar_id())){
				mFunctionTxt.setVisibility(View.GONE);
				mFunctionIcon.setVisibility(View.VISIBLE);
				mFunctionIcon.setImageResource(R.drawable.photo_video);
			}else{
				mFunctionTxt.setVisibility(View.VISIBLE);
				mFunctionIcon.setVisibility(View.GONE);
				mFunctionTxt.setText("我要报名");
			}
		}else{
			 mFunctionTxt.setVisibility(View.VISIBLE);
			 mFunctionIcon.setVisibility(View.GONE);
			 mFunctionTxt.setText("我要报名");
		}
		
		if(!mFuncBtn.isShown()){
			mFuncBtn.setVisibility(View.VISIBLE);
		}
		// Logged-out taps go to sign-in; otherwise the same popstar test picks video upload or
		// sign-up, and nothing happens until the road fragment exists.
		mFuncBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userId = SPUtil.getUserId();
				if (TextUtils.isEmpty(userId)) {
					Toast.makeText(FunctionsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(FunctionsActivity.this, SignInActivity.class);
					startActivity(i);
				} else {
					if (roadFragment != null) {
						if(SPUtil.getUserInfoJson() != null){
							if(SPUtil.getUserInfoJson()!=null && SPUtil.getUserInfoJson().getIs_popstar()>0 && !TextUtils.isEmpty(SPUtil.getUserInfoJson().getPopstar_id())){
								startActivity(new Intent(FunctionsActivity.this, VideoSendActivity.class));
							}else{
								startActivity(new Intent(FunctionsActivity.this, SignUpActivity.class));
							}
						}else{
							startActivity(new Intent(FunctionsActivity.this, SignUpActivity.class));
						}
					}
				}
			}
		});
	}
		
	@Override
	public int getLayoutId() {
		return R.layout.activity_functions;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is intentionally not saved
	}
	/**
	 * Bound in checkUpdate and unbound in onDestroy.
	 */
	ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast expects the service's UpgradeBinder; every message the service reports is
			// re-sent through mHandler, so handleMessage runs on the main thread.
			upgradeService = ((UpgradeService.UpgradeBinder) binder).getService();
			upgradeService.setOnMessageListener(new SignInActivity.OnMessageListener() {
				
				@Override
				public void onMessage(Message msg) {
					mHandler.sendMessage(msg);
				}
			});
		}
	};
	
	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		getSwipeBackLayout().setEnableGesture(false);
		mQueue = OochApplication.getRequestQueue(this);//初始化请求队列
		// The drag layout and tip views must exist before setTabSelection, which shows the news
		// tip and binds the follow-star indicator to mDragLayout.
		initSlidMenu();
		initViews();
		// A GO_CHAT launch opens the ME tab and stores the chat target; initRongIM, called next,
		// starts that conversation once the client is available.
		gochat = getIntent().getBooleanExtra("GO_CHAT", false);
		if(gochat){
			setTabSelection(INDEX_ME);
			chatUserId = getIntent().getStringExtra("CHAT_USER");
			chatUserName = getIntent().getStringExtra("CHAT_NAME");
		}else{
			setTabSelection(INDEX_ROAD);
		}
		
		ActivityQuit.addActivity(this);//所有的activity加入到list统一结束所有activity
		initRongIM();
		
		// Private conversations get only the image and camera input extensions.
		InputProvider.ExtendProvider[] ep = {new ImageInputProvider(RongContext.getInstance()), new CameraInputProvider(RongContext.getInstance())};
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, ep);
		registerReceiver(receiver, filter2);
		registerReceiver(receiver, filter3);
		registerReceiver(receiver, filter4);
		registerReceiver(receiver, filter5);
		registerReceiver(receiver, filter6);
		registerReceiver(receiver, msgFilter);
		registerReceiver(receiver, lyFilter);
		IntentFilter filter7 = new IntentFilter("HAVE_FANS");
		registerReceiver(receiver, filter7);
		// Created on the main thread before checkUpdate binds the service, so forwarded upgrade
		// messages are handled on the UI thread.
		mHandler = new Handler(this);
		
		checkUpdate();
	}
	

	public DragLayout getDragMenu(){
		return mDragLayout;
	}
	
	private void initSlidMenu(){
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		mMainContent = (MainContentLayout)findViewById(R.id.mainContent);
		// The content layout receives a reference to the drag layout that contains it.
		mMainContent.setDragLayout(mDragLayout);
	}
	
	private void initRongIM(){
		// With a client already present only a pending chat request is served; gochat is cleared
		// afterwards so the conversation opens just once.
		if (RongIM.getInstance()!=null && RongIM.getInstance().getRongIMClient() != null) {
			if(gochat && chatUserId != null&& chatUserName != null){
				RongIM.getInstance().startConversation(FunctionsActivity.this, Conversation.ConversationType.PRIVATE, chatUserId, chatUserName);
				gochat = false;
			}
		} else {
			// Without a client, a connection is attempted only when a stored token exists; a
			// missing or empty token leaves RongIM unconnected.
			final String rytoken = SPUtil.getRyToken();
			if(rytoken != null && !rytoken.equals("")){
				try {
					RongIM.connect(rytoken, new RongIMClient.ConnectCallback() {
						@Override
						public void onTokenIncorrect() {					
							Log.d("LoginActivity", "--onTokenIncorrect");
						}
						@Override
						public void onSuccess(String userid) {
							// After connecting, the stored profile becomes the current RongIM user
							// and is attached to outgoing messages, then each locally stored chat
							// partner is pushed into the user-info cache so names and avatars can
							// be shown.
							UserinfoEntity userinfoEntity = SPUtil.getUserInfoJson();
							if (userinfoEntity != null) {
								String id = userinfoEntity.getUser_id();
								String url = userinfoEntity.getAvatar();
								String nick = userinfoEntity.getNick_name();
								if (RongIM.getInstance() != null) {
									RongIM.getInstance().setCurrentUserInfo(new UserInfo(id,nick,Uri.parse(url)));
									RongIM.getInstance().setMessageAttachedUserInfo(true);//设置了此方法后，当发送消息时会携带当前用户信息
									List<ChatNews> chats = NewsDaoUtils.getInstance(FunctionsActivity.this).queryChats();
									if(chats != null && chats.size() > 0){
										for(int i = 0; i < chats.size(); i++){
											ChatNews chat = chats.get(i);
											UserInfo ry_user = new UserInfo(chat.getUser_id(), chat.getNick_name(), Uri.parse(chat.getAvatar() ));
											if (RongContext.getInstance() != null) {
												RongIM.getInstance().refreshUserInfoCache(ry_user);
											}
										}
									}
								}
							}
							// The pending chat is checked again here because, when no client
							// existed earlier, the conversation can only start after this
							// callback.
							RongCloudEvent.init(FunctionsActivity.this);
							RongIM instance = RongIM.getInstance();
							if(instance!=null && gochat && chatUserId != null&& chatUserName != null){
								instance.startConversation(FunctionsActivity.this, Conversation.ConversationType.PRIVATE, chatUserId, chatUserName);
								gochat = false;
							}
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
					
						}	
					});
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}
	}


	private void checkVersion(){
        String url = HttpUtil.getHttpsUrl() + "/user/check/app/android";
		GsonRequest<String> gsonRequest = new GsonRequest<String>(url,
				String.class, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.d(TAG, response);
						int serverCode = Integer.parseInt(response);
						if(serverCode > AppHelper.getAppVersionCode(FunctionsActivity.this)){
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					
					}
				});
		mQueue.add(gsonRequest);
	}
	
	/**
	 * Binding installs the message listener; the separate startService call sends the service the
	 * 'ver' request, and its replies arrive as messages forwarded to handleMessage.
	 */
	private void checkUpdate(){
		Intent intent = new Intent();
		intent.setAction("com.android.ooch.service.UpgradeService");
		intent.setPackage(getPackageName());
		bindService(intent, conn, BIND_AUTO_CREATE);
		Intent intent3 = new Intent();
		intent3.setAction("com.android.ooch.service.UpgradeService");
		intent3.setPackage(getPackageName());
		intent3.putExtra("msg", "ver");
		startService(intent3);
	}
	
	/**
	 * Last percentage parsed from a DOWN_UPDATE message.
	 */
	private int progress; 
	/**
	 * Created by showDownloadDialog and cancelled on a download error or when the download
	 * finishes.
	 */
	private Dialog downloadDialog;  
	private static final String saveFileName = "UpdateDemoRelease.apk"; // UpgradeService 把它存在本应用的缓存目录里
	
	
	private void initViews(){
		mRedPointTips = findViewById(R.id.main_me_tips);
		mXingwenTips = findViewById(R.id.main_xingwen_tips);
		// Each side-menu entry is routed to onClick below.
		findViewById(R.id.slid_follow_star).setOnClickListener(this);
		findViewById(R.id.slid_gossip).setOnClickListener(this);
		findViewById(R.id.slid_lottery).setOnClickListener(this);
		findViewById(R.id.slid_me).setOnClickListener(this);
		findViewById(R.id.slid_star_road).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every menu choice closes the drawer before switching tabs, so the new content is visible
		// at once.
		switch (v.getId()) {
		case R.id.slid_star_road:
			mDragLayout.close();
			setTabSelection(INDEX_ROAD);
			break;
		case R.id.slid_gossip:
			mDragLayout.close();
			setTabSelection(INDEX_GOSSIP);
			break;
		case R.id.slid_follow_star:
			mDragLayout.close();
			setTabSelection(INDEX_FOLLOW_STAR);
			break;
		case R.id.slid_lottery:
			mDragLayout.close();
			setTabSelection(INDEX_LOTTERY);
			break;
		case R.id.slid_me:
			mDragLayout.close();
			setTabSelection(INDEX_ME);
			break;

		default:
			break;
		}
	}
	
	private Handler mHandler;
	/**
	 * Message codes recognized by handleMessage; within this class the only sender is the service
	 * listener installed in conn.
	 */
	private final static int RESPONSE_BY_SERVER_VERSION = 0X10001;
	private final static int RESPONSE_ERROR = 0X10002;
	private final static int RESPONSE_BY_UPDATESERVER = 0X10003;
	private final static int RESPONSE_ERROR_UPDATE = 0X10004;
	/**
	 * Set from the launch intent and cleared once the requested conversation has been started.
	 */
	boolean gochat;
	private ProgressBar mProgress;
	private final static int DOWN_UPDATE = 0x10011;
	private final static int DOWN_FINISH = 0x10012;
	private final static int GET_USERINFO_SUCCESS = 0x10013;
	private final static int REFRESH_USER_INFO = 0x10014;
	/**
	 * Assigned in showDownloadDialog; DOWN_UPDATE writes into this and mProgress, so that dialog
	 * must be built first.
	 */
	TextView update_text;
	RequestQueue mQueue;
	String chatUserId;
	String chatUserName;


	public void setTabSelection(int index) {
		// The action bar is reconfigured before the fragment switch. Any stored News entry shows
		// the news tip; it is never hidden here, only by clearXingwenRedPoint.
		resetTitle(index);
		Logger.d(TAG, "setTabSelection");
		List<News> news = NewsDaoUtils.getInstance(FunctionsActivity.this).queryNews();
		if(news != null && news.size() > 0){
			Logger.d(TAG, "有新消息-->"+news.size());
			if(!mXingwenTips.isShown()){
				mXingwenTips.setVisibility(View.VISIBLE);
			}
		}
		// Each tab's fragment is added on its first selection and only shown afterwards, so its
		// state survives tab switches; all others are hidden first.
		switch (index) {
		case INDEX_GOSSIP:
			hideAllFragment();
			if (gossipFragment == null) {
				gossipFragment = new GossipSubFragment();
				// The gossip tab uses the first entry of OochConfig.GOSSIP_TYPE.
				gossipFragment.setType(OochConfig.GOSSIP_TYPE[0]);
				addFragment(R.id.content, gossipFragment);
			} else {
				showFragment(gossipFragment);
			}
			break;
		case INDEX_FOLLOW_STAR:
			hideAllFragment();
			if(mFollowStarFragment == null){
				mFollowStarFragment = new FollowStarFragment();
				// The indicator can only be bound once the fragment has built its ViewPager, so
				// binding waits for this callback.
				mFollowStarFragment.setOnInit(new FollowStarFragment.OnInit() {
					
					@Override
					public void init() {
						Logger.d(TAG, "initinitinit");
						ViewPager v = mFollowStarFragment.getViewPager();
						mActionbarIndi.setViewPager(v,mDragLayout);
					}
				});
				addFragment(R.id.content, mFollowStarFragment);
			}else{
				showFragment(mFollowStarFragment);
			}
			break;
		case INDEX_LOTTERY:
			hideAllFragment();
			if (lotteryFragment == null) {
				lotteryFragment = new LotteryFragment();
				addFragment(R.id.content, lotteryFragment);
				
			} else {
				showFragment(lotteryFragment);
			}
			break;
		case INDEX_LIVE:
			// Checked before anything is hidden: when login is required the sign-in screen opens
			// and the current tab stays on screen.
			if(!needLogin(index)){
				return;
			}
			hideAllFragment();
			if (liveFragment == null) {
				liveFragment = new LiveFragment();
				addFragment(R.id.content, liveFragment);
			} else {
				showFragment(liveFragment);
			}
			break;
		case INDEX_ME:
			hideAllFragment();
			if (meFragment == null) {
				meFragment = new MeFragment2();
				addFragment(R.id.content, meFragment);
			} else {
				showFragment(meFragment);
				// refresh runs only when an existing ME fragment is shown again, not when it is
				// first created.
				meFragment.refresh();
			}
			break;
		case INDEX_ROAD:
			hideAllFragment();
			if (roadFragment == null) {
				roadFragment = new RoadFragment(false);
				addFragment(R.id.content, roadFragment);
			} else {
				showFragment(roadFragment);
			}
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Removing this activity from ActivityQuit keeps its exit list free of a destroyed
		// activity; the receiver and service connection set up in createView are released here.
		super.onDestroy();
		ActivityQuit.removeActivity(this);
		unregisterReceiver(receiver);
		unbindService(conn);
	}
	
	
	private long exitTime = 0;
	
	public void ExitApp() {
		// Two presses within 2000 ms exit: a press at 10000 ms shows the toast and records the
		// time, one at 11500 ms (1500 elapsed) calls ActivityQuit.exit, one at 13000 ms (3000
		// elapsed) only toasts again. Since exitTime starts at 0, the very first press always
		// toasts.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
		    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ActivityQuit.exit();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes this activity directly; it always goes through the double-press
		// exit.
		ExitApp();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is initialised again whenever it reports no connection on resume.
		if (!JPushInterface.getConnectionState(this)) {
			JPushInterface.init(this);
		}
		// Logged-in users re-register the push alias on every resume: a prefix picked from
		// JPUSH_TYPE by the stored HTTP config index, followed by the user id, with the device id
		// as the only tag.
		if (!TextUtils.isEmpty(SPUtil.getUserId())) {
			HashSet<String> hs = new HashSet<String>();
			hs.add(CommonUtils.getDeviceId(this));
			String alias = OochConfig.JPUSH_TYPE[SPUtil.getHttpConfig()] + SPUtil.getUserId();
			AppHelper.registJpush(this, alias, hs);
		}
		int unread = 0;
		if (RongIM.getInstance()!=null && RongIM.getInstance().getRongIMClient() != null
				&& !TextUtils.isEmpty(SPUtil.getRyToken())) {
			// A negative total from the client counts as zero; no client or no token also leaves
			// zero, which hides the dot.
			unread = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
			if (unread < 0) {
				unread = 0;
			}
		}
		final int i = unread;
		// Posted to the view's queue so the visibility change runs on the UI thread after messages
		// already queued there.
		mRedPointTips.post(new Runnable() {
			@Override
			public void run() {
				unreadChanged(mRedPointTips, i, false);
			}
		});	
	}
	
	private void getUserInfo(String userid) {
		// The token is read once when the request is built and sent as a Bearer Authorization
		// header.
		final String token = SPUtil.getToken();
		String url_real = HttpUtil.getHttpsUrl() + "/user/api/" + userid + "/show?";
		// Query parameters from AppInfo are appended after the trailing '?' of the show URL.
		url_real = url_real + AppInfo.getInstance(this).setAppendUrlNoDid(this);
		try {
			JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real, null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("getUserInfo", error.getMessage(), error);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json; charset=UTF-8");
					headers.put("Authorization", "Bearer " + token);
					return headers;
				}
			};
			OochApplication.getRequestQueue(this).add(jsonRequest);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With showNum false only visibility changes; with true the view must be a TextView and shows
	 * the count capped at '99+': 5 shows '5', 150 shows '99+', and 0 or below clears the text and
	 * hides it.
	 */
	private void unreadChanged(View tips, int unread, boolean showNum)
	{
		if (showNum) {
			if (tips != null) {
				if (unread <= 0) {
					((TextView)tips).setText("");
					tips.setVisibility(View.GONE);
				} else if (showNum) {
					tips.setVisibility(View.VISIBLE);
					if (unread > 99) {
						((TextView)tips).setText("99+");
					} else {
						((TextView)tips).setText(unread + "");
					}
				}
			}
		} else {
			if (unread <= 0)
				tips.setVisibility(View.GONE);
			else
				tips.setVisibility(View.VISIBLE);
		}
	}
	
	private void verFromString(String response){
		try {
			// The reply is parsed as a plain integer version code. Installed 12 and reply '13'
			// shows the upgrade dialog; '12' or lower shows nothing; a non-numeric reply throws
			// NumberFormatException, which is caught, so no dialog appears.
			int oldVer = AppHelper.getAppVersionCode(FunctionsActivity.this);
			int newVer = Integer.parseInt(response);
			if(newVer > oldVer){
				final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
				View view = LayoutInflater.from(this).inflate(R.layout.layout_upgrade, null);
				// Tapping anywhere on the dialog content dismisses it and sends the 'geturl'
				// request to the upgrade service; only the close area dismisses without sending a
				// request.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction("com.android.ooch.service.UpgradeService");
						intent.setPackage(getPackageName());
						intent.putExtra("msg", "geturl");
						startService(intent);
					}
				});
				view.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
				// Outside touches and cancel are both disabled, so only the two click handlers
				// close the dialog, and the key listener swallows the back key.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnKeyListener(keylistener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	// Consumes the first back key press so the upgrade dialog stays open
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};
	
	/**
	 * The reply string is not read; any update response simply opens the download dialog.
	 */
	private void updateFromString(String response){
		try {
			showDownloadDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showDownloadDialog(){
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件版本更新");  
        // 给下载对话框增加进度条  
        final LayoutInflater inflater = LayoutInflater.from(this);  
        View v = inflater.inflate(R.layout.update_progress, null);  
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);  
        update_text = (TextView) v.findViewById(R.id.update_text);  
        builder.setView(v);  
        // Not cancelable: it closes only on a RESPONSE_ERROR_UPDATE or DOWN_FINISH message.
        builder.setCancelable(false);
        downloadDialog = builder.create();  
        downloadDialog.show(); 
        // The download request is sent only after the dialog and its progress views exist, because
        // DOWN_UPDATE messages write into them.
        Intent intent = new Intent();
		intent.setAction("com.android.ooch.service.UpgradeService");
		intent.setPackage(getPackageName());
		intent.putExtra("msg", "download");
		startService(intent);
	}
	
	/**
	 * Always stores first_use as true and returns true; commit writes synchronously.
	 */
	private boolean saveFirstUse(){
		SharedPreferences mPref = getSharedPreferences("first_use", MODE_PRIVATE);
		SharedPreferences.Editor mEditor;
		mEditor = mPref.edit();
		mEditor.putBoolean("first_use", true);
		mEditor.commit();
		return true;
	}
	/**
	 * 安装应用
	 */
	private void installApk(){
		// The flag is saved before the installer is launched, whether or not the APK is present.
		saveFirstUse();
		File apkfile = new File(getCacheDir(), saveFileName);
		// A missing file skips installation without any message.
		if (apkfile.exists()) {
			Intent i = new Intent( Intent.ACTION_VIEW );
			// Opens the cached APK by file URI with the package-archive MIME type so the system
			// installer handles it.
			i.setDataAndType(Uri.parse( "file://" + apkfile.toString() ), "application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every case returns false, so the Handler also runs its own handleMessage after this
		// callback.
		switch(msg.what) {
		case DOWN_UPDATE:  
			// Progress arrives as a decimal string under 'result': '45' sets the bar to 45 and the
			// label to '45%'.
			String str = msg.getData().getString("result"); 
            progress =Integer.parseInt(str);
            mProgress.setProgress(progress);
            str += "%";
            update_text.setText(str);
            break;
		case RESPONSE_BY_SERVER_VERSION:
			// Every server reply or error first closes any progress indicator shown through
			// CommonHelper.
			CommonHelper.closeProgress();
			String str1 = msg.getData().getString("result");
			verFromString(str1);
			break;
		case RESPONSE_ERROR:
			CommonHelper.closeProgress();
			break;
		case RESPONSE_BY_UPDATESERVER:
			CommonHelper.closeProgress();
			String str3 = msg.getData().getString("result");
			updateFromString(str3);
			break;
		case RESPONSE_ERROR_UPDATE:
			CommonHelper.closeProgress();
			if (downloadDialog != null)
				downloadDialog.cancel();
			break;
		case DOWN_FINISH:
			// The download dialog is cancelled before the file is handed to the installer.
			downloadDialog.cancel();
			installApk();
			break;
		case GET_USERINFO_SUCCESS:
			// return_code 0 parses the 'user' JSON with Gson and refreshes that user's name and
			// avatar in the RongIM cache; 1 maps error_code to a message shown as a toast; other
			// codes are ignored. Missing keys throw and are caught.
			JSONObject response = (JSONObject)msg.obj;
			try {
				int ret = response.getInt("return_code");
				if (ret == 0) {
					Gson gson = new Gson();
					String user = response.getString("user");
					UserinfoEntity userInfo = gson.fromJson(user,UserinfoEntity.class);
					String userid = userInfo.getUser_id();
					UserInfo ry_user = new UserInfo(userid,userInfo.getNick_name(), Uri.parse(userInfo.getAvatar()));
					if (RongContext.getInstance() != null) 
					    RongIM.getInstance().refreshUserInfoCache(ry_user);
				} else if (ret == 1){
					String error = OochErrorHelper.getMessage(getApplicationContext(), response.getString("error_code"));
					ToastUtils.show(error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REFRESH_USER_INFO:
			// The message object carries the id of the user whose profile is fetched.
			String userid = (String)msg.obj;
			Logger.d(TAG, "userid-->"+userid);
			getUserInfo(userid);
			break;
		}
		return false;
	}
	
	private void hideAllFragment(){
		// Hides every fragment created so far; null ones were never added.
		if (gossipFragment != null) hideFragment(gossipFragment);
		if (liveFragment != null) hideFragment(liveFragment);
		if (lotteryFragment != null) hideFragment(lotteryFragment);
		if (meFragment != null) hideFragment(meFragment);
		if (mFollowStarFragment != null) hideFragment(mFollowStarFragment);
		if (roadFragment != null) hideFragment(roadFragment);
	}	

	private boolean needLogin(int index){
		String userId = SPUtil.getUserId();
		// A logged-out user is sent to sign-in with this class name and the requested tab,
		// awaiting a result under request code 1; the back stack is popped and false tells the
		// caller not to switch.
		if (TextUtils.isEmpty(userId)) {
			Intent i = new Intent(this, SignInActivity.class);
			String TAG = FunctionsActivity.class.getSimpleName();
			i.putExtra("TAG", TAG);
			i.putExtra("TAB_INDEX", index);
			startActivityForResult(i, 1);
			getSupportFragmentManager().popBackStack();
			return false;
		}
		return true;
	}

	public void clearRedPoint(){
		int unreadCount = 0;
		// Uses the same unread count as onResume but only toggles visibility, never text.
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null
				&& !TextUtils.isEmpty(SPUtil.getRyToken())) {
			unreadCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
			if (unreadCount < 0) {
				unreadCount = 0;
			}
		}
		final int i = unreadCount;
		if(i> 0){
			mRedPointTips.post(new Runnable() {
				@Override
				public void run() {
					mRedPointTips.setVisibility(View.VISIBLE);
				}
			});	
		}else{
			mRedPointTips.post(new Runnable() {
				@Override
				public void run() {
					mRedPointTips.setVisibility(View.GONE);
				}
			});	
		}
	}
	
	private void resetTitle(int index){
		// Shows the custom action-bar view again if something has hidden it.
		if(getActionBar() != null && getActionBar().getCustomView() != null && !getActionBar().getCustomView().isShown()){
			getActionBar().getCustomView().setVisibility(View.VISIBLE);
		}
		// Does nothing until mFunctionTxt has been bound, so an early call only touches the custom
		// view.
		if(mFunctionTxt != null){
		// mFuncBtn is shared by every tab, so each case that shows it installs its own click
		// listener, replacing the previous tab's.
		switch(index){
			case INDEX_GOSSIP:
				mTitle.setVisibility(View.VISIBLE);
				mActionbarIndi.setVisibility(View.GONE);
				mTitle.setText("卧趣星闻");
				mFunctionTxt.setVisibility(View.GONE);
				mFunctionIcon.setVisibility(View.VISIBLE);
				mFunctionIcon.setImageDrawable(getResources().getDrawable(R.drawable.me_mygossip_edit));
				if(!mFuncBtn.isShown()){
					mFuncBtn.setVisibility(View.VISIBLE);
				}
				mFuncBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userId = SPUtil.getUserId();
						if (TextUtils.isEmpty(userId)) {
							Toast.makeText(FunctionsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
							Intent i = new Intent(FunctionsActivity.this, SignInActivity.class);
							startActivity(i);
						} else {
							startActivity(new Intent(FunctionsActivity.this, SendGossipActivity.class));
						}
					
					}
				});
				mBack.setVisibility(View.VISIBLE);
				mBack.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mDragLayout.open();
					}
				});
				break;
			case INDEX_FOLLOW_STAR:
				// The follow-star tab swaps the title for the pager indicator and hides the
				// function button.
				mTitle.setVisibility(View.GONE);
				mFuncBtn.setVisibility(View.GONE);
				mActionbarIndi.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				mBack.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mDragLayout.open();
					}
				});
				break;
			case INDEX_LOTTERY:
				mTitle.setVisibility(View.VISIBLE);
				mActionbarIndi.setVisibility(View.GONE);
				mTitle.setText("卧趣竞猜");
				mFunctionIcon.setVisibility(View.GONE);
				if(!mFuncBtn.isShown()){
					mFuncBtn.setVisibility(View.VISIBLE);
				}
				mFunctionTxt.setVisibility(View.VISIBLE);
				mFunctionTxt.setText("发布竞猜");
				mFuncBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userId = SPUtil.getUserId();
						if (TextUtils.isEmpty(userId)) {
							Toast.makeText(FunctionsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
							Intent i = new Intent(FunctionsActivity.this, SignInActivity.class);
							startActivity(i);
						} else {
							 startActivity(new Intent(FunctionsActivity.this, PublishLotteryActivity.class));
						}
					
					}
				});
				mBack.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mDragLayout.open();
					}
				});
				break;
			case INDEX_ME:
				mTitle.setVisibility(View.VISIBLE);
				mActionbarIndi.setVisibility(View.GONE);
				mTitle.setText("我");
				mFunctionIcon.setVisibility(View.GONE);
				mFuncBtn.setVisibility(View.GONE);
				mBack.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mDragLayout.open();
					}
				});
				break;
			// The live tab leaves the bar exactly as the previous tab configured it.
			case INDEX_LIVE:
				break;
			case INDEX_ROAD:
				// Repeats initActionbar's setup so returning to the road tab restores its menu
				// icon, title and popstar-dependent button.
				mTitle.setVisibility(View.VISIBLE);
				mActionbarIndi.setVisibility(View.GONE);
				mBack.setVisibility(View.VISIBLE);
				mImgBackIcon.setImageDrawable(getResources().getDrawable(R.drawable.main_menu));
				mBack.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mDragLayout.open();
					}
				});
			    mTitle.setText("卧趣星梦");
				if(SPUtil.getUserInfoJson() != null){
					if(SPUtil.getUserInfoJson()!=null && SPUtil.getUserInfoJson().getIs_popstar()>0 && !TextUtils.isEmpty(SPUtil.getUserInfoJson().getPopstar_id())){
						mFunctionTxt.setVisibility(View.GONE);
						mFunctionIcon.setVisibility(View.VISIBLE);
						mFunctionIcon.setImageResource(R.drawable.photo_video);
					}else{
						mFunctionTxt.setVisibility(View.VISIBLE);
						mFunctionIcon.setVisibility(View.GONE);
						mFunctionTxt.setText("我要报名");
					}
				}else{
					 mFunctionTxt.setVisibility(View.VISIBLE);
					 mFunctionIcon.setVisibility(View.GONE);
					 mFunctionTxt.setText("我要报名");
				}
				
				if(!mFuncBtn.isShown()){
					mFuncBtn.setVisibility(View.VISIBLE);
				}
				mFuncBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String userId = SPUtil.getUserId();
						if (TextUtils.isEmpty(userId)) {
							Toast.makeText(FunctionsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
							Intent i = new Intent(FunctionsActivity.this, SignInActivity.class);
							startActivity(i);
						} else {
							if (roadFragment != null) {
								if(SPUtil.getUserInfoJson() != null){
									if(SPUtil.getUserInfoJson()!=null && SPUtil.getUserInfoJson().getIs_popstar()>0 && !TextUtils.isEmpty(SPUtil.getUserInfoJson().getPopstar_id())){
										startActivity(new Intent(FunctionsActivity.this, VideoSendActivity.class));
									}else{
										startActivity(new Intent(FunctionsActivity.this, SignUpActivity.class));
									}
								}else{
									startActivity(new Intent(FunctionsActivity.this, SignUpActivity.class));
								}
							}
						}
					}
				});
				break;
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	public void clearXingwenRedPoint(){
		// Hides the news tip that setTabSelection shows; only a visible tip is changed.
		if(mXingwenTips.isShown()){
			mXingwenTips.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handles every registered action on the main thread; fragments not yet created are skipped.
	 */
	private class ReceiveClass extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Data refresh and login success reload gossip, follow-star and road content; lottery,
			// ME and live are not refreshed here.
			if("REFRESH_DATA".equals(action)||"BROADCAST_LOGIN_SUCCESS".equals(action)){
				if(gossipFragment != null){
					gossipFragment.refreshData();
				}
				if(mFollowStarFragment != null){
					mFollowStarFragment.refreshData();
				}
				if(roadFragment != null){
					roadFragment.refreshData();
				}
			}else if("HAVE_NEWS".equals(intent.getAction())){
				if(gossipFragment != null){
					gossipFragment.addTips();
				}
			}else if("HAVE_FANS".equals(intent.getAction())){
				
			}else if("CHANGE_NICK".equals(intent.getAction())){
				intent.getStringExtra("CHANGE_NICK");
			}else if("HAVE_MSG".equals(intent.getAction())){
				// A new message always shows the dot; it is hidden again only through onResume or
				// clearRedPoint.
				mRedPointTips.post(new Runnable() {
					@Override
					public void run() {
						mRedPointTips.setVisibility(View.VISIBLE);
					}
				});
			}else if("ly_suc".equals(intent.getAction())){
				// A missing VALUE extra defaults to -1 and is ignored; only a non-negative
				// position is passed to the road fragment.
				int position = intent.getIntExtra("VALUE", -1);
				if(position >= 0 && roadFragment != null){
					roadFragment.refreshLyStatus(position);
				}
			}
		}
	}

	public void uploadFile(String title, String coverName, String videoName, String coverPath, String videopath){
		String url = HttpUtil.getHttpsUrl() +"/ooch/api/popstar/short_video";
		// The POST URL gets the app's common parameters appended by CommonUtils.appendUrlForPost.
		url = CommonUtils.appendUrlForPost(url, this);
		Logger.d(TAG, "url-->"+url);
		String fileName = "video";
		File videoFile = new File(videopath);
		// The cover image is compressed and sent as a string parameter, while the video goes as
		// the multipart file part named 'video'.
		String coverFile = FileUtil.compressImageByPixel(coverPath);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("video_name", videoName);
		// Requires stored user info; with none, getPopstar_id is called on null and throws
		// NullPointerException.
		param.put("popstar_hash_id", SPUtil.getUserInfoJson().getPopstar_id());
		param.put("title", title);
		param.put("pictrue_name", coverName);
		param.put("picture_content", coverFile);
		// An MD5 of the video file is sent along with it.
		param.put("md5hash", AppHelper.getFileMD5(videoFile));
		MultipartRequest mr = new MultipartRequest(url,new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.d(TAG, "onErrorResponse-->"+error.getMessage());
			}
			
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The raw server reply is shown as a toast; errors are only logged.
				ToastUtils.show(response);
				Logger.d(TAG, "response--->"+response);
			}
			
		}, fileName, videoFile, param);
		mQueue.add(mr);
	}
}
