/*
 * Shows one wish and its comment thread in a paged list. The signed-in user can comment on the
 * wish or answer another comment, and a bottom sheet shares the wish to WeChat, WeChat Moments, QQ
 * and Weibo. createView reads the wish id from the intent, requests the first page of details and
 * the user's profile, and registers a receiver for investment broadcasts. getWishDetail turns each
 * page into typed rows for WishAdapter. onClick, getUserInfo, reply and finishReply form the send
 * path: a comment is built locally from curUser, added to the list at once, and posted to the
 * server unless it is an investment notice. toItem, qubiCount and page are shared state that these
 * steps read and reset.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ooch.R;
import com.android.ooch.adapter.WishAdapter;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.entity.WishComment;
import com.android.ooch.entity.WishDetail;
import com.android.ooch.entity.WishDetailEntity;
import com.android.ooch.entity.WishDetailListEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.FaceRelativeLayout;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class WishDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView dreamXlv;
    private WishAdapter dreamAdapter;
    private String wishId;
    /**
     * Set from the first page of details; the share sheet and investment notices read the owner
     * name, title and media from it.
     */
    WishDetail wishDetail;
    public EditText contentEt;
    private Button sendBtn;
    /**
     * Profile of the signed-in user, null until getUserInfo succeeds; a send without a profile
     * fetches it first and then retries.
     */
    private UserinfoEntity curUser;
    int progress;
    /**
     * Path segment placed between the HTTPS host and the user id in the profile URL that
     * getUserInfo builds.
     */
    private final String url = "/user/api/";
    private String TAG = WishDetailActivity.class.getSimpleName();
    /**
     * False until the first ACTION_DOWN has recorded the comment bar's resting position in oldY.
     */
    private boolean touchCount;
    /**
     * True when, at the latest touch, the comment bar sat more than keyHeight above its resting
     * position; this is read as the soft keyboard being open.
     */
    private boolean keyState;
    private String starName;

    private ImageButton faceBtn, addBtn;

    @Override
    public void createView(View v, Bundle savedInstanceState) {
        getSwipeBackLayout().setEnableGesture(false);
        wishId = getIntent().getStringExtra("VALUE");
        // The status picks the share text in showMenuWindow. It is -1 when the extra is missing,
        // which matches none of the cases 3, 4 or 5.
        wishStatus = getIntent().getIntExtra("enable", -1);
        mTitleStr = getIntent().getStringExtra("TITLE");
        initView(v);
        // The keyboard threshold is one third of the screen height; on a 1920-pixel-tall display
        // keyHeight is 640.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        contentEt.clearFocus();
        contentEt.setHint("评论梦想");
        // Only ACTION_DOWN triggers the login check, which opens the sign-in screen when no user
        // id is stored. Returning false lets the EditText still take focus and handle the touch
        // normally.
        contentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkLogin();
                }
                return false;
            }
        });
        // The adapter starts with no rows, and both pull-to-refresh and load-more are off until a
        // page reply decides whether more comments exist.
        dreamAdapter = new WishAdapter(this, null);
        dreamXlv.setPullLoadEnable(false);
        dreamXlv.setPullRefreshEnable(false);
        dreamXlv.setAdapter(dreamAdapter);
        dreamXlv.setXListViewListener(this);
        dreamXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkLogin()) {
                    // The list position is one greater than the adapter row index, hence position
                    // - 1. Only rows holding a WishComment react; the two rows built from the wish
                    // itself hold other data and are ignored.
                    if (dreamAdapter.getReply().get(position - 1).getData() instanceof WishComment) {
                        String toid = ((WishComment) dreamAdapter.getReply().get(position - 1).getData()).getFrom_user_id();
                        String currUserid = SPUtil.getUserId();
                        // Tapping one's own comment does nothing, so a reply to oneself is never
                        // started from the list.
                        if (!toid.equals(currUserid)) {
                            toItem = position - 1;
                            getFocus(toItem);
                        }
                    }
                }
            }
        });
        // page is 1 here, so this first request also builds the two wish rows at the top of the
        // list.
        getWishDetail(wishId, page);
        getUserInfo(false);

        // One receiver instance is registered for four actions; the single unregisterReceiver call
        // in onDestroy removes all of these registrations.
        wishReceiver = new WishReceiver();
        registerReceiver(wishReceiver, new IntentFilter("prop_nobalance"));
        registerReceiver(wishReceiver, new IntentFilter("videodetail_share"));
        registerReceiver(wishReceiver, new IntentFilter("videodetail_expand"));
        registerReceiver(wishReceiver, new IntentFilter("invest_suc"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the adapter's video player; it is null when no video
        // row has created one.
        GiraffePlayer giraffePlayer = dreamAdapter.getVideoPlayer();
        if (giraffePlayer != null) {
            giraffePlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GiraffePlayer giraffePlayer = dreamAdapter.getVideoPlayer();
        if (giraffePlayer != null) {
            giraffePlayer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GiraffePlayer giraffePlayer = dreamAdapter.getVideoPlayer();
        if (giraffePlayer != null) {
            giraffePlayer.onDestroy();
        }
        this.unregisterReceiver(wishReceiver);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public int getLayoutId() {
        // Keeps the screen awake while this activity's window is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        return R.layout.activity_dreaminvest;
    }

    /**
     * Binds the list, the comment bar and its controls from the inflated layout; the attachments
     * button is hidden, so only the emoji button stays beside the input.
     */
    private void initView(View v) {
        dreamXlv = (XListView) v.findViewById(R.id.dreaminvest_comments_lv);
        commentView = v.findViewById(R.id.dreaminvest_comment_rLayout);
        setCommentView(commentView);
        contentEt = (EditText) v.findViewById(R.id.et_sendmessage);
        sendBtn = (Button) v.findViewById(R.id.btn_send);
        addBtn = (ImageButton) v.findViewById(R.id.btn_add);
        faceBtn = (ImageButton) v.findViewById(R.id.btn_face);
        faceLayout = (FaceRelativeLayout) v.findViewById(R.id.FaceRelativeLayout);
        addBtn.setVisibility(View.GONE);
        listener();
    }

    private void listener() {
        faceBtn.setOnClickListener(this);
        contentEt.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    /**
     * The function slot shows a share label. Its click listener is attached only after the first
     * page of details loads, so the button cannot open the share sheet before wishDetail is set.
     */
    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
        fTxt.setText("分享");
        fTxt.setVisibility(View.VISIBLE);
        mTitle.setText(mTitleStr);
    }

    /**
     * 判断是否需要登录
     *
     * @return true 如果已登录，false需要登录
     */
    private boolean checkLogin() {
        boolean isLogin = true;
        String userId = SPUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, SignInActivity.class);
            startActivity(intent);
            isLogin = false;
        }
        return isLogin;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!touchCount) {
                touchCount = true;
                int[] xy = new int[2];
                commentView.getLocationOnScreen(xy);
                oldY = xy[1];

                keyState = false;
            } else {
                int[] xy = new int[2];
                commentView.getLocationOnScreen(xy);
                keyState = (oldY - xy[1]) > keyHeight ? true : false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Prepares the input to answer the row at position, or to write a plain comment when position
     * is negative, then toggles the soft keyboard. The hint names the author of the comment being
     * answered.
     */
    public void getFocus(int position) {
        if (position >= 0) {
            SpannableStringBuilder style = new SpannableStringBuilder("回复" + ((WishComment) dreamAdapter.getReply().get(position).getData()).getFrom_user_name() + "： ");

            contentEt.setHint(style);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder("");

            contentEt.setHint(style);
        }
        contentEt.requestFocus();
        InputMethodManager im = (InputMethodManager) contentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // keyState comes from the touch that led here. If the keyboard was already open, the
        // toggle above closes it, so the reply target is dropped and the hint cleared.
        if (keyState) {
            toItem = -1;
            contentEt.setHint("");
        }
    }

    /**
     * Fetches the signed-in user's profile into curUser. With loading true it is part of a pending
     * send: on success it clicks the send button again, and onClick then finds curUser set. No
     * request is made when no user id is stored.
     */
    private void getUserInfo(final boolean loading) {
        if (loading) {
            showLoading();
        }
        final String userId = SPUtil.getUserId();
        if (userId == null || userId.equals("")) {
            return;
        }
        final String token = SPUtil.getToken();
        // The URL is the HTTPS host, then "/user/api/", the user id, "/show?" and the app's query
        // parameters.
        String url_real = HttpUtil.getHttpsUrl() + url + userId + "/show?";
        url_real += AppInfo.getInstance(this).setAppendUrlNoDid(this);
        try {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideLoading();
                    try {
                        int return_code = response.getInt("return_code");
                        // return_code 0 is success; 1 carries an error_code that OochErrorHelper
                        // turns into a message; any other code is ignored.
                        if (return_code == 0) {
                            Gson gson = new Gson();
                            String user = response.getString("user");
                            curUser = gson.fromJson(user, UserinfoEntity.class);
                            if (loading) {
                                sendBtn.performClick();
                            }
                        } else if (return_code == 1) {
                            String error_code = response.getString("error_code");
                            String error = OochErrorHelper.getMessage(WishDetailActivity.this, error_code);
                            ToastUtils.show(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    ToastUtils.show(VolleyErrorHelper.getMessage(error, WishDetailActivity.this));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    // The token is read once, before the request is queued, and sent as a bearer
                    // token.
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }
            };
            mQueue.add(jsonRequest);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the wish's details. The page parameter shadows the field, so the error
     * path writes the field through WishDetailActivity.this.
     */
    private void getWishDetail(String wishId, final int page) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/wishes/" + wishId + "/details?page=" + page;
        url = CommonUtils.appendUrl(this, url);
        SPUtil.getToken();
        GsonRequest<WishDetailEntity> gsonRequest = new GsonRequest<WishDetailEntity>(url, WishDetailEntity.class,
                new Response.Listener<WishDetailEntity>() {
                    @Override
                    public void onResponse(WishDetailEntity response) {
                        hideLoading();
                        dreamXlv.stopRefresh();
                        dreamXlv.stopLoadMore();
                        int return_code = response.getReturn_code();
                        if (return_code == 0) {
                            List<WishComment> replys = response.getComment_details();
                            List<WishDetailListEntity> listEntities = new ArrayList<WishDetailListEntity>();
                            // Only page 1 rebuilds the head of the list. Rows of type 0 and type 1
                            // both carry the wish itself and come before one type 2 row per
                            // comment; later pages produce only type 2 rows.
                            if (page == 1) {
                                wishDetail = response.getWish();
                                mFuncBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showMenuWindow(false, wishStatus);
                                    }
                                });
                                WishDetailListEntity wishTitle = new WishDetailListEntity();
                                wishTitle.setType(0);
                                wishTitle.setData(response.getWish());
                                WishDetailListEntity wishCreate = new WishDetailListEntity();
                                wishCreate.setType(1);
                                wishCreate.setData(response.getWish());
                                listEntities.add(wishTitle);
                                listEntities.add(wishCreate);
                            }
                            for (int i = 0; i < replys.size(); i++) {
                                WishDetailListEntity wishReply = new WishDetailListEntity();
                                wishReply.setType(2);
                                wishReply.setData(replys.get(i));
                                listEntities.add(wishReply);
                            }

                            // Page 1 replaces the whole list, and later pages are appended to it.
                            if (page == 1) {
                                dreamAdapter.refreshList(listEntities);
                            } else {
                                dreamAdapter.addReply(listEntities);
                            }
                            // A page with fewer than 20 comments is taken as the last one. For
                            // example, 20 comments keep load-more on, while 7 turn it off.
                            if (response.getComment_details().size() < 20) {
                                dreamXlv.setPullLoadEnable(false);
                            } else {
                                dreamXlv.setPullLoadEnable(true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                hideLoading();
                dreamXlv.stopRefresh();
                dreamXlv.stopLoadMore();
                // A failed later page undoes the increment made in onLoadMore. If page 3 fails,
                // the field goes back to 2, so the next pull asks for page 3 again.
                if (page > 1) {
                    WishDetailActivity.this.page = page - 1;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, WishDetailActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }

    /**
     * Screen Y of the comment bar recorded on the first touch; dispatchTouchEvent compares later
     * positions against it.
     */
    private int oldY;
    /**
     * Adapter row index of the comment being answered, or -1 for a comment on the wish itself. It
     * is reset after a server reply and when getFocus finds the keyboard already open.
     */
    public int toItem = -1;

    @Override
    public void onClick(View v) {
        if (v == sendBtn) {// 回复
            if (checkLogin()) {
                String contentStr;
                // A positive qubiCount, set by an investment broadcast, replaces the typed text
                // with an investment notice naming the amount; 50 gives "为你投注50趣币助梦".
                if (qubiCount > 0) {
                    contentStr = "为你投注" + qubiCount + "趣币助梦";
                } else {
                    contentStr = contentEt.getText().toString();
                }
                if (contentStr.trim().equals("")) {
                    CommonUtils.UtilToast(this, "回复不能为空");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
                    // The emoji panel is closed together with the keyboard once a send goes ahead.
                    View view = faceLayout.getView();
                    view.setVisibility(View.GONE);
                    String toid = null, toname = null;
                    boolean isV = false;
                    int is_star = 0;
                    // An investment notice is addressed by name to the wish owner but carries no
                    // target user id.
                    if (qubiCount > 0) {
                        toname = wishDetail.getUser_name();
                    }
                    // When a comment row was chosen, its author id, name, verified flag and star
                    // flag become the target, except for an investment notice.
                    if (toItem >= 0) {
                        WishComment toReply = (WishComment) dreamAdapter.getReply().get(toItem).getData();
                        if (qubiCount > 0) {
                            toname = wishDetail.getUser_name();
                        } else {
                            toid = toReply.getFrom_user_id();
                            toname = toReply.getFrom_user_name();
                            isV = toReply.isFrom_user_verified();
                            is_star = toReply.getIs_popstar();
                        }
                        String currUserid = SPUtil.getUserId();
                        if (currUserid == null) {
                            currUserid = "";
                        }
                        // A target equal to the current user is cleared, so no reply is addressed
                        // to oneself; a missing stored id is compared as an empty string.
                        if (toid != null && toid.equals(currUserid)) {
                            toid = null;
                        }
                    }
                    // Without a loaded profile the comment cannot be built, so the profile is
                    // fetched and getUserInfo repeats the send on success.
                    if (curUser != null) {
                        // Time of the locally shown comment, taken from the device clock in the
                        // pattern yyyy-MM-dd HH:mm:ss.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
                        String timeStr = sdf.format(Calendar.getInstance().getTime());
                        toReply = new WishComment(contentStr, "", curUser.getAvatar(), curUser.isVerified(), isV, toid, toname, timeStr, curUser.getNick_name(), curUser.getUser_id());
                        toReply.setIs_popstar(is_star);

                        // Investment notices are only added to the list; ordinary comments are
                        // also posted to the server. In both cases finishReply shows the comment
                        // without waiting for a response.
                        if (qubiCount <= 0) {
                            reply(wishId, toReply);
                        }
                        finishReply(toReply);

                    } else {
                        getUserInfo(true);
                    }
                }

            }
        } else if (v == contentEt) {
            View view = faceLayout.getView();
            view.setVisibility(View.GONE);
            // 表情
        } else if (v == faceBtn) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
            View view = faceLayout.getView();
            if (view.getVisibility() == View.VISIBLE){
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private FaceRelativeLayout faceLayout;
    /**
     * 发送评论后，清空输入框并将评论加入列表
     */
    private void finishReply(WishComment reply) {
        int position = -1;
        if (position >= 0) {
            SpannableStringBuilder style = new SpannableStringBuilder("回复" + ((WishComment) dreamAdapter.getReply().get(-2).getData()).getFrom_user_name() + "： ");
            int start = 2;
            int end = 3;
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentEt.setHint(style);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder("评论梦想");

            contentEt.setHint(style);
        }
        // Clearing the text resets the input for the next comment, and page returns to 1 so a
        // later refresh starts from the first page.
        contentEt.setText("");
        page = 1;
        WishDetailListEntity replyEntity = new WishDetailListEntity();
        replyEntity.setType(2);
        replyEntity.setData(reply);
        // The new comment becomes a type 2 row like the server's rows. 200 ms later the handler
        // moves the list to position 1.
        dreamAdapter.addNewData(replyEntity);
        handler.sendEmptyMessageDelayed(1, 200);
        dreamXlv.setFooterHide();
        // qubiCount goes back to 0, so the next send uses the typed text again.
        qubiCount = 0;
    }

    /**
     * Handles only message 1, which finishReply posts with a 200 ms delay after adding the new
     * row; it selects list position 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int type = msg.what;
            if (type == 1) {
                dreamXlv.setSelection(1);
            }
        }
    };

    /**
     * Posts a comment to the server. The JSON body always holds the sender id and content;
     * to_user_hash_id is added only when the comment has a target, so a plain comment on the wish
     * carries no target key.
     */
    private void reply(String dreamId, final WishComment r) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/wishes/" + dreamId + "/comment";
        url = CommonUtils.appendUrl2(this, url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("from_user_hash_id", SPUtil.getUserId());
        map.put("content", r.getContent());
        if (r.getTo_user_id() != null) {
            map.put("to_user_hash_id", r.getTo_user_id());
        }
        JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CommonHelper.closeProgress();
                        // Any response clears the reply target, so the next send comments on the
                        // wish unless a new row is chosen.
                        toItem = -1;
                        try {
                            int return_code = response.getInt("return_code");
                            // Only return_code 1 counts as failure, and it shows both the mapped
                            // error and a generic failure toast. The row already added to the list
                            // stays there.
                            if (return_code == 1) {
                                String error_code = response.getString("error_code");
                                String error = OochErrorHelper.getMessage(getApplicationContext(), error_code);
                                ToastUtils.show(error);
                                CommonUtils.UtilToast(WishDetailActivity.this, "回复失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, WishDetailActivity.this));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Unlike getUserInfo, the token is read when the headers are built, that is, at
                // send time.
                headers.put("Authorization", "Bearer " + SPUtil.getToken());
                return headers;
            }
        };
        mQueue.add(jsonRequest);

    }

    /**
     * Page of comments last requested; refresh and a finished send reset it to 1.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        getWishDetail(wishId, page);
    }

    @Override
    public void onLoadMore() {
        page += 1;
        getWishDetail(wishId, page);
    }

    private String mTitleStr;
    private int wishStatus;

    public void showMenuWindow(boolean isInvested, int wishStatus) {
        // Share sheet without an investment amount; the amount passed on is 0.
        showMenuWindow(isInvested, 0, wishStatus);
    }

    /**
     * Builds the share link, title and text, then shows a bottom sheet with four share buttons.
     * The link carries the wish id and the current user id. The text is chosen by status 3, 4 or 5
     * first, then by the investment flag, then a default invitation, so an investment on a wish
     * with status 4 still gets the status 4 text.
     */
    public void showMenuWindow(boolean isInvested, int amount, int wishStatus) {
        final String postUrl = HttpUtil.getShareUrl() + "/ooch/share/popstar/wish/share?wish_hash_id=" + wishId + "&user_hash_id=" + SPUtil.getUserId();
        Logger.d(TAG, "showMenuWindow--" + postUrl);
        final String title = "心愿星球" + " | " + wishDetail.getTitle();
        String content = null;
        if (wishStatus == 3) {
            content = wishDetail.getUser_name() + "没能筹集到足够的趣币实现梦想，好可惜555";
        } else if (wishStatus == 4) {
            content = wishDetail.getUser_name() + "实现TA的梦想啦，快来看看吧！";
        } else if (wishStatus == 5) {
            content = wishDetail.getUser_name() + "筹集到了足够的趣币，正在实现TA的梦想，快来看看吧！";
        } else if (isInvested) {
            content = "我刚刚花了" + amount + "趣币承包了" + wishDetail.getUser_name() + "的梦想";
        } else {
            content = "距离" + wishDetail.getUser_name() + "的梦想实现还差一步之遥，一起承包吧！";
        }
        // Each button gets a ShareClick that holds this title and content; every handler dismisses
        // the sheet before sharing.
        LinearLayout alertDialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_layout, null);
        Button wx1Btn = (Button) alertDialog.findViewById(R.id.share_wx1btn);
        Button wx2Btn = (Button) alertDialog.findViewById(R.id.share_wx2btn);
        Button qqBtn = (Button) alertDialog.findViewById(R.id.share_qqbtn);
        Button sinaBtn = (Button) alertDialog.findViewById(R.id.share_sinabtn);
        RelativeLayout exit = (RelativeLayout) alertDialog.findViewById(R.id.exit_shape);

        // For WeChat Moments, both title and text are "心愿星球 | " plus the content, instead of the
        // wish title used by the other targets.
        wx1Btn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(WishDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
                if (qzone.isClientValid()) {
                    WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
                    wechat.setTitle("心愿星球" + " | " + content);
                    wechat.setText("心愿星球" + " | " + content);
                    Logger.d(TAG, "postUrl--"+postUrl);
                    // Image rule shared by all four targets: with a non-null media url, type 0
                    // shares that url and any other type shares the video cover; with no media, a
                    // fixed default image is used.
                    if (wishDetail.getMedia_url()!=null) {
                        if(wishDetail.getMedia_type()==0) {
                            wechat.setImageUrl(wishDetail.getMedia_url());
                        }else {
                            wechat.setImageUrl(wishDetail.getVideo_picture_url());
                        }
                    } else {
                        wechat.setImageUrl("http://share-assets.example/default_share_bagua.png");
                    }
                    wechat.setUrl(postUrl);
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    qzone.setPlatformActionListener(new OneKeyShareCallback(WishDetailActivity.this, "GOSSIP"));
                    qzone.share(wechat);

                } else {
                    CommonUtils.UtilToast(WishDetailActivity.this, "未安装微信客户端！");
                }
            }
        });
        wx2Btn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(WishDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                if (wx.isClientValid()) {
                    Wechat.ShareParams wechat = new Wechat.ShareParams();
                    wechat.setTitle(title);
                    wechat.setText(content);
                    if (wishDetail.getMedia_url()!=null) {
                        if(wishDetail.getMedia_type()==0) {
                            wechat.setImageUrl(wishDetail.getMedia_url());
                        }else {
                            wechat.setImageUrl(wishDetail.getVideo_picture_url());
                        }
                    } else {
                        wechat.setImageUrl("http://share-assets.example/default_share_bagua.png");
                    }
                    wechat.setUrl(postUrl);
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    wx.setPlatformActionListener(new OneKeyShareCallback(WishDetailActivity.this, "GOSSIP"));
                    wx.share(wechat);

                } else {
                    CommonUtils.UtilToast(WishDetailActivity.this, "未安装微信客户端！");
                }
            }
        });
        // The QQ share is sent without the client check that the other three targets make.
        qqBtn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(WishDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(postUrl); // 标题的超链接
                if (wishDetail.getMedia_url()!=null) {
                    if(wishDetail.getMedia_type()==0) {
                        sp.setImageUrl(wishDetail.getMedia_url());
                    }else {
                        sp.setImageUrl(wishDetail.getVideo_picture_url());
                    }
                } else {
                    sp.setImageUrl("http://share-assets.example/default_share_bagua.png");
                }
                sp.setText(content);
                sp.setSite(title);
                sp.setSiteUrl(postUrl);
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                qzone.setPlatformActionListener(new OneKeyShareCallback(WishDetailActivity.this, "GOSSIP"));
                qzone.share(sp);
            }
        });
        sinaBtn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(WishDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);// 这个是微博
                if (qzone.isClientValid()) {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(postUrl); // 标题的超链接
                    if (wishDetail.getMedia_url()!=null) {
                        if(wishDetail.getMedia_type()==0) {
                            sp.setImageUrl(wishDetail.getMedia_url());
                        }else {
                            sp.setImageUrl(wishDetail.getVideo_picture_url());
                        }
                    } else {
                        sp.setImageUrl("http://share-assets.example/default_share_bagua.png");
                    }
                    // The Weibo text combines a topic tag, the content, a mention and the link
                    // itself.
                    String sinaContent = "#心愿星球#" + content + "@心愿星球官方" + postUrl;
                    sp.setText(sinaContent);
                    sp.setSite(title);
                    sp.setSiteUrl(postUrl);
                    qzone.setPlatformActionListener(new OneKeyShareCallback(WishDetailActivity.this, "GOSSIP"));
                    qzone.share(sp);

                } else {
                    CommonUtils.UtilToast(WishDetailActivity.this, "未安装新浪客户端！");
                }
            }
        });

        // The custom view, gravity and size are set after show(), since an AlertDialog installs
        // its own layout when first shown. The window spans the full display width, wraps its
        // content height and sits at the bottom.
        sDialog = new AlertDialog.Builder(this).create();
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.show();
        Window win = sDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setContentView(alertDialog);
        WindowManager manager = win.getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        sDialog.getWindow().setLayout(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = sDialog.getWindow()
                .getAttributes();
        lp.alpha = 1.0f;
        sDialog.getWindow().setAttributes(lp);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sDialog.dismiss();

            }
        });
        win.setWindowAnimations(R.style.personal_info_bottom_dialog);

    }

    /**
     * Last share sheet shown; the share buttons and the exit area dismiss it.
     */
    Dialog sDialog;


    private WishReceiver wishReceiver;

    //广播接收者（趣币不足提示、投资成功后分享并回复）
    class WishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The missing amount is cut out of the message text. For a message ending "short 25)",
            // index + 6 skips the word and the character after it, and length() - 1 drops the last
            // character, leaving "25".
            if (intent.getAction().equals("prop_nobalance")) {
                String error_msg = intent.getStringExtra("error_msg");
                int index = error_msg.indexOf("short");
                String countStr = error_msg.substring(index + 6, error_msg.length() - 1);
                // The first listener only closes the dialog; the second closes it and opens
                // RechargeActivity.
                insufficientBalanceDialog = DialogUtil.showAlertDialog(WishDetailActivity.this, "趣币不足", "充值", "请充值" + countStr + "趣币", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        insufficientBalanceDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        insufficientBalanceDialog.dismiss();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        intent.setClass(WishDetailActivity.this, RechargeActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (intent.getAction().equals("invest_suc")) {
                // The share sheet opens with the invested amount, and qubiCount is set before the
                // send click, so onClick builds the investment notice; finishReply then resets
                // qubiCount to 0.
                int amount = intent.getIntExtra("amount", 0);
                showMenuWindow(true, amount, wishStatus);
                qubiCount = amount;
                sendBtn.performClick();
            }
        }

    }

    /**
     * Kept in a field so that its own button listeners can dismiss it.
     */
    private AlertDialog insufficientBalanceDialog;


    /**
     * Click listener base that stores the title and content for one share target. Inside the
     * anonymous subclasses, the names title and content resolve to these inherited fields.
     */
    abstract class ShareClick implements View.OnClickListener {
        String title;
        String content;

        public ShareClick(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }


    /**
     * Most recent comment built by onClick.
     */
    WishComment toReply;

    /**
     * Amount from the last invest_suc broadcast; it stays positive only until finishReply clears
     * it.
     */
    private int qubiCount;
}
