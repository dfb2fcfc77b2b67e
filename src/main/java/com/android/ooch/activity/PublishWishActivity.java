/*
 * Collects a wish form (title, description, phone, email, total coin count, initial count,
 * deadline date and one image), validates it, and posts it with Volley. Clicks go through onClick,
 * which picks a branch by view identity for the steppers, image picking, date and publish, then a
 * switch on id for the remove-image and dialog buttons. The picked image lives in mDataList:
 * onNewIntent or onActivityResult fill it, and publishWish and isFinishActivity read it. Two
 * watchers keep the initial count tied to 20% of the total. Back navigation goes through
 * isFinishActivity, which asks before discarding typed input.
 */
package com.android.ooch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.ImageItem;
import com.android.ooch.network.GsonRequest;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PublishWishActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final String TAG = PublishWishActivity.class
			.getSimpleName();
	private OochImageLoader mImageLoader;
	private EditText mEmail, mPhone, mInitCount,
			mCount, mWishTitle, mDesc;
	private RequestQueue mQueue;
	private Button mPublishBtn;
	private ImageView mCountAdd, mCountCut, mShowImg, mCancelImg,minitAdd,minitCut,
			mUploda;
	private RelativeLayout mDate;
	private TextView mTitleTv, mDescTv, mDateValue;
	private AlertDialog mAlertDialog;
	/**
	 * Read from the "VALUE" extra in createView and sent as popstar_hash_id; it is null when the
	 * starting intent has no such extra.
	 */
	private String popstarId;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
								 ImageView fIcon, TextView fTxt) {
		title.setText("发起梦想");

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFinishActivity();

			}
		});

	}

	/**
	 * Only updates the counter label with the current character count; nothing stops typing past
	 * 20, because publishWish rejects longer titles.
	 */
	TextWatcher titleTW = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			mTitleTv.setText("梦想标题(" + s.length() + "/20)");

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
	 * Same counter idea for the description against its 200 character limit, which publishWish
	 * enforces.
	 */
	TextWatcher descTW = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			mDescTv.setText("梦想说明(" + s.length() + "/200)");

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
	 * The loader and queue are fetched before initViews so the listeners it installs can use them;
	 * the swipe-back gesture is turned off for this screen.
	 */
	@Override
	public void createView(View parentView, Bundle savedInstanceState) {

		mImageLoader = OochApplication.getInstance().getImageLoader();

		mQueue = OochApplication.getRequestQueue(this);
		popstarId = getIntent().getStringExtra("VALUE");
		initViews();
		getSwipeBackLayout().setEnableGesture(false);

	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_publish_wish;
	}

	/**
	 * The "image_list" extra replaces mDataList as a whole, and only its first item is previewed;
	 * an empty list leaves the current preview untouched.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onNewIntent(Intent intent) {

		mDataList = (ArrayList<ImageItem>) intent.getSerializableExtra("image_list");

		if (mDataList != null && mDataList.size() > 0) {

			if (!mShowImg.isShown()) {
				mShowImg.setVisibility(View.VISIBLE);
				mCancelImg.setVisibility(View.VISIBLE);
			}
			mImageLoader.displayImageLocal(mShowImg,
					mDataList.get(0).sourcePath);
		}
	}

	private void initViews() {

		mEmail = (EditText) findViewById(R.id.email_value);
		mPhone = (EditText) findViewById(R.id.phone_value);

		mDate = (RelativeLayout) findViewById(R.id.date_RL);

		mDateValue = (TextView) findViewById(R.id.date_value);

		mInitCount = (EditText) findViewById(R.id.init_count);

		mTitleTv = (TextView) findViewById(R.id.title);
		mDescTv = (TextView) findViewById(R.id.desc);

		mShowImg = (ImageView) findViewById(R.id.show_img);

		mCancelImg = (ImageView) findViewById(R.id.cancle_img);

		mCountAdd = (ImageView) findViewById(R.id.count_add);
		minitAdd = (ImageView) findViewById(R.id.init_add);
		minitCut = (ImageView) findViewById(R.id.init_cut);
		mCountCut = (ImageView) findViewById(R.id.count_cut);
		
		mPublishBtn = (Button) findViewById(R.id.publish_btn);

		mCount = (EditText) findViewById(R.id.count_value);

		mUploda = (ImageView) findViewById(R.id.publish_lottery_upload);

		mWishTitle = (EditText) findViewById(R.id.wish_title_value);
		mDesc = (EditText) findViewById(R.id.wish_instr);

		mCancelImg.setOnClickListener(this);

		mCountAdd.setOnClickListener(this);
		mCountCut.setOnClickListener(this);
		minitAdd.setOnClickListener(this);
		minitCut.setOnClickListener(this);
		mUploda.setOnClickListener(this);

		mDate.setOnClickListener(this);

		mPublishBtn.setOnClickListener(this);

		mWishTitle.addTextChangedListener(titleTW);
		mDesc.addTextChangedListener(descTW);

		// Editing the total makes MyWatcher rewrite mInitCount, which in turn fires MyWatcherInit,
		// so both minus buttons are refreshed from one edit.
		mCount.addTextChangedListener(new MyWatcher(mCountCut));
		mInitCount.addTextChangedListener(new MyWatcherInit(minitCut));

		// The threshold is a third of the display height, used by the layout listener below.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		keyHeight = screenHeight/3;

		rootview = (RelativeLayout) findViewById(R.id.rootview);

		// Treats the root view's bottom edge growing by more than a third of the screen height as
		// the soft keyboard closing. For example, a 1920 px screen gives a 640 px threshold. An
		// empty total is read as 0, and any total below 100 is rewritten to "100".
		rootview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				//软键盘关闭事件
				if (oldBottom != 0 && bottom != 0&&(bottom - oldBottom) > keyHeight) {
					Logger.d(TAG, "关闭");

					String count = mCount.getText().toString().trim();

					if(TextUtils.isEmpty(count)) {

						count = "0";
					}

					if(Integer.parseInt(count) < 100) {

						mCount.setText("100");
					}
				}
			}
		});

	}

	/**
	 * Focus is cleared first so an EditText does not keep the caret while a stepper rewrites its
	 * text. The if-chain compares view references; the later switch handles ids not covered above,
	 * including the photo and album buttons that exist only inside the picker dialog.
	 */
	@Override
	public void onClick(View v) {
		View fV = getCurrentFocus();

		if (fV != null) {
			fV.clearFocus();
		}

		if(v == mUploda){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			showSelectPhoto();
		} else if(v == mPublishBtn){

			publishWish();

		} else if(v == mCountAdd){

			String s = mCount.getText().toString().trim();

			int i = 0;

			try {
				 i = Integer.parseInt(s);
			} catch (Exception e) {

			}

			// Text that does not parse counts as 0, so pressing plus on an empty field gives 1.
			i++;

			mCount.setText(i + "");

		} else if(v == mCountCut){

			String s = mCount.getText().toString().trim();

			int i = 0;

			try {
				i = Integer.parseInt(s);
			} catch (Exception e) {

			}

			// Steps down only while above 100, so 101 becomes 100 and 100 stays 100; MyWatcher
			// also disables this button at 100 or below.
			if (i > 100) {
				i= i - 1;
				mCount.setText(i + "");
			}

		} else if(v == minitAdd){
			String s = mInitCount.getText().toString().trim();

			int i = 0;

			try {
				i = Integer.parseInt(s);
			} catch (Exception e) {

			}

			i++;

			mInitCount.setText(i + "");
		} else if(v == minitCut){
			// The floor is 20% of the total: with total 150 the floor is 30, so 31 becomes 30 and
			// 25 is raised to 30. A fractional floor is truncated by the int cast, so total 123
			// gives 24.6 and shows 24.
			double i = 0;

			try {
				i = Integer.parseInt(mInitCount.getText().toString().trim());
			} catch (Exception e) {

			}

			String count = mCount.getText().toString().trim();

			if (TextUtils.isEmpty(count)) {
				count = "0";
			}

			Double c = Double.parseDouble(count);

			c = c * 0.2;

			if (i <= c) {
				i=c;
			} else {
				i = i - 1;
			}
			mInitCount.setText((int)i + "");
		}  else if(v == mDate){

			// 获取日历对象
			Calendar d=Calendar.getInstance(Locale.CHINA);
			Date myDate=new Date();
			d.setTime(myDate);
			int year=d.get(Calendar.YEAR);
			int month=d.get(Calendar.MONTH);
			int day=d.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					// DatePicker months start at 0, hence the +1; the label has no zero padding,
					// and publishWish appends a midnight time to it.
					mDateValue.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);

				}
			}, year,month,day);
			dlg.updateDate(year,month,day + 5);
			dlg.show();

		}

		switch (v.getId()) {

			case R.id.cancle_img:
				// 将imageview 取消设置为gone

				if (mShowImg.isShown()) {
					mShowImg.setVisibility(View.GONE);
					mCancelImg.setVisibility(View.GONE);
					// Clearing the list makes publishWish demand a new image and lets
					// isFinishActivity treat the image as gone.
					mDataList.clear();
				}

				break;

			case R.id.photo:
				// 从相机获取
				takePhoto();
				// mAlertDialog is the picker created in showSelectPhoto, so these cases run only
				// after that dialog has been shown.
				mAlertDialog.dismiss();

				break;

			case R.id.album:
				// 从相册获取
				openPhotos();
				mAlertDialog.dismiss();

				break;

			default:
				break;
		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows a toast and stops: title empty or
	 * over 20, description empty or over 200, phone, email, image, date, total below 100, initial
	 * below a fifth of the total, deadline under five days. Only when all pass are the parameters
	 * built and sent.
	 */
	private void publishWish() {

		String url = HttpUtil.getHttpsUrl()
				+ "/ooch/api/popstar/wish/publish";

		url = CommonUtils.appendUrl2(this, url);

		Logger.d(TAG, "url-->" + url);

		String title = mWishTitle.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		String count = mCount.getText().toString().trim();
		String time = mDateValue.getText().toString().trim();
		String initCount = mInitCount.getText().toString().trim();
		String desc = mDesc.getText().toString().trim();

		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "梦想标题不能为空", Toast.LENGTH_SHORT).show();
		} else {

			int size = title.length();

			if (size > 20) {

				Toast.makeText(this, "梦想标题不能超过20个字", Toast.LENGTH_SHORT).show();

			} else {

				if (TextUtils.isEmpty(desc)) {

					Toast.makeText(this, "梦想说明不能为空", Toast.LENGTH_SHORT).show();
				} else {

					int descSize = desc.length();

					if (descSize > 200) {

						Toast.makeText(this, "梦想说明不能超过200个字", Toast.LENGTH_SHORT).show();

					} else {

						if (TextUtils.isEmpty(phone)) {
							Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
						} else {

							if (TextUtils.isEmpty(email)) {
								Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
							} else {

								if(mDataList.size() == 0) {

									Toast.makeText(this, "必须上传一张图片", Toast.LENGTH_SHORT).show();
								} else {

									if(TextUtils.isEmpty(time)) {

										Toast.makeText(this, "梦想截止日期不能为空", Toast.LENGTH_SHORT).show();
									} else {

										int countValue = 0;
										int miniCountValue = 0;

										// If the total fails to parse both values stay 0 and the
										// total check fails; if only the initial count fails it
										// stays 0, which is below total/5 since that is at least
										// 20 once the total is 100 or more.
										try {

											countValue = Integer.parseInt(count);
											miniCountValue = Integer.parseInt(initCount);

										} catch (Exception e) {

										}

										if (countValue < 100) {
											Toast.makeText(this, "梦想总趣币数不能小于100", Toast.LENGTH_SHORT).show();
										} else {

											// Integer division: total 123 needs an initial count
											// of at least 24.
											if(miniCountValue < countValue/5) {
												Toast.makeText(this, "我的初始梦想至少为梦想总数的20%", Toast.LENGTH_SHORT).show();
											} else {

												// Both values are treated as seconds. The day count
												// truncates and adds one, so a deadline 4.5 days
												// away counts as 5 and passes, while 3.9 days counts
												// as 4 and is rejected.
												long xuanzhe = DateUtil.StringToDateToSecond(time + " 00:00:00");
												long dangqian = System.currentTimeMillis()/1000;
												long l = xuanzhe - dangqian;
												if(((l/60)/60)/24 + 1<5) {
													ToastUtils.show("助梦截止时间不能小于5天");
													return;
												}

												HashMap<String, Object> param = new HashMap<String, Object>();

												param.put("title", title);
												param.put("telephone", phone);
												param.put("email", email);
												param.put("description", desc);
												// Only the first image is sent, passed through
												// FileUtil.compressImageByPixel; its returned string
												// goes in the "file" field.
												String path = mDataList.get(0).sourcePath;

												String file = FileUtil.compressImageByPixel(path);

												param.put("file", file);

												param.put("user_hash_id", SPUtil.getUserId());
												// The initial count goes out as amount and the total
												// as price; both parsed successfully above, so these
												// parses succeed.
												param.put("amount", Integer.parseInt(initCount));
												param.put("price", Integer.parseInt(count));
												param.put("end_time", time + " 00:00:00");
												param.put("popstar_hash_id", popstarId);

												publish(param, url);

											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The progress indicator is closed in both the response and error listeners. A return_code of
	 * 0 finishes the screen; an insufficient balance message opens a recharge dialog; other codes
	 * show a message mapped from error_code.
	 */
	private void publish(HashMap<String, Object> param ,String url) {
		CommonHelper.showProgress(this, "正在加载...");
		GsonRequest<BaseEntity> gsonRequest = new GsonRequest<>(
			Request.Method.POST,
			url,
			BaseEntity.class,
			param,
			new Response.Listener<BaseEntity>() {

				@Override
				public void onResponse(BaseEntity response) {
					CommonHelper.closeProgress();
					if (response.getReturn_code() == 0) {

						ToastUtils.show("操作成功，请等待审核。");
						finish();

					} else if (response.getError_msg().contains("do not have enough balance")) {

						int index = response.getError_msg().indexOf("short");
						// Takes the text from six characters past "short" up to, but not
						// including, the last character; a message ending in "short 50." yields
						// "50".
						final String countStr = response.getError_msg().substring(index + 6, response.getError_msg().length()-1);

						// The first listener only dismisses; the second dismisses and opens
						// RechargeActivity with an empty bundle.
						insufficientBalanceDialog = DialogUtil.showAlertDialog(PublishWishActivity.this, "趣币不足", "充值", "请充值" + countStr + "趣币", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								insufficientBalanceDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								insufficientBalanceDialog.dismiss();

								Intent intent = new Intent();
								intent.setClass(PublishWishActivity.this, RechargeActivity.class);
								Bundle bundle = new Bundle();
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}else {

						ToastUtils.show(OochErrorHelper.getMessage(PublishWishActivity.this, response.getError_code()));
					}
				}
			},
			new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonHelper.closeProgress();
				ToastUtils.show(VolleyErrorHelper.getMessage(error, PublishWishActivity.this));
			}
		});
		mQueue.add(gsonRequest);
	}

	/**
	 * Starts empty; each camera result clears it before adding one item, and onNewIntent swaps in
	 * the chooser's list.
	 */
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	private RelativeLayout rootview;
	private int screenHeight = 0;//屏幕高度
	private int keyHeight = 0; //软件盘弹起后所占高度阀值

	/**
	 * Set by takePhoto before the camera starts and read in onActivityResult, since the camera
	 * writes its picture to this file rather than returning it.
	 */
	private String path = "";



	/**
	 * Only request code 2, the camera launch in takePhoto, with RESULT_OK is handled; any other
	 * result is logged and ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "requestCode-->" + requestCode + "|" + "resultCode-->" + resultCode);

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 2) {

				mDataList.clear();
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				mDataList.add(item);

				if (!mShowImg.isShown()) {
					mShowImg.setVisibility(View.VISIBLE);
					mCancelImg.setVisibility(View.VISIBLE);
				}
				mImageLoader.displayImageLocal(mShowImg,
						mDataList.get(0).sourcePath);
			}
		}
	}

	/**
	 * Both buttons route to this activity's onClick, where the switch on their ids handles them;
	 * the dialog is kept in mAlertDialog so those cases can dismiss it.
	 */
	private void showSelectPhoto() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		View v = inflater.inflate(
				R.layout.alert_select_photos, null);
		alertDialogBuilder.setView(v);

		((Button) v.findViewById(R.id.photo)).setText("拍照");
		((Button) v.findViewById(R.id.album)).setText("选择本地相册");

		v.findViewById(R.id.photo).setOnClickListener(this);
		v.findViewById(R.id.album).setOnClickListener(this);
		
		mAlertDialog = alertDialogBuilder.create();
		mAlertDialog.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The file is named by the current millisecond time under "myimage" on external storage; a
	 * missing parent folder is created, and an existing file with the same name is deleted before
	 * the camera writes it.
	 */
	public void takePhoto() {

		// 打开相机
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// 在文件夹下创建文件
		File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/",   String.valueOf(System.currentTimeMillis()) + ".jpg");

		if (!vFile.exists()) {

			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();

		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		path = vFile.getPath();
		// 将文件转换为uri对象
		Uri cameraUri = Uri.fromFile(vFile);
		// 设置相机捕获的图像要保存的路径
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		// 开始捕获图像
		startActivityForResult(openCameraIntent, 2);

	}

	/**
	 * Requests at most one image and passes this class's simple name as "TAG"; it is started
	 * without a result code, so no request code reaches onActivityResult from here.
	 */
	private void openPhotos() {
		Intent intent = new Intent(this, ImageBucketChooseActivity.class);
		intent.putExtra("can_add_image_size", 1);
		intent.putExtra("TAG", PublishWishActivity.class.getSimpleName());
		startActivity(intent);
	}

	/**
	 * time is always empty here, so the choice rests on title, description and image alone; phone,
	 * email and counts are not checked. The screen closes at once only when all three are empty,
	 * otherwise the confirm dialog is shown.
	 */
	private void isFinishActivity() {
		String title = mWishTitle.getText().toString().trim();
		String desc = mDesc.getText().toString().trim();
		String time = "";
		if(mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}

		if (TextUtils.isEmpty(title) &&
				TextUtils.isEmpty(desc)&&
				TextUtils.isEmpty(time)&&
				mDataList.size() <=0) {

			scrollToFinishActivity();

		} else {

			showDialog();

		}
	}

	/**
	 * The listeners read exitConfirmDialog only when clicked, which happens after it is assigned
	 * below.
	 */
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		View v = inflater.inflate(R.layout.alert_common, null);
		alertDialogBuilder.setView(v);

		((TextView) v.findViewById(R.id.title)).setText("确定要退出本次编辑吗?");
		((Button) v.findViewById(R.id.cancel)).setText("取消");
		((Button) v.findViewById(R.id.confirm)).setText("确定");

		v.findViewById(R.id.edittext).setVisibility(View.GONE);

		v.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitConfirmDialog.dismiss();
					}
				});

		v.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitConfirmDialog.dismiss();
						scrollToFinishActivity();
					}
				});

		exitConfirmDialog = alertDialogBuilder.create();
		exitConfirmDialog.show();
		exitConfirmDialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * super is not called, so back never closes the screen directly; it closes only through
	 * scrollToFinishActivity.
	 */
	@Override
	public void onBackPressed() {

		isFinishActivity();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Reacts to the total: it resets the initial count to 20% of it, rounded, so 123 gives 25 and
	 * 150 gives 30, and enables the minus button only above 100. Empty text changes nothing; text
	 * that does not parse counts as 0, giving an initial count of 0 and a disabled minus.
	 */
	class MyWatcher implements TextWatcher{
		
		private ImageView cutIv;
		
		public MyWatcher(ImageView cutIv){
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
			if (TextUtils.isEmpty(str)) {				

			} else {
				
				int i = 0;
				
				try {
					i = Integer.parseInt(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			    
			    double  count = i * 0.2;

				mInitCount.setText(Math.round(count)+"");

				if(i > 100){

					cutIv.setImageResource(R.drawable.cut_lottery);
					cutIv.setEnabled(true);
				}else{
					cutIv.setImageResource(R.drawable.cut_lottery_n);
					cutIv.setEnabled(false);
				}
				
			}
		}
		
	}
	
	/**
	 * Enables the initial-count minus only while the initial count is above 20% of the total: with
	 * total 150, 30 disables it and 31 enables it. If the total does not parse, the threshold is
	 * 0.
	 */
	class MyWatcherInit implements TextWatcher{
		
		private ImageView cutIv;
		
		public MyWatcherInit(ImageView cutIv){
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
			
			if (TextUtils.isEmpty(str)) {
								
			} else {
				int i = 0;
				
				try {
					i = Integer.parseInt(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    
			    double  count = 0;

			    try {
					count = Integer.parseInt(mCount.getText().toString().trim()) * 0.2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			    
			    
			    if(i > (count)){			    	
			    	cutIv.setImageResource(R.drawable.cut_lottery);
					cutIv.setEnabled(true);
			    }else{
					cutIv.setImageResource(R.drawable.cut_lottery_n);
					cutIv.setEnabled(false);
				}

			}
		}
		
	}

	/**
	 * Built in publish's response handler; the recharge dialog's listeners dismiss it.
	 */
	private AlertDialog insufficientBalanceDialog;
	/**
	 * Built by showDialog; its listeners dismiss it, and the confirm listener then closes the
	 * screen.
	 */
	private AlertDialog exitConfirmDialog;
	
}
