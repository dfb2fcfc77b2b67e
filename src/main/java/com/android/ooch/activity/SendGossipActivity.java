/*
 * Lets the user write a gossip post with text and images, then uploads it as one JSON POST. The
 * images live in the static mDataList. That list is written to shared preferences on pause and on
 * state save, and read back each time data is initialised, so picked images survive leaving the
 * screen. Images also arrive from the camera result and from image_list extras on the launching or
 * a later intent. The action bar button runs sendG on a new thread, which compresses the images,
 * queues the request and reports progress to the main thread through sendHandler's message codes.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.ImagePublishAdapter;
import com.android.ooch.entity.ImageItem;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.CustomConstants;
import com.android.ooch.util.FileUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.FaceRelativeLayout;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGossipActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = SendGossipActivity.class.getSimpleName();
	private EditText contentEt;  // 内容
	private GridView mGridView;
	private ImagePublishAdapter mAdapter;
	/**
	 * Static, so every instance of this screen shares one list. getTempFromPref can swap in a new
	 * list object, after which the adapter has to be handed it through refreshList.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private View contentView;
	private AlertDialog ad;
	private AlertDialog mAlertDialog;
	
	private FaceRelativeLayout faceLayout;   // 表情
	
	/**
	 * Sent as the type field of every upload.
	 */
	private String type = "bagua";
	private Gson gson = new Gson();
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initData(intent);
		// getTempFromPref may have replaced mDataList with a fresh object, so the adapter is given
		// the current list rather than only notified.
		mAdapter.refreshList(mDataList);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveTempToPref();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}
	
	/**
	 * Stores the whole list as Gson JSON under pref_temp_images, and commit writes before
	 * returning. An empty list is saved as an empty JSON array, which getTempFromPref reads back
	 * as an empty list.
	 */
	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("myApp", 0);
		String prefStr = gson.toJson(mDataList);
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}
	
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", 0);
		String prefStr = sp.getString("pref_temp_images", null);
		
		// A missing or empty preference leaves mDataList untouched; otherwise the list is replaced
		// by a new object, not filled in place.
		if(!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = gson.fromJson(prefStr,
					new TypeToken<List<ImageItem>>(){}.getType());
			mDataList = tempImages;
		}
	}
	
	/**
	 * Used at creation: the saved list loads first, then any image_list extra replaces its
	 * contents entirely, so images from the launching intent win over the saved draft.
	 */
	private void initData() {
		getTempFromPref();
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if(incomingDataList != null) {
			mDataList.clear();
			mDataList.addAll(incomingDataList);
		}
	}
	
	/**
	 * Used for intents delivered to a running screen: without the ImageZoomActivity tag, incoming
	 * images are appended to the saved list.
	 */
	private void initData(Intent intent) {
		getTempFromPref();
		List<ImageItem> incomingDataList = (List<ImageItem>) intent.getSerializableExtra("image_list");
		String tag = intent.getStringExtra("VALUE");
		if(incomingDataList != null) {
			// 覆盖ImageZoomActivity回来的图片
			if(ImageZoomActivity.class.getSimpleName().equals(tag)) {
				mDataList.clear();
			}
			mDataList.addAll(incomingDataList);
		}
	}
	
	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		contentView = parentView.findViewById(R.id.gossip_send_rlayout);
		// initData must run before initView, because initView builds the adapter over whatever
		// list mDataList then holds.
		initData();
		initView();
		listener();
		
		faceLayout = (FaceRelativeLayout) parentView.findViewById(R.id.FaceRelativeLayout);
		faceLayout.setOnlyEmojiVisibale();
		faceLayout.setBgEditText(contentEt);
		
		// With swipe-back off, leaving goes through onBackPressed or the action bar back button,
		// both of which route through isFinishActivity.
		getSwipeBackLayout().setEnableGesture(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_send_gossip;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid after the camera returns, since onActivityResult adds to the list
		// without notifying the adapter.
		notifyDataChanged();
	}

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText("\u53d1\u5e03\u516b\u5366");
		fTxt.setVisibility(View.VISIBLE);
		fTxt.setText("\u5b8c\u6210");
		
		func.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A post needs non-blank text or at least one image. The early return skips the
				// isClick reset below, so the user can try again after the warning.
				if (isClick) {
					String contentTv = contentEt.getText().toString().trim();
					if (TextUtils.isEmpty(contentTv) && 
							((mDataList == null) || (mDataList.size() ==0))) {
						CommonUtils.UtilToast(SendGossipActivity.this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
						return;
					} else {
						// The upload runs off the main thread because sendG compresses every image
						// before queueing the request.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								sendG();
							}
						}).start();
					}
				}else {
					ToastUtils.show("\u60a8\u597d\uff0c\u6b63\u5728\u53d1\u5e03");
				}
				// Cleared after the first tap, so later taps show the toast instead of posting
				// twice; a failed post sets it again.
				isClick = false;
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFinishActivity();
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		isFinishActivity();
	}
	
	/**
	 * Leaves at once when the trimmed text is empty and no image is held; anything else asks for
	 * confirmation first.
	 */
	private void isFinishActivity() {
		if(TextUtils.isEmpty(contentEt.getText().toString().trim()) && mDataList.size() <= 0) {
			scrollToFinishActivity();
		}else {
			showDialog();
		}
	}
	
	/**
	 * 退出编辑对话框
	 */
	private void showDialog() {
		// The dialog is kept in ad so the button listeners, built before create runs, can dismiss
		// it when clicked.
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.alert_common, null);
		builder.setView(view);
		((TextView) view.findViewById(R.id.title)).setText("\u786e\u5b9a\u8981\u9000\u51fa\u672c\u6b21\u7f16\u8f91\u5417?");
		((Button) view.findViewById(R.id.cancel)).setText("\u53d6\u6d88");
		((Button) view.findViewById(R.id.confirm)).setText("\u786e\u5b9a");
		// The shared layout's edit field is hidden, leaving only the question and two buttons.
		view.findViewById(R.id.edittext).setVisibility(View.GONE);
		
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				ad.dismiss();
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				ad.dismiss();
				scrollToFinishActivity();
			}
		});
		ad = builder.create();
		ad.show();
		ad.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the emoji panel's reference to this screen's EditText.
		faceLayout.setBgEditText(null);
		
		// Only a screen that is closing throws its images away: clearing before saving stores an
		// empty list, so the next launch does not restore them. A screen made anew after a rotation
		// restores what onPause saved.
		if (isFinishing()) {
			mDataList.clear();
			saveTempToPref();
		}
	}

	public void initView() {
		contentEt = (EditText) parentView.findViewById(R.id.gossip_send_content_et);
		mGridView = (GridView) parentView
				.findViewById(R.id.ggossip_send_pics_gv);

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		
		//点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    
				// A position equal to the image count is the cell after the last image and opens
				// the source chooser. A smaller position opens the zoom view at that image with
				// the whole list.
				if(position == getDataSize()) {
					// 点击拍照或相册
					showSelectPhoto();
				}else {
					Intent intent = new Intent(SendGossipActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					intent.putExtra("TAG", SendGossipActivity.class.getSimpleName());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 选择图片来源
	 */
	private void showSelectPhoto() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.alert_select_photos, null);
		builder.setView(view);
		((Button) view.findViewById(R.id.photo)).setText("\u62cd\u7167");
		((Button) view.findViewById(R.id.album)).setText("\u9009\u62e9\u672c\u5730\u76f8\u518c");
		((Button) view.findViewById(R.id.photo)).setOnClickListener(this);
		((Button) view.findViewById(R.id.album)).setOnClickListener(this);
		mAlertDialog = builder.create(); 
		mAlertDialog.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}
	
	private void listener() {
		contentView.setOnClickListener(this);
	}
	
	private int getDataSize() {
		return mDataList == null ? 0 :  mDataList.size();
	}
	
	/**
	 * Number of images the bucket chooser may still add, clamped at zero: with a limit of 9 and 4
	 * images held it returns 5, and with 10 held it returns 0 rather than -1.
	 */
	private int getAvailableSize() {
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize < 0)
			availSize = 0;
		return availSize;
	}
	
	public String getString(String s) {
		String path = null;
		if (s == null){
			path ="";
		}else {
			for(int i = s.length()-1;i>0 ; i--){
				s.charAt(i);
			}
		}
		return path;
	}
	
	/**
	 * 拍照存储路径
	 */
	public void takePhoto(){
		// Names the file by the current time in milliseconds under myimage on external storage and
		// creates the folder for a new file. It then records the path so onActivityResult can add
		// it; the camera writes to that file through EXTRA_OUTPUT.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(
				Environment.getExternalStorageDirectory() + "/myimage/",
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	/**
	 * Request code 0, the only code onActivityResult handles.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Target file of the last takePhoto call, read when the camera returns.
	 */
	private String path = "";
	/**
	 * 拍照返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case TAKE_PICTURE:
				// Adds the photo only when the result is RESULT_OK (-1), a path was set and the
				// list is below CustomConstants.MAX_IMAGE_SIZE. A cancelled capture leaves the
				// list unchanged.
				if(mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == -1  && TextUtils.isEmpty(path) != true) {
					ImageItem item = new ImageItem();
					item.sourcePath = path;
					mDataList.add(item);
				} 
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the two buttons of the source dialog. Clicks on contentView, registered in
		// listener, match no case and do nothing.
		switch(v.getId()) {
			case R.id.photo:
				takePhoto();
				mAlertDialog.dismiss();
				break;
			// 本地相册
			case R.id.album:
				openPhotos();
				mAlertDialog.dismiss();
				break;
		}
	}

	private void openPhotos() {
		Intent intent = new Intent(SendGossipActivity.this, ImageBucketChooseActivity.class);
		// The chooser is told how many more images fit, and TAG names this screen as the caller.
		intent.putExtra("can_add_image_size", getAvailableSize());
		intent.putExtra("TAG", SendGossipActivity.class.getSimpleName());
		startActivity(intent);
	}
	 
	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}



	/**
	 * Runs on the worker thread started by the action bar button. Each image is compressed, and
	 * null results are skipped. Text, type, title and files are then POSTed as JSON with a bearer
	 * token from SPUtil. Volley delivers the reply callbacks on the main thread.
	 */
	private void sendG() {
        sendHandler.sendEmptyMessage(10);
		String url = HttpUtil.getHttpsUrl() + HttpUtil.SendGoosip;
		url = CommonUtils.appendUrl2(this, url);
		
		List<String> list = new ArrayList<String>();
		if (mDataList != null && mDataList.size() > 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				String path = mDataList.get(i).sourcePath;
				String file = FileUtil.compressImageByPixel(path); // 图片压缩
				if (file != null) {
					Log.i("file_length", file.length()+"");
					list.add(file);
				}
			}
		}
		// Messages 13, 14 and 15 match no case in sendHandler and have no effect.
		sendHandler.sendEmptyMessage(13);
		Map<String, Object> map= new HashMap<String, Object>();
		String content = contentEt.getText().toString();
		// Empty text, allowed when images are attached, is replaced by a fixed string so content
		// is never sent empty.
		if (TextUtils.isEmpty(content)) {
			content = "&*&(*)()&^&*vewwerfewvewqa";
		}
		// Runs of newlines collapse to one, so a, three newlines, b becomes a, one newline, b.
		content = content.replaceAll("[\n]+", "\n");
		String title = null;
		// The title is the first 50 characters of the collapsed text: a 120-character post gets
		// characters 0 to 49, while a 30-character post is its own title.
		if(content.length() <= 50) {
			title = content;
		}else {
			title = content.substring(0, 50);
		}
		map.put("content", content);
		map.put("type", type);
		map.put("title", title);
		// Each entry is the string compressImageByPixel returned for one image, in list order.
		JSONArray jsonAraay = new JSONArray(list);
		map.put("file", jsonAraay);
		
		JSONObject jsonObject = new JSONObject(map);
		sendHandler.sendEmptyMessage(15);
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, 
				url,jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				sendHandler.sendEmptyMessage(14);
                Log.i("sendG response", response.toString());
				try {
                    int return_code = response.getInt("return_code");
                    // Code 0 clears the text and the shared list, broadcasts REFRESH_DATA and
                    // closes the screen. Code 1 maps error_code to a message and toasts it. Every
                    // non-zero code ends in message 12, which re-arms the button.
                    if (return_code == 0) {
						sendHandler.sendEmptyMessage(11);
                        contentEt.setText("");
                        mDataList.clear();
                        mAdapter.refreshList(mDataList);
                        sendBroadcast(new Intent("REFRESH_DATA"));
						SendGossipActivity.this.finish();
                    }else if (return_code == 1) {
                        CommonHelper.closeProgress();
                        response.getString("error_msg");
                        String message = OochErrorHelper.getMessage(SendGossipActivity.this.getApplicationContext(), response.getString("error_code"));
                        ToastUtils.show(message);
						sendHandler.sendEmptyMessage(12);
                    }else {
						sendHandler.sendEmptyMessage(12);
                    }
				} catch (JSONException e) {
					// A reply lacking the expected fields only closes the progress dialog.
					e.printStackTrace();
                    CommonHelper.closeProgress();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failures toast Volley's error text, then message 12 closes the
				// progress and allows another send.
				ToastUtils.show(VolleyErrorHelper.getMessage(error, SendGossipActivity.this));
				sendHandler.sendEmptyMessage(12);
			}
	}) {
			@Override
			public Map<String, String> getHeaders()
					 {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + SPUtil.getToken());
				return headers;
			}
		};
		mQueue.add(jsonRequest);
		
	}
	/**
	 * True while a send may start. It is cleared on a tap that passes the content check and set
	 * again only by message 12.
	 */
	private boolean isClick = true;
	/**
	 * Built during construction on the main thread, so messages sent from sendG's worker thread
	 * are handled there. Code 10 shows progress, 11 closes it and toasts, and 12 closes it, toasts
	 * and sets isClick.
	 */
	private Handler sendHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    CommonHelper.showProgress(SendGossipActivity.this, "\u6b63\u5728\u4e0a\u4f20\u6570\u636e");
                    break;
                case 11:
                    CommonHelper.closeProgress();
                    CommonUtils.UtilToast(SendGossipActivity.this, "\u4e0a\u4f20\u6210\u529f");
                    break;
                case 12:
                    isClick = true;
                    CommonHelper.closeProgress();
                    CommonUtils.UtilToast(SendGossipActivity.this, "\u4e0a\u4f20\u5931\u8d25");
                    break;
                default:
                    break;
            }
        }
    };
}
