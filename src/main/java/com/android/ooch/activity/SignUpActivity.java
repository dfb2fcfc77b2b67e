/*
 * Collects a sign-up entry (name, phone, email, introduction and photos), validates it and posts
 * it to the server. Photos reach the shared static list by two routes: the camera result appends
 * one path in onActivityResult, while the album chooser and zoom screens send lists back through
 * onNewIntent. onResume and onNewIntent then redraw the grid from that list. Pressing the sign-up
 * button runs check first and calls signUp only if every rule passes. signUp compresses each
 * photo, queues one Volley POST, and on a zero return code clears the list and closes the screen.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.ImageItem;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.CustomConstants;
import com.android.ooch.util.FileUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SignUpActivity.class.getSimpleName();
    private GridView mGridView;
    /**
     * Static, so the selected images outlive this activity and stay shared with the image chooser
     * and zoom screens that hand lists back through onNewIntent. It is cleared when a sign-up
     * succeeds.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private ImagePublishAdapter mAdapter;
    private EditText mName;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mIntrodution;
    private AlertDialog mAlertDialog;
    private static final int TAKE_PICTURE = 0;
    /**
     * Output file of the camera capture in progress. takePhoto sets it before launching the
     * camera, and onActivityResult reads it back.
     */
    private String path = "";
    private Gson gson = new Gson();

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        title .setText("我要报名");
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        mGridView = (GridView) parentView.findViewById(R.id.gridView);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.sign_up_btn).setOnClickListener(this);
        mName = (EditText) findViewById(R.id.name_value);
        mPhone = (EditText) findViewById(R.id.phone_value);
        mEmail = (EditText) findViewById(R.id.email_value);
        mIntrodution = (EditText) findViewById(R.id.introduction_value);

        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Hides the keyboard before leaving the grid. getCurrentFocus supplies the window
                // token, so some view must hold focus when a cell is tapped.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SignUpActivity.this
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                //如果点击的position = 数据集合的长度，就可以判定是点击了"+"按钮
                //因为我们既有数据集合，又有一个"+"按钮，而它们都是要显示在GirdView中的
                if (position == getDataSize()) {
                    showSelectPhoto();
                } else {
                    // Any other cell is an existing photo. The zoom screen gets the whole list,
                    // the tapped index and this class's simple name as its caller tag.
                    Intent intent = new Intent(SignUpActivity.this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    intent.putExtra("TAG", SignUpActivity.class.getSimpleName());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.signup_activity;
    }

    /**
     * 获取数据集合的长度
     */
    private int getDataSize() {

        // Null-tolerant size. With 3 photos the cells are indexes 0..2 for images, and index 3 is
        // the add cell.
        return mDataList == null ? 0 : mDataList.size();

    }

    /**
     * 选择图片来源
     */
    private void showSelectPhoto() {

        // Builds a fresh dialog on each call and keeps it in mAlertDialog. onClick dismisses that
        // dialog after handling its photo or album button.
        LayoutInflater inflater = LayoutInflater.from(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.alert_select_photos, null);
        builder.setView(view);

        ((Button) view.findViewById(R.id.photo)).setText("拍照");
        ((Button) view.findViewById(R.id.album)).setText("选择本地相册");

        ((Button) view.findViewById(R.id.photo)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.album)).setOnClickListener(this);

        mAlertDialog = builder.create();
        mAlertDialog.show();

        mAlertDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.photo://拍照
                takePhoto();
                mAlertDialog.dismiss();
                break;
            case R.id.album://打开相册
                openPhotos();
                mAlertDialog.dismiss();
                break;
            case R.id.sign_up_btn:
                String name = mName.getText().toString().trim();
                String phone = mPhone.getText().toString().trim();
                String email = mEmail.getText().toString().trim();
                String intro = mIntrodution.getText().toString().trim();

                // signUp runs only when check passes, so no request is sent while any field is
                // invalid or no photo is chosen.
                if(check(name,phone,email,intro)) {
                    signUp(name,phone,email,intro);
                }
                break;
        }
    }

    /**
     * 调用系统相机拍照，照片保存到 /myimage/ 目录下
     */
    public void takePhoto() {

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The millisecond timestamp gives each capture its own file name under the external
        // storage root.
        File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");

        // On the first capture the folder may not exist, so the parent directories are created. A
        // leftover file with the same name is deleted instead.
        if(!file.exists()){

            File vFile = file.getParentFile();
            vFile.mkdirs();

        } else if(file.exists()){

            file.delete();
        }

        path = file.getPath();

        // A file Uri passed as EXTRA_OUTPUT makes the camera write the full image to this path
        // rather than return it in the result Intent.
        Uri imageUri = Uri.fromFile(file);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    private void openPhotos() {

        Intent intent = new Intent(this, ImageBucketChooseActivity.class);
        // The chooser is told how many more images it may add, so the total cannot pass the limit.
        intent.putExtra("can_add_image_size", getAvailableSize());
        intent.putExtra("TAG", SignUpActivity.class.getSimpleName());
        startActivity(intent);
    }

    /**
     * 判断已经选择了多少张图片，返回还可以选择多少张图片。
     */
    private int getAvailableSize() {
        // Remaining slots equal the limit minus the chosen count. A negative result, possible if
        // the list ever holds more than the limit, is clamped to 0.
        int availSize = CustomConstants.MAX_IMAGE_SIZE-mDataList.size();
        if(availSize<0){
            availSize = 0;
        }
        return availSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case TAKE_PICTURE:
                // resultCode -1 is Activity.RESULT_OK, so a cancelled capture adds nothing. A full
                // list or an empty path also skips the add.
                if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == -1 && !TextUtils.isEmpty(path)) {

                    ImageItem item = new ImageItem();
                    item.sourcePath = path;
                    mDataList.add(item);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the grid from the shared list, which may have changed while another screen or
        // the camera was in front.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // initData must update mDataList before refreshList hands the list to the adapter.
        initData(intent);
        mAdapter.refreshList(mDataList);
    }

    private void initData(Intent intent) {

        // The caller is read from the "VALUE" extra. A list from the zoom screen replaces the
        // current list. A list from any other sender is appended to it.
        List<ImageItem> dataList = (List<ImageItem>) intent.getSerializableExtra("image_list");
        String tag = intent.getStringExtra("VALUE");

        // A missing "image_list" extra leaves the list untouched.
        if (dataList != null) {
            if (ImageZoomActivity.class.getSimpleName().equals(tag)) {
                mDataList.clear();
            }

            mDataList.addAll(dataList);
        }
    }


    /**
     * The rules are checked in order and stop at the first failure. Only that field gets an error
     * mark, or a toast appears if no photo is chosen. The email is only checked for being empty.
     */
    private boolean check(String name, String phone, String email, String intro) {

        boolean legal = false;

        if(TextUtils.isEmpty(name)) {

            mName.setError("姓名不能为空");

        } else if(TextUtils.isEmpty(phone)){

            mPhone.setError("手机不能为空");

        } else if(!isMobileNO(phone)) {

            mPhone.setError("请输入正确的手机号码");

        } else if(TextUtils.isEmpty(email)){

            mEmail.setError("邮箱不能为空");

        } else if(TextUtils.isEmpty(intro)){

            mIntrodution.setError("简介不能为空");

        } else if(mDataList.size() == 0){

            ToastUtils.show("至少上传一张靓照");
        } else {
            legal = true;
        }

        return legal;

    }

    /**
     * @param mobiles 手机号码
     * @return 验证手机号码是不是正确
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires exactly 11 digits, a leading 1, and a second digit of 3, 4, 5, 7 or 8. For
        // example 13812345678 passes, while 12812345678 and 1381234567 fail.
        String telRegex = "[1][34578]\\d{9}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    private void signUp(String name, String phone, String email, String intro) {

        String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/sign_up";

        // CommonUtils.appendUrl2 adds further parts to the endpoint before the request is built.
        url = CommonUtils.appendUrl2(this,url);

        /**
         * 构造图片数据
         */

        List<String> imgList = new ArrayList<>();

        if (mDataList != null && mDataList.size() > 0) {// 往上传文件集合里添加要上传的文件

            for (int i = 0; i < mDataList.size(); i++) {
                String path = mDataList.get(i).sourcePath;

                // Each photo is compressed first. Any photo whose result is null is left out, so
                // imgList can be shorter than mDataList.
                String file = FileUtil.compressImageByPixel(path);

                if(file != null) {
                    imgList.add(file);
                }
            }
        }

        // These parameters go to GsonRequest along with the image list under "file" and the stored
        // user id.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name",name);
        map.put("telephone",phone);
        map.put("email",email);
        map.put("description",intro);
        map.put("file",imgList);
        map.put("user_id", SPUtil.getUserId());

        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(Request.Method.POST, url,
                BaseEntity.class, map, new Response.Listener<BaseEntity>() {

            @Override
            public void onResponse(BaseEntity response) {

                Logger.d(TAG,response.toString());

                // Only return code 0 counts as success. Clearing the static list before finish
                // means the next sign-up starts with no photos.
                if(response.getReturn_code() == 0) {

                    ToastUtils.show("恭喜报名成功，请静候佳音");

                    mDataList.clear();

                    finish();
                } else {
                    // On any other code the toast shows the server's error code value.
                    ToastUtils.show(response.getError_code());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP failures are turned into a readable message by
                // VolleyErrorHelper, and the entered data and photos are kept.
                String errorMsg = VolleyErrorHelper.getMessage(error,
                        SignUpActivity.this);

                ToastUtils.show(errorMsg);
            }
        });

        // The request runs asynchronously on the inherited Volley queue, and one of the two
        // listeners above handles its outcome.
        mQueue.add(gsonRequest);

    }

}
