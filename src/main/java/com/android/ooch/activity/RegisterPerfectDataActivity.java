/*
 * Collects the profile details for a new account: an avatar, a nickname, a gender and a birthday.
 * The account name and password arrive as extras on the launching intent. The avatar comes from a
 * dialog that starts the camera or the gallery; either result goes to the system crop screen,
 * whose output file is loaded into mProt. On submit, check validates the fields in a fixed order,
 * registRequest posts everything with the avatar Base64-encoded, and handlerData saves the
 * returned user, connects RongIM and opens FunctionsActivity. The shared state mProt, mGender,
 * mDays and u links the picker callbacks to the request and its result.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.entity.RegistEntity;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.RongCloudEvent;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is the one click listener for its own views and for the two buttons inside the
 * photo dialog, so onClick dispatches on the view id.
 */
public class RegisterPerfectDataActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup mRadioGroup;
    private ImageView mShowImg;
    private LinearLayout mPic;
    private TextView mGenderTxt;
    private EditText mNickName;
    private TextView mAge;
    /**
     * Stays empty until a radio button is checked, then holds "m" or "f"; check rejects the empty
     * value, and registRequest sends it as gender.
     */
    private String mGender = "";
    private Button mRegist;
    private String mUserName;
    private String mPwd;

    /**
     * The cropped avatar. Null means no avatar has been loaded yet, and check blocks submission
     * until it is set.
     */
    private Bitmap mProt;

    private final String TAG = RegisterPerfectDataActivity.class.getSimpleName();
    /**
     * Birthday in the form "yyyy-MM-dd 00:00:00", sent as the birthday parameter. It stays null
     * until a picked date passes the picker checks.
     */
    private String mDays;
    private TextView mPicTxt;
    private ProgressDialog mProgressDialog;
    /**
     * The user returned by the registration response, kept in a field so the later RongIM
     * callbacks can read its id, nickname and avatar.
     */
    private UserinfoEntity u;

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        title.setText("完善资料");
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_perfect_data;
    }

    private void initViews() {
        Intent intent = getIntent();
        // The extras "VALUE" and "PWD" are passed unchanged to registRequest as user_name and
        // user_password.
        mUserName = intent.getStringExtra("VALUE");
        mPwd = intent.getStringExtra("PWD");
        mPicTxt = (TextView) findViewById(R.id.show_img_txt);
        mProgressDialog = new ProgressDialog(this);
        mGenderTxt = (TextView) findViewById(R.id.gender);
        mNickName = (EditText) findViewById(R.id.nick_name);

        mRegist = (Button) findViewById(R.id.regist);
        mRegist.setOnClickListener(this);

        mAge = (TextView) findViewById(R.id.age);
        mAge.setOnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        // Checking either button stores the gender code and clears any error that check put on the
        // gender label.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                   @Override
                                                   public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                       switch (checkedId) {
                                                           case R.id.nan:
                                                               Logger.d(TAG, "男");
                                                               mGender = "m";
                                                               mGenderTxt.setError(null);
                                                               break;
                                                           case R.id.nv:
                                                               Logger.d(TAG, "女");
                                                               mGender = "f";
                                                               mGenderTxt.setError(null);
                                                               break;
                                                       }
                                                   }
                                               }
        );
        mShowImg = (ImageView) findViewById(R.id.show_img);
        mShowImg.setOnClickListener(this);

        mPic = (LinearLayout) findViewById(R.id.select_pic);
        mPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age:
                // Clears an earlier "fill in age" error before the picker opens.
                mAge.setError(null);
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Age is the difference of calendar years only; month and day are ignored,
                        // so a date in year Y-30 shows 30 whether or not its anniversary has
                        // passed.
                        int age = Calendar.getInstance().get(Calendar.YEAR) - year;
                        // A negative age shows 0. Above 99, a toast appears and the method returns
                        // before mDays is touched, so any earlier birthday is kept.
                        if (age < 0) {
                            mAge.setText("0岁");
                        } else if (age > 99) {
                            ToastUtils.show("最大99岁，请重新选择");
                            return;
                        } else {
                            mAge.setText(age + "岁");
                        }

                        // DatePicker months are zero-based, so one is added and single digits are
                        // zero-padded; for example monthOfYear 2 and dayOfMonth 5 in 1990 give
                        // "1990-03-05".
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String monthOfYearStr = (monthOfYear + 1) + "";
                        String dayOfMonthStr = dayOfMonth + "";
                        if ((monthOfYear + 1) / 10 == 0) {
                            monthOfYearStr = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth / 10 == 0) {
                            dayOfMonthStr = "0" + dayOfMonth;
                        }
                        final String birthDay = year + "-" + monthOfYearStr + "-" + dayOfMonthStr;
                        // A date later than now returns without setting mDays. A parse failure is
                        // only printed, and execution continues.
                        try {
                            Date date = sdf.parse(birthDay);
                            long now = System.currentTimeMillis();
                            if (date.getTime() > now) {
                                Logger.d(TAG, "选择日期错误");
                                return;
                            } else {
                                Logger.d(TAG, "选择日期正确");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Logger.d(TAG, "上传数据的日期-->" + birthDay);
                        // If parsing fails here, endDate keeps its default of the current time, so
                        // the not-after test still passes and mDays is set.
                        Date date = new Date();
                        Date endDate = new Date();
                        try {
                            endDate = sdf.parse(birthDay);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!endDate.after(date)) {
                            mDays = birthDay + " 00:00:00";
                        }
                    }
                }, 1990, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                DatePicker datePicker = datePickerDialog.getDatePicker();
                // Capping the picker at the current time keeps future dates from being chosen in
                // the picker UI.
                datePicker.setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.show_img:
                showSelectPhoto();
                break;
            case R.id.select_pic:
                showSelectPhoto();
                break;
            case R.id.regist:
                // The age value checked here is the text shown in mAge, not mDays.
                String nickName = mNickName.getText().toString().trim();
                String age = mAge.getText().toString().trim();
                if (check(nickName, mGender, age)) {
                    Logger.d(TAG, "提交注册");
                    registRequest(mUserName, mPwd, nickName, mDays);
                }
                break;
            // These two ids belong to the buttons in the dialog from showSelectPhoto; the dialog
            // is dismissed after the chosen activity is started.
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
     * Picks any image from external media. Request code 9162 is handled in onActivityResult by
     * cropping the returned Uri.
     */
    protected void openPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 9162);
    }

    /**
     * Records the file path and Uri the camera should write to, named by the current time in
     * milliseconds, and starts the capture with request code 9161.
     */
    protected void openCamera() {
        photoPath = OochConfig.ConstantCode.DISK_TAKE_PHOTO_PATH + "/" + System.currentTimeMillis() + ".jpg";
        imageUri = Uri.fromFile(new File(photoPath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 9161);
    }

    /**
     * Path of the latest takePhoto target. onActivityResult crops the camera result only when this
     * is non-empty.
     */
    private String path = "";
    Uri cameraUri;

    /**
     * 调取系统摄像头拍照
     */
    public void takePhoto() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new file name is built from the current time in milliseconds under a "myimage" folder
        // on external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        //判断文件是否存在
        if (!file.exists()) {
            // The parent folder is created when the file is absent, so the camera app has a
            // directory to write into; an existing file of that name is deleted instead.
            File fileParent = file.getParentFile();
            //创建父级文件路径
            fileParent.mkdirs();
        } else {
            //如果文件存在删除
            if (file.exists()) {
                file.delete();
            }
        }
        path = file.getPath();
        // cameraUri is kept in a field because the camera result intent is not used: the
        // TAKE_PICTURE branch crops this Uri.
        cameraUri = Uri.fromFile(file);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intentCamera, TAKE_PICTURE);
    }

    /**
     * Where the crop screen writes its output; it always points at big.jpg on external storage.
     */
    private Uri uritempFile;

    private void cropImageUri(Uri uri) {
        // Removes any earlier big.jpg and small.jpg before a new crop is requested.
        deleteFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);


        // Fixed output path. The 6709 branch of onActivityResult reads this same file back.
        String path = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/big.jpg";

        uritempFile = Uri.parse(path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Request code 6709 marks the crop result.
        startActivityForResult(intent, 6709);
    }

    private void deleteFile() {
        // Deleting a file that does not exist just returns false, so this is harmless before the
        // first crop.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/big.jpg");
        file.delete();
        File smallFile = new File(Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        smallFile.delete();
    }

    /**
     * Request code 0 marks the takePhoto result, distinct from 9162 (gallery) and 6709 (crop).
     */
    private static final int TAKE_PICTURE = 0x000000;
    private Uri imageUri;
    private String photoPath;
    private AlertDialog mAlertDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored, so a cancelled camera, gallery or crop
        // leaves the current avatar and mProt unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    if (!TextUtils.isEmpty(path)) {
                        Logger.d("sourcePath", path);
                        cropImageUri(cameraUri);
                    }
                    break;
                case 9162:
                    // The gallery result is cropped only when an intent with data came back.
                    if (intent != null) {
                        imageUri = intent.getData();
                        cropImageUri(imageUri);
                    }
                    break;
                case 6709:
                    // The bitmap is read from big.jpg by file path, not from the returned intent.
                    // On success the placeholder text is hidden and the image shown. IO errors are
                    // swallowed, so mProt keeps its previous value and check still blocks
                    // submission if it is null.
                    try {
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/big.jpg");
                        mProt = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(file));
                        mPicTxt.setVisibility(View.GONE);
                        mShowImg.setVisibility(View.VISIBLE);
                        mShowImg.setImageBitmap(mProt);
                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                    }
                    break;
            }
        }
    }


    /**
     * Builds a new dialog on each call and stores it in mAlertDialog so onClick can dismiss it.
     * Both buttons route back to this activity's onClick.
     */
    private void showSelectPhoto() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
        View view = layoutInflater.inflate(R.layout.alert_select_photos, null);
        alertbBuilder.setView(view);
        ((Button) view.findViewById(R.id.photo)).setText("拍照");
        ((Button) view.findViewById(R.id.album)).setText("选择本地相册");
        ((Button) view.findViewById(R.id.photo)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.album)).setOnClickListener(this);
        mAlertDialog = alertbBuilder.create();
        mAlertDialog.show();
        // Lets a tap outside the dialog close it without choosing a source.
        mAlertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Returns true only when every rule passes. The first failing rule puts its error on its own
     * view and the method returns false, so only one error shows at a time. The order is avatar,
     * nickname, nickname length, gender, age.
     */
    private boolean check(String nickName, String gender, String age) {
        if (mProt == null) {
            mPicTxt.setError("请上传头像");
        } else if (TextUtils.isEmpty(nickName)) {
            mNickName.setError("请填写昵称");
        } else if (TextUtils.isEmpty(nickName)) {
            mNickName.setError("请填写昵称");
        } else if (nickName.length() < 2) {
            mNickName.setError("昵称必须大于2个字符");
        } else if (nickName.length() > 12) {
            mNickName.setError("昵称必须小于12个字符");
        } else if (TextUtils.isEmpty(gender)) {
            mGenderTxt.setError("请选择性别");
        } else if (TextUtils.isEmpty(age)) {
            mAge.setError("请填写年龄");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Shows the progress dialog and disables the button so the form cannot be submitted twice.
     * Both are restored in the error listener, and in handlerData on failure or in either RongIM
     * callback.
     */
    private void registRequest(String username, String pwd, String nickName, String birthday) {
        mProgressDialog.show();
        mRegist.setEnabled(false);

        // The common query string from setAppendUrl is appended to the register path on the HTTPS
        // base from HttpUtil.
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/register" + setAppendUrl();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", username);
        params.put("user_password", pwd);
        params.put("nick_name", nickName);
        params.put("birthday", birthday);
        params.put("gender", mGender);
        // The avatar bitmap is sent inline as a Base64 string, with a file name built from the
        // current time in milliseconds.
        params.put("avatar_content", AppHelper.getImgBase64Str(mProt));
        params.put("avatar_filename", System.currentTimeMillis() + ".jpg");

        Logger.d(TAG, "url-->" + url);
        // GsonRequest parses the response body into RegistEntity. Success goes to handlerData; a
        // network or HTTP error restores the UI and shows a message from VolleyErrorHelper.
        GsonRequest<RegistEntity> request = new GsonRequest<RegistEntity>(Request.Method.POST, url, RegistEntity.class, params, new Response.Listener<RegistEntity>() {
            @Override
            public void onResponse(RegistEntity response) {
                handlerData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                mRegist.setEnabled(true);
                Logger.d(TAG, "错误");
                ToastUtils.show(VolleyErrorHelper.getMessage(error, RegisterPerfectDataActivity.this));
            }
        });
        // Queuing the request sends it asynchronously; the listeners run later on the main thread.
        mQueue.add(request);
    }

    /**
     * A return code of 0 means success. Any other code restores the button and progress dialog and
     * shows the message mapped from the response's error code.
     */
    private void handlerData(final RegistEntity baseEntity) {
        u = baseEntity.getUser();
        if (baseEntity.getReturn_code() == 0) {
            // The user data and tokens are saved before connecting, so they are stored even if the
            // IM connection then fails.
            SPUtil.saveUserInfoJson(u);
            try {
                SPUtil.saveUserInfo(baseEntity.getUser_id(),
                        baseEntity.getToken(),
                        baseEntity.getRytoken(),
                        "ooch",
                        baseEntity.getUser());
                // Connects to RongIM with the token from the response. Each of the three callbacks
                // dismisses the progress dialog; onSuccess and onError both go on to
                // FunctionsActivity.
                RongIM.connect(baseEntity.getRytoken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {//token错误
                        // A bad token only logs and restores the UI, so the user stays on this
                        // screen with the data already saved.
                        Logger.d(TAG, "融云token异常");
                        mProgressDialog.dismiss();
                        mRegist.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String s) {
                        mProgressDialog.dismiss();
                        mRegist.setEnabled(true);
                        Log.d("LoginActivity", "--onSuccess" + s);
                        // The current IM user info is built from the saved response user: its id,
                        // nickname, and its avatar string parsed as a Uri.
                        String id = u.getUser_id();
                        String url = u.getAvatar();
                        String nick = u.getNick_name();
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, nick, Uri.parse(url)));
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                        }
                        RongCloudEvent.init(RegisterPerfectDataActivity.this);
                        Intent broadcastIntent = new Intent("REFRESH_DATA");
                        // The "REFRESH_DATA" broadcast is sent on both success and connection
                        // error.
                        sendBroadcast(broadcastIntent);

                        //极光推送注册
                        HashSet<String> tags = new HashSet<String>();
                        tags.add(CommonUtils.getDeviceId(RegisterPerfectDataActivity.this));
                        // The push alias is the JPUSH_TYPE entry chosen by SPUtil.getHttpConfig()
                        // followed by the user id, and its tag set holds this device's id.
                        AppHelper.registJpush(RegisterPerfectDataActivity.this, OochConfig.JPUSH_TYPE[SPUtil.getHttpConfig()] + u.getUser_id(), tags);

                        Intent intent = new Intent(RegisterPerfectDataActivity.this, FunctionsActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        mProgressDialog.dismiss();
                        mRegist.setEnabled(true);
                        Log.d("LoginActivity", "--onError" + errorCode);
                        Intent broadcastIntent = new Intent("REFRESH_DATA");
                        sendBroadcast(broadcastIntent);

                        //极光推送注册
                        HashSet<String> tags = new HashSet<String>();
                        tags.add(CommonUtils.getDeviceId(RegisterPerfectDataActivity.this));
                        // On a connection error, push registration is skipped only when no user
                        // came back, and navigation still happens.
                        if (u != null) {
                            AppHelper.registJpush(RegisterPerfectDataActivity.this, OochConfig.JPUSH_TYPE[SPUtil.getHttpConfig()] + u.getUser_id(), tags);
                        } else {
                            Logger.e(TAG, "融云连接错误，请求用户等于null");
                        }
                        Intent intent = new Intent(RegisterPerfectDataActivity.this, FunctionsActivity.class);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Exceptions from saving or connecting are only printed.
                e.printStackTrace();
            }
        } else {
            mProgressDialog.dismiss();
            mRegist.setEnabled(true);
            ToastUtils.show(OochErrorHelper.getMessage(this, baseEntity.getError_code()));
        }
    }

    /**
     * Builds the query string shared by the request, for example
     * "?app_version=V&app_client=android&device_id=D", from the version name and device id at call
     * time.
     */
    private String setAppendUrl() {
        String append = "?app_version=" + CommonUtils.getAppVersionName(this) + "&app_client=android&device_id="
                + CommonUtils.getDeviceId(this);
        return append;
    }

}
