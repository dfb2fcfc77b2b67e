/*
 * Handles sign-in with an id and password, and sign-in through three third-party buttons;
 * LoginService carries out both. A click binds the service, whose connection routes the service's
 * messages through mHandler into handleMessage, and then starts the service with an intent naming
 * the login type. On a zero return code the user data is stored, push registration is made with
 * the device id, and the RongIM client is connected. Each connect callback ends in gotoMain, which
 * closes the progress dialog, broadcasts a refresh and leaves the screen. A receiver clears the
 * password field when a WRONG_PWD broadcast arrives.
 */
package com.android.ooch.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.R;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.entity.MsgConst;
import com.android.ooch.entity.User;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.fragment.LauncherFragment;
import com.android.ooch.service.LoginService;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.Logger;
import com.android.ooch.util.RongCloudEvent;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.ImageTextView;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OOCH手动登陆
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
    private final String TAG = SignInActivity.class.getSimpleName();

    /**
     * Set in onServiceConnected and null until the first bind completes.
     */
    private LoginService loginService;
    /**
     * Created in createView with this activity as its callback, so messages forwarded from the
     * service are handled by handleMessage on the thread that created it.
     */
    private Handler mHandler;
    private SignInReceiver signInReceiver;
    private EditText textPwd;
    private EditText textId;
    private ImageTextView qqItv;
    private ImageTextView wxItv;
    private ImageTextView sinaItv;
    /**
     * Name of the screen that opened this one, read from the "TAG" extra. It is compared with the
     * LauncherFragment and StarDreamVideoPlayerActivity simple names to decide how to leave.
     */
    private String tag;
    private int index;
    /**
     * Set when the wechat button is clicked, so the next service connection closes the progress
     * dialog and then clears the flag.
     */
    boolean is_wechat = false;

    /**
     * Records that bindService has been called, so onDestroy unbinds only in that case. Repeated
     * clicks bind again with the same connection object.
     */
    private boolean binded = false;
    /**
     * Connection shared by every bind. When connected, it hooks the service's message listener to
     * mHandler.
     */
    ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName cn, IBinder binder) {
            Log.v(TAG, "onServiceConnected");
            loginService = ((LoginService.LoginBinder) binder).getService();
            loginService.setOnMessageListener(new OnMessageListener()  {
                @Override
                public void onMessage(Message msg) {
                    // Forwards the service's Message unchanged to this activity's handler, which
                    // queues it for handleMessage.
                    mHandler.sendMessage(msg);
                }
            });
            // For the wechat path, the progress dialog opened on click is closed once the service
            // connects. The flag is then reset so later connections leave the dialog alone.
            if (is_wechat) {
                if (CommonHelper.isProgerss()) {
                    CommonHelper.closeProgress();
                }
                is_wechat = false;
            }

        }

        public void onServiceDisconnected(ComponentName cn) {
            Log.v(TAG, "onServiceDisconnected, name: " + cn);
        }
    };

    @Override
    public void createView(View parentView,Bundle savedInstanceState) {
        getSwipeBackLayout().setEnableGesture(false);
        mHandler = new Handler(this);
        textId = (EditText)parentView.findViewById(R.id.edit_id);
        textPwd = (EditText)parentView.findViewById(R.id.edit_password);
        qqItv = (ImageTextView) parentView.findViewById(R.id.button_qq);
        wxItv = (ImageTextView) parentView.findViewById(R.id.button_wechat);
        sinaItv = (ImageTextView) parentView.findViewById(R.id.button_sina);
        // The tag selects the exit behaviour in onResume, onBackPressed and gotoMain, and it is
        // null when the extra is absent.
        tag = getIntent().getStringExtra("TAG");
        index = getIntent().getIntExtra("TAB_INDEX", 1);

        parentView.findViewById(R.id.button_login).setOnClickListener(this);
        qqItv.setResource(R.drawable.login_qq, R.string.qq);
        wxItv.setResource(R.drawable.login_wx, R.string.wx);
        sinaItv.setResource(R.drawable.login_sina, R.string.sina);

        sinaItv.setOnClickListener(this);
        qqItv.setOnClickListener(this);
        wxItv.setOnClickListener(this);

        parentView.findViewById(R.id.text_register).setOnClickListener(this);
        parentView.findViewById(R.id.text_forget_pwd).setOnClickListener(this);

        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that was never registered.
        signInReceiver = new SignInReceiver();
        registerReceiver(signInReceiver, new IntentFilter(
                "WRONG_PWD"));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // When opened from the video player, the toolbar back button hides the keyboard, finishes
        // and requests landscape, matching onBackPressed below.
        if (tag != null
                && tag.equals(StarDreamVideoPlayerActivity.class.getSimpleName())) {
            mBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSoftKey();
                    finish();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the video player, back finishes the screen and asks for landscape
        // orientation; any other caller gets the default back handling.
        if (tag != null
                && tag.equals(StarDreamVideoPlayerActivity.class.getSimpleName())) {
            finish();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_signin;
    }
    @Override
    protected void initActionbar(TextView title, RelativeLayout func,ImageView fIcon,TextView fTxt) {
        title.setText("登录卧趣");

    }
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_login:
                // Hides the soft keyboard from whichever view holds focus. This is skipped when
                // nothing has focus or the view has no window token.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                View focusV = getCurrentFocus();
                if (focusV != null && focusV.getWindowToken() != null)
                    imm.hideSoftInputFromWindow(focusV.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Intent intent = new Intent();
                intent.setAction("com.android.ooch.service.LoginService");
                intent.setPackage(getPackageName());
                // Binding is what links the service's messages to handleMessage. onDestroy
                // releases the binding through the binded flag.
                bindService(intent, conn, Context.BIND_AUTO_CREATE);
                binded = true;
                // An empty or blank id or password stops here with a toast, before any progress
                // dialog is shown.
                if(!validate()){
                    return;
                }
                try {
                    // The progress dialog stays open until handleMessage closes it on an error
                    // message or gotoMain runs.
                    CommonHelper.showProgress(this, this.getResources().getString(R.string.logining), true, null);
                    loginPro();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button_sina:
            case R.id.button_wechat:
            case R.id.button_qq:
                Log.i(TAG, "onClick, third");
                // Unlike the password path, this path opens the progress dialog before binding and
                // does no input check.
                CommonHelper.showProgress(this, this.getResources().getString(R.string.logining), true, null);
                Intent intent_s = new Intent();
                intent_s.setAction("com.android.ooch.service.LoginService");
                intent_s.setPackage(getPackageName());
                bindService(intent_s, conn, Context.BIND_AUTO_CREATE);
                binded = true;
                // Maps the clicked button to the type name passed to LoginService. Only wechat
                // also sets is_wechat.
                String type_name = "";
                if (v.getId() == R.id.button_sina) {
                    type_name = "sina";
                } else if (v.getId() == R.id.button_qq) {
                    type_name = "qq";
                } else if (v.getId() == R.id.button_wechat) {
                    type_name = "wechat";
                    is_wechat = true;
                }
                loginThirdparty(type_name);
                break;
            case R.id.text_register:
                Intent i = new Intent(this,RegisterActivity.class);
                startActivity(i);
                break;

            case R.id.text_forget_pwd:
                Intent i_t = new Intent(this, FindpwdActivity.class);
                startActivity(i_t);
                break;
        }
    }


    /**
     * Sends the typed id and password, untrimmed, to LoginService through startService with type
     * "ooch". The outcome arrives later as a message to handleMessage, not through the return
     * value.
     */
    private boolean loginPro(){
        String userName = textId.getText().toString();
        String pwd = textPwd.getText().toString();

        Intent intent = new Intent();
        intent.setAction("com.android.ooch.service.LoginService");
        intent.setPackage(this.getPackageName());
        intent.putExtra("type", "ooch");
        intent.putExtra("user_name", userName);
        intent.putExtra("password", pwd);
        this.startService(intent);
        return false;
    }
    private void loginThirdparty(String name)
    {
        // An empty name means the clicked id matched none of the three buttons; the case is logged
        // and no service request is made.
        if (name.equalsIgnoreCase("")) {
            Log.e(TAG, "loginThirdparty, name is null");
        } else {
            Intent intent = new Intent();
            intent.setAction("com.android.ooch.service.LoginService");
            intent.setPackage(this.getPackageName());
            // The type "third" plus third_name is sent to the service; its replies are handled in
            // handleMessage.
            intent.putExtra("type", "third");
            intent.putExtra("third_name", name);
            this.startService(intent);
            Log.i(TAG, "onClick, after authorize, name: " + name);
        }
    }

    private boolean validate(){
        // Fields are trimmed only for this check, so input made only of spaces counts as empty.
        // The id is checked first, so at most one toast shows.
        if(textId.getText().toString().trim().equals("")){
            ToastUtils.show(R.string.no_input_username);
            return false;
        }else if(textPwd.getText().toString().trim().equals("")){
            ToastUtils.show(R.string.no_input_password);
            return false;
        }
        return true;
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MsgConst.MSG_LOGIN_OK: {

                // The result string is parsed twice: Gson fills User for the stored fields, and
                // JSONObject reads return_code to choose the branch.
                String str = msg.getData().getString("result");
                Gson gson = new Gson();
                User u = gson.fromJson(str, User.class);
                // The user info JSON is saved before return_code is checked, so it is stored even
                // when the code is nonzero.
                SPUtil.saveUserInfoJson(u.getUser());
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    int ret = jsonObj.getInt("return_code");
                    // Only code 0 goes on to push registration and the RongIM connect. Code 1
                    // takes no action, and any other code is only logged.
                    if (ret == 0) {

                        sendBroadcast(new Intent("BROADCAST_LOGIN_SUCCESS"));
                        HashSet<String> hs = new HashSet<String>();

                        final String deviceId = CommonUtils.getDeviceId(this);
                        Logger.d(TAG, "USERID->>"+u.getUser_id()+"deviceId-->"+deviceId);
                        // Push registration uses an alias built from the OochConfig.JPUSH_TYPE
                        // entry at index SPUtil.getHttpConfig() followed by the user id. The tag
                        // set holds only this device id.
                        hs.add(deviceId);
                        AppHelper.registJpush(this,
                                OochConfig.JPUSH_TYPE[SPUtil.getHttpConfig()]
                                + u.getUser_id(), hs);

                        try {
                            // Ids and tokens are saved with the login type "ooch" before
                            // connecting. gotoMain later reads the user JSON saved above.
                            SPUtil.saveUserInfo(u.getUser_id(),u.getToken(), u.getRytoken(), "ooch",u.getUser());
                            Logger.i(TAG,"rytoken received");

                            // All three callbacks end in gotoMain, so a failed chat connection
                            // still completes the sign-in. Only onSuccess also runs
                            // RongCloudEvent.init before it.
                            RongIM.connect(u.getRytoken(), new RongIMClient.ConnectCallback() {

                                /**
                                 * Token 错误
                                 */
                                @Override
                                public void onTokenIncorrect() {
                                        Log.d("LoginActivity", "--onTokenIncorrect");
                                        gotoMain();
                                }

                                /**
                                 * 连接融云成功
                                 * @param userid 当前 token 对应的用户 id
                                 */
                                @Override
                                public void onSuccess(String userid) {

                                        Log.d("LoginActivity", "--onSuccess" + userid);

                                        RongCloudEvent.init(SignInActivity.this);
                                        gotoMain();

                                }

                                /**
                                 * 连接融云失败
                                 * @param errorCode 错误码
                                 */
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                        Log.d("LoginActivity", "--onError" + errorCode);
                                        gotoMain();
                                }
                            });


                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                    } else if (ret == 1) {

                    } else {
                        Log.i(TAG, "cannot get return code: " + ret);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }

                return false;
            }

            case MsgConst.MSG_LOGIN_ERR: {
                Log.i(TAG, "MSG_LOGIN_ERR");
                // Error and failure messages only close the progress dialog, and the screen stays
                // open for another attempt.
                CommonHelper.closeProgress();
                return false;
            }
            case MsgConst.MSG_LOGIN_FAILED: {
                Log.i(TAG, "log in failed");
                CommonHelper.closeProgress();
                return false;
            }
            case MsgConst.MSG_SAVE_OAUTH_OK: {
                CommonUtils.UtilToast(this, "授权成功！");

                Logger.i(TAG, "third party oauth ok");
                String str = msg.getData().getString("result");
                // This path also carries a login type from the service, which is stored with the
                // ids in place of the fixed "ooch".
                String type = msg.getData().getString("type");
                Gson usrGson = new Gson();
                User user = usrGson.fromJson(str, User.class);
                SPUtil.saveUserInfoJson(user.getUser());

                try {
                    JSONObject jsonObj = new JSONObject(str);
                    int ret = jsonObj.getInt("return_code");
                    Logger.i(TAG, "get return code: " + ret);
                    if (ret == 0) {
                        sendBroadcast(new Intent("BROADCAST_LOGIN_SUCCESS"));
                        // Unlike MSG_LOGIN_OK, token and user id are read from the top level of
                        // the JSON rather than through the User object.
                        String token = jsonObj.getString("token");
                        String userId = jsonObj.getString("user_id");

                        HashSet<String> hs = new HashSet<String>();

                        hs.add(CommonUtils.getDeviceId(this));

                        AppHelper.registJpush(this, OochConfig.JPUSH_TYPE[SPUtil
                                .getHttpConfig()] + userId, hs);
                        Logger.i(TAG, "log in success, userId: " + userId);
                        try {
                            String rytoken = jsonObj.getString("rytoken");
                            // An empty UserinfoEntity is passed here; the full user JSON was
                            // already saved by saveUserInfoJson above.
                            SPUtil.saveUserInfo(userId,token,rytoken,type, new UserinfoEntity());
                            RongIM.connect(rytoken, new RongIMClient.ConnectCallback() {

                                /**
                                 * Token 错误
                                 */
                                @Override
                                public void onTokenIncorrect() {
                                    gotoMain();
                                    Log.d("LoginActivity", "--onTokenIncorrect");

                                }

                                /**
                                 * 连接融云成功
                                 * @param userid 当前 token 对应的用户 id
                                 */
                                @Override
                                public void onSuccess(String userid) {

                                    Log.d("LoginActivity", "--onSuccess" + userid);
                                    RongCloudEvent.init(SignInActivity.this);
                                    gotoMain();
                                }

                                /**
                                 * 连接融云失败
                                 * @param errorCode 错误码
                                 */
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Log.d("LoginActivity", "--onError" + errorCode);
                                    gotoMain();
                                }
                            });

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        // On this path a nonzero return code shows a failure toast, unlike the
                        // password path.
                        Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return false;
            }
            // MSG_SAVE_OAUTH_FAILED, MSG_AUTH_COMPLETE and MSG_AUTH_FINISH only log. The progress
            // dialog stays open until another message closes it.
            case MsgConst.MSG_SAVE_OAUTH_FAILED: {
                Log.i(TAG, "third party oauth failed");

                return false;
            }
            case MsgConst.MSG_AUTH_FINISH: {
                Log.i(TAG, "authorize FINISH");
                return false;
            }
            case MsgConst.MSG_AUTH_COMPLETE: {
                Log.i(TAG, "authorize complete");
                return false;
            }
            case MsgConst.MSG_AUTH_CANCEL: {
                // Cancel closes the progress dialog so another attempt can be made.
                CommonHelper.closeProgress();
                Log.i(TAG, "authorize cancel");
                return false;
            }
            case MsgConst.MSG_AUTH_ERROR: {
                Log.i(TAG, "authorize failed");
                CommonHelper.closeProgress();
                // msg.obj must be an Object[] whose first item is the provider name as a String;
                // any other shape throws a ClassCastException here.
                Object[] objs = (Object[])msg.obj;
                String name = (String)objs[0];
                if (name.equalsIgnoreCase("wechat")) {
                }
                // This toast shows for every provider name, wechat included.
                Toast.makeText(this,"未安装客户端无法分享", Toast.LENGTH_SHORT).show();
                return false;
            }
            default:
                return false;

        }
    }


    private void gotoMain()
    {
        // User info comes from the JSON saved in handleMessage. If none is stored, the chat
        // profile step is skipped but the screen still closes.
        UserinfoEntity u = SPUtil.getUserInfoJson();
        if (u != null) {
            String id = u.getUser_id();
            String url = u.getAvatar();
            String nick = u.getNick_name();
            if (RongIM.getInstance() != null) {
                // Sets the current chat user from the stored id, nickname and avatar URL, then
                // turns on attaching user info to messages.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, nick, Uri.parse(url)));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                RongCloudEvent.init(this);
            }
        }
        CommonHelper.closeProgress();

        // ask the other screens to reload their data
        Intent intent = new Intent("REFRESH_DATA");
        this.sendBroadcast(intent);

        // When opened from LauncherFragment, success moves on to FunctionsActivity. Any other
        // caller, including a null tag, gets RESULT_OK and the screen closes.
        if (LauncherFragment.class.getSimpleName().equals(tag)) {
            Intent i_t = new Intent(this, FunctionsActivity.class);
            startActivity(i_t);
            finish();

        } else {
            Intent mIntent = new Intent();
            this.setResult(RESULT_OK, mIntent);
            finish();
            if (tag != null
                    && tag.equals(StarDreamVideoPlayerActivity.class
                    .getSimpleName())) {
                // Callers from the video player get landscape back, as in onBackPressed.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from createView, unbinds only if a click bound the service, and
        // then stops LoginService whether or not it was started.
        unregisterReceiver(signInReceiver);
        if (binded) {
            // The flag is cleared before unbinding, so this runs at most once.
            binded = false;
            unbindService(conn);
        }
        Intent intent = new Intent();
        intent.setAction("com.android.ooch.service.LoginService");
        intent.setPackage(getPackageName());
        stopService(intent);
    }

    class SignInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The password field is cleared on the WRONG_PWD action, which is the one the receiver
            // was registered for, so the password must be typed again.
            if (action.equals("WRONG_PWD")) {
                if (textPwd != null) {
                    textPwd.setText("");
                }
            }
        }

    }
    /**
     * Listener through which LoginService passes messages out. The connection's implementation
     * forwards them to mHandler.
     */
    public interface OnMessageListener {
        public void onMessage(Message msg);
    }
}
