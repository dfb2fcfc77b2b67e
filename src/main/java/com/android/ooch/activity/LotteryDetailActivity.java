/*
 * Shows one guessing-game lottery passed in the launching Intent and lets a signed-in user buy
 * shares of one option alone, start a group buy (合买), or join other users' group buys (跟单).
 * createView reads the Lottery extra, fills the status, answer and result views, builds the option
 * and follow adapters, registers a broadcast receiver and asks the server for the comment count.
 * Every purchase is a Volley POST queued on mQueue. On success the handler edits the shared
 * lottery object's purchase history, user count and total amount in place, then posts message 14
 * to detailHandler, which redraws those views. Starting a group buy takes two requests in order:
 * addHemai creates the copay, and its response starts buyLotterys for the creator's own share; two
 * text watchers couple the created and subscribed count fields.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ooch.R;
import com.android.ooch.adapter.BuyLotteryAdapter;
import com.android.ooch.adapter.FollowLotteryAdapter;
import com.android.ooch.entity.AddHemaiEntity;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.Follow;
import com.android.ooch.entity.Lottery;
import com.android.ooch.entity.LotteryFollow;
import com.android.ooch.entity.LotteryOption;
import com.android.ooch.entity.LotteryReplyEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CustomLinearLayout;
import com.android.ooch.view.XListView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞猜页面
 */
public class LotteryDetailActivity extends BaseActivity implements OnClickListener {
	private TextView lotteryTitleTv;
	private TextView explainTv;
	private TextView organizerTv;
	private Button hemaiBtn;
	private Button followBtn;
	private Button payBtn;
	/**
	 * Option rows, filled by buyLotteryAdapter; the pay, group-buy and follow paths all read the
	 * chosen option and count back from that adapter.
	 */
	private CustomLinearLayout answersLv;
	private TextView answerType;
	private Button shareBtn;

	private View hemaiView;// 合买布局
	private View followView;// 跟单布局
	private View resultLayout;
	private View bottomView;
	private View lineView;
	private View noDdata;

	private ScrollView lotterySv;

	private RelativeLayout typeRlayout;
	private RelativeLayout heimaiRlayout;

	private LinearLayout hemaillayout;
	private LinearLayout followBuyllayout;
	private XListView followLv;

	private Button hemaiPayBtn;
	private Button followPayBtn;

	private TextView hemaiAnswerTv;
	private ImageButton createCutIb;
	private ImageButton createAddIb;
	private ImageButton buyCutIb;
	private ImageButton buyAddIb;
	private EditText buyEt;

	private EditText createEt;

	private TextView statusDateTv;
	private TextView endDateTv;
	private TextView statusCountTv;
	private TextView statusMoneyTv;
	private TextView statusAnswerTv;
	private TextView statusAnswersTv;
	private TextView resultAnswerTv;
	private TextView resultMoneyTv;

	private BuyLotteryAdapter buyLotteryAdapter;
	private FollowLotteryAdapter followAdapter;

	/**
	 * Set once in createView from the "lottery" extra. The purchase callbacks then change its
	 * history, user count and total amount in place, and the redraw code reads those values back,
	 * so this object is the one copy of the lottery state on the screen.
	 */
	private Lottery lottery;

	/**
	 * One slot shared by the recharge prompt and the three confirm dialogs, so each button
	 * listener dismisses whichever of them was shown last.
	 */
	private AlertDialog alertDialog;


	private static final String TAG = LotteryDetailActivity.class
			.getSimpleName();
	/**
	 * Filled at the end of initView. checkLogin asks for sign-in only when the clicked view is one
	 * of these six buttons.
	 */
	List<Button> places;

	/**
	 * Not read by any of the code below.
	 */
	Boolean freeBoolean = false;



	/**
	 * Records which purchase path was confirmed last: 0 for a single buy, 1 for starting a group
	 * buy, 2 for following. The code below sets it but does not read it.
	 */
	private int buyType;

	/**
	 * Message 1 shows the "sending data" progress dialog and message 2 closes it; the purchase
	 * code below calls CommonHelper directly rather than posting these.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				CommonHelper.showProgress(LotteryDetailActivity.this, "正在发送数据");
				break;
			case 2:
				CommonHelper.closeProgress();
				break;
			}
		};
	};

	/**
	 * Highest count allowed in the create-group-buy field; createAddIb stops at it and the watcher
	 * greys the plus icon once it is reached.
	 */
	private final int MAX_COUNT = 99999;
	/**
	 * Set to true in createView whenever a lottery extra is present. While it is false, message 14
	 * adds one more participant on top of the count the purchase callbacks already raised.
	 */
	private boolean historyCount = false;
	/**
	 * The four actions that RefreshReceiver listens for; all four are registered on the same
	 * receiver instance.
	 */
	private IntentFilter praise_filter1 = new IntentFilter("ENABLE_TRUE");
	private IntentFilter praise_filter2 = new IntentFilter("ENABLE_FALSE");
	private IntentFilter repley_filter = new IntentFilter("REPLY_SUCCESS");
	private IntentFilter share_filter = new IntentFilter("SHARE_SUC");
	private RefreshReceiver numReceiver = new RefreshReceiver();

	/**
	 * Runs on the main thread. Messages 9 to 13 show validation toasts, 14 redraws after a
	 * purchase, and 17 and 18 update the comment label. RefreshReceiver also posts 15 and 16,
	 * which no case here handles.
	 */
	private Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				CommonUtils.UtilToast(LotteryDetailActivity.this, "认购份数不能大于创建份数！");
				break;
			case 10:
				CommonUtils.UtilToast(LotteryDetailActivity.this, "至少创建200份");
				break;
			case 11:
				ToastUtils.show("请先选择答案");
				break;
			case 12:
				ToastUtils.show("至少认购10%");
				break;
			case 13:
				ToastUtils.show("请选择一项购买");
				break;
			case 14:

				// Tells other screens that lottery data has changed before this screen redraws its
				// own views.
				sendBroadcast(new Intent("REFRESH_DATA"));

				//刷新开奖日期
				initStatusDate(lottery);
				// The dates are drawn again from the lottery object, which the purchase callbacks
				// have already updated.
				initEndDate(lottery);
				//刷新参与人数
				int users = lottery.getTotal_users_count();
				// The purchase callbacks already add one user when the history was empty, so this
				// extra step only runs while historyCount is false.
				if(!historyCount){
					users += 1;
					lottery.setTotal_users_count(users);
				}
				//刷新我的竞币，我的答案
				initStatus(lottery);
				initByHistory(lottery);
				CommonHelper.closeProgress();
				break;
			// RefreshReceiver posts this only for a REPLY_SUCCESS broadcast whose lottery_id
			// matches this lottery, so the label counts only replies to this lottery.
			case 17:
				//评论成功
				++reply_num;
				mFunctionTxt.setText("评论(" + reply_num +")");
				break;
			case 18:
				//清理动画并隐藏评论字样
				mFunctionTxt.clearAnimation();
				mFunctionTxt.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * Comment count shown on the action bar label. getCommentNum sets it from the server, and
	 * message 17 adds one for each matching reply broadcast.
	 */
	private int reply_num;

	/**
	 * The views are bound and their listeners attached before the lottery is read. Each step that
	 * fills a view needs that view to exist, and none of them runs when the extra is missing.
	 */
	@Override
	public void createView(View parentView, Bundle savedInstanceState) {

		initView(parentView);
		listener();
		// The lottery arrives as a Serializable extra. With no extra, the screen keeps the bare
		// layout and only the receivers are registered.
		lottery = (Lottery) getIntent().getSerializableExtra("lottery");
		if (lottery != null) {
			historyCount = true;
			initOrganizer(lottery);
			initStatusDate(lottery);
			initEndDate(lottery);
			initAnswnerType();
			initStatus(lottery);
			// initByHistory draws the "my answer" row and returns its text. The ended branch below
			// uses that text to choose the result message.
			String myAnswers = initByHistory(lottery);
			// A lottery counts as ended only when it is inactive and a result id is present. This
			// branch shows the result panel, hides the pay button and builds the adapter with the
			// extra true argument.
			if (!lottery.Is_active() && lottery.getLottery_result() != null) {// 已开奖
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lotteryTitleTv
						.getLayoutParams();
				// The title's top margin is removed in this branch only, so the result panel sits
				// directly above the title.
				params.topMargin = 0;
				lotteryTitleTv.setLayoutParams(params);
				resultLayout.setVisibility(View.VISIBLE);
				payBtn.setVisibility(View.INVISIBLE);
				findViewById(R.id.type_title_llayout).setVisibility(
						View.GONE);

				// Finds the option whose id equals the result id and shows its title. If no option
				// matches, the correct-answer text is left as the layout set it.
				List<LotteryOption> options = lottery.getLottery_options();
				for (int i = 0; i < options.size(); i++) {
					LotteryOption option = options.get(i);
					if (lottery.getLottery_result().equals(option.getId())) {
						resultAnswerTv.setText("正确答案："
								+ option.getOption_title());
						break;
					}

				}

				if (TextUtils.isEmpty(myAnswers)) {
					resultMoneyTv.setText("您没有参与.");
					resultMoneyTv.setVisibility(View.GONE);
				} else {
					// The reward string must be non-null, non-empty and not "0" to count as a win.
					// For example, "12.7" is cut to 12 by the int cast; if parsing fails, the
					// message shows 0 coins.
					if (lottery.getLottery_reward() != null
							&& !lottery.getLottery_reward().equals("")
							&& !lottery.getLottery_reward().equals("0")) {
						int money = 0;
						try {
							money = (int) Double.parseDouble(lottery
									.getLottery_reward());
						} catch (Exception e) {
							Logger.i(TAG, "转换金额出错");
						}
						resultMoneyTv.setText("恭喜您获得" + money + "趣币");
					} else {
						resultMoneyTv.setText("很抱歉您没有猜中！");
					}

				}
				// A history that is present but empty overrides the message above with "you did
				// not take part" and keeps the line visible.
				if(lottery.getPurchase_history()!=null&&lottery.getPurchase_history().size()==0){
					resultMoneyTv.setText("您没有参与.");
					resultMoneyTv.setVisibility(View.VISIBLE);
				}

				buyLotteryAdapter = new BuyLotteryAdapter(this,
						lottery.getLottery_options(), answersLv,
						lottery.getPrice(), true);
			} else {

				buyLotteryAdapter = new BuyLotteryAdapter(this,
						lottery.getLottery_options(), answersLv,
						lottery.getPrice());
			}
			answersLv.setAdapter(buyLotteryAdapter);
			lotteryTitleTv.setText(lottery.getTitle());

			initExplain(lottery);

			// The follow adapter starts with no rows; getHemais fills it once the follow tab is
			// opened.
			followAdapter = new FollowLotteryAdapter(this, null,
					lottery.getLottery_options());
			followLv.setAdapter(followAdapter);

			// Loading more pages stays off until getHemais sees a full first page. Pull-to-refresh
			// stays off.
			followLv.setPullLoadEnable(false);
			followLv.setPullRefreshEnable(false);
			followLv.setAutoLoadEnable(true);
			followLv.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					// Only resets the page index; it sends no request.
					page = 0;
				}

				@Override
				public void onLoadMore() {
					// The index is advanced before the request. If that page fails, getHemais's
					// error listener moves it back so the same page can be asked for again.
					page += 1;
					getHemais(lottery.getId(), page);
				}
			});

		}

		// The same receiver is registered once for each action. onDestroy's single
		// unregisterReceiver call removes all four registrations.
		registerReceiver(numReceiver, praise_filter1);
		registerReceiver(numReceiver, praise_filter2);
		registerReceiver(numReceiver, repley_filter);
		registerReceiver(numReceiver, share_filter);
		if (lottery != null) {
			getPreImageBitmap(lottery.getPicture(), 1);
			// The comment count request sends lottery.getId(), so it runs only when a lottery is
			// present.
			getCommentNum();
		}

	}

	/**
	 * 解析竞猜说明
	 *
	 * @param lottery
	 */
	private void initExplain(Lottery lottery) {
		// An empty or null description still leaves the "说明：" prefix on the screen.
		if (!TextUtils.isEmpty(lottery.getDescription())) {
			explainTv.setText("说明：" + lottery.getDescription());
		} else {
			explainTv.setText("说明：");
		}
	}

	/**
	 * 解析竞猜组织者
	 *
	 * @param lottery
	 */
	private void initOrganizer(Lottery lottery) {
		// A missing nickname is shown as empty text rather than the word "null".
		String organizerStr = lottery.getUser_nickname();
		if (organizerStr == null) {
			organizerStr = "";
		}
		organizerTv.setText(organizerStr);
	}

	/**
	 * 解析竞猜状态开奖日期
	 *
	 * @param lottery
	 */
	private void initStatusDate(Lottery lottery) {
		// The end time is in seconds and is multiplied by 1000 to get the milliseconds
		// SimpleDateFormat expects. A value of 0 shows "无" (none).
		if (lottery.getLottery_endtime() != 0) {
			double time = Double.valueOf(lottery.getLottery_endtime());
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String d = format.format(Double.valueOf(time * 1000));
			statusDateTv.setText(d);
		} else {
			statusDateTv.setText("无");
		}
	}

	/**
	 * 解析竞猜状态截止日期
	 *
	 * @param lottery
	 */
	private void initEndDate(Lottery lottery) {
		// Same seconds-to-milliseconds conversion as initStatusDate, applied to the purchase
		// deadline; 0 shows "无".
		if (lottery.getLottery_deadline() != 0) {
			double time = Double.valueOf(lottery.getLottery_deadline());
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String d = format.format(Double.valueOf(time * 1000));
			endDateTv.setText(d);
		} else {
			endDateTv.setText("无");
		}
	}

	/**
	 * 解析竞猜中用户答案是他的，而不是你的
	 */
	private void initAnswnerType() {


		// The caller passes user_type "other" (any letter case) to label the row as someone else's
		// answer; any other value or no extra reads as the user's own answer.
		String userType = getIntent().getStringExtra("user_type");
		if (userType != null && userType.equalsIgnoreCase("other")) {
			answerType.setText("他的答案：");
		} else {
			answerType.setText("我的答案：");
		}
	}

	/**
	 * 解析竞猜状态
	 *
	 * @param lottery
	 */
	private void initStatus(Lottery lottery) {
		// The user count and the total amount are shown exactly as the lottery object holds them.
		// The purchase callbacks raise both before message 14 calls this again.
		statusCountTv.setText(lottery.getTotal_users_count() + "");
		// The total is cast to int, so any fraction is dropped before "趣币" is added.
		statusMoneyTv.setText(((int) lottery.getTotal_amount()) + "趣币");
	}

	/**
	 * 解析我的回答
	 *
	 * @param lottery
	 */
	private String initByHistory(Lottery lottery) {

		// getBuyHistory returns "" when there are no purchases. That case becomes the "did not
		// take part" text, and both answer rows are hidden.
		String myAnswers = getBuyHistory(lottery);
		if (myAnswers.equals("")) {
			myAnswers = "您没有参与.";
			answerType.setVisibility(View.GONE);
			statusAnswerTv.setVisibility(View.GONE);
		}else{
			answerType.setVisibility(View.VISIBLE);
			statusAnswerTv.setVisibility(View.VISIBLE);
		}
		statusAnswerTv.setText(myAnswers);
		// 全部答案拼接
		List<LotteryOption> options = lottery.getLottery_options();
		// Joins every option title with a full-width comma, with no separator before the first,
		// e.g. ["Yes","No"] becomes "Yes，No".
		String answersStr = "";
		Log.i("options_size", "" + options.size());
		for (int i = 0; i < options.size(); i++) {
			String answerStr = options.get(i).getOption_title();
			Log.i("answer", answerStr);
			if (i == 0) {
				answersStr = answerStr;
			} else {
				answersStr += "，" + answerStr;
			}
			Log.i("answers", answersStr);

		}

		statusAnswersTv.setText(answersStr);
		return myAnswers;
	}

	/**
	 * 我的回答选项拼接成字符串
	 *
	 * @param lottery
	 * @param count
	 */
	private String getBuyHistory(Lottery lottery, boolean count) {
		// Each purchase-history entry maps an option id to a share count held as a string. An id
		// with no matching option adds an empty title.
		String myAnswers = "";

		for (Map.Entry<String, String> entry : lottery.getPurchase_history()
				.entrySet()) {
			String strkey = entry.getKey();
			String optionTitleStr = "";
			List<LotteryOption> options = lottery.getLottery_options();
			for (int i = 0; i < options.size(); i++) {
				LotteryOption option = options.get(i);
				if (strkey.equals(option.getId())) {
					optionTitleStr = option.getOption_title();
					break;
				}
			}

			String strval = entry.getValue();
			if (count) {
				// With counts, the history {"a":"3","b":"5"} for options titled Yes and No becomes
				// "，Yes(3份)，No(5份)" before the first comma is removed.
				myAnswers += "，" + optionTitleStr + "(" + strval + "份)";
			} else {
				myAnswers += "，" + optionTitleStr;
			}
			Log.i("myanswer", optionTitleStr + "和结果" + strval);
		}
		// Every part was prefixed with a comma, so dropping the first one leaves the list with no
		// leading separator; an empty history returns "".
		return myAnswers.replaceFirst("，", "");
	}

	/**
	 * Default form used by the status row, with the share count shown after each answer.
	 */
	private String getBuyHistory(Lottery lottery) {
		return getBuyHistory(lottery, true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_buy_lottery;
	}

	/**
	 * Uses the inflated parent view for every lookup except answerType, which is found through the
	 * activity.
	 */
	private void initView(View v) {

		lotteryTitleTv = (TextView) v.findViewById(R.id.buy_lottery_contentTv);// 竞猜标题
		explainTv = (TextView) v.findViewById(R.id.buy_lottery_explainTv);// 竞猜说明
		organizerTv = (TextView) v.findViewById(R.id.lottery_orgTv);// 竞猜组织者
		hemaiBtn = (Button) v.findViewById(R.id.buy_lottery_hemaiBtn);// 合买
		followBtn = (Button) v.findViewById(R.id.buy_lottery_followBtn);// 跟单
		payBtn = (Button) v.findViewById(R.id.buy_lottery_PayBtn);// 购买
		answersLv = (CustomLinearLayout) v
				.findViewById(R.id.buy_lottery_answersLv);// 竞猜选项
		answerType = (TextView) findViewById(R.id.lottery_myanswerTitleTv);
		shareBtn = (Button) v.findViewById(R.id.share_btn);// 分享
		hemaiView = v.findViewById(R.id.hemai_llayout);// 合买布局
		followView = v.findViewById(R.id.gendan_llayout);// 跟单布局
		noDdata = v.findViewById(R.id.nodata_layout);// 无数据布局
		typeRlayout = (RelativeLayout) v.findViewById(R.id.buy_lottery_type_rLayout);// 合买或跟单布局
		heimaiRlayout = (RelativeLayout) v.findViewById(R.id.buy_lottery_type_content_rLayout);// 合买或跟单布局内的界面
		hemaillayout = (LinearLayout) v.findViewById(R.id.buy_lottery_hemai_lLayout);// 发起合买布局
		followLv = (XListView) v.findViewById(R.id.buy_lottery_follow_lv);// 跟单列表

		hemaiPayBtn = (Button) v.findViewById(R.id.buy_lottery_hemai_buyBtn);// 合买购买
		followPayBtn = (Button) v.findViewById(R.id.buy_lottery_folow_buyBtn);// 跟单购买

		bottomView = v.findViewById(R.id.type_bg_view);
		lineView = v.findViewById(R.id.buy_lottery_line);
		followBuyllayout = (LinearLayout) v
				.findViewById(R.id.buy_lottery_folow_buyLayout);
		hemaiAnswerTv = (TextView) v.findViewById(R.id.buy_lottery_answerTv);
		createAddIb = (ImageButton) v.findViewById(R.id.buy_lottery_addIb1);
		createCutIb = (ImageButton) v.findViewById(R.id.buy_lottery_cutIb1);
		buyAddIb = (ImageButton) v.findViewById(R.id.buy_lottery_addIb2);
		buyCutIb = (ImageButton) v.findViewById(R.id.buy_lottery_cutIb2);
		createEt = (EditText) v.findViewById(R.id.buy_lottery_countEt1);
		buyEt = (EditText) v.findViewById(R.id.buy_lottery_countEt2);

		// The minus icons are greyed from the start when a count field is empty or zero.
		initHemaiCut(createEt, createCutIb);
		initHemaiCut(buyEt, buyCutIb);

		// Type 0 watches the created count and type 1 the subscribed count. Each watcher holds
		// both fields, because a change to one rewrites the other.
		createEt.addTextChangedListener(new MyTextWatcher(createEt, buyEt, 0,
				createCutIb, createAddIb));
		buyEt.addTextChangedListener(new MyTextWatcher(createEt, buyEt, 1,
				buyCutIb, buyAddIb));

		resultLayout = v.findViewById(R.id.lottery_resultLayout);
		statusDateTv = (TextView) v.findViewById(R.id.lottery_opentimeTv);// 开奖日期
		endDateTv = (TextView) v.findViewById(R.id.lottery_endtimeTv);// 截止日期
		statusCountTv = (TextView) v.findViewById(R.id.lottery_usersTv);// 已参与人数
		statusMoneyTv = (TextView) v.findViewById(R.id.lottery_MoneyTv);// 已投入金额
		statusAnswerTv = (TextView) v.findViewById(R.id.lottery_myanswerTv);// 我的回答
		statusAnswersTv = (TextView) v.findViewById(R.id.lottery_allanswersTv);// 全部答案

		resultAnswerTv = (TextView) v.findViewById(R.id.lottery_resultTv);// 正确答案
		resultMoneyTv = (TextView) v.findViewById(R.id.lottery_resultMoneyTv);// 获赠趣币

		lotterySv = (ScrollView) v.findViewById(R.id.buy_lottery_sv);

		// Clicks on these buttons require a signed-in user. See checkLogin.
		places = Arrays.asList(payBtn, followBtn, followPayBtn, hemaiPayBtn,
				hemaiBtn, shareBtn);
	}

	/**
	 * 初始化合买的输入框
	 */
	private void initHemaiCut(EditText et, ImageView iv) {
		// An empty field counts as 0. A count of zero or less shows the greyed minus icon.
		String countStr = et.getText().toString().trim();
		if (TextUtils.isEmpty(countStr)) {
			countStr = "0";
		}

		int count = Integer.parseInt(countStr);
		// 数量为0
			if (count <= 0) {
				// 减不可用
				iv.setImageResource(R.drawable.cut_lottery_n);
			}
	}

	/**
	 * 设置合买或跟单布局可见
	 *
	 * @param visialeView
	 * @param goneView
	 */
	private void setHemaiOrGendan(View visialeView, View goneView,
			Button nobgView, Button alphaView) {
		// Shows the shared panel, shows one of the two sub-layouts and hides the other. The first
		// button is recoloured as unchecked and the second as checked.
		typeRlayout.setVisibility(View.VISIBLE);
		visialeView.setVisibility(View.VISIBLE);
		goneView.setVisibility(View.GONE);

		nobgView.setTextColor(getResources().getColor(
				R.color.lottery_title_uncheck));
		alphaView.setTextColor(getResources().getColor(
				R.color.lottery_title_checked));

	}

	/**
	 * 合买布局可见
	 */
	private void setHemaiVisiable() {
		setHemaiOrGendan(hemaiView, followView, followBtn, hemaiBtn);
	}

	/**
	 * 跟单布局可见
	 */
	private void setFollowVisiable() {
		setHemaiOrGendan(followView, hemaiView, hemaiBtn, followBtn);
	}

	/**
	 * The counter buttons and the share button use the same onClick dispatch as the purchase
	 * buttons.
	 */
	private void listener() {
		hemaiBtn.setOnClickListener(this);
		followBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		hemaiPayBtn.setOnClickListener(this);
		followPayBtn.setOnClickListener(this);

		createAddIb.setOnClickListener(this);
		createCutIb.setOnClickListener(this);
		buyAddIb.setOnClickListener(this);
		buyCutIb.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText("卧趣竞猜");
		fTxt.setVisibility(View.VISIBLE);
		fTxt.setText("评论");
		// Opens the comment screen for the same lottery object.
		func.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LotteryDetailActivity.this,
						LotteryCommentActivity.class);
				intent.putExtra("lottery", lottery);
				startActivity(intent);
			}
		});
		// The toolbar back button uses back(), so it closes an open panel before it leaves the
		// screen, the same as the system back key.
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registrations in createView.
		unregisterReceiver(numReceiver);
	}

	/**
	 * 通过选项id返回选项名称
	 *
	 * @param optionId
	 */
	private String getOptionNameById(String optionId) {
		// Returns "" for a null or empty id, and also when no option has that id.
		if (optionId == null || optionId.equals("")) {
			return "";
		}
		List<LotteryOption> options = lottery.getLottery_options();
		String s = "";
		for (int i = 0; i < options.size(); i++) {
			LotteryOption option = options.get(i);
			if (optionId.equals(option.getId())) {
				return option.getOption_title();
			}
		}
		return s;
	}
	private boolean flag;

	/**
	 * 购买竞猜
	 *
	 * @param amount
	 * @param lottery_id
	 */
	private void buyLotterys(final int amount, final String lottery_id,
			final String option_id, final String copay_id) {

		// Posts one purchase of amount shares of option_id. When copay_id is given, the shares are
		// bought inside that group buy; the single-buy path passes null so no copay_id is sent.
		flag = false;
		CommonHelper.showProgress(this, "正在发送数据");
		String url = HttpUtil.getHttpsUrl() + HttpUtil.BuyLotteryStart
				+ lottery_id + HttpUtil.BuyLotteryEnd;
		// Adds the app's common query parameters to the purchase endpoint for this lottery.
		url = CommonUtils.appendUrl2(this, url);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("amount", amount);
		map.put("lottery_option_id", option_id);
		if (copay_id != null) {
			map.put("copay_id", copay_id);
		}
		GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
				Request.Method.POST, url, BaseEntity.class, map,
				new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						CommonHelper.closeProgress();

						// Return code 0 means success. The lottery is then updated locally instead
						// of being fetched again.
						if (response.getReturn_code() == 0) {//成功
							Map<String, String> history = lottery.getPurchase_history();//历史购买Map
							if(history == null){
								history = new HashMap<>();
							}
							// An empty history before this purchase means the user is new to this
							// lottery, so the participant count goes up by one.
							if(history.size()==0){
								lottery.setTotal_users_count(lottery.getTotal_users_count()+1);
							}
							//累加竞猜回答选项
							if(history.containsKey(option_id)){
								// Adds to the shares already held for this option, e.g. a stored
								// "3" plus 5 shares gives "8". A stored value that is not a number
								// counts as 0.
								int count=0;
								try {
									 count=Integer.parseInt(history.get(option_id));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								 history.put(option_id,""+(amount+count));
							}else{
								 history.put(option_id,""+amount);
							}

							lottery.setPurchase_history(history);//竞猜回答历史

							// Adds the shares bought to the lottery total, which the status row
							// shows as coins.
							double total_amount = lottery.getTotal_amount();
							lottery.setTotal_amount(amount + total_amount);



							CommonUtils.UtilToast(LotteryDetailActivity.this,
									"竞猜购买成功");

							// Message 14 redraws the dates, the user count, the totals and the
							// answer rows from the updated lottery.
							detailHandler.sendEmptyMessage(14);
						} else if (response.getReturn_code() == 1) {

							String error_code = response.getError_code();
							String error_msg = response.getError_msg();
							// The coin shortfall is read from the text: it starts six characters
							// after "short" and ends before the last character. For a message
							// ending "short 35." the prompt asks for 35 coins.
							if (error_msg
									.contains("do not have enough balance")) {
								int index = error_msg.indexOf("short");

								String countStr = error_msg.substring(index + 6,
										error_msg.length() - 1);
								alertDialog = DialogUtil
										.showAlertDialog(
												LotteryDetailActivity.this,
												"趣币不足",
												"充值",
												"请充值" + countStr + "趣币",
												new OnClickListener() {

													@Override
													public void onClick(
															View v) {
														alertDialog.dismiss();
														CommonHelper
																.closeProgress();
													}
												},
												new OnClickListener() {

													@Override
													public void onClick(
															View v) {
														alertDialog.dismiss();
														// The recharge screen receives everything needed to
														// repeat this same purchase: lottery id, amount,
														// option id and copay id.
														Intent intent = new Intent();
														intent.setClass(
																LotteryDetailActivity.this,
																RechargeActivity.class);

														Bundle bundle = new Bundle();
														bundle.putString(
																"lottery_id",
																lottery_id);
														bundle.putInt("amount",
																amount);
														bundle.putString(
																"option_id",
																option_id);
														bundle.putString(
																"copay_id",
																copay_id);
														intent.putExtras(bundle);

														startActivity(intent);
													}
												});
							}else if (error_code
							 .equals("error_copay_not_enough_amount_left")) {
							 // The group buy has fewer shares left than were asked for.
							 ToastUtils.show("您参与的合买所剩注数不足！");
							 } else {
								 // Any other error code is turned into text by OochErrorHelper.
								 CommonHelper.closeProgress();
								 String error =
								 OochErrorHelper.getMessage(getApplicationContext(),
								 error_code);
								 ToastUtils.show(error);
							 }

						} else {

							// A return code other than 0 or 1 only closes the progress dialog.
							CommonHelper.closeProgress();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures close the progress dialog and show Volley's
						// message.
						CommonHelper.closeProgress();

						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								LotteryDetailActivity.this));
					}
				});
		mQueue.add(gsonRequest);

	}

	/**
	 * 跟单
	 *
	 * @param amount
	 * @param lottery_id
	 */
	private void buyFollows(int amount, final String lottery_id,
			String option_id, String copay_id) {
		// Buys every follow the user ticked in followAdapter in one request. The amount, option
		// and copay parameters are not placed in the body; they are only handed to the recharge
		// screen when coins run short.
		flag = true;
		CommonHelper.showProgress(this, "正在发送数据");
		String url = HttpUtil.getHttpsUrl() + HttpUtil.SendFollowsStart
				+ lottery_id + HttpUtil.SendFollowsEnd;
		url = CommonUtils.appendUrl2(this, url);

		List<Follow> follows = followAdapter.getIndexs();
		JSONObject object = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		// Each ticked follow becomes one copay_list entry with its amount, copay id and option id.
		for (int i = 0; i < follows.size(); i++) {
			JSONObject copay = new JSONObject();
			try {
				copay.put("amount", follows.get(i).getAmount());
				copay.put("copay_id", follows.get(i).getCopay_id());
				copay.put("lottery_option_id", follows.get(i)
						.getLottery_option_id());

				jsonArray.put(copay);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		try {
			object.put("copay_list", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Unlike the other purchases, this one sends a raw JSON body and sets its own headers with
		// a bearer token.
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url, object,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {// 成功
						Log.i("buyFollows", response.toString());
						CommonHelper.closeProgress();

						try {
							int return_code = response.getInt("return_code");

							if (return_code == 0) {//成功
								// The ticked follows are cleared first, so the reload at the end
								// does not keep old picks.
								followAdapter.clearFollows();
								CommonUtils.UtilToast(
									LotteryDetailActivity.this, "竞猜购买成功");

								Map<String, String> history = lottery.getPurchase_history();//历史购买Map
								if(history == null){
									history = new HashMap<>();
								}
								if(history.size()==0){
									lottery.setTotal_users_count(lottery.getTotal_users_count()+1);
								}
								// The history is updated from the request body that was sent,
								// because the response is only checked for its return code.
								JSONArray jsonArray = object.getJSONArray("copay_list");
								// newcount adds up the shares bought across all entries. For
								// example, entries of 10 and 15 shares raise the total amount by
								// 25.
								int newcount=0;
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										int buycount=0;
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										String amount = jsonObject
												.getString("amount");

										String option_id = jsonObject
												.getString("lottery_option_id");
										// For an option already held, the new amount is added to
										// the stored count; otherwise the amount string is stored
										// as it came.
										if(history.containsKey(option_id)){
											int count=0;
											try {
												 count=Integer.parseInt(history.get(option_id));
												 buycount=Integer.parseInt(amount);
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
											 history.put(option_id,""+(buycount+count));
										}else{
											 history.put(option_id,""+amount);
											 buycount=Integer.parseInt(amount);
										}
										newcount+=buycount;
									}
								}

								lottery.setPurchase_history(history);//竞猜回答历史

								double total_amount = lottery.getTotal_amount();
								lottery.setTotal_amount(newcount + total_amount);

								// Redraws the status views, then loads the follow list again from
								// page 0 so the remaining shares are shown as the server now has
								// them.
								detailHandler.sendEmptyMessage(14);
								getHemais(lottery_id,0);

							} else if (return_code == 1) {
								String error_code = response
										.getString("error_code");
								String error_msg = response
										.getString("error_msg");
								if (error_msg
										.contains("do not have enough balance")) {
									// Same shortfall parsing as in buyLotterys: the text from six
									// characters after "short" up to the last character.
									int index = error_msg.indexOf("short");

									String countStr = error_msg.substring(
											index + 6, error_msg.length() - 1);
									alertDialog = DialogUtil
											.showAlertDialog(
													LotteryDetailActivity.this,
													"趣币不足",
													"充值",
													"请充值" + countStr + "趣币",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															alertDialog
																	.dismiss();
															CommonHelper
																	.closeProgress();
														}
													},
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															alertDialog
																	.dismiss();
															Intent intent = new Intent();
															intent.setClass(
																	LotteryDetailActivity.this,
																	RechargeActivity.class);

															Bundle bundle = new Bundle();
															bundle.putString(
																	"lottery_id",
																	lottery_id);
															bundle.putInt(
																	"amount",
																	amount);
															bundle.putString(
																	"option_id",
																	option_id);
															bundle.putString(
																	"copay_id",
																	copay_id);
															intent.putExtras(bundle);

															startActivity(intent);
														}
													});
								} else if (error_code
										.equals("error_copay_not_enough_amount_left")) {
									CommonHelper.closeProgress();
									ToastUtils.show("您参与的合买所剩注数不足！");
								} else if (error_code
										.equals("error_copay_max_lock_timeout")) {
									// The server could not lock the group buy in time, and the
									// user is told to try again later.
									CommonHelper.closeProgress();
									ToastUtils.show("系统繁忙，请稍后！");
								} else {
									CommonHelper.closeProgress();
									String error = OochErrorHelper.getMessage(
											getApplicationContext(),
											error_code);
									ToastUtils.show(error);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("buyLotterys_response", response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {// 失败
						CommonHelper.closeProgress();

						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								LotteryDetailActivity.this));
						Log.i("error", error.toString());
					}
				}) {
			// Sets the headers for the JSON request: JSON accept and content types plus the stored
			// token as a bearer credential.
			@Override
			public Map<String, String> getHeaders() {// 获取头信息:返回请求头信息（键值对都是String）。
				HashMap<String, String> headers = new HashMap<String, String>();

				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + SPUtil.getToken());
				return headers;
			};
		};
		// Nothing is added to the queue before the body is fully built.
		this.mQueue.add(jsonRequest);
	}

	/**
	 * 发起合买
	 *
	 * @param lottery_id
	 * @param amount
	 */
	private void addHemai(final String lottery_id, final int amount,
			final String option_id) {
		// The first of two requests: it creates a group buy for amount shares on option_id. On
		// success it starts buyLotterys for the creator's own share.
		CommonHelper.showProgress(this, "正在发送数据");
		Log.i("addHemai", "addHemai");
		String url = HttpUtil.getHttpsUrl() + HttpUtil.CreateHemaiStart
				+ lottery_id + HttpUtil.CreateHemaiEnd;
		url = CommonUtils.appendUrl2(this, url);

		Map<String, Object> map = new HashMap<String, Object>();
		// max_amount is the size of the whole group buy, taken from the created-count field; the
		// creator's own share is bought in a separate request.
		map.put("max_amount", amount);
		map.put("lottery_option_id", option_id);
		GsonRequest<AddHemaiEntity> gsonRequest = new GsonRequest<AddHemaiEntity>(
				Request.Method.POST, url, AddHemaiEntity.class, map,
				new Response.Listener<AddHemaiEntity>() {
					@Override
					public void onResponse(AddHemaiEntity response) {
						if (response.getReturn_code() == 0) {
							CommonHelper.closeProgress();

							Log.i("response", response.toString());
							List<LotteryFollow> followList = response
									.getCopay_list();
							Log.i("followList", "" + (followList == null ? 0 : followList.size()));
							// Only the first copay in the response is used. If the list is null or
							// empty, no share is bought and the progress dialog has already
							// closed.
							if (followList != null && followList.size() > 0) {
								LotteryFollow lotteryFollow = followList.get(0);
								// The creator's share is read again from the subscribe field when
								// the response arrives; an empty field counts as 0.
								String createStr1 = buyEt.getText().toString()
										.trim();
								if (createStr1 == null || createStr1.equals("")) {
									createStr1 = "0";
								}

								int count1 = Integer.parseInt(createStr1);
								// Passing the new copay id makes this a purchase inside the group
								// buy that was just created.
								buyLotterys(count1, lottery.getId(),
										buyLotteryAdapter.getLotteryOptionId(),
										lotteryFollow.getCopay_id());
							}

						} else if (response.getReturn_code() == 1) {
							CommonHelper.closeProgress();

							// A server message containing "Lottery might be ended" gets its own
							// "this lottery has ended" toast; other errors are mapped through
							// OochErrorHelper.
							if (response.getError_msg().contains(
									"Lottery might be ended")) {
								CommonUtils.UtilToast(
										LotteryDetailActivity.this, "该竞猜已结束");
							} else {
								String error = OochErrorHelper.getMessage(
										getApplicationContext(),
										response.getError_code());
								ToastUtils.show(error);
							}

						} else {

							CommonHelper.closeProgress();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("error", error.toString());
						CommonHelper.closeProgress();

						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								LotteryDetailActivity.this));
					}
				});
		mQueue.add(gsonRequest);
	}

	/**
	 * The follow list page index: the page last asked for. The follow tab starts at page 0, and
	 * auto-load advances it.
	 */
	private int page = 0;

	/**
	 * 获取合买金额列表
	 *
	 * @param id
	 * @param page
	 */
	private void getHemais(final String id, int page) {
		// Stores the page asked for, so the error listener can tell whether a newer request has
		// replaced this one.
		this.page = page;
		showLoading();
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GetHemaiStart + id
				+ HttpUtil.GetHemaiEnd + page;
		// The page number is added to the end of the path before the common query parameters are
		// appended.
		url = CommonUtils.appendUrl(this, url);
		Log.i("url", url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideLoading();
						// Ends the list's load-more indicator whether the page parsed or not.
						followLv.stopLoadMore();
						Log.e("response", response);
						try {
							JSONObject jsonobj = new JSONObject(response);
							int return_code = jsonobj.getInt("return_code");

							if (return_code == 0) {

								// Parses copay_list into follow rows; a parse failure gives an
								// empty list.
								List<LotteryFollow> followList = refreshFollowFromJson(response);
								if (followList == null) {
									followList = new ArrayList<LotteryFollow>();
								}
								// An empty first page hides the follow buy button and shows the
								// no-data panel in its place.
								if (page == 0 && (followList == null || followList.size() == 0)) {
									followPayBtn.setVisibility(View.INVISIBLE);
									noDdata.setVisibility(View.VISIBLE);
									((TextView) noDdata.findViewById(R.id.nodata_tv)).setText("暂无跟单数据");
								}else{
									followPayBtn.setVisibility(View.VISIBLE);
									noDdata.setVisibility(View.INVISIBLE);
									// A page with fewer than 20 entries is treated as the last
									// page; later pages add to the rows shown.
									followLv.setPullLoadEnable(followList.size() >= 20);
									// Page 0 replaces the adapter. Later pages put the rows
									// already shown in front of the new ones, so the list keeps
									// its order.
									if (page == 0) {
										followAdapter = new FollowLotteryAdapter(
												LotteryDetailActivity.this, followList,
												lottery.getLottery_options());
										followLv.setAdapter(followAdapter);
									} else {
										followList.addAll(0, followAdapter.getFollows());
										followAdapter.refeshFollows(followList);
									}
								}


							} else if (return_code == 1) {
								String error_msg = jsonobj
										.getString("error_msg");
								String error = OochErrorHelper.getMessage(
										getApplicationContext(),
										jsonobj.getString("error_code"));
								ToastUtils.show(error);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						followLv.stopLoadMore();
						// Moves the page index back after a failed later page, but only if no
						// newer request has changed it. Page 0 stays 0.
						if (page > 0 && LotteryDetailActivity.this.page == page) {
							LotteryDetailActivity.this.page--;
						}
						Log.e("error", error.getMessage(), error);

						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								LotteryDetailActivity.this));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("content-type", "application/json");
				headers.put("Authorization", "Bearer " + SPUtil.getToken()); // header
																				// 上传token
				return headers;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 获取竞猜评论数量
	 */
	private void getCommentNum() {
		// Asks for the number of replies to this lottery and shows it as "评论(n)" on the action bar
		// label.
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GET_LOTTERYCOMMENTNUM;
		url = CommonUtils.appendUrl2(this, url);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lottery_hash_id", lottery.getId());
		GsonRequest<LotteryReplyEntity> gsonRequest = new GsonRequest<LotteryReplyEntity>(
				Request.Method.POST, url, LotteryReplyEntity.class, map,
				new Response.Listener<LotteryReplyEntity>() {
					@Override
					public void onResponse(LotteryReplyEntity response) {
						// Return code 0 replaces the local count with the server count; code 1
						// shows the mapped error.
						if (response.getReturn_code() == 0) {	//success
							reply_num = response.getReply_num();
							mFunctionTxt.setText("评论(" + reply_num + ")");
						} else if (response.getReturn_code() == 1) {	//error
							String error = OochErrorHelper.getMessage(
									getApplicationContext(),
									response.getError_code());
							ToastUtils.show(error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								LotteryDetailActivity.this));
					}
				});
		mQueue.add(gsonRequest);
	}

	/**
	 * 解析跟单金额数据
	 *
	 * @param response
	 */
	private List<LotteryFollow> refreshFollowFromJson(String response) {
		// Returns null when the response is not JSON or has no copay_list; getHemais turns null
		// into an empty list.
		List<LotteryFollow> followList = null;
		try {
			JSONObject jsonobj = new JSONObject(response);
			jsonobj.getInt("return_code");

			// The list is taken out as a raw string and parsed by Gson into LotteryFollow objects
			// through a TypeToken for the generic list type.
			String copay_list = jsonobj.getString("copay_list");
			Gson gson = new Gson();

			followList = gson.fromJson(copay_list,
					new TypeToken<List<LotteryFollow>>() {
					}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return followList;
	}

	/**
	 * 判断登录
	 */
	private boolean checkLogin(View v) {
		// A view that is not in places passes without a check. A view that is in places needs a
		// non-empty stored user id; otherwise the sign-in screen opens and the click is dropped.
		for (int i = 0; i < places.size(); i++) {
			if (v == places.get(i)) {
				String userId = SPUtil.getUserId();
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(LotteryDetailActivity.this,
							SignInActivity.class);
					startActivity(intent);
					return false;
				} else {
					return true;
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by identity on the clicked view. Purchase buttons are stopped here when no
		// one is signed in.
		if (checkLogin(v)) {
			if (v == payBtn) {
				// 购买按钮----单独购买
				if(lottery.getLottery_options().size()==0){//答案为空
					// With no options there is nothing to choose, so the buttons that depend on a
					// choice do nothing.
					return;
				}
				// -1 from the adapter means no option is selected, and message 11 asks for an
				// answer first.
				if (buyLotteryAdapter.getSelectedItem() == -1) {
					detailHandler.sendEmptyMessage(11);
				} else {
					final int amount = buyLotteryAdapter.getSelectedCount();
					if (amount <= 0) {
						detailHandler.sendEmptyMessage(13);
					} else {

						DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								int amount = buyLotteryAdapter
										.getSelectedCount();
								buyType = 0;
								String option_id = buyLotteryAdapter
										.getLotteryOptionId();
								buyLotterys(amount, lottery.getId(), option_id,
										null);
							}
						};
						// The same number is shown both as shares and as coins. The dialog's own
						// buy button runs the purchase.
						confirmPay(ok, amount, amount);
					}
				}
			} else if (v == hemaiBtn) {
				// 合买
				if(lottery.getLottery_options().size()==0){//答案为空
					return;
				}
				if (buyLotteryAdapter.getSelectedItem() == -1) {
					detailHandler.sendEmptyMessage(11);
				} else {
					// The group-buy panel shows the chosen option so the user can see what they
					// are starting a group buy on.
					hemaiAnswerTv.setText("答案："
							+ "（"
							+ buyLotteryAdapter.getLotteryOptionAnswer()
							+ "）");
					setHemaiVisiable();
				}

			} else if (v == followBtn) {
				// 跟单
				if(lottery.getLottery_options().size()==0){//答案为空
					return;
				}
				setFollowVisiable();
				// Opening the follow tab always loads page 0 again.
				getHemais(lottery.getId(), 0);
			} else if (v == hemaiPayBtn) {
				// 发起合买按钮
				/**
				 * 发起合买有三个条件 发起数至少200份， 认购至少发起数的10%， 认购数不能大于发起数
				 */
				String createStr = createEt.getText().toString().trim();
				// Group-buy rules: at least 200 created, at least a tenth of the created count
				// subscribed, and no more subscribed than created. Empty fields count as 0.
				if (TextUtils.isEmpty(createStr)) {
					createStr = "0";
				}

				int countCreate = Integer.parseInt(createStr);

				String buyStr = buyEt.getText().toString().trim();
				if (TextUtils.isEmpty(buyStr)) {
					buyStr = "0";
				}

				final int countBuy = Integer.parseInt(buyStr);
				if (countCreate < 200) {// 小于200份
					// 提示用户
					ToastUtils.show("至少发起200份");
				} else {
					// Integer division sets the minimum, e.g. 255 created gives 25 as the smallest
					// subscription.
					if (countBuy < (countCreate / 10)) {// 小于最小比例
						// 提示用户
						ToastUtils.show("至少认购10%");
					} else {
						if (countBuy > countCreate) {// 大于发起份数
							// 提示用户
							ToastUtils.show("最多认购" + countCreate + "份");
						} else {
							// 可发起合买
							DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Checks the same rules again from the fields as they read
									// when confirmed, and stops unless the group-buy layout is
									// visible and an option is selected.
									if (hemaillayout.getVisibility() == View.VISIBLE) {// 发起合买布局可见

										String createStr = createEt.getText()
												.toString().trim();
										if (TextUtils.isEmpty(createStr)) {
											createStr = "0";
										}

										int count = Integer.parseInt(createStr);

										if (count < 200) {// 小于200份
											// 提示用户
											detailHandler
													.sendEmptyMessage(10);

										} else {

											String createStr1 = buyEt.getText()
													.toString().trim();
											if (TextUtils
													.isEmpty(createStr1)) {
												createStr1 = "0";
											}


											int count1 = Integer
													.parseInt(createStr1);
											if (count1 < (count / 10)) {// 小于最小比例
												// 提示用户
												detailHandler
														.sendEmptyMessage(12);

											} else {

												if (count1 > count) {// 大于发起份数
													// 提示用户
													detailHandler
															.sendEmptyMessage(9);
												} else {
													// 可发起合买
													if (buyLotteryAdapter
															.getSelectedItem() == -1) {
														detailHandler
																.sendEmptyMessage(11);
													} else {
														buyType = 1;
														addHemai(lottery.getId(),
																count,
																buyLotteryAdapter
																		.getLotteryOptionId());
													}

												}
											}

										}
									}
								}
							};
							// The confirm dialog shows the subscribed count as both shares and
							// coins, and its buy button runs these checks again before addHemai.
							confirmHemai(ok, countBuy, countBuy);
						}
					}
				}

			} else if (v == followPayBtn) {
				// 跟单购买按钮
				List<Follow> follows = followAdapter.getIndexs();
				// Needs at least one ticked follow and a non-empty list before the confirm dialog
				// opens.
				if (follows.size() == 0 || followAdapter.getCount() == 0) {// 至少选择一个合买
					ToastUtils.show("至少选择一个答案");
				} else {
					// 单独购买或者跟单购买都弹出购买界面
					// 购买费用为所有选中跟单趣币
					DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (followLv.getVisibility() == View.VISIBLE) {
								buyType = 2;
								buyFollows(followAdapter.getSelectedCount(),
										lottery.getId(), null, null);
							}
						}
					};
					// Shows the number of ticked follows and the selected share count, which is
					// also used as the coin cost.
					confirmFollowPay(ok, follows.size(),
							followAdapter.getSelectedCount(),
							followAdapter.getSelectedCount());

				}

			} else if (v == createCutIb) {
				// 减少发起合买数量
				String countStr = createEt.getText().toString().trim();
				// An empty created field counts as 200. Minus stops at 200, so 200 stays 200 and
				// 201 becomes 200.
				if (TextUtils.isEmpty(countStr)) {
					countStr = "200";
				}

				int count = Integer.parseInt(countStr);
				if (count <= 200) {
					count = 200;
				} else {
					count = count - 1;
				}
				countStr = count + "";
				createEt.setText(countStr);

			} else if (v == createAddIb) {
				// 增加发起合买数量
				String countStr = createEt.getText().toString().trim();
				if (TextUtils.isEmpty(countStr)) {
					countStr = "200";
				}

				int count = Integer.parseInt(countStr);

				// Plus caps at MAX_COUNT and raises anything below 200 to 200; between those it
				// adds one.
				if (count >= MAX_COUNT) {
					count = MAX_COUNT;
				} else {
					if (count < 200) {
						count = 200;
					} else {
						count = count + 1;
					}
				}
				countStr = count + "";
				createEt.setText(countStr);
			} else if (v == buyAddIb) {
				// 增加认购数量
				String createStr = createEt.getText().toString().trim();
				// An empty or too-small created count resets both fields to 200 and 20.
				if (TextUtils.isEmpty(createStr)) {
					createEt.setText("200");
					buyEt.setText("20");
				} else {
					int createCount = Integer.parseInt(createStr);

					if (createCount < 200) {
						createEt.setText("200");
						buyEt.setText("20");
					} else {
						String countStr = buyEt.getText().toString().trim();
						if (TextUtils.isEmpty(countStr)) {
							countStr = "20";
						}
						int count = Integer.parseInt(countStr);
						// Plus on the subscription first raises it to a tenth of the created
						// count, then adds one at a time up to the created count. With 350
						// created, 12 becomes 35 and 35 becomes 36.
						if (count < (createCount / 10)) {
							count = createCount / 10;
						} else {
							if (count < createCount)
								count = count + 1;
						}
						countStr = count + "";
						buyEt.setText(countStr);
					}
				}
			} else if (v == buyCutIb) {
				// 减少认购数量

				String createStr = createEt.getText().toString().trim();
				// An empty created field is filled with 200 here. That fires the created-field
				// watcher, which resets the subscribe field to 20.
				if (TextUtils.isEmpty(createStr)) {
					createStr = "200";
					createEt.setText("200");
				}
				int createCount = Integer.parseInt(createStr);

				if (createCount < 200) {
					createCount = 200;
					createEt.setText("200");
					buyEt.setText("20");
				}

				String countStr = buyEt.getText().toString().trim();
				if (TextUtils.isEmpty(countStr)) {
					countStr = "20";
				}

				int count = Integer.parseInt(countStr);
				// The subscription floor is the larger of 20 and a tenth of the created count;
				// minus takes one away only above that floor. With 350 created, 40 becomes 39, 35
				// stays 35 and 10 becomes 35.
				if (count <= 20) {
					count = 20;
				}
				if (count < (createCount / 10)) {
					count = createCount / 10;
				} else {
					if (count > (createCount / 10)) {
						count = count - 1;
					}
				}

				buyEt.setText(count + "");
			}
			else if(v ==shareBtn){// 分享
				// This check is already made once by the dispatch above. The share text is built
				// only for a signed-in user, whose id goes into the share link.
				if (checkLogin(shareBtn)) {
					String shareUrl = HttpUtil.getShareUrl()+"/ooch/share/lottery/"+lottery.getId()+"?user="+SPUtil.getUserId();

					String s;
					// Titles longer than 17 characters are cut to 17 characters, and "..." is
					// always added.
					if(lottery.getTitle().length()>17){
						s = lottery.getTitle().substring(0,17);
					}else{
						s = lottery.getTitle();
					}
					// Passing false lists the chosen options without share counts. With no
					// purchases the text ends after the title.
					String optionName = getBuyHistory(lottery, false);
					String c;
					if(TextUtils.isEmpty(optionName)){
						c= s + "...";
					}
					else {
						c= s + "..." +" | 我选择：" + optionName;
					}

					showMenuWindow(shareUrl, c);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
    }

	private void back(){
		if (typeRlayout.getVisibility() == View.VISIBLE) {
			typeRlayout.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
			resetHemaiAndGendan(followBtn, hemaiBtn);
		}
		else {
			scrollToFinishActivity();
		}
	}

	private void resetHemaiAndGendan(Button... views) {
		for (Button view : views) {
			view.setTextColor(getResources().getColor(R.color.lottery_title_uncheck));
		}
	}

	Dialog mDialog;
	Button qqBtn;
	Platform qzone;
	Platform.ShareParams sp;
	public void showMenuWindow(final String url, final String content) {
		// Closes any progress dialog before the share sheet opens at the bottom of the screen.
		CommonHelper.closeProgress();

		LinearLayout alertDialog = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.bottom_dialog_layout, null);
		Button wx1Btn = (Button) alertDialog.findViewById(R.id.share_wx1btn);
		Button wx2Btn = (Button) alertDialog.findViewById(R.id.share_wx2btn);
		qqBtn = (Button) alertDialog.findViewById(R.id.share_qqbtn);
		Button sinaBtn = (Button) alertDialog.findViewById(R.id.share_sinabtn);

		View quit = alertDialog.findViewById(R.id.exit_shape);

		// Each share button starts ShareSDK and closes the sheet before it shares. The WeChat
		// Moments and WeChat paths stop with a toast when the WeChat client is missing.
		wx1Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ShareSDK.initSDK(LotteryDetailActivity.this);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
				if (qzone.isClientValid()) {
					WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
					// WeChat Moments gets the app name and the content as both title and text. The
					// image is the bitmap in shareBm when one has been loaded.
					wechat.setTitle("卧趣竞猜" + " | " + content);
					wechat.setText("卧趣竞猜" + " | " + content);
					if (shareBm != null) {
						wechat.setImageData(shareBm);
					}

					wechat.setUrl(url);
					// Shared as a web page, so the link is what opens on the receiving side.
					wechat.setShareType(Platform.SHARE_WEBPAGE);
					qzone.setPlatformActionListener(new OneKeyShareCallback(LotteryDetailActivity.this, "LOTTERY"));
					qzone.share(wechat);
				} else {
					CommonUtils
							.UtilToast(LotteryDetailActivity.this, "未安装微信客户端！");
				}
			}
		});

		wx2Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareSDK.initSDK(LotteryDetailActivity.this);
				if (mDialog != null) {
					mDialog.dismiss();
				}

				Platform wx = ShareSDK.getPlatform(Wechat.NAME);
				if (wx.isClientValid()) {
					Wechat.ShareParams wechat = new Wechat.ShareParams();
					wechat.setTitle("卧趣竞猜");
					// WeChat chats get the app name as title and the content as text, unlike the
					// Moments path.
					wechat.setText(content);
					if (shareBm != null) {
						wechat.setImageData(shareBm);
					}

					wechat.setUrl(url);
					wechat.setShareType(Platform.SHARE_WEBPAGE);
					wx.setPlatformActionListener(new OneKeyShareCallback(LotteryDetailActivity.this, "LOTTERY"));
					wx.share(wechat);
				} else {
					CommonUtils
							.UtilToast(LotteryDetailActivity.this, "未安装微信客户端！");
				}
			}
		});

		// The QQ path does not check whether the client is installed. It uses the lottery picture
		// when there is one, or a fixed default image address.
		qqBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareSDK.initSDK(LotteryDetailActivity.this);
				if (mDialog != null) {
					mDialog.dismiss();
				}

				// This path stores its parameters and platform in the activity fields sp and
				// qzone; the other paths use locals.
				sp = new QQ.ShareParams();
				sp.setTitle("卧趣竞猜");
				sp.setTitleUrl(url); // 标题的超链接
				sp.setText(content);
				sp.setSite(lottery.getTitle());
				String imgUrl;
				if(!TextUtils.isEmpty(lottery.getPicture())){
					imgUrl = lottery.getPicture();
				}else {
					imgUrl = "http://images.example/default_share_bagua.png";
				}
				sp.setImageUrl(imgUrl);
				sp.setSiteUrl(url);

				qzone = ShareSDK.getPlatform(QQ.NAME);
				qzone.setPlatformActionListener(new OneKeyShareCallback(LotteryDetailActivity.this, "LOTTERY"));
				// 执行图文分享
				qzone.share(sp);

			}
		});

		sinaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareSDK.initSDK(LotteryDetailActivity.this);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
				// Sina Weibo needs its client installed. The text puts a topic tag, the content, a
				// mention and the link into one string.
				if (qzone.isClientValid()) {
					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					sp.setTitle("卧趣竞猜");
					sp.setTitleUrl(url); // 标题的超链接
					String sineContent = content;
					sp.setText("#卧趣竞猜#" + sineContent + "@" + "demoapp" + url);
					String imgUrl;
					if(!TextUtils.isEmpty(lottery.getPicture())){
						imgUrl = lottery.getPicture();
					}else {
						imgUrl = "http://images.example/default_share_bagua.png";
					}
					sp.setImageUrl(imgUrl);
					sp.setSite(lottery.getTitle());
					sp.setSiteUrl(url);
					qzone.setPlatformActionListener(new OneKeyShareCallback(LotteryDetailActivity.this, "LOTTERY"));
					qzone.share(sp);
				} else {
					CommonUtils
							.UtilToast(LotteryDetailActivity.this, "未安装新浪客户端！");
				}

			}
		});

		// The sheet is a plain AlertDialog whose window content is swapped for the inflated layout
		// after show().
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		quit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.dismiss();

			}
		});

		// The window is pinned to the bottom and set to the full display width, then made 80%
		// opaque with a slide style.
		Window win = mDialog.getWindow();

		win.setGravity(Gravity.BOTTOM);
		win.setContentView(alertDialog);

		WindowManager m = win.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		int width = d.getWidth();
		mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 0.8f;
		mDialog.getWindow().setAttributes(lp);
		win.setWindowAnimations(R.style.personal_info_bottom_dialog);

	}

	/**
	 * 确认跟单购买对话框
	 */
	private void confirmFollowPay(DialogInterface.OnClickListener ok,
			int person, int ansnwer, int ooch) {
		// The first count is the number of ticked follows, and the second is shown both as shares
		// and as coins. The dialog's buy button starts buyFollows only while the follow list is
		// visible.
		String title = "跟单" + person + "人，共" + ansnwer + "份，需支付" + ooch + "趣币";
		alertDialog = DialogUtil.showAlertDialog(LotteryDetailActivity.this,
				"购买详情", "购买", title, new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						CommonHelper.closeProgress();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();

						if (followLv.getVisibility() == View.VISIBLE) {
							buyType = 2;
							buyFollows(followAdapter.getSelectedCount(),
									lottery.getId(), null, null);
						}
					}
				});
	}

	/**
	 * 确认普通购买对话框
	 *
	 * @param ok
	 * @param ansnwer
	 * @param ooch
	 */
	private void confirmPay(DialogInterface.OnClickListener ok, int ansnwer,
			int ooch) {
		// Confirms a single purchase. The buy button reads the option and count from the adapter
		// again when tapped, so they match what is selected at that moment.
		String title = "共" + ansnwer + "份，需支付" + ooch + "趣币";
		alertDialog = DialogUtil.showAlertDialog(LotteryDetailActivity.this,
				"购买详情", "购买", title, new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						CommonHelper.closeProgress();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						int amount = buyLotteryAdapter.getSelectedCount();
						buyType = 0;
						String option_id = buyLotteryAdapter
								.getLotteryOptionId();
						buyLotterys(amount, lottery.getId(), option_id, null);
					}
				});
	}

	/**
	 * 确认合买对话框
	 *
	 * @param ok
	 * @param ansnwer
	 * @param ooch
	 */
	private void confirmHemai(DialogInterface.OnClickListener ok, int ansnwer,
			int ooch) {
		// Confirms starting a group buy. The buy button checks the field values again as they read
		// when tapped, reporting problems through detailHandler messages 9 to 12, and only then
		// calls addHemai.
		String title = "共" + ansnwer + "份，需支付" + ooch + "趣币";
		alertDialog = DialogUtil.showAlertDialog(LotteryDetailActivity.this,
				"购买详情", "购买", title, new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						CommonHelper.closeProgress();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						if (hemaillayout.getVisibility() == View.VISIBLE) {// 发起合买布局可见
							String createStr = createEt.getText().toString()
									.trim();
							if (TextUtils.isEmpty(createStr)) {
								createStr = "0";
							}

							int count = Integer.parseInt(createStr);

							if (count < 200) {// 小于200份
								// 提示用户
								detailHandler.sendEmptyMessage(10);
							} else {

								String createStr1 = buyEt.getText().toString()
										.trim();
								if (TextUtils.isEmpty(createStr1)) {
									createStr1 = "0";
								}
								int count1 = Integer.parseInt(createStr1);
								if (count1 < (count / 10)) {// 小于最小比例
									// 提示用户
									detailHandler.sendEmptyMessage(12);
								} else {
									if (count1 > count) {// 大于发起份数
										// 提示用户
										detailHandler.sendEmptyMessage(9);
									} else {// 可发起合买
										if (buyLotteryAdapter.getSelectedItem() == -1) {
											detailHandler
													.sendEmptyMessage(11);
										} else {
											buyType = 1;
											addHemai(lottery.getId(), count,
													buyLotteryAdapter
															.getLotteryOptionId());
										}

									}
								}

							}
						}
					}
				});
	}

	/**
	 * Watches one of the two count fields and keeps the other field and the plus and minus icons
	 * in step with it. Writing to a field from here fires that field's own watcher, so one edit
	 * can set off a short chain of updates.
	 */
	class MyTextWatcher implements TextWatcher {
		private EditText createEt;
		private EditText buyEt;
		/**
		 * 0 means this watcher belongs to the created field, 1 to the subscribed field.
		 */
		int type;
		ImageButton cutIb, addIb;

		public MyTextWatcher(EditText createEt, EditText buyEt, int type,
				ImageButton cutIb, ImageButton addIb) {
			super();
			this.createEt = createEt;
			this.buyEt = buyEt;
			this.type = type;
			this.cutIb = cutIb;
			this.addIb = addIb;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String sStr = s.toString();
			// 输入的数量
			int count = 0;
			// Text that is not a number counts as 0 for the checks below.
			try {
				count = Integer.parseInt(sStr);
			} catch (Exception e) {
				e.printStackTrace();
			}


			if (type == 0) {// 发起合买
				if(count>=MAX_COUNT){
					//发起合买达到最大值
					addIb.setImageResource(R.drawable.add_lottery_n);
				}else{
					addIb.setImageResource(R.drawable.add_lottery);
					// Above 200 the subscription is set to a tenth of the created count, e.g. 350
					// sets it to 35. At 200 or below it is set to 20; either write fires the
					// subscribe watcher.
					if (count > 200) {
						// 发起数大于200，减可用
						cutIb.setImageResource(R.drawable.cut_lottery);
						int buyCount = count / 10;
							buyEt.setText(buyCount+"");
					} else {
						// 发起数不大于200，减不可用
						cutIb.setImageResource(R.drawable.cut_lottery_n);
						// This uses the activity's buyCutIb field, not the watcher's own cutIb, so
						// it greys the subscribe minus button.
						buyCutIb.setImageResource(R.drawable.cut_lottery_n);
							buyEt.setText("20");
					}
				}

			} else if (type == 1) {// 认购

				int createCount=0;
				try {
					createCount = Integer.parseInt(createEt.getText().toString().trim());
				} catch (Exception e) {}

				// The subscribe minus icon is active only above the floor: a tenth of the created
				// count when over 200, 20 at exactly 200, and greyed when the created field is
				// smaller or not a number.
				if(createCount>200){
					if(count>(createCount/10)){
						cutIb.setImageResource(R.drawable.cut_lottery);
					}else{
						cutIb.setImageResource(R.drawable.cut_lottery_n);
					}
				}else if(createCount==200){
					if(count>20){
						cutIb.setImageResource(R.drawable.cut_lottery);
					}else{
						cutIb.setImageResource(R.drawable.cut_lottery_n);
					}
				}
				else{
					cutIb.setImageResource(R.drawable.cut_lottery_n);
				}


				// 认购超过发起数
				if (count > createCount) {
					// A subscription over the created count is cut back to the created count. That
					// write fires this watcher again, which then takes the equal branch and greys
					// the plus icon.
					buyEt.setText(createCount+"");
					addIb.setImageResource(R.drawable.add_lottery_n);


					ToastUtils.show("认购数不能大于发起数");
				} else {
					if (count == createCount) {
						// 认购达到最大值，不可用
						addIb.setImageResource(R.drawable.add_lottery_n);
					}
					else{
						addIb.setImageResource(R.drawable.add_lottery);
					}
				}

			}

			// 去掉开头的0
			String str = sStr;
			// Leading zeros are removed, e.g. "007" becomes "7". A single "0" is left alone, and
			// "000" becomes 200 for the created field or 20 for the subscribed field.
			if (str.length() > 1 && str.startsWith("0")) {

				String reg = "^(0+)";
				str = str.replaceAll(reg, "");
				if (str.equals("")) {
					if(type==0){
						str = "200";
					}else{
						str = "20";
					}

				}

				// Writing the cleaned text back fires this watcher once more. The new text no
				// longer starts with 0, so the chain ends there.
				if (type == 0) {
					createEt.setText(str);
				} else if (type == 1) {
					buyEt.setText(str);
				}
			}

		}
	}

	/**
	 * Tells the server that this lottery was shared. The receiver calls it after a share succeeds,
	 * and only errors are shown.
	 */
	private void setShare(String id) {
		String url = HttpUtil.getHttpsUrl() + "/ooch/lottery/commit_share/" + id;
		// The common parameters are added with the POST form of the URL helper, and the request
		// has no body map.
		url = CommonUtils.appendUrlForPost(url, this);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, null,
				new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						if (response.getReturn_code() == 1) {	//error
							String error = OochErrorHelper.getMessage(
									getApplicationContext(),
									response.getError_code());
							ToastUtils.show(error);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(LotteryDetailActivity.this, VolleyErrorHelper.getMessage(error, LotteryDetailActivity.this),
						Toast.LENGTH_SHORT).show();
			}
		});
		mQueue.add(request);
	}

	/**
	 * Turns broadcasts into detailHandler messages or share bookkeeping, so the UI work runs
	 * through the main-thread handler.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ENABLE_TRUE")) {
				detailHandler.sendEmptyMessage(15);
			} else if (action.equals("ENABLE_FALSE")) {
				detailHandler.sendEmptyMessage(16);
			} else if (action.equals("REPLY_SUCCESS")) {
				// A reply counts only when the broadcast names this lottery's id.
				if (lottery.getId().equals(intent.getStringExtra("lottery_id"))) {
					detailHandler.sendEmptyMessage(17);
				}

			} else if (action.equals("SHARE_SUC") && intent.getStringExtra("type").equals("LOTTERY")) {
				// A successful share of type LOTTERY reports the share to the server and closes
				// the share sheet if one is open.
				setShare(lottery.getId()); //服务器计数分享
				Logger.d(TAG, "竞猜分享成功");
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}

		}

	}
}
