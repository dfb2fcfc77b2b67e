/*
 * Shows one artist's detail page: it reads the artist id and nickname from the launching intent,
 * builds a two-tab pager of fragments that are handed that id, and keeps a loading view up until
 * both fragments broadcast that they have finished. The public refreshStarPics overloads feed data
 * back in: the FSStarDetail one fills the picture pager and description and enables sharing, and
 * the int one sets the follow button's label and tag. Clicking the follow text toggles follow
 * state through POST requests that broadcast REFRESH_ALL on success. The share icon opens a bottom
 * dialog whose buttons record the share on the server and then hand it to ShareSDK. While resumed,
 * EventBus Boolean events switch the drag layout's touch mode.
 */
package com.android.ooch.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.FSStarDetail;
import com.android.ooch.entity.Schedule;
import com.android.ooch.fragment.FSFootFragment;
import com.android.ooch.fragment.FSPhotosFragment;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.DragTopLayout;
import com.android.ooch.view.FSDetailTextView;
import com.android.ooch.view.PagerSlidingTabStrip;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow text mFollowTxt, the request queue mQueue and the showLoading/hideLoading pair are
 * used here but not declared in this class; they come from BaseActivity.
 */
public class FollowStarDetailActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = FollowStarDetailActivity.class.getSimpleName();
    private FSDetailTextView detailCtv;
    private ViewPager viewPager;
    private ModelPagerAdapter adapter;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private DragTopLayout dragLayout;
    private TextView tv;
    private ScrollView sv;

    /**
     * Set to true only by ArrowReceiver and never reset in this class; the loading view is hidden
     * once both this and footState are true.
     */
    private boolean photoState;
    private boolean footState;
    private ViewPager adViewPager;
    /**
     * Image views built by initPageAdapter, one per repeated picture URL, before AdPageAdapter
     * repeats them again.
     */
    private List<View> pageViews;

    /**
     * Rebuilt on every refreshStarPics(FSStarDetail) call and then set on adViewPager.
     */
    private AdPageAdapter picAdapter;
    private OochImageLoader oochImageLoader;

    @Override
    public void createView(View rootView, Bundle savedInstanceState) {
        oochImageLoader = OochApplication.getInstance().getImageLoader();
        // artistId goes into every follow, unfollow, share and share-record URL and is passed to
        // both fragments; nickName becomes the action bar title and the share title.
        artistId = getIntent().getStringExtra("ID");
        nickName = getIntent().getStringExtra("VALUE");

        initView(rootView);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tv = (TextView) rootView.findViewById(R.id.desc_tv);
        sv = (ScrollView) rootView.findViewById(R.id.desc_sv);
        dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layout);
        dragLayout.setView(sv, tv);
        dragLayout.setOverDrag(false);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        mQueue = OochApplication.getRequestQueue(this);
        showLoading();
        // Fragments and titles are paired by index, so getFragments and getTitles must keep the
        // same order.
        PagerModelManager factory = new PagerModelManager();
        factory.addCommonFragment(getFragments(), getTitles());
        adapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);

        // The same receiver instance is registered for each action; onReceive reacts only to
        // FOOT_FINISH and PHOTO_FINISH, and any other action passes through with no effect.
        registerReceiver(arrowReceiver, new IntentFilter("SHARE_SUC"));
        registerReceiver(arrowReceiver, new IntentFilter("PHOTO_FINISH"));
        registerReceiver(arrowReceiver, new IntentFilter("FOOT_FINISH"));
        initViewPager(rootView);
    }

    private void initViewPager(View rootView) {
        adViewPager = (ViewPager) rootView.findViewById(R.id.item_followstar_vp);
    }

    /**
     * Needs urls to be non-null, which refreshStarPics sets up before calling this. With more than
     * one URL the whole list is appended until there are at least five entries: 2 URLs give 2, 4,
     * 6 entries and stop at 6, while 3 URLs stop at 6. One URL stays at one page, and an empty
     * list gives no pages.
     */
    private void initPageAdapter() {
        pageViews = new ArrayList<View>();
        List<String> tempUrls = new ArrayList<String>();
        // Repeat the pictures so the pager has at least five pages to cycle through
        if (urls.size() > 1) {
            while (tempUrls.size() < 5) {
                tempUrls.addAll(urls);
            }
        } else {
            tempUrls.addAll(urls);
        }

        List<String> lastTempUrls = new ArrayList<String>();
        for (int i = 0; i < tempUrls.size(); i++) {
            String url = tempUrls.get(i).replace("\\/", "/");
            lastTempUrls.add(url);
        }
        for (int i = 0; i < lastTempUrls.size(); i++) {
            String url = lastTempUrls.get(i);
            // Each repeated URL gets its own ImageView and its own load, so 6 entries start 6
            // loads even when only 2 distinct pictures exist.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadImage(imageView, url);
            pageViews.add(imageView);
        }
        picAdapter = new AdPageAdapter(pageViews);
    }

    private void loadImage(ImageView imageView, String url) {
        oochImageLoader.displayImage(imageView, url);
    }

    @Override
    public void onClick(View v) {
        // Acts only on a click of the follow text by a logged-in user. Tag "true" means the artist
        // is followed, so the click unfollows; tag "false" follows. A null tag, as before
        // refreshStarPics(int) has run, does nothing.
        if (v == mFollowTxt && checkLogin()) {
            if (v.getTag() != null) {
                if (v.getTag().equals("true")) {
                    unfollow();
                } else if (v.getTag().equals("false")) {
                    follow();
                }
            }
        }
    }

    /**
     * Both fragments get artistId before being returned; the foot fragment is index 0 and the
     * photos fragment index 1, matching the two titles.
     */
    private List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<Fragment>();
        FSFootFragment listFragment = new FSFootFragment();
        FSPhotosFragment recyclerFragment = new FSPhotosFragment();
        listFragment.setArtistId(artistId);
        recyclerFragment.setArtistId(artistId);
        list.add(listFragment);
        list.add(recyclerFragment);
        return list;
    }

    private void initView(View rootView) {
        detailCtv = (FSDetailTextView) rootView.findViewById(R.id.fs_detailCTv);
        // Creates the receiver that createView registers right after this call returns, so this
        // must run first.
        arrowReceiver = new ArrowReceiver();
    }

    // Hides the loading view once both the foot and photo tabs have finished loading
    class ArrowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FOOT_FINISH")) {
                footState = true;
                if (photoState) {
                    hideLoading();
                }
            } else if (action.equals("PHOTO_FINISH")) {
                photoState = true;
                if (footState) {
                    hideLoading();
                }
            }
        }
    }

    /**
     * Disables the follow text until the response or error arrives, so repeated taps cannot queue
     * a second request; both callbacks enable it again.
     */
    private void follow() {
        mFollowTxt.setEnabled(false);
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/" + artistId + "/add";
        url = CommonUtils.appendUrl2(this, url);
        GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, null,
                new Response.Listener<BaseEntity>() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(BaseEntity response) {
                        mFollowTxt.setEnabled(true);
                        // A return_code of 0 is treated as success: the label and the tag switch
                        // to the followed state so the next click unfollows, and REFRESH_ALL is
                        // broadcast. Any other code shows the message looked up from error_code.
                        if (response.getReturn_code() == 0) {
                            mFollowTxt.setText("取消追踪");
                            mFollowTxt.setTag("true");
                            sendBroadcast(new Intent("REFRESH_ALL"));
                        } else {
                            String tempError = OochErrorHelper.getMessage(FollowStarDetailActivity.this, response.getError_code());

                            CommonUtils.UtilToast(FollowStarDetailActivity.this, tempError);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFollowTxt.setEnabled(true);
                        // Network or parse failures are turned into a toast through
                        // VolleyErrorHelper; the button label and tag stay as they were.
                        String errorMsg = VolleyErrorHelper.getMessage(error, FollowStarDetailActivity.this);
                        CommonUtils.UtilToast(FollowStarDetailActivity.this, errorMsg);
                    }
                });
        mQueue.add(request);
    }

    /**
     * Mirror of follow() against the /delete endpoint: success sets the label and the tag "false",
     * so the next click follows again.
     */
    private void unfollow() {
        mFollowTxt.setEnabled(false);
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/" + artistId + "/delete";
        url = CommonUtils.appendUrl2(this, url);
        GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, null,
                new Response.Listener<BaseEntity>() {

                    @Override
                    public void onResponse(BaseEntity response) {
                        mFollowTxt.setEnabled(true);
                        if (response.getReturn_code() == 0) {
                            mFollowTxt.setText("追踪");
                            mFollowTxt.setTag("false");
                            sendBroadcast(new Intent("REFRESH_ALL"));
                        } else {
                            CommonUtils.UtilToast(FollowStarDetailActivity.this, OochErrorHelper.getMessage(FollowStarDetailActivity.this, response.getError_code()));
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFollowTxt.setEnabled(true);
                        CommonUtils.UtilToast(FollowStarDetailActivity.this, VolleyErrorHelper.getMessage(error, FollowStarDetailActivity.this));
                    }
                });
        mQueue.add(request);
    }

    /**
     * Tab titles in the same order as getFragments: the first goes with FSFootFragment and the
     * second with FSPhotosFragment.
     */
    private List<String> getTitles() {
        return Lists.newArrayList("足迹", "图集");
    }

    /**
     * Registered with arrowReceiver in onResume; onReceive ignores both actions.
     */
    private IntentFilter addFilter = new IntentFilter("ADD");
    private IntentFilter removeFilter = new IntentFilter("REMOVE");
    private int page = 1;

    /**
     * EventBus calls this for posted Boolean events, but only between the register in onResume and
     * the unregister in onPause.
     */
    public void onEvent(Boolean activityTouchMode) {
        dragLayout.setTouchMode(activityTouchMode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fs;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume registers with EventBus again, paired with the unregister in onPause.
        EventBus.getDefault().register(this);
        registerReceiver(arrowReceiver, addFilter);
        registerReceiver(arrowReceiver, removeFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initActionbar(TextView tvTitle, RelativeLayout rlAction, ImageView ivRightIcon, TextView tvRightName) {
        tvTitle.setText(nickName);
        ivRightIcon.setVisibility(View.VISIBLE);
        ivRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.fs_share));
        ivRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    showMenuWindow();
                }
            }
        });
        mFollowTxt.setVisibility(View.VISIBLE);
        mFollowTxt.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single unregisterReceiver call removes the receiver for every filter it was registered
        // with.
        unregisterReceiver(arrowReceiver);
    }

    /**
     * An empty or null stored user id counts as logged out: it shows a short toast (duration 0 is
     * Toast.LENGTH_SHORT), starts SignInActivity and returns false, so callers do nothing further.
     */
    private boolean checkLogin() {
        boolean result = false;
        String user_rfid = SPUtil.getUserId();
        if (TextUtils.isEmpty(user_rfid)) {
            Toast.makeText(this, "请先登录！", 0).show();
            Intent intent = new Intent(FollowStarDetailActivity.this, SignInActivity.class);
            startActivity(intent);
        } else {
            result = true;
        }
        return result;
    }

    Dialog mDialog;
    String artistId;

    /**
     * Does nothing until refreshStarPics(FSStarDetail) has set detail. Each share button is an
     * anonymous ShareClick that captures the title and content computed here at the time the
     * dialog is built.
     */
    public void showMenuWindow() {
        if (detail != null) {
            final String postUrl = HttpUtil.getShareUrl() + "/ooch/share/artist/share/" + artistId;
            // For a nickname "A" this gives "A|". Only the SinaWeibo button reads title; the other
            // buttons build their titles from detail.getNick_name().
            final String shearTitle = nickName + "|";
            String shearContent = "";
            String sinaContent = "";
            // Only the first schedule is used. With no schedules both shearContent and sinaContent
            // stay empty strings, and the shares go out with empty content.
            if (detail != null && detail.getSchedules() != null && detail.getSchedules().size() > 0) {
                shearContent = detail.getSchedules().get(0).getSchedule_description();
                long startTime = detail.getSchedules().get(0).getStart_time();
                long endTime = detail.getSchedules().get(0).getEnd_time();
                // The Sina content puts the first schedule's date range, formatted by DateUtil
                // from its start and end times and precise-hour flag, before its description,
                // joined with a full-width comma.
                sinaContent = DateUtil.DateToMonth(startTime, endTime, detail.getSchedules().get(0).isIs_precise_hour()) + "，" + detail.getSchedules().get(0).getSchedule_description();
            }
            LinearLayout alertDialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_layout, null);
            Button btnFriend = (Button) alertDialog.findViewById(R.id.share_wx1btn);
            Button btnLine = (Button) alertDialog.findViewById(R.id.share_wx2btn);
            Button btnQZone = (Button) alertDialog.findViewById(R.id.share_qqbtn);
            Button btnSina = (Button) alertDialog.findViewById(R.id.share_sinabtn);
            View viewExit = alertDialog.findViewById(R.id.exit_shape);
            btnFriend.setOnClickListener(new ShareClick(shearTitle, shearContent) {
                @Override
                public void onClick(View v) {
                    // Every button follows the same order: send the share record through setShare
                    // without waiting for its reply, initialise ShareSDK, dismiss the dialog, then
                    // share. mDialog is set before the dialog is shown, so it is non-null by the
                    // time any button can be clicked.
                    setShare();
                    ShareSDK.initSDK(FollowStarDetailActivity.this);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
                    // When the WechatMoments client is not valid, a toast is shown in place of the
                    // share. This button's title also appends the schedule description after the
                    // nickname.
                    if (qzone.isClientValid()) {
                        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                        sp.setTitle("卧趣星踪 | " + detail.getNick_name() + "，" + content);
                        sp.setText(content);
                        // Uses the artist's first picture as the share image, or the fixed default
                        // image URL when the list is null or empty.
                        if (detail.getArtist_pictures() != null && detail.getArtist_pictures().size() > 0) {
                            sp.setImageUrl(detail.getArtist_pictures().get(0));
                        } else {
                            sp.setImageUrl("http://images.example/default_share.png");
                        }

                        sp.setUrl(postUrl);
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        qzone.setPlatformActionListener(new OneKeyShareCallback(FollowStarDetailActivity.this, "STAR"));
                        qzone.share(sp);
                    } else {
                        CommonUtils.UtilToast(FollowStarDetailActivity.this, "未安装微信客户端！");
                    }
                }
            });
            btnLine.setOnClickListener(new ShareClick(shearTitle, shearContent) {
                @Override
                public void onClick(View v) {
                    setShare();
                    ShareSDK.initSDK(FollowStarDetailActivity.this);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
                    if (qzone.isClientValid()) {
                        Wechat.ShareParams sp = new Wechat.ShareParams();
                        title.replace("|", "");
                        sp.setTitle("卧趣星踪 | " + detail.getNick_name());
                        sp.setText(content);
                        if (detail.getArtist_pictures() != null && detail.getArtist_pictures().size() > 0) {
                            sp.setImageUrl(detail.getArtist_pictures().get(0));
                        } else {
                            sp.setImageUrl("http://images.example/default_share.png");
                        }
                        sp.setUrl(postUrl);
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        qzone.setPlatformActionListener(new OneKeyShareCallback(FollowStarDetailActivity.this, "STAR"));
                        qzone.share(sp);
                    } else {
                        CommonUtils.UtilToast(FollowStarDetailActivity.this, "未安装微信客户端！");
                    }
                }
            });
            // Unlike the other three buttons, this one performs no client check before sharing to
            // QQ.
            btnQZone.setOnClickListener(new ShareClick(shearTitle, shearContent) {
                @Override
                public void onClick(View v) {
                    setShare();
                    ShareSDK.initSDK(FollowStarDetailActivity.this);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    QQ.ShareParams sp = new QQ.ShareParams();

                    title.replace("|", "");
                    sp.setTitle("卧趣星踪 | " + detail.getNick_name());
                    sp.setTitleUrl(postUrl);
                    if (detail.getArtist_pictures() != null && detail.getArtist_pictures().size() > 0) {
                        sp.setImageUrl(detail.getArtist_pictures().get(0));
                    } else {
                        sp.setImageUrl("http://images.example/default_share.png");
                    }
                    sp.setText(content);
                    sp.setSite("卧趣星踪 | " + detail.getNick_name());
                    sp.setSiteUrl(postUrl);
                    Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                    qzone.setPlatformActionListener(new OneKeyShareCallback(FollowStarDetailActivity.this, "STAR"));
                    qzone.share(sp);
                }
            });
            // Captures sinaContent rather than shearContent, so content here holds the date range
            // plus the description.
            btnSina.setOnClickListener(new ShareClick(shearTitle, sinaContent) {

                @Override
                public void onClick(View v) {
                    setShare();
                    ShareSDK.initSDK(FollowStarDetailActivity.this);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (qzone.isClientValid()) {
                        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                        sp.setTitle(title);
                        sp.setTitleUrl(postUrl);
                        if (detail.getArtist_pictures() != null && detail.getArtist_pictures().size() > 0) {
                            sp.setImageUrl(detail.getArtist_pictures().get(0));
                        } else {
                            sp.setImageUrl("http://images.example/default_share.png");
                        }
                        // Text is the hashtag prefix, the nickname, a full-width colon, the
                        // date-and-description content, a fixed account mention and the share page
                        // URL.
                        String sinaContent = "#卧趣星踪#" + detail.getNick_name() + "：" + content + "@example_app" + postUrl;
                        sp.setText(sinaContent);
                        sp.setSite(title);
                        sp.setSiteUrl(postUrl);
                        qzone.setPlatformActionListener(new OneKeyShareCallback(FollowStarDetailActivity.this, "STAR"));
                        qzone.share(sp);
                    } else {
                        CommonUtils.UtilToast(FollowStarDetailActivity.this, "未安装新浪客户端！");
                    }
                }
            });
            // The dialog is shown first, and its window content is replaced with the inflated
            // bottom layout afterwards, then stretched to the full display width with wrap-content
            // height and anchored at the bottom.
            mDialog = new AlertDialog.Builder(this).create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            viewExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            Window win = mDialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            win.setContentView(alertDialog);

            int width = win.getWindowManager().getDefaultDisplay().getWidth();
            mDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mDialog.getWindow().setAttributes(lp);

            win.setWindowAnimations(R.style.personal_info_bottom_dialog);
        }
    }

    /**
     * Base for the four share listeners; it stores the title and content that the anonymous
     * subclasses read as the fields title and content.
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
     * Records a share of this artist on the server using the GsonRequest constructor that takes no
     * method argument. Only a return_code of 1 shows the looked-up error; any other code is
     * ignored, and network errors show a short toast.
     */
    private void setShare() {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/shared/artist/" + artistId;
        url = CommonUtils.appendUrlForPost(url, this);
        GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(url, BaseEntity.class, new Response.Listener<BaseEntity>() {

            @Override
            public void onResponse(BaseEntity response) {
                if (response.getReturn_code() == 1) {
                    String tempError = OochErrorHelper.getMessage(getApplicationContext(), response.getError_code());
                    ToastUtils.show(tempError);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FollowStarDetailActivity.this, VolleyErrorHelper.getMessage(error, FollowStarDetailActivity.this), 0).show();
            }
        });
        mQueue.add(request);
    }

    FSStarDetail detail;

    /**
     * Pager adapter over prebuilt views. With more than one view the list is repeated 100 times,
     * so 6 views give 600 pages and the same View object sits at many positions; a single view or
     * an empty list is used as is.
     */
    private final class AdPageAdapter extends PagerAdapter {

        private List<View> views = null;

        public AdPageAdapter(List<View> views) {
            this.views = new ArrayList<View>();
            // Repeat the pages so the pager can be swiped for a long time
            if (views.size() > 1) {
                for (int i = 0; i < 100; i++) {
                    this.views.addAll(views);
                }
            } else {
                this.views.addAll(views);
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = views.get(position);
            ViewPager parent = (ViewPager) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            ((ViewPager) container).addView(view, 0);
            // Returns the view itself as the page key, which is what the identity check in
            // isViewFromObject relies on.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Message what 1 shows a progress dialog with a sending-data text, what 2 closes it, and any
     * other value is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                CommonHelper.showProgress(FollowStarDetailActivity.this, "正在发送数据");
                break;
            case 2:
                CommonHelper.closeProgress();
                break;

            default:
                break;
            }
        }
    };
    private String nickName;
    private ArrowReceiver arrowReceiver;
    List<String> urls;
    Schedule history_devider;
    FSStarDetail description;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Stores detail, which enables showMenuWindow, then replaces urls with the artist's pictures
     * and builds a new pager adapter. The picture list must be non-null, because ArrayList.addAll
     * throws on null. An empty or null description hides the description view instead of setting
     * its text.
     */
    public void refreshStarPics(FSStarDetail fsStarDetail) {
        detail = fsStarDetail;
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        this.urls.clear();
        this.urls.addAll(fsStarDetail.getArtist_pictures());

        initPageAdapter();
        adViewPager.setAdapter(picAdapter);
        String desp = fsStarDetail.getArtist_description();
        if (TextUtils.isEmpty(desp)) {
            detailCtv.setVisibility(View.GONE);
        } else {
            detailCtv.setDesc(fsStarDetail.getArtist_description(), TextView.BufferType.NORMAL);
        }
    }

    /**
     * 0 means not followed: sets the follow label and the tag "false". Any other value, negatives
     * included, sets the followed label and the tag "true". These tags are what onClick reads to
     * choose between follow and unfollow.
     */
    public void refreshStarPics(int followed) {
        if (followed == 0) {
            mFollowTxt.setText("追踪");
            mFollowTxt.setTag("false");
        } else {
            mFollowTxt.setText("取消追踪");
            mFollowTxt.setTag("true");
        }
    }

}
