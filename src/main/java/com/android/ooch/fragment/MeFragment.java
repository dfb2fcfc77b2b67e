/*
 * Builds the "me" profile tab: when a user id is stored it fetches that user's profile over Volley
 * and shows nickname, avatar, following and follower counts and a verified badge, and it builds
 * nine menu rows from three parallel arrays. Every click goes through onClick, which opens the
 * sign-in screen when no user id is stored and otherwise routes by view id to another activity.
 * Changing the avatar runs camera (request 2) or gallery (request 4), then the system crop screen
 * (3 or 5) writing a fixed JPEG on external storage, then reads that file back, shows it and
 * uploads it as Base64. A broadcast receiver registered in onCreateView refetches the profile or
 * refreshes the unread-message badge, and onDestroy unregisters it.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.ConversationListActivity;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.activity.MeFocusFansActivity;
import com.android.ooch.activity.MyCollectionActivity;
import com.android.ooch.activity.MyFSActivity;
import com.android.ooch.activity.MyGossipActivity;
import com.android.ooch.activity.MyGroupDataActivity;
import com.android.ooch.activity.MyLotteryActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SettingActivity;
import com.android.ooch.activity.ShijingActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.User;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CircleImageView;
import com.android.ooch.view.XScrollView;
import com.android.ooch.wallet.MyOochActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的主页
 *
 */
@SuppressLint("NewApi")
public class MeFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Top-level folder under external storage in which camera capture files are created;
     * getUseiIconRelativePath adds a fixed subfolder below it.
     */
    public static final String TEMP_PATH = "IconLoadDemo";
    private static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Shared instance handed out by getInstance; it is created on the first call and reused, so
     * the view fields below survive across onCreateView calls on that instance.
     */
    public static MeFragment instance = null;
    private AlertDialog mAlertDialog;
    private View view;
    /**
     * The nine menu rows, in the same order as titles, titleDrawables and viewIds; initViews fills
     * every slot.
     */
    private View[] itemViews;
    private View careFansView;
    private View meCateView, meFansView;
    private ImageView meUpV;
    private TextView me_focus_num, me_fans_num;
    private View meChatView, meMoneyView, meGossipView, meStarView,
            meLotteryView, meCollectionView, meUpgradeView, meSjView,
            meSettingView;
    private Button loginBtn, myDetailBtn;
    private TextView mQuliaoRed,mFansRed;
    private CircleImageView userIcon;
    private XScrollView mScrollView;

    /**
     * Last file created by createIconPathTemp as the camera's output target.
     */
    private File userIconPathTemp;
    public String picturePath;
    private RequestQueue mQueue;
    private OochImageLoader mImageLoader;

    private RefreshReceive mReceive;
    private IntentFilter msgFilter = new IntentFilter("HAVE_MSG");

    /**
     * Camera output Uri set by openCamera; the request-code-2 result hands it to the crop screen.
     */
    private Uri imageUri;
    private StringBuffer pathSB;
    /**
     * Output Uri of the latest crop request; the results are read back from the fixed big.jpg or
     * small.jpg paths, and this field is only logged.
     */
    private Uri uritempFile;
    /**
     * Lazily creates the shared instance on first call; later calls return the same object.
     */
    public static MeFragment getInstance() {
        if (instance == null) {
            instance = new MeFragment();
        }
        return instance;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getLongDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String sDate = formatter.format(curDate);
        return sDate;
    }

    /**
     * Static buffer that each getFileName call replaces and rebuilds.
     */
    private static StringBuffer tempPhoneFileName;

    /**
     * Builds a capture file name from the timestamp: the space becomes '#', the split yields the
     * date and time parts, '-' and ':' are stripped, and the two are joined with '_' plus ".png".
     * Names only change once per second, so two captures within one second get the same name, and
     * createNewFile then returns false without throwing.
     */
    public static String getFileName() {
        String sDate = getLongDate();

        String[] split = sDate.replaceAll(" ", "#").split("#");

        String yearAndmonth = split[0].replaceAll("-", "");
        String hourMinutess = split[1].replaceAll(":", "");

        tempPhoneFileName = new StringBuffer();

        tempPhoneFileName.append(yearAndmonth);
        tempPhoneFileName.append("_");
        tempPhoneFileName.append(hourMinutess);
        tempPhoneFileName.append(".png");

        return tempPhoneFileName.toString();
    }
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in a field of this instance. It is detached from
        // any earlier parent before a new view is inflated into that field.
        if (view != null) {
            // A reused root view may still be attached to a previous container; it is removed from
            // it so the view is not left with two parents.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // An InflateException is swallowed, leaving view with whatever it held before the call.
        try {
            view = inflater.inflate(R.layout.fragment_me, container, false);
        } catch (InflateException e) {
        }
        // The request queue comes from the application and the image loader is a shared instance;
        // both serve every request this fragment makes.
        mQueue = OochApplication.getRequestQueue(getActivity());
        mImageLoader = OochImageLoader.getInstance();

        // One receiver instance listens for four actions and onReceive dispatches on the action
        // string; onDestroy unregisters whatever receiver this field holds then.
        mReceive = new RefreshReceive();
        getActivity().registerReceiver(mReceive, new IntentFilter("BROADCAST_LOGIN_SUCCESS"));
        getActivity().registerReceiver(mReceive, new IntentFilter("CHANGE_NICK"));
        getActivity().registerReceiver(mReceive, new IntentFilter("HAVE_MSG"));
        getActivity().registerReceiver(mReceive, new IntentFilter("REFRESH_DATA"));

        // initViews must run before getUserInfo, because the response callbacks write to
        // mScrollView and the text views it looks up.
        initViews(view);
        getUserInfo();

        return view;
    }

    private void initViews(View view) {
        // Pull refresh and load-more are disabled here, but the listener still refetches the
        // profile if a refresh is triggered.
        mScrollView = (XScrollView) view.findViewById(R.id.scroll_view);
        mScrollView.setPullRefreshEnable(false);
        mScrollView.setPullLoadEnable(false);
        mScrollView.setAutoLoadEnable(false);
        mScrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The content layout is inflated on its own and handed to mScrollView.setView at the end,
        // so every child lookup below goes through contentView.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_me_content, null);
        // The slot values listed here are only placeholders; the loop overwrites each slot with
        // the row found by viewIds[i], and the array takes its length of nine from this list.
        itemViews = new View[]{meChatView, meMoneyView, meGossipView,
                meStarView, meLotteryView, meCollectionView, meUpgradeView,
                 meSjView, meSettingView};
        userIcon = (CircleImageView) contentView
                .findViewById(R.id.me_userlogo_image);
        meUpV = (ImageView) contentView.findViewById(R.id.me_upV);
        userIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userIcon.setOnClickListener(this);
        me_focus_num = (TextView) contentView
                .findViewById(R.id.me_focus_num_text);
        me_fans_num = (TextView) contentView.findViewById(R.id.me_fans_num_text);

        // 初始化列表项
        for (int i = 0; i < itemViews.length; i++) {
            // Index i ties the three arrays together, e.g. i = 7 pairs R.id.me_sj_llayout with
            // R.drawable.me_sj and the title "市井". Each row must contain item_me_iv and
            // item_me_tv, and every array needs at least nine entries or the loop throws
            // ArrayIndexOutOfBoundsException.
            View itemView = contentView.findViewById(viewIds[i]);
            itemViews[i] = itemView;
            ImageView itemIv = (ImageView) itemView.findViewById(R.id.item_me_iv);
            TextView itemTv = (TextView) itemView.findViewById(R.id.item_me_tv);
            itemIv.setImageResource(titleDrawables[i]);
            itemTv.setText(titles[i]);

            // Every row shares this fragment as listener; onClick tells them apart by view id.
            itemView.setOnClickListener(this);
        }

        mFansRed = (TextView) contentView.findViewById(R.id.fans_red_point);
        mQuliaoRed = (TextView) contentView.findViewById(R.id.quliao_red_point);
        myDetailBtn = (Button) contentView.findViewById(R.id.me_user_edit_btn);
        loginBtn = (Button) contentView.findViewById(R.id.me_user_login_btn);
        meCateView = contentView.findViewById(R.id.me_first_llayout);
        meFansView = contentView.findViewById(R.id.me_second_llayout);
        careFansView = contentView.findViewById(R.id.me_care_fans_layout);

        myDetailBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        meCateView.setOnClickListener(this);
        meFansView.setOnClickListener(this);

        // 隐藏部分列表项下面的分隔线
        hideDivider(itemViews[2], itemViews[3], itemViews[4], itemViews[5]);

        // The scroll view only receives the content once every row and button is wired.
        mScrollView.setView(contentView);
    }

    /**
     * Writes the nickname onto the login button; initViews must have run, or loginBtn is still
     * null.
     */
    public void setNick(String nick) {
        loginBtn.setText(nick);
    }

    /**
     * Row titles, indexed like titleDrawables and viewIds.
     */
    private String[] titles = {"趣聊", "我的趣币", "我的八卦", "我的追星", "我的竞猜",
            "我的收藏", "我的成长值", "市井", "设置"};
    private int[] titleDrawables = {R.drawable.me_chat, R.drawable.me_money,
            R.drawable.me_gossip, R.drawable.icon_my_xingzong,
            R.drawable.me_vs, R.drawable.me_collection, R.drawable.upgrade,R.drawable.me_sj,
            R.drawable.me_setting};

    private int[] viewIds = {R.id.me_chat_llayout, R.id.me_qubi_llayout,
            R.id.me_gossip_llayout, R.id.me_star_llayout,
            R.id.me_lottery_llayout, R.id.me_collecion_llayout,
            R.id.me_upgrade_llayout,R.id.me_sj_llayout,
            R.id.me_set_llayout};

    /**
     * Each passed row must contain an item_me_bottom child.
     */
    private void hideDivider(View... views) {
        for (View view : views) {
            view.findViewById(R.id.item_me_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * Profile path segment; getUserInfo appends the user id and "/show?" to it.
     */
    private final String url = "/user/api/";

    // 获取返回用户信息
    private void getUserInfo() {
       // Without a stored user id no request is sent; the refresh indicators are still stopped so
       // the list does not stay in a loading state.
       if(TextUtils.isEmpty(SPUtil.getUserId())){
           mScrollView.stopRefresh();
           mScrollView.stopLoadMore();
           return;
       }
        // Builds base URL + "/user/api/" + id + "/show?" + the query from setAppendUrlNoDid; for
        // id "42" the path becomes "/user/api/42/show?" followed by that query.
        String url_real = HttpUtil.getHttpsUrl() + url +SPUtil.getUserId()+ "/show?";

        url_real = url_real
                + AppInfo.getInstance(getActivity()).setAppendUrlNoDid(getActivity());
        Logger.d(TAG, "个人资料请求URL-->" + url_real);
        GsonRequest<User> gsonRequest = new GsonRequest<User>(url_real,
                User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                // Both the success and the error callbacks stop the indicators, so they end
                // whatever the outcome.
                mScrollView.stopRefresh();
                mScrollView.stopLoadMore();
                // A return code of 0 means success; any other value is turned into a toast through
                // OochErrorHelper and the displayed data stays as it was.
                if (response.getReturn_code() == 0) {
                    userInfoDisplay(response.getUser());
                } else {
                    ToastUtils.show(OochErrorHelper.getMessage(getActivity(),
                            response.getError_code()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mScrollView.stopRefresh();
                mScrollView.stopLoadMore();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });
        // The request runs asynchronously, and Volley delivers the callbacks on the main thread.
        mQueue.add(gsonRequest);

    }

    /**
     * Gallery pick with request code 4; onActivityResult passes the chosen Uri to cropImageUri2.
     */
    protected void openPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 4);
    }

    /**
     * Camera capture with request code 2 into a new temp file. If createIconPathTemp returns null,
     * Uri.fromFile throws NullPointerException, which onClick catches before the dialog is
     * dismissed.
     */
    protected void openCamera() {
        imageUri = Uri.fromFile(createIconPathTemp());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 2);
    }

    /**
     * Creates the capture file under external storage and returns it; if createNewFile throws
     * IOException it returns null, while userIconPathTemp keeps the path that was attempted.
     */
    private File createIconPathTemp() {
        File iconPathTemp = null;
        userIconPathTemp = new File(Environment.getExternalStorageDirectory(),
                getUseiIconRelativePath(getFileName()));
        try {
            userIconPathTemp.createNewFile();
            Log.i(TAG, "userIconPathTemp 创建成功");
            iconPathTemp = userIconPathTemp;
        } catch (IOException e) {
            Log.i(TAG, "头像文件创建失败 " + e.toString());
        }
        return iconPathTemp;
    }

    /**
     * Returns TEMP_PATH/testusername/<name>, for example
     * "IconLoadDemo/testusername/<timestamp>.png", after creating the testusername directory if it
     * does not exist yet.
     */
    private String getUseiIconRelativePath(String userIconPath) {
        pathSB = new StringBuffer();
        pathSB.append(TEMP_PATH);
        pathSB.append(File.separator);
        pathSB.append("testusername");
        File tempPath = new File(
                Environment.getExternalStorageDirectory(), pathSB.toString());
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        pathSB.append(File.separator);
        pathSB.append(userIconPath);

        return pathSB.toString();
    }

    /**
     * Request codes: 2 camera capture, 3 crop of the capture, 4 gallery pick, 5 crop of the picked
     * image; 3 and 5 end in showing and uploading the cropped bitmap.
     */
    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        Log.i(TAG, "onActivityResult, requestcode: " + requestcode
                + ", resultcode: " + resultcode + ", data: " + data);
        switch (requestcode) {
            case 1:// SD卡获取头像
                Log.i(TAG, "1 onActivityResult, from pic");
                if (imageUri != null) {
                }
                break;
            case 2: // 相机获取头像
                Log.i(TAG, "2 onActivityResult, from camera");
                // Cropping only starts when the capture returned RESULT_OK, and its result comes
                // back as request code 3.
                if (imageUri != null && resultcode == Activity.RESULT_OK) {
                    cropImageUri(imageUri, 3);
                }
                break;
            case 3: // 裁剪相机中的图片
                Log.i(TAG, "3 onActivityResult, after crop");
                // The crop screen wrote big.jpg, which is decoded through the content resolver; if
                // the file is missing or unreadable the exception is swallowed and the avatar is
                // left unchanged and not uploaded.
                try {
                    File file = new File(Environment
                            .getExternalStorageDirectory().getPath()
                            + "/big.jpg");
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(
                            getActivity().getContentResolver(),
                            Uri.fromFile(file));
                    // 设置到ImageView
                    userIcon.setImageBitmap(bmp);
                    uploadImage(bmp);
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }
                break;
            case 4: // 从相册获取头像, 2nd method
                Log.i(TAG, "4 onActivityResult, from pic, 2nd method");
                // data is null when picking is cancelled, and then nothing follows.
                if (data != null) {
                    cropImageUri2(data.getData());
                }
                break;
            case 5: // 裁剪相册中的图片
                Log.i(TAG, "5 onActivityResult, after crop 2, uritmpfile: "
                        + uritempFile);
                // Same as case 3, but it reads small.jpg, the output of cropImageUri2.
                try {
                    File file = new File(Environment
                            .getExternalStorageDirectory().getPath()
                            + "/small.jpg");
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(
                            getActivity().getContentResolver(),
                            Uri.fromFile(file));
                    // 设置到ImageView
                    userIcon.setImageBitmap(bmp);
                    uploadImage(bmp);
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }
                break;
        }
        // The base call runs after the switch for every request code.
        super.onActivityResult(requestcode, resultcode, data);
    }

    /**
     * Asks the system crop screen for a 1:1 square scaled to 300×300 JPEG at big.jpg, with the
     * caller's request code deciding which case reads the result. Old output files are deleted
     * first so a stale image is not read back if the crop writes nothing.
     */
    private void cropImageUri(Uri uri, final int requestCode) {
        Log.i(TAG, "裁剪图片");
        deleteFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300); // 输出图片大小
        intent.putExtra("outputY", 300);

        String path = "file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/big.jpg";
        Log.i(TAG, "path: " + path);
        uritempFile = Uri.parse(path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 输出格式
        startActivityForResult(intent, requestCode);
    }

    /**
     * Deletes both crop outputs; their return values are ignored, so missing files are no problem.
     */
    private void deleteFile() {
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + "/big.jpg");
        file.delete();
        File file2 = new File(Environment.getExternalStorageDirectory().getPath()
                + "/small.jpg");
        file2.delete();
    }

    /**
     * Like cropImageUri but asks for scaling up small images, writes small.jpg and always uses
     * request code 5.
     */
    private void cropImageUri2(Uri uri) {
        Log.i(TAG, "crop image 2");
        deleteFile();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是裁剪图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        String path = "file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/small.jpg";// 保存路径
        Log.i(TAG, "path: " + path);
        uritempFile = Uri.parse(path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 5);
    }

    /**
     * Shows a two-button dialog whose buttons use this fragment as click listener; the photo and
     * album cases in onClick dismiss the dialog stored in mAlertDialog here.
     */
    private void showSelectPhoto() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = inflater.inflate(R.layout.alert_select_photos, null);
        builder.setView(view);

        ((Button) view.findViewById(R.id.photo)).setText("拍照");
        ((Button) view.findViewById(R.id.album)).setText("选择本地相册");
        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.album).setOnClickListener(this);

        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Compresses the bitmap as PNG (the quality value has no effect for PNG) and Base64-encodes it
     * with DEFAULT flags, which wrap lines. If compression throws, content stays null and the
     * request is still sent with it.
     */
    private void uploadImage(Bitmap bmp) {
        String filename = "userIcon.jpg";
        String content = null;
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.close();
            byte[] buffer = baos.toByteArray();
            Log.i(TAG, "图片的大小：" + buffer.length);
            content = Base64.encodeToString(buffer, 0, buffer.length,
                    Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("avatar_filename", filename);
        params.put("avatar_content", content);

        // Posts avatar_filename and avatar_content to the avatar settings path with the query from
        // setAppendUrl.
        String url = HttpUtil.getHttpsUrl() + "/user/api/settings/avatar" + AppInfo.getInstance(getActivity()).setAppendUrl(getActivity());
        GsonRequest<User> request = new GsonRequest<User>(Request.Method.POST, url,
                User.class, params, new Response.Listener<User>() {

            @Override
            public void onResponse(User response) {
                // On success a chat UserInfo is built from the returned id, name and avatar Uri
                // and passed to refreshUserInfo; other codes show a toast.
                if (response.getReturn_code() == 0) {
                    String name = response.getUser().getUser_name();
                    String userid = response.getUser().getUser_id();
                    String avatar = response.getUser().getAvatar();
                    UserInfo userInfo = new UserInfo(userid, name, Uri.parse(avatar));
                    refreshUserInfo(userInfo);
                } else {
                    ToastUtils.show(OochErrorHelper.getMessage(getActivity(),
                            response.getError_code()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        });

        mQueue.add(request);

    }

    /**
     * With no stored user id, every click, whatever view was tapped, opens SignInActivity with tab
     * index 3 in the literal extra key "OochConfig.BundleKey.TAB_INDEX".
     */
    @Override
    public void onClick(View v) {
       if(TextUtils.isEmpty(SPUtil.getUserId())){
           Intent toIntent = new Intent(getActivity(), SignInActivity.class);
           toIntent.putExtra("OochConfig.BundleKey.TAB_INDEX", 3);
           startActivity(toIntent);

       }else{
           // Any NullPointerException raised in a branch is printed and ends the click handling
           // without further steps.
           try {
               switch (v.getId()) {
                   case R.id.photo: // 拍照
                       openCamera();
                       mAlertDialog.dismiss();
                       break;
                   case R.id.album: // 相册
                       openPhotos();
                       mAlertDialog.dismiss();
                       break;
                   case R.id.me_userlogo_image:
                       Intent userIntent = new Intent(getActivity(),
                               OtherDetailActivity.class);
                       userIntent.putExtra("user_id", SPUtil.getUserId());
                       getActivity().startActivity(userIntent);
                       break;
                   case R.id.me_user_edit_btn:
                       Intent toIntent = new Intent(getActivity(),
                               MydetailActivity.class);
                       Bundle bundle = new Bundle();
                       bundle.putString("user_id", SPUtil.getUserId());
                       toIntent.putExtras(bundle);
                       startActivity(toIntent);
                       break;
                   // Following and followers both open MeFocusFansActivity and differ only in
                   // activity_type, "focus" or "fans"; user_type "me" and the stored id go along
                   // in both.
                   case R.id.me_first_llayout:
                       Intent toIntent2 = new Intent(getActivity(),
                               MeFocusFansActivity.class);
                       Log.i("me", "intent: " + toIntent2);
                       Bundle bundle2 = new Bundle();
                       bundle2.putString("activity_type", "focus");
                       bundle2.putString("user_type", "me");
                       bundle2.putString("user_id", SPUtil.getUserId());
                       toIntent2.putExtras(bundle2);
                       startActivity(toIntent2);
                       break;
                   case R.id.me_second_llayout:
                   	NewsDaoUtils.getInstance(getActivity()).deleteFans();
                   	//清除数据库
                       Intent toIntent3 = new Intent(getActivity(),
                               MeFocusFansActivity.class);
                       Log.i("me", "intent: " + toIntent3);
                       Bundle bundle3 = new Bundle();
                       bundle3.putString("activity_type", "fans");
                       bundle3.putString("user_type", "me");
                       bundle3.putString("user_id", SPUtil.getUserId());
                       toIntent3.putExtras(bundle3);
                       startActivity(toIntent3);
                       break;
                   case R.id.me_chat_llayout:
                       Intent toIntent4 = new Intent(getActivity(),
                               ConversationListActivity.class);
                       startActivity(toIntent4);
                       break;
                   case R.id.me_qubi_llayout:
                       Intent toIntent5 = new Intent(getActivity(),
                               MyOochActivity.class);
                       startActivity(toIntent5);
                       break;
                   case R.id.me_gossip_llayout:
                       Intent toIntent6 = new Intent(getActivity(),
                               MyGossipActivity.class);
                       Log.i("me", "intent: " + toIntent6);
                       Bundle bundle4 = new Bundle();
                       bundle4.putString("user_type", "me");
                       bundle4.putString("user_id", SPUtil.getUserId());
                       toIntent6.putExtras(bundle4);
                       startActivity(toIntent6);
                       break;
                   case R.id.me_star_llayout:
                       Intent intent=new Intent(getActivity(), MyFSActivity.class);
                       startActivity(intent);
                       break;
                   case R.id.me_lottery_llayout:
                       Intent toIntent7 = new Intent(getActivity(),
                               MyLotteryActivity.class);
                       toIntent7.putExtra("user_type", "me");
                       toIntent7.putExtra("user_id", SPUtil.getUserId());
                       startActivity(toIntent7);
                       break;
                   case R.id.me_collecion_llayout:
                       Intent toIntent8 = new Intent(getActivity(),
                               MyCollectionActivity.class);
                       startActivity(toIntent8);
                       break;
                   case R.id.me_upgrade_llayout:
                       Intent intent1=new Intent(getActivity(),MyGroupDataActivity.class);
                       startActivity(intent1);
                       break;
                   case R.id.me_sj_llayout:
                       Intent toIntent9 = new Intent(getActivity(),
                               ShijingActivity.class);
                       startActivity(toIntent9);
                       break;
                   case R.id.me_set_llayout:
                       Intent toIntent10 = new Intent(getActivity(),
                               SettingActivity.class);
                       Log.i("me", "intent: " + toIntent10);
                       startActivity(toIntent10);
                       break;
               }
           } catch (NullPointerException e) {
               e.printStackTrace();
           }
       }
    }

    /**
     * Picks the label: a null nickname or one containing "游客" shows user_name instead, e.g. nick
     * "游客123" shows the account's user_name, while any other nickname is shown as is.
     */
    private void userInfoDisplay(UserinfoEntity userinfoEntity) {
        String str = userinfoEntity.getNick_name();
        if (str != null) {
            int index = str.indexOf("游客");
            if (index >= 0) {
                loginBtn.setText(userinfoEntity.getUser_name());
            } else {
                loginBtn.setText(str);
            }
        } else {
            loginBtn.setText(userinfoEntity.getUser_name());
        }
        // The avatar loads asynchronously through the shared loader, and the same avatar string
        // becomes the Uri of the chat UserInfo.
        mImageLoader.displayImage(userIcon, userinfoEntity.getAvatar());
        UserInfo userInfo = new UserInfo(userinfoEntity.getUser_id(), userinfoEntity.getUser_name(),
                Uri.parse(userinfoEntity.getAvatar()));
        refreshUserInfo(userInfo);
        str = userinfoEntity.getSignature();

        // Counts are shown as plain decimal strings, e.g. 12 becomes "12".
        str = "" + Integer.toString(userinfoEntity.getFollowing_count());
        me_focus_num.setText(str);

        str = "" + Integer.toString(userinfoEntity.getFollower_count());
        me_fans_num.setText(str);
        
        // The verified badge is shown only for verified users and removed from layout otherwise.
        if(userinfoEntity.isVerified()){
            meUpV.setVisibility(View.VISIBLE);
            }else{
            meUpV.setVisibility(View.GONE);	
            }

    }

    private void refreshUserInfo(UserInfo userInfo) {
    }

    /**
     * When the tab becomes visible again the unread badge is recomputed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showRedPoint();
        }
    }

    /**
     * The unread total comes from RongIM only when its client exists and a user id is stored;
     * otherwise it stays 0 and the badge is hidden. The host activity must be a FunctionsActivity,
     * since the cast would otherwise throw ClassCastException.
     */
    public void showRedPoint() {
        int unreadCount = 0;
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null && !TextUtils.isEmpty(SPUtil.getUserId())) {
            unreadCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
        }
        if (unreadCount > 0) {
            mQuliaoRed.setVisibility(View.VISIBLE);
            mQuliaoRed.setText(unreadCount + "");
        }else {
            mQuliaoRed.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            ((FunctionsActivity)getActivity()).clearRedPoint();
        }
    }
    /**
     * When signed out, the header is reset to the placeholder logo, empty name, zero counts and no
     * badge; when signed in, the shown values stay until a fetch replaces them.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");

        if(TextUtils.isEmpty(SPUtil.getUserId())) {
            userIcon.setImageResource(R.drawable.me_logo_border);
            loginBtn.setText("");
            me_focus_num.setText("0");
            me_fans_num.setText("0");
            meUpV.setVisibility(View.GONE);
        }
        showRedPoint();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
    }

    /**
     * Login success, nickname change and refresh requests refetch the profile; HAVE_MSG only
     * updates the unread badge.
     */
    private class RefreshReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_LOGIN_SUCCESS".equals(intent.getAction()) || "CHANGE_NICK".equals(intent.getAction()) ||
                    "REFRESH_DATA".equals(intent.getAction())) {
                getUserInfo();
            }else if ("HAVE_MSG".equals(intent.getAction())) {
            	showRedPoint();
			}
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * The receiver is unregistered from the host activity, which must still be attached here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceive);
    }

}
