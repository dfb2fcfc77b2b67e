/*
 * Shows one gossip post with its paged replies and lets a signed-in user praise it, reply, share
 * it or send gift props to its author. createView reads the "gossip" extra, wires the list and
 * bottom bar, then requests page 1; a successful page-1 response rebuilds replyList as a head row
 * for the post followed by replies, and later pages are appended. Replies and praise change the
 * screen first, and several failure paths undo the change. curUser, loaded in onResume, must be
 * set before a reply is sent. One receiver, registered in createView and released in onDestroy,
 * handles the BUY_PROP, GUANZHU_SUC and SHARE_SUC broadcasts.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ooch.R;
import com.android.ooch.adapter.GossipReplyAdapter;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.GiftsEntity;
import com.android.ooch.entity.Gossip;
import com.android.ooch.entity.GossipDetailEntity;
import com.android.ooch.entity.GossipReply;
import com.android.ooch.entity.Prop;
import com.android.ooch.entity.StorePropEntity;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.FaceRelativeLayout;
import com.android.ooch.view.XListView;
import com.android.ooch.view.XListView.IXListViewListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. onClick tells its views apart by identity: the
 * bottom-bar buttons, the input row, and the prop dialog's recharge and close views. Prop items
 * are matched instead by a Prop tag. Any view given this listener must therefore be one of those
 * fields or carry a Prop tag, or the click does nothing.
 */
public class GossipDetailActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Handler message code for restoring the bottom bar: it hides the keyboard and swaps the
     * comment row back to the function row. The long-press handler posts it one second after
     * opening the complaint dialog.
     */
    public static final int DISMISS = 3;
    private static final String TAG = GossipDetailActivity.class.getSimpleName();
    /**
     * Only the length of this array is read in this class. It sizes propDrawables, so its 23
     * entries give exactly the 23 slots that initPageAdapter fills in its loop up to PROP_COUNT.
     */
    private static final String[] mGiftAry = {"[o玫瑰]", "[o红包]", "[o猴赛雷]", "[o棒棒糖]", "[o城堡]",
            "[o卧趣]", "[o话筒]", "[o钻戒]", "[o包子]", "[o小丑]", "[o冰淇淋]", "[o屎盆子]", "[o钻石]",
            "[o比基尼]", "[o兰博基尼]", "[o抱枕]", "[o药]", "[o套套]", "[o鸡尾酒]", "[o口红]", "[o蛋糕]",
            "[o宝箱]", "[o皇冠]"};
    private AlertDialog adDialog;
    private ViewPager adViewPager;
    private AdPageAdapter adapter;
    private TextView balanceTv;
    private TextView chargeTv;
    View closeView;
    private View commentTv;
    private View commentView;
    /**
     * Complaint dialog from showComplainWindow. While it is showing, item taps and getFocus leave
     * the reply target and the input row untouched.
     */
    Dialog complaiDialog;
    private ImageView imageView;
    private ImageView[] imageViews;
    private LinearLayout indicatorLlayout;
    private GossipReplyAdapter replyAdapter;
    /**
     * Rows handed to the adapter. After a page-1 load, index 0 is a TYPE_HEAD row wrapping the
     * post, followed by the server's replies in order; later pages are appended behind them.
     */
    private List<GossipReply> replyList;
    private XListView replyLv;
    private View repostTv;
    private Button sendBtn;
    private View sendPropView;
    private List<StorePropEntity> storePropList;
    /**
     * Praise state copied from praiseTv's tag, either "true" or "false". The tag is null until a
     * detail load or a revert has set it, and while it is null a praise tap does nothing.
     */
    private String tag;
    public EditText contentEt;
    /*接口数据*/
    private UserinfoEntity curUser;
    private ImageButton faceBtn;
    private FaceRelativeLayout faceLayout;
    /**
     * Post being shown. It comes from the "gossip" intent extra and is replaced by the server copy
     * after each successful detail load, so its fields may differ from what the caller passed in.
     */
    private Gossip gossip;
    private View praiseTv;
    private View functionView;
    private GossipDetailEntity mGossipDetailEntity;
    Dialog mDialog;
    private List<View> pageViews;
    private AlertDialog propA;
    private TextView propAniTv;
    private TextView praiseChildTv;
    private ImageView praiseChildIv;
    private PropReceiver propReceiver;
    /**
     * Share sheet from showMenuWindow. Every share button dismisses it before sharing, and a
     * SHARE_SUC broadcast of type GOSSIP dismisses it again if it is still open.
     */
    Dialog sDialog;
    /**
     * 1-based reply page. onLoadMore raises it before requesting, and the error path lowers it
     * again for pages above 1, so a failed page is requested again on the next load.
     */
    private int page = 1;
    private double mUserBalance;
    boolean followed;
    /* 用于回复的类别啊*/
    public int toItem = -1;
    /**
     * Most recently built local reply. refreshReplyFromJson uses it to drop this temporary row
     * when the server returns a reply with the same content, author and target.
     */
    GossipReply toReply;
    private static final int MAX_NUM = 99999;
    /**
     * Position of the post in the list that opened this screen, from the "item_position" extra; it
     * stays -1 when that extra is absent. It travels with REPLY_NUM, ADD_PRAISE and CUT_PRAISE so
     * the receiving list can update that row.
     */
    int itemId = -1;
    /*--- 道具部分--*/
    private final int COUNT_IN_PAGE = 4;// 每一行展示的道具个数
    private final int ROW_IN_PAGE = 2;
    private final int PROP_COUNT = 23;
    private int[] propDrawables = new int[mGiftAry.length];
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    private View[] propViews = new View[6];
    private ImageView flyPropIv;
    View propView;
    /**
     * Prop most recently tapped in the gift dialog. Its id is passed to RechargeActivity when the
     * balance-short dialog leads to recharging.
     */
    private Prop currentDaoju;
    /**
     * Praise lock. It is set false when a praise tap sends a request and back to true in both
     * praiseGossip callbacks, so taps during a request are ignored and two praise requests never
     * run at once.
     */
    private boolean canChange = true;
    /**
     * Gate for sending and sharing: the send and repost branches act only while it equals 1. It
     * starts at 1 and onResume sets it to 1 again.
     */
    int actionEnabled = 1;
    /**
     * Main-thread message codes: 1 shows the sending progress, 2 closes it, DISMISS restores the
     * bottom bar, and 4 scrolls the list after finishReply has added a reply.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                CommonHelper.showProgress(GossipDetailActivity.this,
                        "正在发送数据");
            } else if (what == 2) {
                CommonHelper.closeProgress();
            } else if (what == DISMISS) {

                // getCurrentFocus() supplies the window token that hideKeyboard needs; with no
                // view focused there is no keyboard to hide.
                View v = getCurrentFocus();
                hideKeyboard(v == null ? null : v.getWindowToken());
                commentView.setVisibility(View.INVISIBLE);
                functionView.setVisibility(View.VISIBLE);

            } else if (what == 4) {
                // finishReply posts this 200 ms after adding the new row. Position 2 is also where
                // refreshReplyFromJson jumps when asked to show comments.
                replyLv
                        .setSelection(2);
            }

        }
    };
    /**
     * Copies of the flying prop image that useProp adds to flyPropIv's parent. Keeping them here
     * lets old copies be removed once more than five have piled up.
     */
    List<View> flyViews = new ArrayList<View>();

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {

        // The extra must be a Gossip. Its bagua id is read below for the first request and again
        // on every load-more, so a missing extra fails at that point.
        gossip = (Gossip) getIntent().getSerializableExtra("gossip");
        initView(parentView);
        listener();
        try {
            // Unboxing a missing extra throws, and the catch leaves itemId at -1, which suppresses
            // the REPLY_NUM broadcast.
            itemId = (Integer) getIntent().getSerializableExtra("item_position");
        } catch (Exception e) {
            e.printStackTrace();
        }
        replyList = new ArrayList<GossipReply>();
        replyAdapter = new GossipReplyAdapter(GossipDetailActivity.this,
                replyList);

        // Loading starts with both pull gestures off. refreshReplyFromJson turns pull-to-load on
        // only when a page returns 20 or more replies.
        replyLv.setPullLoadEnable(false);
        replyLv.setPullRefreshEnable(false);
        replyLv.setAutoLoadEnable(true);
        replyLv.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request; getGossipDetail's error path
                // undoes this for pages above 1.
                page++;
                getGossipDetail(gossip.getBagua_id(), page, false);
            }
        });
        replyLv.setAdapter(replyAdapter);
        replyLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if (!GossipDetailActivity.this.checkLogin()) {
                    return;
                }
                // List positions run one ahead of adapter indices, since position - 1 indexes
                // getFollows(). Position 1, adapter index 0, is therefore skipped; replyList holds
                // the post's head row at that index.
                if ((position - 1) == 0)
                    return;
                if (complaiDialog == null || !complaiDialog.isShowing()) {
                    // 判断被回复者是否为自身
                    if (position - 1 > 0) {
                        String toid = replyAdapter.getFollows().get(
                                position - 1).getUser_id();
                        // checkLogin above guarantees a non-empty stored user id, so equals is
                        // never called on null here. Tapping one's own reply leaves toItem
                        // unchanged.
                        String currUserid = SPUtil.getUserId();
                        if (currUserid.equals(toid))
                            return;
                    }
                    // 回复评论的评论
                    toItem = position - 1;
                    // getFocus sets the hint from this index and opens the input row; onClick
                    // later uses the same index to pick the reply target.
                    getFocus(toItem);
                }
            }
        });
        replyLv.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // A long press either just closes an open input row, or opens the complaint dialog
                // and posts DISMISS after 1000 ms to hide the keyboard and restore the function
                // row. Returning false leaves the event unconsumed.
                if (commentView.getVisibility() == View.VISIBLE) {
                    commentView.setVisibility(View.INVISIBLE);
                    functionView.setVisibility(View.VISIBLE);
                } else {
                    showComplainWindow();
                    handler.sendEmptyMessageDelayed(DISMISS, 1000);
                }
                return false;
            }
        });
        contentEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching the input while signed out opens the sign-in screen. Returning
                    // false lets the touch still reach the EditText.
                    checkLogin();
                }
                return false;
            }
        });
        /*******初始化数据*********************************************/
        showLoading();
        // Initial request for page 1, after showLoading; both callbacks of getGossipDetail call
        // hideLoading.
        getGossipDetail(gossip.getBagua_id(), page, false);

        // One receiver is registered three times with separate filters. Android's
        // unregisterReceiver in onDestroy removes all of its registrations at once.
        propReceiver = new PropReceiver();
        registerReceiver(propReceiver,
                new IntentFilter("BUY_PROP"));
        registerReceiver(propReceiver, new IntentFilter("GUANZHU_SUC"));
        registerReceiver(propReceiver, new IntentFilter("SHARE_SUC"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gossip_detail;
    }

    @Override
    protected void initActionbar(TextView titleTv,
                                 RelativeLayout funcContainer, ImageView funcIv,
                                 TextView funcTv) {
        titleTv.setText("星闻详情");
        funcTv.setVisibility(View.VISIBLE);
        funcTv.setText("举报");
        funcContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report action: signed-out users go to sign-in; otherwise ComplainActivity opens
                // with the post text as its title.
                if (isNeedLogin()) {

                    login();

                } else {
                    Intent intent1 = new Intent(GossipDetailActivity.this,
                            ComplainActivity.class);
                    intent1.putExtra("VALUE", "举报");
                    intent1.putExtra("TITLE", gossip.getContent());
                    startActivity(intent1);

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registrations in createView. Android throws when unregistering a receiver
        // that was never registered, so createView must have run before this.
        unregisterReceiver(propReceiver);
        super.onDestroy();
    }

    private void initView(View v) {

        replyLv = (XListView) v.findViewById(R.id.gossip_detail_lv);
        contentEt = (EditText) v.findViewById(R.id.et_sendmessage);
        sendBtn = (Button) v.findViewById(R.id.btn_send);
        faceBtn = (ImageButton) v.findViewById(R.id.btn_face);
        faceLayout = (FaceRelativeLayout) v.findViewById(R.id.FaceRelativeLayout);
        functionView = v.findViewById(R.id.gossip_detail_function_rlayout);
        commentView = v.findViewById(R.id.gossip_detail_comment_rLayout);
        // The two bottom rows and the emoji panel are handed to the base class setters and also
        // kept in fields here, because this class toggles the same views directly.
        setCommentView(commentView);
        setFuncView(functionView);
        setFaceLayout(faceLayout);

        sendPropView = v.findViewById(R.id.gossip_detail_propTv);
        praiseTv = v.findViewById(R.id.gossip_detail_praiseTv);
        praiseChildTv = (TextView) praiseTv
                .findViewById(R.id.child_tv);
        praiseChildIv = (ImageView) praiseTv
                .findViewById(R.id.child_iv);
        commentTv = v.findViewById(R.id.gossip_detail_commentTv);
        repostTv = v.findViewById(R.id.gossip_detail_repostTv);

    }

    private void listener() {
        // Each control here routes to this activity's onClick, which picks the branch by view
        // identity.
        praiseTv.setOnClickListener(this);
        commentTv.setOnClickListener(this);
        repostTv.setOnClickListener(this);
        sendPropView.setOnClickListener(this);

        contentEt.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
    }

    /**
     * 发送评论，完成评论界面恢复等操作
     *
     * @param gossipReply
     */
    private void finishReply(GossipReply gossipReply) {
        int position = -1;
        if (position >= 0) {
            SpannableStringBuilder style = new SpannableStringBuilder("回复："
                    + replyAdapter.getFollows().get(position).getUser_name());
            style.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.black)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentEt.setHint(style);

        } else {
            SpannableStringBuilder style = new SpannableStringBuilder("");
            // 定义hint的值
            contentEt.setHint(style);
        }
        contentEt.setText("");


        // 刷新Adapter
        replyAdapter.addNewData(gossipReply);
        handler.sendEmptyMessageDelayed(4, 200);
        replyLv.setFooterHide();
        commentView.setVisibility(View.INVISIBLE);
        functionView.setVisibility(View.VISIBLE);
    }

    /**
     * 执行回复评论,发送更改数据
     *
     * @param bgid
     * @param gossipReply
     */
    private void reply(String bgid, final GossipReply gossipReply) {
        String url = HttpUtil.getHttpsUrl() + HttpUtil.ReplyGoosip;
        url = CommonUtils.appendUrl2(this, url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bagua_hash_id", bgid);
        map.put("content", gossipReply.getContent());
        if (gossipReply.getReply_to_user_id() != null) {
            map.put("reply_to_id", gossipReply.getReply_to_user_id());
        }
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
                Request.Method.POST, url, BaseEntity.class, map,
                new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        CommonHelper.closeProgress();
                        // Any server response, success or not, ends reply-to mode; the
                        // network-error path leaves toItem as it was.
                        toItem = -1;
                        int return_code = response.getReturn_code();
                        if (return_code == 0) {
                            // 广播通知首页控制reply按钮
                            if (itemId != -1) {
                                Intent intent = new Intent("REPLY_NUM");
                                intent.putExtra("item_position", itemId);
                                sendBroadcast(intent);
                            }
                        } else if (return_code == 1) {
                            replyAdapter.removeData(gossipReply);
                            replyAdapter.notifyDataSetChanged();
                            String error = OochErrorHelper.getMessage(
                                    getApplicationContext(),
                                    response.getError_code());
                            ToastUtils.show(error);
                            CommonUtils.UtilToast(GossipDetailActivity.this, "回复失败");
                        } else {
                            CommonUtils.UtilToast(GossipDetailActivity.this, "回复失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                replyAdapter.removeData(gossipReply);
                replyAdapter.notifyDataSetChanged();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, GossipDetailActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }

    /**
     * 获取星闻详情
     *
     * @param bgid
     */
    private void getGossipDetail(String bgid, int page,
                                 final boolean isComment) {
        String url = HttpUtil.getHttpsUrl() + HttpUtil.GetGoosipDetail;
        url = CommonUtils.appendUrl2(this, url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bagua_hash_id", bgid);
        map.put("page", page);
        GsonRequest<GossipDetailEntity> gsonRequest = new GsonRequest<GossipDetailEntity>(
                Request.Method.POST, url, GossipDetailEntity.class, map,
                new Response.Listener<GossipDetailEntity>() {

                    @Override
                    public void onResponse(GossipDetailEntity response) {
                        hideLoading();
                        replyLv.stopLoadMore();
                        int return_code = response.getReturn_code();
                        if (return_code == 0) {
                            refreshReplyFromJson(response, isComment);
                        } else if (return_code == 1) {
                            String error = OochErrorHelper.getMessage(
                                    getApplicationContext(),
                                    response.getError_code());
                            ToastUtils.show(error);
                            CommonUtils.UtilToast(GossipDetailActivity.this, "获取评论失败");
                        } else {
                            CommonUtils.UtilToast(GossipDetailActivity.this, "获取评论失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                hideLoading();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, GossipDetailActivity.this));
                // Example: if page 3 fails, page drops back to 2, so the next load-more asks for
                // page 3 again. Only a failed first page reaches the fallback below.
                if (GossipDetailActivity.this.page > 1) {
                    replyLv.stopLoadMore();
                    GossipDetailActivity.this.page--;
                    return;
                }
                // 显示星闻信息
                GossipReply gossipReply = new GossipReply();
                gossipReply.setObject(gossip);
                gossipReply.setType(GossipReply.TYPE_HEAD);
                // With the first page unavailable, the list is rebuilt with just a head row built
                // from the intent's post, so the post itself still shows.
                replyList.clear();
                replyList.add(gossipReply);
                replyAdapter.refeshData(replyList);
            }
        });
        mQueue.add(gsonRequest);
    }

    /**
     * 解析获取到的评论数据
     *
     * @param response
     */
    private void refreshReplyFromJson(GossipDetailEntity response,
                                      boolean isComment) {
        mGossipDetailEntity = response;
        if (mGossipDetailEntity.getReturn_code() == 0) {
            gossip = mGossipDetailEntity.getBagua();
            Drawable rightDrawable;
            boolean isTracked = mGossipDetailEntity.isCurrent_user_tracking();
            // The praise tag set here is what the praise click reads; before the first load the
            // tag is unset and praise taps are ignored.
            if (isTracked) {
                rightDrawable = getResources().getDrawable(
                        R.drawable.gossip_praise_n);
                praiseTv.setTag("true");
                praiseChildTv.setText("已点赞");
            } else {
                rightDrawable = getResources().getDrawable(
                        R.drawable.gossip_praise);
                praiseTv.setTag("false");
                praiseChildTv.setText("点赞");
            }
            praiseChildIv.setImageDrawable(rightDrawable);

            List<GossipReply> list = mGossipDetailEntity.getReply_list();
            // 防止重复评论
            for (int i = 0; i < list.size(); i++) {
                GossipReply gossipReply = list.get(i);
                String toid = gossipReply.getReply_to_user_id();
                if (toid == null)
                    toid = "";
                // 防止覆盖临时评论
                if (toReply != null) {
                    String curToid = toReply.getReply_to_user_id();
                    if (curToid == null)
                        curToid = "";
                    if (gossipReply.getContent().equals(toReply.getContent())
                            && gossipReply.getUser_id().equals(
                            toReply.getUser_id())
                            && toid.equals(curToid)) {
                        replyAdapter.removeData(toReply);

                    }
                }
            }

            // A full page is 20 replies. With 19 or fewer it is the last page and pull-to-load is
            // turned off; exactly 20 keeps it on, and an empty next page then turns it off.
            if (list.size() < 20) {
                replyLv.setPullLoadEnable(false);
            } else {
                replyLv.setPullLoadEnable(true);
            }


            // This reads the page field, not getGossipDetail's parameter. Page 1 clears the list
            // and rebuilds the head row, with gender and birthday copied from the response; later
            // pages only append.
            if (page > 1) {
                replyList.addAll(list);
            } else {
                replyList.clear();
                // 显示星闻信息
                gossip.setGender(mGossipDetailEntity.getUser_gender());
                gossip.setUser_birthday(mGossipDetailEntity.getUser_birthday());
                GossipReply gossipReply = new GossipReply();

                gossipReply.setObject(gossip);
                gossipReply.setType(GossipReply.TYPE_HEAD);
                replyList.add(gossipReply);
                replyList.addAll(list);
            }
            replyAdapter.refeshData(replyList);

            if (isComment) {
                replyLv.setSelection(2);
            }

        }
    }

    /**
     * Last successful detail response, or null before the first one arrives.
     */
    public GossipDetailEntity getGossipDetailEntity() {
        return mGossipDetailEntity;
    }

    @Override
    public void onBackPressed() {
        if (commentView.getVisibility() == View.VISIBLE) {
            commentView.setVisibility(View.INVISIBLE);
            functionView.setVisibility(View.VISIBLE);
            faceLayout.getView().setVisibility(View.GONE);
            toItem = -1;
        } else {
            scrollToFinishActivity();
        }
    }

    @Override
    protected void onResume() {
        // actionEnabled is reset and curUser reloaded on every resume. Until getUserInfo's
        // response sets curUser, the send branch hides the keyboard but sends nothing.
        actionEnabled = 1;
        super.onResume();
        getUserInfo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] xy = new int[2];
            View childAt = commentView;
            childAt.getLocationOnScreen(xy);
            foucusY = xy[1];
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Same test as isNeedLogin, combined with the toast and sign-in redirect of login(). Returns
     * true only for a non-empty stored user id.
     */
    private boolean checkLogin() {
        String userId = SPUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(GossipDetailActivity.this,
                    SignInActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Send requires sign-in, actionEnabled equal to 1 and text that is not blank; the text
        // itself is sent untrimmed. Keyboard and emoji panel are hidden before the reply is built.
        if (v == sendBtn) {
            if (!checkLogin())
                return;
            if(actionEnabled!=1)return;
            String contentStr = contentEt.getText().toString();
            if (contentStr.trim().equals("")) {
                CommonUtils.UtilToast(GossipDetailActivity.this, "回复不能为空");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
            View view = faceLayout.getView();
            view.setVisibility(View.GONE);

            // 传入回复ID
            String toid = null;
            String toname = null;
            // 传入认证信息与明星等级等
            int is_star = 0;
            boolean isV = false;
            // A reply target's id, name, verification and star flag come from the adapter row at
            // toItem. If the target is the current user, toid becomes null so no reply_to_id is
            // sent, while toname is still kept on the local row.
            if (toItem >= 0) {
                toid = replyAdapter.getFollows().get(toItem)
                        .getUser_id();
                isV = replyAdapter.getFollows().get(toItem).isVerified();
                is_star = replyAdapter.getFollows().get(toItem).getIs_popstar();
                // 判断回复项的用户id是否属于自身
                GossipReply gossipReply = replyAdapter.getFollows().get(toItem);
                toname = gossipReply.getUser_name();

                String currUserid = SPUtil.getUserId();
                if (currUserid == null)
                    currUserid = "";
                if (toid.equals(currUserid)) {
                    toid = null;
                }
            }

            if (curUser != null) {
                // The local row uses curUser's avatar, id, name and verification plus the current
                // time. It is stored in toReply so a later refresh can swap it for the server
                // copy.
                toReply = new GossipReply(GossipReply.TYPE_REPLY, null, null, contentStr,
                        curUser.getAvatar(), System.currentTimeMillis(),
                        curUser.getUser_id(), curUser.getNick_name(), toid,
                        toname, curUser.isVerified());
                // 设置是否为认证用户和身份
                toReply.setReply_to_verified(isV);
                toReply.setIs_popstar(is_star);

                // reply() only queues the request, so finishReply shows the row at once; on
                // rejection reply() removes this same object.
                reply(gossip.getBagua_id(), toReply);
                finishReply(toReply);
                // The comment count TextView exposed by the adapter is raised locally. Unreadable
                // text counts as 0, so it then shows 1; a failed reply does not lower it again.
                TextView cNumTv = replyAdapter.getcNumTv();
                int cCount = 0;
                try {
                    cCount = Integer.parseInt(cNumTv.getText().toString()
                            .trim());
                } catch (Exception e) {

                }
                cCount++;
                cNumTv.setText(cCount + "");

            }
        } else if (v == contentEt) {
            View view = faceLayout.getView();
            view.setVisibility(View.GONE);
        } else if (v == faceBtn) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
            View view = faceLayout.getView();
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else if (v.getTag() instanceof Prop) {
            Prop p = (Prop) v.getTag();
            currentDaoju = p;
            int defaultAmount = 1;
            useProp(defaultAmount, p.getId(), gossip.getUser_id(), v);
        } else if (v == praiseTv) {
            // Praise is applied to the screen first: tag, label, icon and count flip at once, and
            // canChange locks further taps until praiseGossip's response. Un-praising floors the
            // count at 0, so a shown 0 stays 0. revertPraise undoes the flip if the request fails.
            if (isNeedLogin()) {
                login();
            } else {
                tag = (String) praiseTv.getTag();
                if (tag != null && canChange) {
                    Drawable rightDrawable = null;

                    TextView pNumTv = replyAdapter.getpNumTv();
                    int pCount = 0;
                    try {
                        pCount = Integer.parseInt(pNumTv.getText().toString()
                                .trim());
                    } catch (Exception e) {

                    }
                    if (tag.equals("true")) {
                        canChange = false;
                        rightDrawable = getResources().getDrawable(
                                R.drawable.gossip_praise);
                        praiseTv.setTag("false");
                        praiseChildTv.setText("点赞");
                        pCount = pCount - 1;
                        if (pCount < 0)
                            pCount = 0;

                        praiseGossip(gossip.getBagua_id(),
                                HttpUtil.DelGoosipPraiseEnd);
                    } else if (tag.equals("false")) {
                        canChange = false;
                        rightDrawable = getResources().getDrawable(
                                R.drawable.gossip_praise_n);
                        praiseTv.setTag("true");
                        praiseChildTv.setText("已点赞");

                        praiseGossip(gossip.getBagua_id(),
                                HttpUtil.PraiseGoosipEnd);
                        pCount = pCount + 1;
                    }
                    pNumTv.setText(pCount + "");
                    praiseChildIv.setImageDrawable(rightDrawable);

                }
            }
        } else if (v == commentTv) {

            if (isNeedLogin()) {
                login();
            } else {
                // -1 marks a comment on the post itself rather than on a reply.
                toItem = -1;
                getFocus(toItem);
            }
        } else if (v == repostTv) {
            if (isNeedLogin()) {
                login();
            } else {
                if(actionEnabled!=1)return;
                showMenuWindow();
            }
        } else if (v == sendPropView) {
            // Prop sending goes through the BUY_PROP broadcast; PropReceiver checks the token and
            // then opens the prop dialog.
            sendBroadcast(new Intent("BUY_PROP"));
        } else if (v == chargeTv) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.setClass(this, RechargeActivity.class);
            startActivity(intent);
        } else if (v == closeView) {
            mDialog.dismiss();
        }

    }

    public boolean isNeedLogin() {
        String userId = SPUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return true;
        }
        return false;
    }

    public void login() {
        Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    /**
     * 处理点击集齐星闻评论的事件
     *
     * @param position
     */
    public void getFocus(int position) {
        if (complaiDialog == null || !complaiDialog.isShowing()) {
            Logger.d(TAG, "position-->" + position);
            if (position >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder("回复"
                        + replyList.get(position).getUser_name() + "： ");
                contentEt.setHint(style);
            } else {
                SpannableStringBuilder style = new SpannableStringBuilder(
                        "评论八卦");
                contentEt.setHint(style);
            }
            contentEt.requestFocus();
            if (commentView.getVisibility() != View.VISIBLE) {
                commentView.setVisibility(View.VISIBLE);
                functionView.setVisibility(View.INVISIBLE);

                InputMethodManager imm = (InputMethodManager) contentEt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // The keyboard is toggled rather than shown, so this runs only when the row was
                // closed.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                toItem = -1;
            }
        }
    }

    /**
     * Builds a bottom share sheet with four targets. Each button's listener is its own ShareClick
     * holding a copy of title and content. Changes one listener makes, such as shortening the
     * text, stay with that button for later taps and do not affect the others.
     */
    public void showMenuWindow() {

        String postUrl = HttpUtil.getShareUrl() + "/ooch/bagua/share/"
                + gossip.getBagua_id();
        Logger.d(TAG, "showMenuWindow--" + postUrl);
        final String title = "示例娱乐";
        final String content = gossip.getContent();
        final LinearLayout alertDialog = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_dialog_layout, null);
        Button wx1Btn = (Button) alertDialog.findViewById(R.id.share_wx1btn);
        Button wx2Btn = (Button) alertDialog.findViewById(R.id.share_wx2btn);
        Button qqBtn = (Button) alertDialog.findViewById(R.id.share_qqbtn);
        Button sinaBtn = (Button) alertDialog.findViewById(R.id.share_sinabtn);
        RelativeLayout exit = (RelativeLayout) alertDialog.findViewById(R.id.exit_shape);

        wx1Btn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                // Each target initialises the share library and closes the sheet before sharing.
                // WeChat Moments uses the post's own title and content, each prefixed with a fixed
                // label.
                ShareSDK.initSDK(GossipDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
                if (qzone.isClientValid()) {
                    WechatMoments.ShareParams wechat = new WechatMoments.ShareParams();
                    this.title = gossip.getTitle();
                    // If the title equals the literal compared here, the author's name followed by
                    // "的八卦" is used instead; content gets the same treatment below and in the
                    // other targets.
                    if ("&*&(*)()&^&*vewwerfewvewqa".equals(this.title)) {
                        this.title = gossip.getUser_name() + "的八卦";
                    }
                    wechat.setTitle("示例八卦 | " + this.title);
                    if ("&*&(*)()&^&*vewwerfewvewqa".equals(this.content)) {
                        this.content = gossip.getUser_name() + "的八卦";
                    }
                    wechat.setText("示例八卦 | " + this.content);
                    Logger.d(TAG, "postUrl--" + postUrl);
                    if (gossip.getImage_url() != null
                            && gossip.getImage_url().size() > 0) {
                        wechat.setImageUrl(gossip.getImage_url().get(0));
                    } else {
                        wechat.setImageUrl("http://share-default.example/default_share_bagua.png");
                    }
                    wechat.setUrl(postUrl);
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    // The "GOSSIP" type given to the callback is the same value PropReceiver
                    // checks on SHARE_SUC before recording the share with setShare.
                    qzone.setPlatformActionListener(new OneKeyShareCallback(
                            GossipDetailActivity.this, "GOSSIP"));
                    qzone.share(wechat);
                } else {
                    CommonUtils.UtilToast(GossipDetailActivity.this,
                            "未安装微信客户端！");
                }
            }
        });
        wx2Btn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(GossipDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                // Sharing to WeChat friends uses a fixed title and only the content as text,
                // unlike the Moments target, which uses the post title.
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                if (wx.isClientValid()) {
                    Wechat.ShareParams wechat = new Wechat.ShareParams();
                    wechat.setTitle("示例八卦");
                    if ("&*&(*)()&^&*vewwerfewvewqa"
                            .equals(this.content)) {
                        this.content = gossip.getUser_name() + "的八卦";
                    }
                    wechat.setText(this.content);
                    if (gossip.getImage_url() != null
                            && gossip.getImage_url().size() > 0) {
                        wechat.setImageUrl(gossip.getImage_url().get(0));
                    } else {
                        wechat.setImageUrl("http://share-default.example/default_share_bagua.png");
                    }
                    wechat.setUrl(postUrl);
                    wechat.setShareType(Platform.SHARE_WEBPAGE);
                    wx.setPlatformActionListener(new OneKeyShareCallback(
                            GossipDetailActivity.this, "GOSSIP"));
                    wx.share(wechat);
                } else {
                    CommonUtils.UtilToast(GossipDetailActivity.this,
                            "未安装微信客户端！");
                }
            }
        });
        qqBtn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                // Unlike the other targets, QQ is shared without checking for an installed client.
                // The site name is the listener's title, which stays the fixed value set in
                // showMenuWindow.
                ShareSDK.initSDK(GossipDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle("示例八卦");
                sp.setTitleUrl(postUrl); // 标题的超链接
                if (gossip.getImage_url() != null
                        && gossip.getImage_url().size() > 0) {
                    sp.setImageUrl(gossip.getImage_url().get(0));
                } else {
                    sp.setImageUrl("http://share-default.example/default_share_bagua.png");
                }
                if ("&*&(*)()&^&*vewwerfewvewqa"
                        .equals(this.content)) {
                    this.content = gossip.getUser_name() + "的八卦";
                }
                sp.setText(this.content);
                sp.setSite(this.title);
                sp.setSiteUrl(postUrl);

                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                qzone.setPlatformActionListener(new OneKeyShareCallback(
                        GossipDetailActivity.this, "GOSSIP"));
                qzone.share(sp);

            }
        });
        sinaBtn.setOnClickListener(new ShareClick(title, content) {
            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(GossipDetailActivity.this);
                if (sDialog != null) {
                    sDialog.dismiss();
                }
                Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (qzone.isClientValid()) {
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setTitle(this.title);
                    sp.setTitleUrl(postUrl); // 标题的超链接
                    if (gossip.getImage_url() != null
                            && gossip.getImage_url().size() > 0) {
                        sp.setImageUrl(gossip.getImage_url().get(0));
                    } else {
                        sp.setImageUrl("http://share-default.example/default_share_bagua.png");
                    }
                    if ("&*&(*)()&^&*vewwerfewvewqa"
                            .equals(this.content)) {
                        this.content = gossip.getUser_name() + "的八卦";
                    }
                    // Weibo text is the content followed by the link. Below 140 characters it is
                    // sent as is, without the topic tag and mention that the shortened form adds.
                    String sinaContent = this.content + postUrl;
                    if (sinaContent.length() >= 140) {
                        // Worked example: 130 characters of content plus a 30-character link gives
                        // 160. Counting the nine tag characters, the content is then cut by 29
                        // characters, down to 101, before the tags and link are added around it.
                        int value = sinaContent.length() - 140 + "#示例八卦#".length()
                                + "@示例".length();
                        this.content = this.content.substring(0,
                                this.content.length() - value);
                        sinaContent = "#示例八卦#" + this.content + "@示例" + postUrl;
                    }
                    sp.setText(sinaContent);
                    sp.setSite(this.title);
                    sp.setSiteUrl(postUrl);
                    qzone.setPlatformActionListener(new OneKeyShareCallback(
                            GossipDetailActivity.this, "GOSSIP"));
                    qzone.share(sp);
                } else {
                    CommonUtils.UtilToast(GossipDetailActivity.this,
                            "未安装新浪客户端！");
                }
            }
        });
        // The share dialog is shown first and then given its window settings: bottom gravity, the
        // inflated layout, full screen width and wrap-content height.
        sDialog = new AlertDialog.Builder(this).create();
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.show();

        Window win = sDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setContentView(alertDialog);
        WindowManager manager = win.getWindowManager();
        Display display = manager.getDefaultDisplay(); // 为获取屏幕宽、高
        int width = display.getWidth();
        sDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        LayoutParams lp = sDialog.getWindow().getAttributes();
        lp.alpha = 1.0f;

        sDialog.getWindow().setAttributes(lp);
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        win.setWindowAnimations(R.style.personal_info_bottom_dialog);
    }

    /**
     * 显示赠送道具的popwindow
     */
    public void showPropWindow() {
        propView = LayoutInflater.from(this).inflate(
                R.layout.layout_gossip_prop, null);
        chargeTv = (TextView) propView.findViewById(R.id.recharge_tv);
        flyPropIv = (ImageView) propView.findViewById(R.id.fly_prop_iv);
        balanceTv = (TextView) propView.findViewById(R.id.balance_tv);
        closeView = propView.findViewById(R.id.props_close_iv);
        chargeTv.setOnClickListener(this);
        closeView.setOnClickListener(this);
        initViewPager(propView);
        singleGetYuE();

        propView.findFocus();
        initViewPager(propView);
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // Clearing these two flags lets the dialog window take focus and bring up the soft
        // keyboard for its views.
        mDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setContentView(propView);
        WindowManager manager = win.getWindowManager();
        Display display = manager.getDefaultDisplay(); // 为获取屏幕宽、高
        int width = display.getWidth();
        mDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT); // 设置宽与高

        LayoutParams lp = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setAttributes(lp);

        win.setWindowAnimations(R.style.personal_info_bottom_dialog);

    }

    /**
     * 初始化道具选择界面
     */
    private void initViewPager(View v) {
        // Pager, adapter and indicator dots are rebuilt together from the same pageViews, so the
        // dot count matches the page count.
        adViewPager = (ViewPager) v.findViewById(R.id.props_vp);
        indicatorLlayout = (LinearLayout) v.findViewById(R.id.prop_indicator);
        initPageAdapter();
        initCirclePoint(v);
        adViewPager.setAdapter(adapter);
        adViewPager.setOnPageChangeListener(new AdPageChangeListener());
        adViewPager.setCurrentItem(0);
    }

    /**
     * view pager 填充数据
     */
    private void initPageAdapter() {
        // Prop titles and prices come from an assets list and are paired with drawables by order:
        // the nth item uses the nth Prop and the drawable named prop n. props must hold at least
        // PROP_COUNT entries.
        GiftsEntity giftForAssets = AppHelper.getGiftForAssets(this);
        ArrayList<Prop> props = giftForAssets.getGifts();

        Logger.d(TAG, "size-->" + props.size());
        for (int i = 0; i < PROP_COUNT; i++) {
            // getIdentifier looks up drawables prop1 to prop23 by name and returns 0 for a name
            // that does not exist.
            propDrawables[i] = this.getResources().getIdentifier("prop" + (i + 1),
                    "drawable", this.getPackageName());
        }

        pageViews = new ArrayList<View>();
        // Rows needed: 23 / 4 is 5 with remainder 3, so size becomes 6.
        int size = propDrawables.length / COUNT_IN_PAGE;
        int rest = propDrawables.length % COUNT_IN_PAGE;
        if (rest != 0) {
            size += 1;
        }
        int position = 0;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        List<View> tempPageViews = new ArrayList<View>();
        for (int i = 0; i < size; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = i * COUNT_IN_PAGE; j < i * COUNT_IN_PAGE + COUNT_IN_PAGE; j++) {
                int drawableId;
                try {
                    // Indexing past the last drawable throws, and the catch adds an empty weighted
                    // cell instead. In the sixth row j runs 20 to 23: 20 to 22 are props and 23
                    // becomes the blank, after which (23 + 1) % 4 == 0 ends the row.
                    drawableId = propDrawables[j];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // 填补空白单位
                    View view = new View(this);
                    view.setLayoutParams(param);
                    linearLayout.addView(view);
                    if ((j + 1) % COUNT_IN_PAGE == 0) {
                        break;
                    }
                    continue;
                }
                View view = LayoutInflater.from(this).inflate(
                        R.layout.item_prop, null);
                // 对应下标赋值
                Prop prop = props.get(position);
                // The view id is the grid index, and the icon's tag is its drawable id, which
                // useProp reads for the flying copy. The item's own tag is the Prop that onClick
                // dispatches on.
                view.setId(j);
                ImageView propIv = (ImageView) view.findViewById(R.id.goods_iv);
                propIv.setImageResource(drawableId);
                propIv.setTag(drawableId);
                ((TextView) view.findViewById(R.id.goods_nameTv)).setText(prop
                        .getTitle());
                ((TextView) view.findViewById(R.id.goods_priceTv))
                        .setText(prop.getPrice() + "趣币");
                view.setLayoutParams(param);
                view.setOnClickListener(this);
                view.setTag(prop);
                linearLayout.addView(view);
                position++;
                try {
                    propViews[j] = view;
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }

            tempPageViews.add(linearLayout);

        }
        // Rows are stacked in pairs into vertical pages. With 6 rows, pages is 3 and rest_page 0,
        // so page i holds rows 2i and 2i + 1.
        int pages = tempPageViews.size() / ROW_IN_PAGE;
        int rest_page = tempPageViews.size() % ROW_IN_PAGE;
        for (int i = 0; i < pages; i++) {
            LinearLayout pLinearLayout = new LinearLayout(this);
            pLinearLayout.setOrientation(LinearLayout.VERTICAL);
            View line1View = tempPageViews.get(i * ROW_IN_PAGE);
            line1View.setLayoutParams(param);
            pLinearLayout.addView(line1View);
            if (rest_page != 0 && i == pages - 1) {
                View v = new View(this);
                v.setLayoutParams(param);
                pLinearLayout.addView(v);
            } else {
                View line2View = tempPageViews.get(i * ROW_IN_PAGE + 1);
                line2View.setLayoutParams(param);
                pLinearLayout.addView(line2View);
            }
            pageViews.add(pLinearLayout);
        }
        adapter = new AdPageAdapter(pageViews);
    }

    /**
     * viewpager圆点
     */
    private void initCirclePoint(View v) {
        indicatorLlayout = (LinearLayout) v.findViewById(R.id.prop_indicator);
        imageViews = new ImageView[pageViews.size()];
        indicatorLlayout.removeAllViews();
        // 在添加之前确保已经进行清除动作，否则在页面滑动的过程中，indicator部分已经绑定的下标会混乱还原到初始化状态。
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            // LayoutParams take pixels, so each dot is 14 px square with 10 px side margins
            // whatever the screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    14, 14);
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.prop_point_focused);
            } else {
                imageViews[i]
                        .setBackgroundResource(R.drawable.prop_point_unfocused);
            }
            indicatorLlayout.addView(imageViews[i]);
        }
    }

    /**
     * TranslateAnimation offsets are relative to the view's own laid-out position, so callers pass
     * deltas; each flight lasts one second.
     */
    private TranslateAnimation initFlyProp(int x1, int x2, int y1, int y2) {
        // fx,tx,fy,ty
        TranslateAnimation propFlyAnimation = new TranslateAnimation(x1, x2,
                y1, y2);
        propFlyAnimation.setDuration(1000);
        return propFlyAnimation;
    }

    /**
     * 使用道具，其中包括赠送道具和购买道具
     *
     * @param amount   赠送数量
     * @param propId   道具id
     * @param toUserId 赠送用户id
     * @param v        道具本身view对象，用于动画参照
     */
    private void useProp(final int amount, int propId, String toUserId,
                         final View v) {
        String url = HttpUtil.getHttpsUrl() + HttpUtil.UsePropStart;
        url = CommonUtils.appendUrl2(this, url);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("from_user_hash_id", SPUtil.getUserId());
        map.put("amount", amount);
        map.put("to_user_hash_id", toUserId);
        map.put("virtual_good_id", propId);
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
                Request.Method.POST, url, BaseEntity.class, map,
                new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity response) {
                        CommonHelper.closeProgress();
                        int return_code = response.getReturn_code();
                        if (return_code == 0) {
                            // The start point is the tapped item's icon on screen. The end point
                            // is the centre of a 190 dp band at the top of the reply list, less
                            // half the flying image's size so the image's centre lands there.
                            ImageView propIv = (ImageView) v
                                    .findViewById(R.id.goods_iv);
                            int[] sLocation = new int[2];
                            propIv.getLocationOnScreen(sLocation);
                            int x1 = sLocation[0];
                            int y1 = sLocation[1];
                            int[] eLocation = new int[2];
                            replyLv.getLocationOnScreen(eLocation);
                            int x2 = eLocation[0];
                            int y2 = eLocation[1];
                            int width = replyLv.getWidth();

                            int height = DensityUtil.dip2px(
                                    GossipDetailActivity.this, 190);
                            // Example: a list at x 0 and 1080 px wide with a 100 px image gives x2
                            // = 0 + 540 - 50 = 490.
                            x2 = x2 + width / 2 - flyPropIv.getWidth() / 2;
                            y2 = y2 + height / 2 - flyPropIv.getHeight() / 2;
                            RelativeLayout parent = (RelativeLayout) flyPropIv
                                    .getParent();
                            // 超过5个时清除以前的动画
                            if (flyViews.size() > 5) {
                                for (int i = 0; i < flyViews.size(); i++) {
                                    View view = flyViews.get(i);
                                    parent.removeView(view);
                                }
                                flyViews.clear();
                            }
                            // 在removeView后，隐藏新加的view
                            ImageView iv = new ImageView(
                                    GossipDetailActivity.this);
                            iv.setLayoutParams(flyPropIv.getLayoutParams());
                            iv.setVisibility(View.INVISIBLE);
                            iv.setImageResource((Integer) propIv.getTag());

                            parent.addView(iv);
                            flyViews.add(iv);

                            int[] flyLocation = new int[2];
                            flyPropIv.getLocationOnScreen(flyLocation);
                            int x3 = flyLocation[0];
                            int y3 = flyLocation[1];
                            // Screen coordinates are turned into offsets from flyPropIv's
                            // position; the new copy shares its layout params and so sits at the
                            // same place.
                            TranslateAnimation propFlyAnimation = initFlyProp(
                                    x1 - x3, x2 - x3, y1 - y3, y2 - y3);

                            iv.setAnimation(propFlyAnimation);
                            iv.startAnimation(propFlyAnimation);
                            balanceTv.setText(response.getBalance() + "");
                        } else if (return_code == 1) {
                            String error_msg = response.getError_msg();
                            String str = "do not have enough balance";
                            if (error_msg.contains(str)) {
                                // Example: an error_msg ending in "short 30." puts start on the 3,
                                // since "short" is five characters plus one space, and end - 1
                                // drops the final character, leaving "30". A count that is not a
                                // number is caught below and only logged.
                                final int start = error_msg.indexOf("short") + 6;
                                int end = error_msg.length();
                                String countStr = error_msg.substring(start, end - 1);
                                try {
                                    final int needCount = Integer.parseInt(countStr);

                                    // Only one shortage dialog is shown at a time; while one is
                                    // open, later shortages show nothing.
                                    if (propA != null && propA.isShowing()) {

                                    } else {
                                        propA = DialogUtil
                                                .showAlertDialog(
                                                        GossipDetailActivity.this,
                                                        "趣币不足", "充值", "请充值" + countStr + "趣币",
                                                        new OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    View arg0) {
                                                                propA.dismiss();
                                                                CommonHelper
                                                                        .closeProgress();
                                                            }
                                                        }, new OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    View arg0) {
                                                                propA.dismiss();
                                                                // 跳转到充值界面
                                                                Intent intent = new Intent();
                                                                intent.setClass(
                                                                        GossipDetailActivity.this,
                                                                        RechargeActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                // RechargeActivity receives how many units were
                                                                // being sent, how much balance is missing and which
                                                                // prop, taken from currentDaoju set when the item
                                                                // was tapped.
                                                                bundle.putInt("sendAmount", amount);
                                                                bundle.putInt("buyAmount", needCount);
                                                                bundle.putInt("propid", currentDaoju.getId());
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                            }
                                                        });

                                    }
                                } catch (Exception e) {
                                    Logger.d("Get Short", "获取差额出错");
                                }
                            } else {
                                String error = OochErrorHelper
                                        .getMessage(getApplicationContext(),
                                                response.getError_code());
                                CommonUtils.UtilToast(GossipDetailActivity.this, "赠送道具失败");
                            }
                        } else {
                            CommonUtils.UtilToast(GossipDetailActivity.this, "赠送道具失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, GossipDetailActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }

    // 获取用户余额
    private void singleGetYuE() {
        String url = HttpUtil.getHttpsUrl() + HttpUtil.GetUserMoney;
        url = CommonUtils.appendUrl2(this, url);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            int return_code = jsonobj.getInt("return_code");
                            if (return_code == 0) {
                                double balance = jsonobj.getDouble("balance");
                                mUserBalance = balance;
                                balanceTv.setText(balance + "");

                            } else if (return_code == 1) {
                                String error_msg = jsonobj.getString("error_msg");
                                String error = OochErrorHelper.getMessage(getApplicationContext(),
                                        jsonobj.getString("error_code"));
                                ToastUtils.show(error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                Logger.e(TAG, error.getMessage(), error);
                ToastUtils.show(VolleyErrorHelper.getMessage(error, GossipDetailActivity.this));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                String token = SPUtil.getToken();
                headers.put("content-type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * complaiDialog is assigned before show(), so list taps that check isShowing() see it as soon
     * as it appears. Reporting opens ComplainActivity with a fixed comment title rather than the
     * post text.
     */
    public void showComplainWindow() {
        CommonHelper.closeProgress();
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.item_complaint_popup, null);
        builder.setView(view);

        Button complainBtn = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button cancleBtn = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        complainBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                complaiDialog.dismiss();
                Intent intent = new Intent(GossipDetailActivity.this,
                        ComplainActivity.class);
                intent.putExtra("VALUE", "举报");
                intent.putExtra("TITLE", "八卦评论");
                startActivity(intent);

            }
        });
        cancleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                complaiDialog.dismiss();
            }
        });
        complaiDialog = builder.create();
        complaiDialog.show();
        complaiDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Undoes the optimistic change for a praise request of the given type. Example: praising moved
     * the count from 4 to 5, and a failure brings it back to 4 with the button un-praised. A
     * failed un-praise adds one back and restores the praised state.
     */
    private void revertPraise(String type) {
        TextView pNumTv = replyAdapter.getpNumTv();
        int pCount = 0;
        try {
            pCount = Integer.parseInt(pNumTv.getText().toString().trim());
        } catch (Exception e) {
        }
        Drawable rightDrawable;
        if (type.equals(HttpUtil.PraiseGoosipEnd)) {
            rightDrawable = getResources().getDrawable(R.drawable.gossip_praise);
            praiseTv.setTag("false");
            praiseChildTv.setText("点赞");
            pCount = Math.max(pCount - 1, 0);
        } else {
            rightDrawable = getResources().getDrawable(R.drawable.gossip_praise_n);
            praiseTv.setTag("true");
            praiseChildTv.setText("已点赞");
            pCount = pCount + 1;
        }
        pNumTv.setText(pCount + "");
        praiseChildIv.setImageDrawable(rightDrawable);
    }

    /**
     * The type suffix selects add or remove and ends the URL after the post id. onClick has
     * already flipped the screen, so success confirms it, updates the in-memory gossip counter and
     * broadcasts. An "already tracked" error keeps the praised state; other errors revert.
     */
    private void praiseGossip(String bgid, final String type) {
        String url = HttpUtil.getHttpsUrl() + HttpUtil.PraiseGoosipStart + bgid
                + type;
        url = CommonUtils.appendUrl2(this, url);
        final String token = SPUtil.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Unlocked before parsing, so even a malformed body frees the praise button; that
                // case is only printed and does not revert.
                canChange = true;
                try {
                    JSONObject jsonobj = new JSONObject(response);
                    int return_code = jsonobj.getInt("return_code");
                    if (return_code == 0) {
                        // 直接替换字段内容，修改点赞数
                        int tracker_num = gossip.getTracker_num();
                        Drawable rightDrawable = null;
                        // type is both the URL suffix and the switch between add and remove. The
                        // counter on gossip is kept at 0 or above, and the home list is told
                        // through ADD_PRAISE or CUT_PRAISE with this item's position and id.
                        if (type.equals(HttpUtil.PraiseGoosipEnd)) {
                            gossip.setTracker_num(++tracker_num);
                            gossip.setCurrent_user_tracking(true);
                            rightDrawable = getResources()
                                    .getDrawable(R.drawable.gossip_praise_n);
                            praiseTv.setTag("true");
                            praiseChildTv.setText("已点赞");
                            Intent intent = new Intent("ADD_PRAISE");
                            intent.putExtra("item_position", itemId);
                            intent.putExtra("bagua_id", gossip.getBagua_id());
                            sendBroadcast(intent);

                        } else if (type.equals(HttpUtil.DelGoosipPraiseEnd)) {
                            gossip.setTracker_num(tracker_num -= 1);
                            if (gossip.getTracker_num() < 0)
                                gossip.setTracker_num(0);
                            gossip.setCurrent_user_tracking(false);
                            rightDrawable = getResources()
                                    .getDrawable(R.drawable.gossip_praise);
                            praiseTv.setTag("false");
                            praiseChildTv.setText("点赞");

                            Intent intent = new Intent("CUT_PRAISE");
                            intent.putExtra("item_position", itemId);
                            intent.putExtra("bagua_id", gossip.getBagua_id());
                            sendBroadcast(intent);
                        }
                        praiseChildIv.setImageDrawable(rightDrawable);

                    } else if (return_code == 1) {
                        if (jsonobj.getString("error_msg").contains(
                                "has been already tracked")) {
                            CommonUtils.UtilToast(GossipDetailActivity.this, "已点赞");
                        } else {
                            String error = OochErrorHelper.getMessage(getApplicationContext(),
                                    jsonobj.getString("error_code"));
                            ToastUtils.show(error);
                            revertPraise(type);
                        }
                    } else {
                        CommonUtils.UtilToast(GossipDetailActivity.this, "点赞失败");
                        revertPraise(type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canChange = true;
                revertPraise(type);
                Log.e("error", error.getMessage(), error);
                ToastUtils.show(VolleyErrorHelper.getMessage(error, GossipDetailActivity.this));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        mQueue.add(stringRequest);
    }

    /**
     * Reports a completed share of post id. Success is silent, while a code 1 reply or a network
     * error is shown as a toast.
     */
    private void setShare(String id) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/bagua/api/shared/" + id;
        url = CommonUtils.appendUrlForPost(url, GossipDetailActivity.this);
        GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(url,
                BaseEntity.class, new Response.Listener<BaseEntity>() {

            @Override
            public void onResponse(BaseEntity response) {
                if (response.getReturn_code() == 1) {
                    String error = OochErrorHelper.getMessage(GossipDetailActivity.this.getApplicationContext(), response.getError_code());
                    ToastUtils.show(error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(GossipDetailActivity.this, VolleyErrorHelper.getMessage(arg0, GossipDetailActivity.this), Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(request);
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        String userId = SPUtil.getUserId();
        if (userId == null || userId.equals("")) {
            return;
        }
        final String token = SPUtil.getToken();
        final String USER_URL = HttpUtil.getHttpsUrl() + "/user/api/";
        String url_real = USER_URL + userId + "/show?";
        url_real = url_real
                + AppInfo.getInstance(this).setAppendUrlNoDid(this);

        try {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int return_code = response.getInt("return_code");
                        if (return_code == 0) {
                            Gson gson = new Gson();
                            String user = response.getString("user");
                            curUser = gson
                                    .fromJson(user, UserinfoEntity.class);
                        } else if (return_code == 1) {
                            String error = OochErrorHelper.getMessage(
                                    getApplicationContext(),
                                    response.getString("error_code"));
                            ToastUtils.show(error);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.show(VolleyErrorHelper.getMessage(error, GossipDetailActivity.this));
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
        } catch (NullPointerException e) {

            e.printStackTrace();
        }

    }

    /**
     * Handles the three broadcasts registered in createView. BUY_PROP opens the prop dialog for
     * signed-in users and GUANZHU_SUC sets followed. SHARE_SUC of type GOSSIP records the share
     * and closes the share sheet.
     */
    class PropReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BUY_PROP")) {
                // 登录状态
                if (TextUtils.isEmpty(SPUtil.getToken())) {
                    startActivity(new Intent(GossipDetailActivity.this,
                            SignInActivity.class));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
                    View view = faceLayout.getView();
                    view.setVisibility(View.GONE);

                    showPropWindow();
                }

            } else if (action.equals("GUANZHU_SUC")) {
                followed = true;
            } else if (action.equals("SHARE_SUC")) {
                // The broadcast must carry a "type" extra, since equals is called on it directly.
                if (intent.getStringExtra("type").equals(
                        "GOSSIP")) {
                    setShare(gossip.getBagua_id());
                    if (sDialog != null) {
                        sDialog.dismiss();
                    }

                }
            }
        }
    }

    /**
     * Pager adapter over its own copy of the page views, so later changes to pageViews do not
     * reach it. Pages are added and removed by reference, and isViewFromObject matches by
     * identity.
     */
    private final class AdPageAdapter extends PagerAdapter {
        private List<View> views = null;

        public AdPageAdapter(List<View> views) {
            this.views = new ArrayList<View>();
            this.views.addAll(views);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {//这个方法用来销毁视图

            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {//这个方法用来实例化视图
            View view = views.get(position);
            // A View can have only one parent and addView throws otherwise, so a page still held
            // by a pager is detached before being added.
            ViewPager parent = (ViewPager) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            ((ViewPager) container).addView(view, 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

    }

    private final class AdPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Marks the selected page's dot focused and each other dot unfocused; the modulo keeps the
         * index within the dot count.
         */
        @Override
        public void onPageSelected(int arg0) {
            atomicInteger.getAndSet(arg0);
            for (int i = 0; i < imageViews.length; i++) {
                int index = arg0 % pageViews.size();
                imageViews[index]
                        .setBackgroundResource(R.drawable.prop_point_focused);
                if (index != i) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.prop_point_unfocused);
                }
            }

        }
    }

    /**
     * Gives each share listener its own mutable title and content, initialised from
     * showMenuWindow's values; the listeners overwrite them when filling in names or shortening
     * text.
     */
    abstract class ShareClick implements OnClickListener {
        String title;
        String content;

        public ShareClick(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
}
