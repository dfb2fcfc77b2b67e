/*
 * Shows and posts comments on the lottery passed in the intent extra "lottery". Comments load page
 * by page through getComments into showData, which fills replyList for the adapter, and
 * pull-to-refresh starts again at page 1. Sending builds a LotteryReply from curUser, which
 * getUserInfo loads on every resume. It then calls reply() and at once shows the new reply locally
 * through finishReply. A failure answer removes that local copy, and a later reload drops it once
 * the server's copy comes back. toItem holds the index of the comment being answered, with -1
 * meaning a plain comment, and keyState records whether the soft keyboard looks open.
 */
package com.android.ooch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.LotteryReplyAdapter;
import com.android.ooch.entity.Lottery;
import com.android.ooch.entity.LotteryReply;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Path segment placed between the base URL and the user id when getUserInfo builds its request
     * URL.
     */
    private final String url = "/user/api/";
    /**
     * Profile of the signed-in user; null until getUserInfo succeeds, and while it is null the
     * send button posts nothing.
     */
    private UserinfoEntity curUser;
    /**
     * False until the first ACTION_DOWN, which records the comment bar's screen Y in oldY as the
     * baseline for later touches.
     */
    private boolean touchCount;
    private int oldY;
    /**
     * True when the comment bar was last seen more than keyHeight above its baseline, which is
     * read as the keyboard being open.
     */
    private boolean keyState;

    private LotteryReplyAdapter replysAdapter;
    private ImageButton addBtn, faceBtn;
    private Button sendBtn;

    public EditText contentEt;
    /**
     * Index into the adapter's list of the comment being answered; item clicks set it and any
     * server answer to reply() resets it to -1.
     */
    public int toItem = -1;

    private XListView mListView;
    private List<LotteryReply> replyList=new ArrayList<>();
    /**
     * Page last requested; showData replaces the list when it is 1 and appends otherwise.
     */
    private int page = 1;
    private Lottery lottery;

    /**
     * Last reply sent from this screen; showData compares each loaded comment with it to remove
     * the local copy once the server returns the same comment.
     */
    LotteryReply toReply;
    private FaceRelativeLayout faceLayout;


    @Override
    protected void initActionbar(TextView title, RelativeLayout func,
                                 ImageView fIcon, TextView fTxt) {
        title.setText("评论");
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {

        // keyHeight is a third of the display height, e.g. 1920 px gives 640; dispatchTouchEvent
        // treats a larger upward shift of the comment bar as an open keyboard.
        WindowManager wm = this.getWindowManager();
        screenHeight = wm.getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        lottery = (Lottery) getIntent().getSerializableExtra("lottery");
        initView(parentView);
        contentEt.clearFocus();
        contentEt.setHint("评论竞猜");
        contentEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkLogin();
                }

                // Returning false lets the edit text still handle the touch, so login is checked
                // while focus and the keyboard behave as usual.
                return false;
            }
        });
        listener();
        replysAdapter = new LotteryReplyAdapter(this,
                replyList);
        mListView.setAdapter(replysAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (checkLogin()) {
                    // List positions run one ahead of adapter indices, so position 1 is index 0;
                    // tapping one's own comment does nothing.
                    String toid = replysAdapter.getFollows().get(position-1).getUser_id();
                    String currUserid = SPUtil.getUserId();
                    if (!toid.equals(currUserid)) {
                        toItem = position - 1;
                        getFocus(toItem);
                    }
                }
            }
        });
        // The first load uses page 1 behind the loading indicator, which both callbacks of
        // getComments hide.
        showLoading();
        getComments(page);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes curUser on every return, for example after signing in, with no loading
        // indicator and no automatic send.
        getUserInfo(false);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lottery_comments;
    }

    private void initView(View v) {

        commentView = v.findViewById(R.id.lottery_detail_comment_rLayout);
        mListView = (XListView) v.findViewById(R.id.lottery_comments_lv);
        // Load-more stays off until showData receives a full page of 10 comments.
        mListView.setPullLoadEnable(false);

        setCommentView(commentView);
        contentEt = (EditText) v.findViewById(R.id.et_sendmessage);
        sendBtn = (Button) v.findViewById(R.id.btn_send);
        addBtn = (ImageButton) v.findViewById(R.id.btn_add);
        faceBtn = (ImageButton) v.findViewById(R.id.btn_face);
        faceLayout = (FaceRelativeLayout) v
                .findViewById(R.id.FaceRelativeLayout);
        addBtn.setVisibility(View.GONE);
    }

    private void listener() {
        contentEt.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting page makes showData replace the list instead of appending; the profile
                // is reloaded too.
                page = 1;
                getComments(page);
                getUserInfo(false);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request and is rolled back if the request
                // fails.
                page++;
                getComments(page);

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!touchCount) {
                touchCount = true;
                int[] loc = new int[2];
                commentView.getLocationOnScreen(loc);
                oldY = loc[1];
                keyState = false;
            } else {
                int[] loc = new int[2];
                commentView.getLocationOnScreen(loc);
                // Example: baseline 1800, bar now at 1000, keyHeight 640; 800 > 640, so keyState
                // becomes true.
                keyState = ((oldY - loc[1]) > keyHeight);
            }

        }
        // The event is always passed on, so touch handling itself is unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the hint to "回复<nickname>： " for an index of 0 or more, or to empty for a negative one,
     * then focuses the field and toggles the keyboard.
     */
    public void getFocus(final int position) {
        SpannableStringBuilder style = null;
        if (position >= 0) {
            style = new SpannableStringBuilder("回复"
                    + replyList.get(position).getUser_nickname() + "： ");
        } else {
            style = new SpannableStringBuilder("");
        }

        contentEt.setHint(style);
        contentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) contentEt
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // If the keyboard already looked open, the toggle closes it, so reply mode is dropped and
        // the hint cleared.
        if (keyState) {
            toItem = -1;
            contentEt.setHint("");
        }

    }

    /**
     * 解析评论列表数据
     */
    private void showData(String s) throws JSONException {
        String d = s;
        Logger.i("showData", d);
        JSONObject jsonobj = new JSONObject(s);
        // Code 0 carries the comment list; code 1 carries an error.
        int return_code = jsonobj.getInt("return_code");
        if (return_code == 0) {
            String artists = jsonobj.getString("lottery_replies");
            Gson gson = new Gson();
            List<LotteryReply> list = gson.fromJson(artists,
                    new TypeToken<List<LotteryReply>>() {
                    }.getType());
            // Removes the local copy of the last sent reply when a loaded comment matches its
            // content, author and reply target, with a null target counted as "".
            for (int i = 0; i < list.size(); i++) {
                LotteryReply lotteryReply = list.get(i);
                String toid = lotteryReply.getReply_to_user_id() == null ? ""
                        : lotteryReply.getReply_to_user_id();
                if (toReply != null) {
                    String curToid = toReply.getReply_to_user_id() == null ? ""
                            : toReply.getReply_to_user_id();
                    if (lotteryReply.getContent().equals(
                            toReply.getContent())
                            && lotteryReply.getUser_id().equals(
                            toReply.getUser_id())
                            && toid.equals(curToid)) {
                        replysAdapter.removeData(toReply);
                    }
                }
            }
            // Fewer than 10 items marks the last page, e.g. 7 items disables load-more; exactly 10
            // keeps it on.
            if (list.size() < 10) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
            if (page == 1) {
                replyList.clear();
                replyList.addAll(list);
            } else {
                replyList.addAll(list);
            }
            replysAdapter.refeshData(replyList);

        } else if (return_code == 1) {
            // An error message containing "404" is taken as no more pages and only stops
            // load-more; other errors are shown from their error_code.
            if (jsonobj.getString("error_msg").contains("404")) {
                mListView.setPullLoadEnable(false);
            } else {
                String error = OochErrorHelper.getMessage(getApplicationContext(), jsonobj.getString("error_code"));
                ToastUtils.show(error);
            }
        }

    }

    private void getComments(final int pageNumber) {

        // POSTs lottery_hash_id and page as JSON; CommonUtils.appendUrl2 adds further query data
        // to the URL.
        String url = HttpUtil.getHttpsUrl()+  HttpUtil.GET_LOTTERYCOMMENT;
        url = CommonUtils.appendUrl2(this, url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lottery_hash_id", lottery.getId());
        map.put("page", pageNumber);
        final JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                hideLoading();
                // Malformed JSON is ignored, so the list stays as it was.
                try {
                    showData(response.toString());
                } catch (JSONException ignored) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                hideLoading();
                // The page is rolled back only for load-more requests and only if no refresh has
                // reset page meanwhile; e.g. page 3 fails while page is 3, so page becomes 2 and
                // the next load-more asks for 3 again.
                if (pageNumber > 1 && page == pageNumber) {
                    page--;
                }
                Log.e("error", error.getMessage(), error);
                error.toString();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, LotteryCommentActivity.this));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The token is read when Volley sends the request, not when it is built.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + SPUtil.getToken());
                return headers;
            }

        };
        mQueue.add(jsonRequest);


    }


    /**
     * Resets the input to its default hint and empty text, inserts the reply locally and scrolls
     * to the top.
     */
    private void finishReply(LotteryReply reply) {

        SpannableStringBuilder style;
        int position = -1;
        if (position >= 0) {
            style = new SpannableStringBuilder("回复："
                    + replysAdapter.getFollows().get(position).getUser_nickname());
            ForegroundColorSpan span = new ForegroundColorSpan(getResources()
                    .getColor(R.color.black));
            style.setSpan(span, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            style = new SpannableStringBuilder("评论竞猜");
        }
        contentEt.setHint(style);
        contentEt.setText("");
        // With page at 1, the next load-more asks for page 2 and the next reload replaces the
        // list.
        page = 1;
        // The local insert happens before the server has answered the reply request. The
        // REPLY_SUCCESS broadcast is sent once the server accepts it.
        replysAdapter.addNewData(reply);
        // Message 1 makes the handler select position 1, the first comment, 200 ms later, after
        // the adapter change.
        handler.sendEmptyMessageDelayed(1, 200);
        mListView.setFooterHide();

    }

    /**
     * Only message 1 is handled; it selects position 1, which maps to adapter index 0.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                mListView.setSelection(1);
            }

        }
    };
    public static final int DISMISS = 3;

    /**
     * POSTs the reply for lotteryid; the caller has already shown the reply locally, so each
     * failure path removes that same object again.
     */
    private void reply(String lotteryid, final LotteryReply reply) {
        String url = HttpUtil.getHttpsUrl()+  HttpUtil.SEND_LOTTERYCOMMENT;
        url = CommonUtils.appendUrl2(this, url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lottery_hash_id", lotteryid);
        map.put("content", reply.getContent());
        // reply_to_id is sent only when there is a target; onClick sets the target to null when it
        // is the current user.
        if (reply.getReply_to_user_id() != null) {
            map.put("reply_to_id", reply.getReply_to_user_id());
        }
        final JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonHelper.closeProgress();
                // Any server answer ends reply mode. Success only sends the broadcast because
                // finishReply has already shown the reply.
                toItem = -1;
                try {
                    int return_code = response.getInt("return_code");
                    if (return_code == 0) {
                        Intent intent = new Intent();
                        intent.setAction("REPLY_SUCCESS");
                        intent.putExtra("lottery_id", lottery.getId());
                        sendBroadcast(intent);
                    } else if (return_code == 1) {
                        replysAdapter.removeData(reply);
                        replysAdapter.notifyDataSetChanged();
                        String error = OochErrorHelper.getMessage(getApplicationContext(), response.getString("error_code"));
                        ToastUtils.show(error);
                        CommonUtils.UtilToast(LotteryCommentActivity.this, "回复失败");
                    }
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                // On a network or HTTP error the local copy is removed again.
                replysAdapter.removeData(reply);
                replysAdapter.notifyDataSetChanged();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, LotteryCommentActivity.this));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + SPUtil.getToken());
                return headers;
            }

        };
        mQueue.add(jsonRequest);

    }

    /**
     * 未登录时跳转登录页，返回是否已登录.
     */
    private boolean checkLogin() {
        // A null or empty stored user id counts as signed out; callers go on only when this
        // returns true.
        boolean flag = true;
        String userId = SPUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, SignInActivity.class);
            startActivity(intent);
            flag = false;
        }
        return flag;
    }

    /**
     * Loads the current user's profile into curUser; loading=true shows the indicator and, on
     * success, clicks send again.
     */
    private void getUserInfo(final boolean loading) {
        if (loading) {
            showLoading();
        }
        String userId = SPUtil.getUserId();
        // With no stored user id, no request is made and curUser is left unchanged.
        if (userId != null && !userId.equals("")) {
            final String token = SPUtil.getToken();
            // URL is the base, then "/user/api/", the user id, "/show?" and the app's query
            // parameters.
            String url_real = HttpUtil.getHttpsUrl()+  url + userId + "/show?";
            url_real = url_real + AppInfo.getInstance(this).setAppendUrlNoDid(this);
            try {
                JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real,
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        try {
                            int return_code = response.getInt("return_code");
                            if (return_code == 0) {
                                UserinfoEntity entity;
                                Gson gson = new Gson();
                                String user = response.getString("user");
                                entity = gson.fromJson(user, UserinfoEntity.class);
                                curUser = entity;
                                // A send that waited on the profile goes through once curUser is
                                // set.
                                if(loading){
                                    sendBtn.performClick();
                                }

                            } else if (return_code == 1) {
                                String error = OochErrorHelper.getMessage(getApplicationContext(), response.getString("error_code"));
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
                        ToastUtils.show(VolleyErrorHelper.getMessage(error,
                                LotteryCommentActivity.this));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }

                };
                mQueue.add(jsonRequest);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Send requires a signed-in user and non-blank text; blank text only shows a toast.
        if (v == sendBtn) {
            if (checkLogin()) {
                String contentStr = contentEt.getText().toString();
                if (contentStr.trim().equals("")) {
                    CommonUtils.UtilToast(this, "回复不能为空");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0); // 强制隐藏键盘
                    View view = faceLayout.getView();
                    view.setVisibility(View.GONE);
                    String toid = null;
                    String toname = null;
                    boolean isV = false;
                    int is_star = 0;
                    // When answering a comment, the target's id, name, verified flag and popstar
                    // flag are copied into the new reply.
                    if (toItem >= 0) {
                        LotteryReply reply = replysAdapter.getFollows().get(toItem);
                        toid = reply.getUser_id();
                        toname = reply.getUser_nickname();
                        isV = reply.isVerified();
                        is_star = reply.getIs_popstar();
                        String currUserid = SPUtil.getUserId();
                        if (currUserid == null) {
                            currUserid = "";
                        }
                        // Answering one's own comment is posted as a plain comment (no
                        // reply_to_id), though the target name is still kept.
                        if (toid.equals(currUserid)) {
                            toid = null;
                        }
                    }
                    // While curUser is null nothing is sent and the text stays in the box.
                    if (curUser != null) {
                        toReply = new LotteryReply(contentStr, lottery.getId(),
                                curUser.getNick_name(), curUser.getUser_id(),
                                toid, System.currentTimeMillis(), curUser.getAvatar(),
                                toname, curUser.isVerified());
                        toReply.setReply_to_verified(isV);
                        toReply.setIs_popstar(is_star);
                        // Volley delivers responses on the main thread after this handler returns,
                        // so finishReply's local insert is in place before any failure callback
                        // removes it.
                        reply(lottery.getId(), toReply);
                        finishReply(toReply);

                    }
                }
            }
        }else if(v==contentEt){
            // Tapping the text field hides the emoji panel so it does not show alongside the
            // keyboard.
            View view = faceLayout.getView();
            view.setVisibility(View.GONE);
            
        }else if(v==faceBtn){
            // The face button hides the keyboard and toggles the emoji panel.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0); // 强制隐藏键盘
            View view = faceLayout.getView();
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
                
            }
        }
    }
}
