/*
 * Shows one video's detail screen: a header row for the video, a paged list of its comments, a
 * comment bar for posting top-level comments or replies, and a bottom sheet for sharing the video
 * through ShareSDK platforms. createView reads the Video from the launching intent, then
 * getVideoDetail fills the adapter page by page and getUserInfo caches the signed-in user in
 * curUser. Sending a comment needs curUser; while it is still null, the user info is fetched with
 * loading set, and that request's success handler clicks send again. toItem names the comment
 * being answered; the item-click listener sets it, onClick reads it, and each post's response
 * resets it to -1. Touch events track the comment bar's position on screen to judge whether the
 * soft keyboard is open.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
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
import com.android.ooch.adapter.VideoDetailReplyAdapter;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.entity.Video;
import com.android.ooch.entity.VideoDetailEntity;
import com.android.ooch.entity.VideoReply;
import com.android.ooch.entity.VideoReplyEntity;
import com.android.ooch.network.GsonRequest;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView replyXlv;


    /**
     * Log tag used by the share sheet's debug output.
     */
    private String TAG = VideoDetailActivity.class.getSimpleName();
    private ImageButton addBtn;
    private Button sendBtn;
    private ImageButton faceBtn;
    public EditText contentEt;
    private FaceRelativeLayout faceLayout;
    /**
     * Video from the intent extra "video"; its id keys every detail, comment and share request, so
     * the extra must be present.
     */
    Video video;
    /**
     * One-based page of comments last requested; onLoadMore increments it before the request, and
     * a failed load of a later page steps it back.
     */
    int page = 1;
    int progress;
    /**
     * Most recent comment built by onClick, both posted to the server and added to the local list.
     */
    VideoReply toReply;
    private VideoDetailReplyAdapter replyAdapter;
    /**
     * Adapter index of the comment being replied to, or -1 for a top-level comment on the video;
     * it is set only from rows whose data is a VideoReply, never from the header row.
     */
    public int toItem = -1;
    /**
     * Signed-in user's profile, filled by getUserInfo; its avatar, nick name, id and verified flag
     * become the author fields of each new comment.
     */
    private UserinfoEntity curUser;

    /**
     * False until the first ACTION_DOWN has recorded oldY as the comment bar's resting position.
     */
    private boolean touchCount;
    private int oldY;
    /**
     * True when the comment bar sat more than keyHeight above oldY at the last ACTION_DOWN, which
     * getFocus reads as an open keyboard.
     */
    private boolean keyState;
    /**
     * Path prefix for the user-profile request; getUserInfo appends the user id and "/show?".
     */
    private final String url = "/user/api/";

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        // Swipe-to-go-back is disabled on this screen.
        getSwipeBackLayout().setEnableGesture(false);
        video = (Video) getIntent().getSerializableExtra("video");
        // keyHeight is a third of the screen height, so 1920 px gives 640 px; the comment bar must
        // rise further than that to count as pushed up by the keyboard.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        initView(parentView);
        contentEt.clearFocus();
        contentEt.setHint("评论视频");
        // Touching the input sends a signed-out user to sign-in; returning false lets the EditText
        // still handle the touch and take focus.
        contentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    checkLogin();
                }
                return false;
            }
        });

        // The adapter starts with no rows; the first page response supplies the header row and
        // comments. Load-more starts enabled and pull-to-refresh stays off.
        replyAdapter = new VideoDetailReplyAdapter(this, null);
        replyXlv.setPullLoadEnable(true);
        replyXlv.setPullRefreshEnable(false);
        replyXlv.setAdapter(replyAdapter);
        replyXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions run one ahead of the adapter's rows, hence position - 1. Only
                // comment rows can be answered, so the header row is ignored, and tapping one's
                // own comment does nothing.
                if (checkLogin()) {
                    if (replyAdapter.getReplys().get(position - 1).getData() instanceof VideoReply) {
                        String toid = ((VideoReply) replyAdapter.getReplys().get(position - 1).getData()).getFrom_user_id();
                        String currUserid = SPUtil.getUserId();
                        if (toid.equals(currUserid)) {
                            return;
                        }
                        toItem = position - 1;
                        getFocus(toItem);
                    }
                }
            }
        });
        replyXlv.setXListViewListener(this);

        // Loads page one and fetches the profile without a spinner, so curUser is usually ready
        // before the first send.
        getVideoDetail(video.getPopstar_video_id(), page);
        getUserInfo(false);

    }

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, final ImageView fIcon, TextView fTxt) {
        title.setText("视频详情");
        fTxt.setText("分享");
        fTxt.setVisibility(View.VISIBLE);
        fTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 调第3方
                showMenuWindow();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter's video player, null until the adapter provides one, follows this activity's
        // resume, pause and destroy calls.
        if (replyAdapter.getVideoPlayer() != null) {
            replyAdapter.getVideoPlayer().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (replyAdapter.getVideoPlayer() != null) {
            replyAdapter.getVideoPlayer().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (replyAdapter.getVideoPlayer() != null) {
            replyAdapter.getVideoPlayer().onDestroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is sampled. The first one records the bar's on-screen Y as the
        // baseline, and each later one compares against it. With a baseline of 1800, a current Y
        // of 1000 and a keyHeight of 640, the rise is 800, so keyState becomes true.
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
                keyState = oldY - xy[1] <= keyHeight ? false : true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Prepares the input to answer the comment at adapter index position, hinting its author's
     * name, or with an empty hint when position is negative. It then toggles the soft keyboard; if
     * keyState says the keyboard was already open, the toggle closes it, so the reply target and
     * hint are cleared.
     */
    public void getFocus(int position) {
        if (position >= 0) {
            SpannableStringBuilder style = new SpannableStringBuilder("回复"
                    + ((VideoReply) replyAdapter.getReplys().get(position).getData()).getFrom_user_name() + "： ");
            contentEt.setHint(style);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder("");
            contentEt.setHint(style);
        }
        contentEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) contentEt.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (keyState) {
            toItem = -1;
            contentEt.setHint("");
        }
    }

    /**
     * Requests one page of the video's details and comments as a VideoDetailEntity. Page 1
     * replaces the list with a header row (type 0, holding the whole response) followed by comment
     * rows (type 1); later pages append comment rows only.
     */
    private void getVideoDetail(String videoId, final int page) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/videos/" + videoId + "/details?page=" + page;
        url = CommonUtils.appendUrl(this, url);
        SPUtil.getToken();
        GsonRequest<VideoDetailEntity> gsonRequest = new GsonRequest<>(url, VideoDetailEntity.class, new Response.Listener<VideoDetailEntity>() {
            @Override
            public void onResponse(VideoDetailEntity response) {

                // The list's loading indicators are stopped whatever the return code.
                hideLoading();
                replyXlv.stopLoadMore();
                replyXlv.stopRefresh();
                int return_code = response.getReturn_code();

                if (return_code == 0) {
                    if (page == 1) {
                        List<VideoReplyEntity> replys = new ArrayList<>();
                        VideoReplyEntity titleEntity = new VideoReplyEntity();
                        titleEntity.setType(0);
                        titleEntity.setData(response);
                        replys.add(titleEntity);

                        // A null comment list is treated as empty, so a first page with no
                        // comments still yields the header row.
                        for (int i = 0; response.getComment_details() != null && i < response.getComment_details().size(); i++) {
                            VideoReplyEntity replyEntity = new VideoReplyEntity();
                            replyEntity.setType(1);
                            replyEntity.setData(response.getComment_details().get(i));
                            replys.add(replyEntity);
                        }
                        replyAdapter.refeshData(replys);
                    } else {
                        List<VideoReplyEntity> replys = new ArrayList<>();

                        for (int i = 0; response.getComment_details() != null && i < response.getComment_details().size(); i++) {
                            VideoReplyEntity replyEntity = new VideoReplyEntity();
                            replyEntity.setType(1);
                            replyEntity.setData(response.getComment_details().get(i));
                            replys.add(replyEntity);
                        }
                        replyAdapter.addData(replys);
                    }
                    // Load-more stays on only when a full page of 20 arrived: 20 comments keep it
                    // enabled, while 7 or none disable it.
                    if (response.getComment_details() == null || response.getComment_details().isEmpty()
                            || response.getComment_details().size() < 20) {
                        replyXlv.setPullLoadEnable(false);
                    } else {
                        replyXlv.setPullLoadEnable(true);
                    }

                } else if (return_code == 1) {
                    // Return code 1 carries an error code that OochErrorHelper turns into a
                    // message; any other non-zero code is ignored.
                    ToastUtils.show(OochErrorHelper.getMessage(VideoDetailActivity.this, response.getError_code()));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonHelper.closeProgress();
                hideLoading();
                replyXlv.stopLoadMore();
                replyXlv.stopRefresh();
                // A failed later page steps page back so the next load-more asks for it again: a
                // failed page 3 leaves page at 2. The equality check skips this when page has
                // changed in the meantime, such as after onRefresh reset it to 1.
                if (page > 1 && VideoDetailActivity.this.page == page) {
                    VideoDetailActivity.this.page = page - 1;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, VideoDetailActivity.this));
            }

        });
        mQueue.add(gsonRequest);
    }

    /**
     * Fetches the signed-in user's profile into curUser and does nothing when no user id is
     * stored. With loading true, it shows the spinner and, on success, clicks send again; this is
     * how onClick finishes a send that found curUser null.
     */
    private void getUserInfo(final boolean loading) {
        if (loading) {
            showLoading();
        }
        String userId = SPUtil.getUserId();
        if ((userId != null) && (!userId.equals(""))) {
            // The token is read once here and captured for the Authorization header.
            final String token = SPUtil.getToken();
            new Bundle();
            String url_real = HttpUtil.getHttpsUrl() + this.url + userId + "/show?";

            url_real = url_real + AppInfo.getInstance(this).setAppendUrlNoDid(this);
            try {
                JsonObjectRequest jsonRequest = new JsonObjectRequest(
                        url_real, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        try {
                            int return_code = response.getInt("return_code");

                            if (return_code == 0) {
                                Gson gson = new Gson();
                                String user = response.getString("user");
                                curUser = gson.fromJson(user, UserinfoEntity.class);
                                // Only the retry path re-clicks send; the startup call just caches
                                // the user.
                                if (loading) {
                                    sendBtn.performClick();
                                }
                            } else if (return_code == 1) {
                                // On return code 1, the server error is shown and a pending send
                                // is not retried.
                                String error = OochErrorHelper.getMessage(VideoDetailActivity.this, response.getString("error_code"));
                                ToastUtils.show(error);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoading();
                        ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, VideoDetailActivity.this));
                    }
                }) {
                    @Override
                    // 重载getHeaders()
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                mQueue.add(jsonRequest);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getLayoutId() {
        // The screen stays on while this activity shows; the flag is set here before the layout id
        // is returned.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_videodetail;
    }

    private void initView(View v) {
        replyXlv = (XListView) v.findViewById(R.id.videodetail_reply_lv);
        // commentView is the comment bar whose on-screen position dispatchTouchEvent measures; it
        // is also handed to setCommentView.
        commentView = v.findViewById(R.id.videodetail_reply_rLayout);
        setCommentView(commentView);
        contentEt = (EditText) v.findViewById(R.id.et_sendmessage);
        sendBtn = (Button) v.findViewById(R.id.btn_send);
        addBtn = (ImageButton) v.findViewById(R.id.btn_add);
        faceBtn = (ImageButton) v.findViewById(R.id.btn_face);
        faceLayout = (FaceRelativeLayout) v.findViewById(R.id.FaceRelativeLayout);
        // The extra-actions button is hidden; only the face and send buttons are used.
        addBtn.setVisibility(View.GONE);
        listener();
    }

    private void listener() {
        faceBtn.setOnClickListener(this);
        contentEt.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1, whose response replaces the whole list.
        page = 1;
        getVideoDetail(video.getPopstar_video_id(), page);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request; a failure rolls it back in getVideoDetail's error
        // listener.
        page++;
        getVideoDetail(video.getPopstar_video_id(), page);
    }

    @Override
    public void onClick(View v) {
        // Send: signed-out users go to sign-in, and input that is blank after trimming is rejected
        // with a toast before anything is hidden or built.
        if (v == sendBtn) {
            if (checkLogin()) {

                String contentStr = contentEt.getText().toString();
                if (contentStr.trim().equals("")) {
                    CommonUtils.UtilToast(this, "回复不能为空");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 强制隐藏键盘
                    imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
                    View view = faceLayout.getView();
                    view.setVisibility(View.GONE);
                    String toid = null;
                    String toname = null;
                    boolean isV = false;
                    int is_star = 0;
                    // With a reply target, the target author's id, name, verified flag and star
                    // flag go into the new comment. Answering oneself clears toid, so reply sends
                    // no to_user_hash_id and the post becomes a top-level comment.
                    if (toItem >= 0) {
                        VideoReply reply = (VideoReply) replyAdapter.getReplys().get(toItem).getData();
                        toid = reply.getFrom_user_id();
                        toname = reply.getFrom_user_name();
                        isV = reply.isFrom_user_verified();
                        is_star = reply.getIs_popstar();
                        String currUserid = SPUtil.getUserId();
                        if (currUserid == null) {
                            currUserid = "";
                        }
                        if (toid.equals(currUserid))
                            toid = null;
                    }

                    // Nothing is sent until the user info has loaded into curUser; without it the
                    // info is loaded and the send retried.
                    if (curUser != null) {
                        // Timestamp in yyyy-MM-dd HH:mm:ss with a 24-hour clock, so 2:05 pm
                        // formats as 14:05:00; it becomes the comment's time in the local list.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
                        Calendar calendar = Calendar.getInstance();
                        String timeStr = sdf.format(calendar.getTime());

                        toReply = new VideoReply(contentStr, "", curUser.getAvatar(), curUser.isVerified(),
                                isV, toid, toname, timeStr, curUser.getNick_name(), curUser.getUser_id());
                        toReply.setIs_popstar(is_star);
                        // reply posts the comment and finishReply adds it to the list at once,
                        // without waiting for the server's answer.
                        reply(video.getPopstar_video_id(), toReply);
                        finishReply(toReply);
                    } else {
                        getUserInfo(true);
                    }
                }
            }
        } else if (v == contentEt) {
            View view = faceLayout.getView();
            view.setVisibility(View.GONE);
        } else if (v == faceBtn) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 强制隐藏键盘
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
            View view = faceLayout.getView();
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Restores the default hint, clears the input and adds the new comment through addNewData.
     * After 200 ms the handler selects list position 1 and bumps the comment count; the list
     * footer is hidden.
     */
    private void finishReply(VideoReply reply) {

        int position = -1;
        if (position >= 0) {
            SpannableStringBuilder style = new SpannableStringBuilder("回复"
                    + ((VideoReply) replyAdapter.getReplys().get(position).getData()).getFrom_user_name() + "： ");
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 2, 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentEt.setHint(style);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder("评论视频");
            contentEt.setHint(style);
        }

        // 跟新评论数字
        contentEt.setText("");
        VideoReplyEntity replyEntity = new VideoReplyEntity();
        replyEntity.setType(1);
        replyEntity.setData(reply);

        replyAdapter.addNewData(replyEntity);
        handler.sendEmptyMessageDelayed(1, 200);
        replyXlv.setFooterHide();
    }

    /**
     * Message 1 is sent only by finishReply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1: // 显示最新一条评论
                    replyXlv.setSelection(1);
                    int cNum = 0;
                    // The comment count is kept in the count view's tag as an Integer. A tag of 12
                    // becomes 13 and the label is rewritten; with no tag, the count is stored as 0
                    // and counting goes on from there.
                    if (replyAdapter.getcNumTv().getTag() != null) {
                        cNum = (int) replyAdapter.getcNumTv().getTag();
                        cNum += 1;
                    }
                    replyAdapter.getcNumTv().setTag(cNum);
                    replyAdapter.getcNumTv().setText("评论（" + cNum + "）");
                    break;
            }
        }
    };

    /**
     * Posts the comment as JSON with from_user_hash_id, content, and to_user_hash_id only for a
     * reply. The token is read when Volley builds the headers. On any outcome toItem returns to
     * -1, so the next send is a top-level comment unless a row is tapped again.
     */
    private void reply(String videoId, VideoReply reply) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/videos/" + videoId + "/comment";
        url = CommonUtils.appendUrl2(this, url);
        Map<String, Object> map = new HashMap<>();
        map.put("from_user_hash_id", SPUtil.getUserId());
        map.put("content", reply.getContent());
        if (reply.getTo_user_id() != null) {
            map.put("to_user_hash_id", reply.getTo_user_id());
        }
        JSONObject jsonObject = new JSONObject(map);

        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        toItem = -1;
                        try {
                            int return_code = jsonObject.getInt("return_code");
                            if (return_code == 0) {
                                // Success is announced with a "video_reply" broadcast for any
                                // registered receiver.
                                sendBroadcast(new Intent("video_reply"));
                            } else if (return_code == 1) {
                                // Return code 1 shows the mapped server error and then a
                                // reply-failed toast; the comment already added to the list stays
                                // there.
                                String error = OochErrorHelper.getMessage(getApplicationContext(),
                                        jsonObject.getString("error_code"));
                                ToastUtils.show(error);
                                CommonUtils.UtilToast(VideoDetailActivity.this, "回复失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toItem = -1;
                CommonHelper.closeProgress();
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, VideoDetailActivity.this));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + SPUtil.getToken());
                return headers;
            }
        };
        mQueue.add(jsonRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when a user id is stored; otherwise it opens SignInActivity and returns false
     * so callers stop.
     */
    private boolean checkLogin() {
        String userId = SPUtil.getUserId();
        boolean loggedIn = true;
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(this, SignInActivity.class);
            startActivity(intent);
            loggedIn = false;
        }
        return loggedIn;
    }

    /**
     * Share sheet from the latest showMenuWindow call; each share button dismisses it before
     * sharing.
     */
    Dialog sDialog;

    /**
     * Builds and shows a bottom share sheet. The share link carries the video id and the stored
     * user id, and title and content are built once and handed to each button's ShareClick.
     */
    public void showMenuWindow() {
        String postUrl =
                HttpUtil.getShareUrl() + "/ooch/share/popstar/video/share?" +
                        "video_hash_id=" + video.getPopstar_video_id() + "&user_hash_id=" + SPUtil.getUserId();
        Logger.d(TAG, "showMenuWindow--" + postUrl);
        final String title = "示例视频 | " + video.getVideo_name();
        final String content = "<" + video.getVideo_name() + ">，十八般武艺，等你来领养!";
        LinearLayout alertDialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_layout, null);
        Button wx1Btn = (Button) alertDialog.findViewById(R.id.share_wx1btn);
        Button wx2Btn = (Button) alertDialog.findViewById(R.id.share_wx2btn);
        Button qqBtn = (Button) alertDialog.findViewById(R.id.share_qqbtn);
        Button sinaBtn = (Button) alertDialog.findViewById(R.id.share_sinabtn);
        RelativeLayout exit = (RelativeLayout) alertDialog.findViewById(R.id.exit_shape);


        // WechatMoments button: checks that the client is installed, then shares a webpage whose
        // title and text are a fixed prefix plus content rather than title. The video's picture is
        // used when present, otherwise a default image.
        wx1Btn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(VideoDetailActivity.this);

                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
                if (qzone.isClientValid()) {
                    WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
                    wechat.setTitle("示例视频" + " | " + content); // 标题
                    wechat.setText("示例视频" + " | " + content);
                    Logger.d(TAG, "postUrl--" + postUrl);
                    if (video.getVideo_picture_url() != null) {
                        wechat.setImageUrl(video.getVideo_picture_url());
                    } else {
                        wechat.setImageUrl("http://share-assets.example/default_share_bagua.png");
                    }
                    wechat.setUrl(postUrl); // 分享链接
                    wechat.setShareType(Wechat.SHARE_WEBPAGE);// 分享网页
                    qzone.setPlatformActionListener(new OneKeyShareCallback(VideoDetailActivity.this, "GOSSIP"));
                    qzone.share(wechat);
                } else {
                    CommonUtils.UtilToast(VideoDetailActivity.this, "未安装微信客户端！");
                }
            }
        });
        // Wechat button: the same webpage share after the client check, using title and content as
        // given.
        wx2Btn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(VideoDetailActivity.this);

                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);

                if (wx.isClientValid()) {
                    Wechat.ShareParams wechat = new Wechat.ShareParams();
                    wechat.setTitle(title); // 标题
                    wechat.setText(content);
                    if (video.getVideo_picture_url() != null) {
                        wechat.setImageUrl(video.getVideo_picture_url());
                    } else {
                        wechat.setImageUrl("http://share-assets.example/default_share_bagua.png");
                    }

                    wechat.setUrl(postUrl); // 分享链接
                    wechat.setShareType(Wechat.SHARE_WEBPAGE);// 分享网页

                    wx.setPlatformActionListener(new OneKeyShareCallback(VideoDetailActivity.this, "GOSSIP"));
                    wx.share(wechat);
                } else {
                    CommonUtils.UtilToast(VideoDetailActivity.this, "未安装微信客户端！");
                }
            }
        });
        // QQ button: shares without checking for an installed client, with title, text, site and
        // link all set.
        qqBtn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(VideoDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(postUrl); // 标题的超链接
                if (video.getVideo_picture_url() != null) {
                    sp.setImageUrl(video.getVideo_picture_url());
                } else {
                    sp.setImageUrl("http://share-assets.example/default_share_bagua.png");
                }
                sp.setText(content);
                sp.setSite(title);
                sp.setSiteUrl(postUrl);

                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                qzone.setPlatformActionListener(new OneKeyShareCallback(VideoDetailActivity.this, "GOSSIP"));
                qzone.share(sp);
            }
        });
        // SinaWeibo button: after the client check, the text joins a hashtag, content, a mention
        // and the share link.
        sinaBtn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(VideoDetailActivity.this);

                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (qzone.isClientValid()) {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(postUrl); // 标题的超链接
                    if (video.getVideo_picture_url() != null) {
                        sp.setImageUrl(video.getVideo_picture_url());
                    } else {
                        sp.setImageUrl("http://share-assets.example/default_share_bagua.png");
                    }
                    String sinaContent = "#示例视频#" + content + "@示例视频" + postUrl;
                    sp.setText(sinaContent);
                    sp.setSite(title);
                    sp.setSiteUrl(postUrl);
                    qzone.setPlatformActionListener(new OneKeyShareCallback(VideoDetailActivity.this, "GOSSIP"));
                    qzone.share(sp);
                } else {
                    CommonUtils.UtilToast(VideoDetailActivity.this, "未安装新浪客户端！");
                }
            }
        });

        // The dialog is shown first; its window is then moved to the bottom and given the sheet
        // view, the full display width and wrap-content height.
        sDialog = new AlertDialog.Builder(this).create();
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.show();
        Window win = sDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setContentView(alertDialog);
        WindowManager manager = win.getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        sDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = sDialog.getWindow().getAttributes();
        // Alpha 1.0 keeps the sheet fully opaque.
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
     * Carries the share title and content into each anonymous click handler; inside those
     * handlers, its fields shadow the method's locals of the same names.
     */
    abstract class ShareClick implements View.OnClickListener {
        String title;
        String content;

        public ShareClick(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
}
