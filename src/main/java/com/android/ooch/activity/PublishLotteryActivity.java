/*
 * Runs a form for creating a guessing contest: a title, a description, 2 to 10 answers with one
 * marked as selected, a betting deadline, a draw time, a share count of at least 200 and one
 * optional picture. initViews wires every control to the shared onClick, which opens the pickers
 * and dialogs and feeds the answer list, the image list and the date fields. On publish,
 * publishLottery checks the fields in a fixed order and packs them into a PublishLotteryParam
 * serialised with Gson. publish then POSTs that JSON with a bearer token and either finishes the
 * screen or offers a recharge dialog when the balance is too low. The balance request made at
 * startup only reports errors.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.adapter.PublishLotteryAdapter;
import com.android.ooch.entity.Answer;
import com.android.ooch.entity.ImageItem;
import com.android.ooch.entity.LotteryOption;
import com.android.ooch.entity.PublishLotteryParam;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.FileUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.ScrollViewWithListView;
import com.android.ooch.view.wheel.OochTimePicker;
import com.android.ooch.view.wheel.OochTimePicker.OnTimeSetListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishLotteryActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = PublishLotteryActivity.class
			.getSimpleName();
	private TextView mTitleTv, mDescTv, mDateTxt, mTimeTxt, mEstimateDateTxt,
			mEstimateTimeTxt, mAddAnswer;
	private ImageView mShowImg, mCancelImg, mAdd, mCut, mUploda;
	private EditText mCount, mLotteryTitle, mDesc, mAnswerEdit;
	private Button mPublishBtn;
	private ScrollViewWithListView mListView;
	private RelativeLayout mDateRL, mTimeRL, mEstimateDateRL, mEstimateTimeRL,
			rootview;
	/**
	 * confirmDialog is reused by both the exit prompt and the delete-answer prompt, so whichever
	 * dialog was shown last is the one its buttons dismiss.
	 */
	private AlertDialog mAlertDialog, confirmDialog, balanceDialog,
			mAlertAnswer;
	private PublishLotteryAdapter mAdapter;
	private RequestQueue mQueue;
	private OochImageLoader mImageLoader;
	private OochTimePicker mTimePicker;

	/**
	 * The same list instance is handed to the adapter in initData; at most one element has its
	 * select flag set by setSelectePosition, and that element's position becomes
	 * lottery_option_index.
	 */
	private ArrayList<Answer> mAnswers = new ArrayList<Answer>();
	/**
	 * Holds the picked picture; only element 0 is ever displayed or uploaded. onNewIntent may
	 * replace it with null, which isFinishActivity guards against.
	 */
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();

	private ItemClick itemClick = new ItemClick();
	private LongItemClick longItemClick = new LongItemClick();

	/**
	 * Set by takePhoto to the file the camera writes to, and read back in onActivityResult to
	 * build the ImageItem.
	 */
	private String path = "";

	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 布局高度增加超过这个值将会认为是软键盘收起
	/**
	 * Shows the live title length against 100, the same limit publishLottery enforces; the field
	 * itself is not cut off here.
	 */
	TextWatcher titleTW = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mTitleTv.setText("竞猜标题(" + s.length() + "/100)");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Shows the live description length against 200, the limit checked again in publishLottery.
	 */
	TextWatcher descTW = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mDescTv.setText("竞猜说明(" + s.length() + "/200)");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	@Override
	public void createView(View view, Bundle savedInstanceState) {
		// The image loader and request queue must exist before getUserBalance queues its request
		// and before any image preview is shown.
		mImageLoader = OochApplication.getInstance().getImageLoader();
		mQueue = OochApplication.getRequestQueue(this);
		initViews();
		initData();
		getUserBalance();
		// With the swipe-back gesture off, the exits wired in this class (back press and the
		// action-bar back view) both go through isFinishActivity's unsaved-input check.
		getSwipeBackLayout().setEnableGesture(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_publish_lottery;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the whole list with the extra rather than appending, so a new pick always
		// supersedes any earlier photo.
		mDataList = (ArrayList<ImageItem>) intent
				.getSerializableExtra("image_list");
		// The preview is updated on every pick so it always shows the image in mDataList.
		if (null != mDataList && mDataList.size() > 0) {
			mShowImg.setVisibility(View.VISIBLE);
			mCancelImg.setVisibility(View.VISIBLE);
			mImageLoader.displayImageLocal(mShowImg, mDataList.get(0).sourcePath);
		}
	}

	/**
	 * 初始化发布竞猜界面控件
	 * */
	private void initViews() {
		mTitleTv = (TextView) findViewById(R.id.title);
		mDescTv = (TextView) findViewById(R.id.desc);
		mShowImg = (ImageView) findViewById(R.id.show_img);
		mCancelImg = (ImageView) findViewById(R.id.cancle_img);
		mAdd = (ImageView) findViewById(R.id.publish_lottery_add);
		mCut = (ImageView) findViewById(R.id.publish_lottery_cut);
		mPublishBtn = (Button) findViewById(R.id.publish_btn);
		mCount = (EditText) findViewById(R.id.publish_lottery_count);
		mUploda = (ImageView) findViewById(R.id.publish_lottery_upload);
		mLotteryTitle = (EditText) findViewById(R.id.publish_lottery_title);
		mDesc = (EditText) findViewById(R.id.publish_lottery_instr);
		mAddAnswer = (TextView) findViewById(R.id.publish_lottery_add_answer);
		mListView = (ScrollViewWithListView) findViewById(R.id.publish_lottery_list_view);

		mDateTxt = (TextView) findViewById(R.id.date_value);
		mTimeTxt = (TextView) findViewById(R.id.time_value);
		mDateRL = (RelativeLayout) findViewById(R.id.date_RL);
		mDateRL.setOnClickListener(this);
		mTimeRL = (RelativeLayout) findViewById(R.id.time_RL);
		mTimeRL.setOnClickListener(this);

		mEstimateDateTxt = (TextView) findViewById(R.id.estimate_date_value);
		mEstimateTimeTxt = (TextView) findViewById(R.id.estimate_time_value);
		mEstimateDateRL = (RelativeLayout) findViewById(R.id.estimate_date_RL);
		mEstimateDateRL.setOnClickListener(this);
		mEstimateTimeRL = (RelativeLayout) findViewById(R.id.estimate_time_RL);
		mEstimateTimeRL.setOnClickListener(this);

		mCancelImg.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mCut.setOnClickListener(this);
		mAddAnswer.setOnClickListener(this);
		mUploda.setOnClickListener(this);
		mPublishBtn.setOnClickListener(this);

		mListView.setOnItemClickListener(itemClick);
		mListView.setOnItemLongClickListener(longItemClick);

		mLotteryTitle.addTextChangedListener(titleTW);
		mDesc.addTextChangedListener(descTW);
		mCount.addTextChangedListener(new MyWatcher(mCut));
		// Example: a 1920-pixel-high screen gives keyHeight 640, so the layout must grow by more
		// than 640 pixels to count as the keyboard closing.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
		rootview = (RelativeLayout) findViewById(R.id.rootview);
		rootview.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// 布局高度增加超过 1/3屏幕高，就认为软键盘收起
				if (oldBottom != 0 && bottom != 0
						&& bottom - oldBottom > keyHeight) {
					Logger.d(TAG, "关闭");
					String count = mCount.getText().toString().trim();
					int c = 0;
					try {
						// Empty or non-numeric text leaves c at 0, so it is reset to the 200
						// minimum as well.
						c = Integer.parseInt(count);
					} catch (NumberFormatException e) {
					}
					if (c < 200) {
						mCount.setText("200");
					}
				}
			}
		});
	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		mAdapter = new PublishLotteryAdapter(this, mAnswers);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * 显示添加答案界面
	 * */
	private void showAddAnswerDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.alert_common, null);
		builder.setView(view);
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText("请设置答案标题:");
		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		cancelBtn.setText("取消");
		Button confirmBtn = (Button) view.findViewById(R.id.confirm);
		confirmBtn.setText("确定");
		// Kept in a field because the dialog's confirm button is routed to this activity's
		// onClick, which reads the text from here.
		mAnswerEdit = (EditText) view.findViewById(R.id.edittext);

		// Both dialog buttons go to this class's onClick and are handled by the cancel and confirm
		// cases of its id switch.
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.confirm).setOnClickListener(this);

		mAlertAnswer = builder.create();
		mAlertAnswer.show();
		mAlertAnswer.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {

		// Clearing focus first ends any ongoing edit of the count field before a button acts on
		// its value.
		View localView = getCurrentFocus();
		if (localView != null)
			localView.clearFocus();
		if (mAddAnswer == v) {
			// Caps the list at 10 answers before the dialog opens; the lower bound of 2 is checked
			// only at publish time.
			if (mAnswers.size() >= 10) {
				Toast.makeText(this, "最多只能添加10个答案", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			showAddAnswerDialog();
		} else if (v == mUploda) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != inputManager)
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			showSelectPhoto();
		} else if (v == mPublishBtn) {
			publishLottery();
		} else if (v == mAdd) {
			// 增加本注数
			String s = mCount.getText().toString().trim();
			// An empty field parses to 0 and becomes 1. There is no upper check here, but
			// MyWatcher disables this button once the count reaches 99999.
			int i = 0;
			try {
				i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			i++;
			mCount.setText("" + i);
		} else if (v == mCut) {
			String s = mCount.getText().toString().trim();
			int i = 0;
			try {
				i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			// Decrements only above 200, so 201 becomes 200 and 200 stays 200, which keeps the
			// minimum share count.
			if (i > 200) {
				i--;
				mCount.setText("" + i);
			}

		}
		// Views that do not match a case above are handled here by id. These include the buttons
		// inside dialogs, whose listeners are also this activity.
		switch (v.getId()) {
		case R.id.cancle_img:
			// Removing the image also empties mDataList, so publishLottery then sends no picture
			// data.
			if (mShowImg.isShown()) {
				mShowImg.setVisibility(View.GONE);
				mCancelImg.setVisibility(View.GONE);
				mDataList.clear();
			}
			break;
		case R.id.date_RL:
			mTimePicker = new OochTimePicker(this, 0);
			mTimePicker.setOnTimeSetListener(new OnTimeSetListener() {

				@Override
				public void onTimeSet(String date, String time) {

					// A deadline earlier than now is rejected with a toast and leaves the previous
					// values in place.
					if (isLessThanCurrentTime(date, time))
						return;
					mDateTxt.setText(date);
					mTimeTxt.setText(time);
				}
			});
			mTimePicker.show();
			break;
		case R.id.time_RL:

			mTimePicker = new OochTimePicker(this, 0);
			mTimePicker.setOnTimeSetListener(new OnTimeSetListener() {

				@Override
				public void onTimeSet(String date, String time) {

					if (isLessThanCurrentTime(date, time))
						return;

					mDateTxt.setText(date);
					mTimeTxt.setText(time);
				}
			});
			mTimePicker.show();
			break;
		// The draw time is not compared with the current time here; publishLottery instead
		// requires it to be at least 10 minutes after the deadline.
		case R.id.estimate_date_RL:
			mTimePicker = new OochTimePicker(this, 1);
			mTimePicker.setOnTimeSetListener(new OnTimeSetListener() {

				@Override
				public void onTimeSet(String date, String time) {
					mEstimateDateTxt.setText(date);
					mEstimateTimeTxt.setText(time);
				}
			});
			mTimePicker.show();
			break;
		case R.id.estimate_time_RL:
			mTimePicker = new OochTimePicker(this, 1);
			mTimePicker.setOnTimeSetListener(new OnTimeSetListener() {

				@Override
				public void onTimeSet(String date, String time) {
					mEstimateDateTxt.setText(date);
					mEstimateTimeTxt.setText(time);
				}
			});
			mTimePicker.show();
			break;

		// 取消输入答案对话框
		case R.id.cancel:
			mAlertAnswer.dismiss();
			break;
		// 确定输入答案
		case R.id.confirm:
			String answer = mAnswerEdit.getText().toString().trim();
			if (TextUtils.isEmpty(answer)) {
				Toast.makeText(this, "请输入答案!", Toast.LENGTH_SHORT).show();
			} else {
				boolean repeated = false;
				// The match is exact and case-sensitive after trimming, so "Yes" and "yes" are
				// both allowed. The loop ORs over every answer.
				for (Answer a : mAnswers) {
					repeated = repeated || a.getTitle().equals(answer);
				}
				if (repeated) {
					Toast.makeText(this, "不能输入重复答案!", Toast.LENGTH_SHORT).show();
				} else {
					Answer a = new Answer();
					a.setTitle(answer);
					mAnswers.add(a);
					// The adapter is refreshed with the same list instance after the add, and the
					// dialog closes only on success so the user can correct input.
					mAdapter.setData(mAnswers);
					mAlertAnswer.dismiss();
				}

			}
			break;
		// These two ids come from the showSelectPhoto dialog; the dialog is dismissed after the
		// camera or album screen is launched.
		case R.id.photo:
			takePhoto();
			mAlertDialog.dismiss();
			break;
		case R.id.album:
			openPhotos();
			mAlertDialog.dismiss();
			break;
		}
	}

	/**
	 * 投注截止时间是否小于当前时间
	 * */
	private boolean isLessThanCurrentTime(String date, String time) {

		boolean is = false;
		String dateTime = date + " " + time;
		// DateUtil returns seconds, so the current millis are divided by 1000 before comparing.
		// Example: a selection 30 seconds in the past gives a negative difference, shows a toast
		// and returns true.
		long selectTime = DateUtil.StringToDateToSecond(dateTime);

		long currentTime = System.currentTimeMillis() / 1000;

		if ((selectTime - currentTime) < 0) {
			is = true;
			ToastUtils.show("投注截止时间不能小于当前时间");
		}
		return is;
	}

	/**
	 * 判断是否选择了答案
	 * 
	 * */
	private boolean isSelecteAnswer() {
		// Returns true as soon as any answer carries the select flag; an empty list gives false.
		boolean isSelected = false;
		for (int i = 0; i < mAnswers.size(); i++) {
			if (mAnswers.get(i).isSelect()) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	/**
	 * 发布竞猜
	 * */
	private void publishLottery() {
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/lottery/new";
		url = CommonUtils.appendUrl2(this, url);
		Logger.d(TAG, "url-->" + url);
		String title = mLotteryTitle.getText().toString().trim();
		String desc = mDesc.getText().toString().trim();
		// When no date or time was picked, this becomes a single space, which is why the later
		// check also compares against " ".
		String time = mDateTxt.getText().toString().trim() + " "
				+ mTimeTxt.getText().toString().trim();
		String estimateTime = mEstimateDateTxt.getText().toString().trim()
				+ " " + mEstimateTimeTxt.getText().toString().trim();
		Logger.d(TAG, "截止投注时间-->" + time + "开奖时间-->" + estimateTime);
		String count = mCount.getText().toString().trim();

		// Checks run in this order and stop at the first failure: title, description, answer
		// count, selection, deadline, draw time, 10-minute gap, then share count.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "竞猜标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else {
			int size = title.length();
			if (size > 100) {
				Toast.makeText(this, "竞猜标题不能超过100个字", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (TextUtils.isEmpty(desc)) {
			Toast.makeText(this, "竞猜标题描述不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else {
			int descSize = desc.length();
			if (descSize > 200) {
				Toast.makeText(this, "竞猜标题描述不能超过200个字", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}

		if (mAnswers.size() < 2) {
			Toast.makeText(this, "至少要填写两个答案", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!isSelecteAnswer()) {
			ToastUtils.show("请选择答案");
			return;
		}

		if (TextUtils.isEmpty(time) || " ".equals(time)) {
			Toast.makeText(this, "投注截止时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(estimateTime) || " ".equals(estimateTime)) {
			Toast.makeText(this, "预计开奖时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Both values are in seconds and integer division turns the gap into whole minutes.
		// Example: a gap of 599 seconds gives 9, which is rejected; 600 seconds gives 10, which
		// passes.
		long kaijiang = DateUtil.StringToDateToSecond(estimateTime);
		long touzhu = DateUtil.StringToDateToSecond(time);
		long diff = (kaijiang - touzhu) / (60);

		if (diff < 10) {
			ToastUtils.show("开奖时间不能小于投注截止时间10分钟");
			return;
		}

		if (TextUtils.isEmpty(count)) {
			Toast.makeText(this, "发起竞猜至少认购200份", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// By this point the field holds digits, because it is filled through the add and cut
			// buttons and reset to 200 when the keyboard closes.
			int c = Integer.parseInt(count);
			if (c < 200) {
				Toast.makeText(this, "发起竞猜至少认购200份", Toast.LENGTH_SHORT).show();
				return;
			}

			PublishLotteryParam param = new PublishLotteryParam();
			param.setTitle(title);
			param.setDescription(desc);
			param.setLottery_options(convertAnswer(mAnswers));
			param.setAmount(c);
			// getSelectAnswer's position matches the option_index assigned in convertAnswer, so
			// the server receives the selected answer's index in the options list.
			param.setLottery_option_index(getSelectAnswer(mAnswers));
			// The file name is always the same; only picture_file_data changes, and that is set
			// only when an image was picked.
			param.setPicture_file_name("1.jpg");
			if (null != mDataList && mDataList.size() != 0) {
				String path = mDataList.get(0).sourcePath;
				// Only the first image's path is compressed, and the string FileUtil returns is
				// sent as the picture data.
				String s = FileUtil.compressImageByPixel(path);
				param.setPicture_file_data(s);
			}
			param.setLottery_endtime(DateUtil.StringToDateToSecond(estimateTime));
			param.setLottery_deadline(DateUtil.StringToDateToSecond(time));
			Gson gson = new Gson();
			String s = gson.toJson(param);
			publish(s, url, SPUtil.getToken());
		}
	}

	/**
	 * Only single selection is allowed: every flag is cleared and the clicked one set. Example:
	 * with three answers, a click at position 1 gives false, true, false. With fewer than two
	 * answers, clicks do nothing.
	 */
	private void setSelectePosition(int position) {
		int size = mAnswers.size();
		if (size >= 2) {
			for (int i = 0; i < size; i++) {
				mAnswers.get(i).setSelect(false);// 设置所有都未被选择
				if (i == position){
					mAnswers.get(i).setSelect(true); // 设置点击的为选择状态
				}
			}
			mAdapter.setData(mAnswers);
		}
	}

	/**
	 * 发布
	 * */
	private void publish(final String s, final String url, final String token) {
		// The progress indicator shown here is closed in the success callback, in its JSON error
		// path and in the network error callback.
		CommonHelper.showProgress(this, "正在加载...");
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(s);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Logger.d(TAG, "请求json-->" + jsonObject.toString());
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logger.i(TAG, response.toString());
						CommonHelper.closeProgress();
						try {
							// 0 means the contest was created and the screen closes; 1 carries
							// error_msg and error_code. Other codes only close the progress.
							int return_code = response.getInt("return_code");
							if (return_code == 0) {
								Toast.makeText(PublishLotteryActivity.this,
										"发布竞猜成功", Toast.LENGTH_SHORT).show();
								finish();
							} else if (return_code == 1) {
								String error_msg = response
										.getString("error_msg");
								Logger.d(TAG, "");
								String error = OochErrorHelper.getMessage(
										getApplicationContext(), response
												.getString("error_code"));

								// A low balance is recognised by this English phrase in error_msg;
								// any other failure shows the localized text from OochErrorHelper
								// instead.
								if (error_msg.contains("do not have enough balance")) {
									// The amount is taken from the text after "short" plus one
									// character, up to but not including the last character.
									// Example: "... short 50." yields "50".
									int index = error_msg.indexOf("short");
									final String countStr = error_msg
											.substring(index + 6,
													error_msg.length() - 1);
									balanceDialog = DialogUtil
											.showAlertDialog(
													PublishLotteryActivity.this,
													"趣币不足",
													"充值",
													"请充值" + countStr + "趣币",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															balanceDialog
																	.dismiss();
														}
													},
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															balanceDialog
																	.dismiss();
															// The exact request body, URL and token are handed
															// to RechargeActivity in the extras s, url and
															// token.
															Intent intent = new Intent();
															intent.setClass(
																	PublishLotteryActivity.this,
																	RechargeActivity.class);
															Bundle b = new Bundle();
															b.putString("s", s);
															b.putString("url",
																	url);
															b.putString(
																	"token",
																	token);
															intent.putExtras(b);
															startActivity(intent);

														}
													});
								} else {
									ToastUtils.show(error);

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonHelper.closeProgress();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonHelper.closeProgress();
						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								PublishLotteryActivity.this));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				// The token is passed in by publishLottery from SPUtil and sent as a bearer
				// credential.
				headers.put("Authorization", "Bearer " + token);
				return headers;
			}
		};
		mQueue.add(jsonRequest);
	}

	/**
	 * Each option's index is its list position, starting at 0, in the order the answers were added
	 * after any deletions.
	 */
	private ArrayList<LotteryOption> convertAnswer(ArrayList<Answer> answers) {

		ArrayList<LotteryOption> lottery_options = new ArrayList<LotteryOption>();

		int size = answers.size();

		for (int i = 0; i < size; i++) {

			LotteryOption option = new LotteryOption();

			option.setOption_title(answers.get(i).getTitle());
			option.setOption_index(i);

			lottery_options.add(option);
		}
		return lottery_options;
	}

	/**
	 * Returns the first selected position, or 0 when none is selected; publishLottery has already
	 * required a selection before calling this.
	 */
	private int getSelectAnswer(ArrayList<Answer> answers) {

		int result = 0;

		int size = answers.size();

		for (int i = 0; i < size; i++) {
			if (answers.get(i).isSelect()) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 获取用户余额
	 * */
	private void getUserBalance() {
		// Only a return_code of 1 triggers a toast; the success payload is not read here.
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GetUserMoney;
		url = CommonUtils.appendUrl2(this, url);
		Logger.d(TAG, "url-->" + url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {

							JSONObject jsonobj = new JSONObject(response);
							int return_code = jsonobj.getInt("return_code");
							if (return_code == 1) {
								jsonobj.getString("error_msg");
								String error = OochErrorHelper.getMessage(
										getApplicationContext(),
										jsonobj.getString("error_code"));
								ToastUtils.show(error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The network error path also closes the progress indicator, although none
						// is opened by this method.
						Log.e("error", error.getMessage(), error);
						ToastUtils.show(VolleyErrorHelper.getMessage(error,
								PublishLotteryActivity.this));
						CommonHelper.closeProgress();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "requestCode-->" + requestCode + "|" + "resultCode-->"
				+ resultCode);
		// -1 is Activity.RESULT_OK, and request code 2 is the one takePhoto uses for the camera.
		if (resultCode == -1) {
			switch (requestCode) {
			case 2:
				// The list is cleared so the new photo replaces any earlier image, matching the
				// one-picture limit.
				mDataList.clear();
				ImageItem imageItem = new ImageItem();
				imageItem.sourcePath = path;
				mDataList.add(imageItem);
				if (mDataList.size() > 0) {
					mShowImg.setVisibility(View.VISIBLE);
					mCancelImg.setVisibility(View.VISIBLE);
					mImageLoader.displayImageLocal(mShowImg,
							mDataList.get(0).sourcePath);
				}

				break;
			}
		}

	}

	/**
	 * 显示选择本地图片和相机对话框
	 * */
	private void showSelectPhoto() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.alert_select_photos, null);
		builder.setView(view);
		Button photoBtn = (Button) view.findViewById(R.id.photo);
		photoBtn.setText("拍照");
		Button albumBtn = (Button) view.findViewById(R.id.album);
		albumBtn.setText("选择本地相册");
		view.findViewById(R.id.photo).setOnClickListener(this);
		view.findViewById(R.id.album).setOnClickListener(this);

		mAlertDialog = builder.create();
		mAlertDialog.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}

	public void takePhoto() {
		/**
		 * 方法：前往能拍照的APP那里去 。 MediaStore.ACTION_IMAGE_CAPTURE 是拍照的activity
		 * 新建一个照片存放的路径 通过Uri传递过去
		 * */
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);// 用于打开系统相机的Action
		// Names the file after the current millisecond under a myimage folder in external storage,
		// so each shot gets a new name.
		File vFile = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");// 用当前时间给取得的图片命名

		/**** 如果文件不存在，则创建其所在的文件夹 ****/
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete(); // 删除照片
			}
		}
		// Stored before launching the camera because the camera result only says success or
		// failure and the path is needed afterwards.
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile); // Uri指向这个file时，会将photo写到这个file中
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); // 将Uri作为extra值放进Intent中
		startActivityForResult(openCameraIntent, 2);
	}

	/**
	 * 打开本地创建的相册
	 * */
	private void openPhotos() {
		// Asks for at most one image. No result is requested here; the image list is read from the
		// image_list extra in onNewIntent.
		Intent intent = new Intent(this, ImageBucketChooseActivity.class);
		intent.putExtra("can_add_image_size", 1);
		intent.putExtra("TAG", PublishLotteryActivity.class.getSimpleName());
		startActivity(intent);
	}

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText("发布竞猜");

		fTxt.setVisibility(View.VISIBLE);
		fTxt.setText("帮助");
		func.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishLotteryActivity.this,
						LotteryRuleActivity.class);
				startActivity(intent);

			}
		});

		// The action-bar back view uses the same unsaved-input check as the hardware back key.
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isFinishActivity();

			}
		});
	}

	private void isFinishActivity() {

		String title = mLotteryTitle.getText().toString().trim();
		String desc = mDesc.getText().toString().trim();
		String time = "";
		if (null == mDataList)
			mDataList = new ArrayList<ImageItem>();
		// The screen closes at once only when the title, description, picture list and answer list
		// are all empty; otherwise the confirmation dialog is shown.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)
				&& TextUtils.isEmpty(time) && mDataList.size() <= 0
				&& mAnswers.size() <= 0) {

			scrollToFinishActivity();
			return;
		}

		showDialog();
		/*** 询问是否退出本地编辑 ***/
	}

	/**
	 * 如果已经输入内容，则提示是否退出此次编辑
	 * */
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.alert_common, null);
		builder.setView(view);
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText("确定要退出本次编辑吗?");
		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		cancelBtn.setText("取消");
		Button confirmBtn = (Button) view.findViewById(R.id.confirm);
		confirmBtn.setText("确定");
		EditText et = (EditText) view.findViewById(R.id.edittext);
		et.setVisibility(View.GONE);

		// Unlike the answer dialog, these buttons get their own listeners, so they never reach the
		// activity's onClick cancel and confirm cases.
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});

		view.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						scrollToFinishActivity();

					}
				});

		confirmDialog = builder.create();
		confirmDialog.show();
		confirmDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onBackPressed() {
		isFinishActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A normal tap on an answer marks it as the selected one through setSelectePosition.
	 */
	private class ItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			setSelectePosition(position);
		}

	}

	private class LongItemClick implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			confirmDialog = DialogUtil.showAlertDialog(
					PublishLotteryActivity.this, "提示", "删除", "确定要删除这个答案吗?",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();

							// position is the index captured when the long press happened.
							// Removing it shifts the later answers down, and their option indexes
							// change when the request is built.
							mAnswers.remove(position);
							mAdapter.setData(mAnswers);

						}
					});

			// Returning true consumes the long press so the item click does not also fire.
			return true;
		}

	}

	/**
	 * Keeps the plus and minus buttons in line with the count field. Minus is enabled only above
	 * 200 and plus is disabled at 99999 or more, so the buttons cannot move the value past either
	 * bound.
	 */
	class MyWatcher implements TextWatcher {
		private ImageView cutIv;

		public MyWatcher(ImageView cutIv) {
			this.cutIv = cutIv;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			int count = 0;
			try {
				// Empty or non-numeric text counts as 0, which disables minus and enables plus.
				count = Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (count > 200) {
				cutIv.setImageResource(R.drawable.cut_lottery);
				cutIv.setEnabled(true);
			} else {
				cutIv.setImageResource(R.drawable.cut_lottery_n);
				cutIv.setEnabled(false);
			}
			// Example: typing 99999 disables plus, while 99998 leaves it enabled, so one more tap
			// reaches 99999 and then stops.
			if (count >= 99999) {
				mAdd.setImageResource(R.drawable.add_lottery_n);
				mAdd.setEnabled(false);
			} else {
				mAdd.setImageResource(R.drawable.add_lottery);
				mAdd.setEnabled(true);
			}
		}

	}

}
