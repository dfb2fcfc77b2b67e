package com.android.ooch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.MydetailAdapter;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.ObjectEntity;
import com.android.ooch.entity.User;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的资料: the signed-in user's avatar, nickname, signature, phone, email and password. The
 * nickname and signature are typed on ChangeNickActivity and saved here; the phone, email and
 * password are changed on their own screens. The account name (user_name) is the phone or the
 * email the user registered with.
 */
public class MydetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MydetailActivity.class.getSimpleName();

	private static final int ROW_NICK = 0;
	private static final int ROW_SIGN = 1;
	private static final int ROW_PHONE = 2;
	private static final int ROW_EMAIL = 3;
	private static final int ROW_PWD = 4;
	private static final int[] ROW_TITLES = {R.string.mydetail_nick, R.string.mydetail_sign,
			R.string.mydetail_phone, R.string.mydetail_email, R.string.mydetail_pwd};

	/** 相册选图 */
	private static final int PICK_PHOTO = 4;

	private ImageView mAvatar;
	private List<ObjectEntity> mRows = new ArrayList<ObjectEntity>();
	private MydetailAdapter mAdapter;
	private AlertDialog mAlertDialog;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("我的资料");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mAvatar = (ImageView) parentView.findViewById(R.id.mydetail_avatar);
		parentView.findViewById(R.id.mydetail_avatar_layout).setOnClickListener(this);
		for (int title : ROW_TITLES) {
			ObjectEntity row = new ObjectEntity();
			row.desc = title;
			row.hideImage = true;
			mRows.add(row);
		}
		ListView listView = (ListView) parentView.findViewById(R.id.mydetail_lv);
		mAdapter = new MydetailAdapter(mRows, this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(position);
			}
		});
		showUser(SPUtil.getUserInfoJson());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mydetail;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone, email and password screens change the account on the server, so the data is
		// fetched again each time this screen shows.
		getUserInfo();
	}

	private void showUser(UserinfoEntity user) {
		if (user == null) {
			return;
		}
		OochImageLoader.getInstance().displayImage(mAvatar, user.getAvatar());
		String account = user.getUser_name() == null ? "" : user.getUser_name();
		mRows.get(ROW_NICK).content = user.getNick_name();
		mRows.get(ROW_SIGN).content = user.getSignature();
		mRows.get(ROW_PHONE).content = AppHelper.isPhoneNum(account) ? account : "";
		mRows.get(ROW_EMAIL).content = AppHelper.isEmailAddr(account) ? account : "";
		mRows.get(ROW_PWD).content = "******";
		mAdapter.notifyDataSetChanged();
	}

	private void onRowClick(int position) {
		switch (position) {
			case ROW_NICK:
			case ROW_SIGN:
				Intent intent = new Intent(this, ChangeNickActivity.class);
				intent.putExtra("activityType", position == ROW_NICK ? "nick" : "sign");
				intent.putExtra("value", mRows.get(position).content);
				startActivityForResult(intent, OochConfig.ConstantCode.RESULT_CODE_CHANGE);
				break;
			case ROW_PHONE:
				final String phone = mRows.get(ROW_PHONE).content;
				if (phone == null || phone.length() == 0) {
					// No phone is bound yet, so there is no old number to verify.
					startActivity(new Intent(this, ChangePhoneNumActivity.class));
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("是否向" + phone + "号码发送验证码？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getCode(phone);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				}
				break;
			case ROW_EMAIL:
				startActivity(new Intent(this, ChangeEmailActivity.class));
				break;
			case ROW_PWD:
				startActivity(new Intent(this, ChangePwdActivity.class));
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mydetail_avatar_layout:
				showSelectPhoto();
				break;
			case R.id.photo:
				mAlertDialog.dismiss();
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), OochConfig.ResultCode.TAKE_PICTURE);
				break;
			case R.id.album:
				mAlertDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PICK_PHOTO);
				break;
		}
	}

	/**
	 * 选择图片来源
	 */
	private void showSelectPhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.alert_select_photos, null);
		builder.setView(view);
		((Button) view.findViewById(R.id.photo)).setText("拍照");
		((Button) view.findViewById(R.id.album)).setText("选择本地相册");
		view.findViewById(R.id.photo).setOnClickListener(this);
		view.findViewById(R.id.album).setOnClickListener(this);
		mAlertDialog = builder.create();
		mAlertDialog.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OochConfig.ConstantCode.RESULT_CODE_CHANGE && resultCode == 1 && data != null) {
			// ChangeNickActivity gives back the type ("nick" or "sign") and the new text.
			String field = "nick".equals(data.getStringExtra("type")) ? "nick_name" : "signature";
			saveDetails(field, data.getStringExtra("name"));
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			Bitmap bmp = null;
			if (requestCode == OochConfig.ResultCode.TAKE_PICTURE && data.getExtras() != null) {
				// Without EXTRA_OUTPUT the camera returns a small picture under "data".
				bmp = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == PICK_PHOTO && data.getData() != null) {
				try {
					bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bmp != null) {
				bmp = ThumbnailUtils.extractThumbnail(bmp, 300, 300);
				mAvatar.setImageBitmap(bmp);
				uploadAvatar(bmp);
			}
		}
	}

	private void uploadAvatar(Bitmap bmp) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("avatar_filename", "userIcon.jpg");
		params.put("avatar_content", AppHelper.getImgBase64Str(bmp));
		post(HttpUtil.UPDATE_USER_ICON, params);
	}

	/**
	 * 修改昵称或签名
	 */
	private void saveDetails(String field, String value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(field, value);
		post(HttpUtil.UPDATE_USER_DETAILS, params);
	}

	/**
	 * Posts a profile change. On success the profile is fetched again and "CHANGE_NICK" tells the
	 * me tab to refresh.
	 */
	private void post(String path, Map<String, Object> params) {
		showLoading();
		String url = HttpUtil.getHttpsUrl() + path + AppInfo.getInstance(this).setAppendUrl(this);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class,
				params, new Response.Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				hideLoading();
				if (response.getReturn_code() == 0) {
					ToastUtils.show("修改成功");
					sendBroadcast(new Intent(OochConfig.CHANGE_NICK));
					getUserInfo();
				} else {
					ToastUtils.show(OochErrorHelper.getMessage(MydetailActivity.this, response.getError_code()));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				ToastUtils.show(VolleyErrorHelper.getMessage(error, MydetailActivity.this));
			}
		});
		mQueue.add(request);
	}

	/**
	 * 获取用户信息, which is also saved as the stored user.
	 */
	private void getUserInfo() {
		String url = HttpUtil.getHttpsUrl() + "/user/api/" + SPUtil.getUserId() + "/show?"
				+ AppInfo.getInstance(this).setAppendUrlNoDid(this);
		GsonRequest<User> request = new GsonRequest<User>(url, User.class, new Response.Listener<User>() {
			@Override
			public void onResponse(User response) {
				if (response.getReturn_code() == 0 && response.getUser() != null) {
					SPUtil.saveUserInfoJson(response.getUser());
					showUser(response.getUser());
				} else if (response.getReturn_code() == 1) {
					ToastUtils.show(OochErrorHelper.getMessage(MydetailActivity.this, response.getError_code()));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(VolleyErrorHelper.getMessage(error, MydetailActivity.this));
			}
		});
		mQueue.add(request);
	}

	/**
	 * Sends a code of type "old_phone" to the bound phone. RegisterCheckCodeActivity checks it
	 * and leads on to ChangePhoneNumActivity.
	 */
	private void getCode(final String phone) {
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GET_VALIDATE_CODE;
		url = CommonUtils.appendUrl2(this, url);
		Logger.d(TAG, "发送验证码->" + url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cellphone", phone);
		params.put("type", OochConfig.ConstantCode.OLD_PHONE);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class,
				params, new Response.Listener<BaseEntity>() {
			@Override
			public void onResponse(BaseEntity response) {
				if (response.getReturn_code() == 0) {
					ToastUtils.show("验证码已发送请注意查收");
					Intent intent = new Intent(MydetailActivity.this, RegisterCheckCodeActivity.class);
					intent.putExtra("TAG", MydetailActivity.class.getSimpleName());
					intent.putExtra("PHONE", phone);
					startActivity(intent);
				} else {
					ToastUtils.show(OochErrorHelper.getMessage(MydetailActivity.this, response.getError_code()));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(VolleyErrorHelper.getMessage(error, MydetailActivity.this));
			}
		});
		mQueue.add(request);
	}
}
