/*
 * Shows a paged list of the users that a given user follows, or of the users who follow them,
 * chosen by the "activity_type" extra ("focus" or "fans"). createView reads the intent extras
 * first, because the list listeners, the adapter and the request URL all branch on activityType
 * and userType, and then it loads page 0. Each getFocus call builds a GET URL from the user id and
 * a page number. Its response is dropped unless that page still equals the page field; otherwise
 * handleData replaces or extends userList and passes it to the adapter. In fans mode a long press
 * opens a dialog whose button posts a removal for that row. A "REFRESH_F" broadcast reloads the
 * list from page 0.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.MyFocusFansAdapter;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.FollowEntity;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注/我的粉丝
 */
public class MeFocusFansActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MeFocusFansActivity.class.getSimpleName();
    private XListView mListView;
    private MyFocusFansAdapter ffAdapter;

    /**
     * Path prefixes that end in "user_id=". getFocus appends the user id, the page and the shared
     * query parameters.
     */
    private final String url_focus = "/user/api/follow/all?user_id=";
    private final String url_fans = "/user/api/follow/fans?user_id=";

    /**
     * Default only. getActivityInfo_2 overwrites it from the intent, and Bundle.getString gives
     * null when the extra is absent.
     */
    private String activityType = "focus";
    private String userId;
    private String userType;
    /**
     * Zero-based page currently wanted. onRefresh resets it to 0 and onLoadMore increments it. A
     * failed load steps it back, and responses for any other page are ignored.
     */
    private int          page;

    /**
     * Backing list handed to the adapter through refreshUser. Click handlers index into it with
     * the ListView position minus one.
     */
    private List<UserinfoEntity> userList = new ArrayList<>();
    private AlertDialog mAlertDialog;

    /**
     * Only the "REFRESH_F" action is registered, and FfReceiver checks for the same string again.
     */
    private IntentFilter filter = new IntentFilter("REFRESH_F");
    private FfReceiver ffReceiver = new FfReceiver();

    @Override
    public void createView(View v, Bundle savedInstanceState) {
        // Registered first, and paired with unregisterReceiver in onDestroy.
        registerReceiver(ffReceiver, filter);

        // Must run before listener() and before the adapter is built, since both read activityType
        // and userType.
        getActivityInfo_2();
        initViews(v);
        listener();
        // The adapter starts with no data. handleData supplies userList once the first page
        // arrives.
        ffAdapter = new MyFocusFansAdapter(this, null, mQueue, activityType, userType);
        mListView.setAdapter(ffAdapter);
        showLoading();
        // page still holds its int default of 0 here, so the first request is page 0.
        getFocus(page);
    }
    /**
     * Returns the "user_id" extra as read by initActionbar. The userId field is filled from the
     * same extra by getActivityInfo_2.
     */
    public String getUserid(){
        return userid;
    }
    private String userid;
    @Override
    protected void initActionbar(TextView tv, RelativeLayout rl, ImageView fIcon, TextView fTxt) {
        // The title is "my" when the viewed id equals the logged-in id. Otherwise the "other"
        // title is used only when userType is "other", and any other userType leaves the title
        // unchanged.
        userid = getIntent().getStringExtra("user_id");
        if(activityType.equalsIgnoreCase("focus")){
            if(SPUtil.getUserId().equals(userid)){
                tv.setText(R.string.me_myfocus);
            }else if(userType.equalsIgnoreCase("other")){
                tv.setText(R.string.other_following);

            }

        }else if(activityType.equalsIgnoreCase("fans")){
            if(SPUtil.getUserId().equals(userid)){
                tv.setText(R.string.me_myfans);
            }else if(userType.equalsIgnoreCase("other")){
                tv.setText(R.string.other_follower);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(ffReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_focus_fans;
    }

    private void initViews(View v) {
        mListView = (XListView) v.findViewById(R.id.focus_fans_lv);
        // Load-more stays off until handleData sees a full page of 20.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh turns load-more off again until the fresh page 0 decides it.
                mListView.setPullLoadEnable(false);
                page = 0;
                getFocus(page);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent. The error listener steps it
                // back on failure.
                page++;
                getFocus(page);
            }
        });
    }

    private void listener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one: position 0 maps to -1 and is ignored, and position
                // 1 opens userList.get(0).
                int pos = position - 1;
                if (pos != -1) {
                    UserinfoEntity userInfo = null;
                    if (userList.size() > 0) {
                        userInfo = userList.get(pos);
                    }
                    Intent userDetailIntent = null;
                    // The logged-in user's own row opens MydetailActivity. Any other user opens
                    // OtherDetailActivity, which also receives the row index as "f_position".
                    if (SPUtil.getUserId().equals(userInfo.getUser_id())) {
                        userDetailIntent = new Intent(MeFocusFansActivity.this, MydetailActivity.class);
                    } else {
                        userDetailIntent = new Intent(MeFocusFansActivity.this, OtherDetailActivity.class);
                        userDetailIntent.putExtra("f_position", pos);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", userInfo.getUser_id());
                    userDetailIntent.putExtras(bundle);
                    startActivity(userDetailIntent);
                }
            }
        });

        // Long-press removal is wired only in fans mode. The mode is already known here because
        // getActivityInfo_2 ran before listener().
        if(activityType.equalsIgnoreCase("fans")){
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int pos = position - 1;
                    if (pos == -1) {
                        return false;
                    }else{
                        showSelectPhoto(pos);
                        return true;
                    }
                }
            });
        }

    }

    /**
     * Reuses the photo-picker dialog layout. The album button is hidden and the photo button is
     * relabelled. The row index rides on the photo button as its tag, and this activity is its
     * click listener, so onClick can read the index back.
     */
    private void showSelectPhoto(int pos) {
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.alert_select_photos, null);
        builder.setView(view);

        ((Button)view.findViewById(R.id.photo)).setText("删除粉丝");
        view.findViewById(R.id.album).setVisibility(View.GONE);
        ((Button)view.findViewById(R.id.album)).setText("取消关注");
        view.findViewById(R.id.photo).setOnClickListener(this);
        view.findViewById(R.id.photo).setTag(pos);
        // Kept in a field so onClick can dismiss the dialog after sending the request.
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(true);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Sets the window title to the selected item's numeric id, then defers to the superclass.
        setTitle(item.getItemId()+"");
        return super.onContextItemSelected(item);
    }
    /**
     * 读取intent中的页面类型、用户类型和用户id
     */
    private void getActivityInfo_2() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        activityType = bundle.getString("activity_type");
        userType = bundle.getString("user_type");
        userId = bundle.getString("user_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.photo:
                // Unboxes the Integer stored by showSelectPhoto via setTag.
                int pos = (int) v.getTag();
                Logger.d(TAG,"position-->"+pos);
                // Only sends the request. The row leaves the list later, when the response reports
                // success.
                cancelFocusFans(pos);
                mAlertDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void handleData(FollowEntity baseEntity) {
        // return_code 0 means success. 1 carries an error_code that is turned into a toast, and
        // any other code is ignored.
        if (baseEntity.getReturn_code() == 0) {
            List<UserinfoEntity> list = new ArrayList<>();
            if(activityType.equals("focus")){
                list = baseEntity.getFollowings();
            }else if(activityType.equals("fans")){
                list = baseEntity.getFollowers();
            }

            // A page shorter than 20 is taken as the last one. For example, 20 users enable
            // load-more and 7 users disable it.
            if(list.size()<20){
                mListView.setPullLoadEnable(false);
            }else {
                mListView.setPullLoadEnable(true);
            }

            // Page 0 replaces the list and decides whether the empty-state view shows. Later pages
            // only append.
            if(page == 0){
                userList.clear();
                userList.addAll(list);
                ffAdapter.refreshUser(userList);
                if(userList.size()==0) {
                    // For each mode, "me" and "other" get the same text. A userType that is
                    // neither leaves nodata as the empty string.
                    String nodata = "";
                    if (activityType.equalsIgnoreCase("focus")) {
                        if (userType.equalsIgnoreCase("me")) {
                            nodata = "暂无关注";
                        } else if (userType.equalsIgnoreCase("other")) {
                            nodata = "暂无关注";
                        }
                    } else if (activityType.equalsIgnoreCase("fans")) {
                        if (userType.equalsIgnoreCase("me")) {
                            nodata = "暂无粉丝";
                        } else if (userType.equalsIgnoreCase("other")) {
                            nodata = "暂无粉丝";
                        }
                    }
                    setNoData(View.VISIBLE, nodata);
                }else {
                    setNoData(View.GONE, "");
                }
            }else {
                userList.addAll(list);
                ffAdapter.refreshUser(userList);
            }

        } else if (baseEntity.getReturn_code() == 1) {
            String message = OochErrorHelper.getMessage(getApplicationContext(), baseEntity.getError_code());
            ToastUtils.show(message);
        }
    }

    /**
     * The parameter shadows the field. The listeners compare this captured value with the field
     * when the reply arrives.
     */
    private void getFocus(final int page) {
        String url_real = null;
        if(activityType.equalsIgnoreCase("focus")){
            url_real = HttpUtil.getHttpsUrl() + url_focus;
        }else if(activityType.equalsIgnoreCase("fans")){
            url_real = HttpUtil.getHttpsUrl() + url_fans;
        }
        // The final shape is base + path + userId + "&page=" + page + "&" + shared parameters.
        // Page 2 in fans mode, for example, gives "/user/api/follow/fans?user_id=<id>&page=2&...".
        url_real = url_real + userId + "&page=";
        url_real = url_real + page + "&";
        url_real = url_real + AppInfo.getInstance(this).setAppendUrlNoDid(this);
        GsonRequest<FollowEntity> gsonRequest = new GsonRequest<>(url_real, FollowEntity.class,
                new Response.Listener<FollowEntity>() {
                    @Override
                    public void onResponse(FollowEntity followEntity) {
                        // Drops stale replies. If a refresh reset page to 0 while page 3 was in
                        // flight, the page 3 reply is ignored, and the page 0 reply stops the
                        // spinners instead.
                        if (page != MeFocusFansActivity.this.page) {
                            return;
                        }
                        hideLoading();
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        handleData(followEntity);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                // Steps back only if this request is still the current one and past page 0, so the
                // next load-more retries the same page. For example, a failed page 2 sets page
                // back to 1.
                if (page > 0 && page == MeFocusFansActivity.this.page) {
                    MeFocusFansActivity.this.page--;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, MeFocusFansActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }

    /**
     * pos is the row index captured when the dialog opened. The user at that index is removed
     * from userList once the server confirms.
     */
    private void cancelFocusFans(final int pos){
        Map<String,Object> map = new HashMap<String,Object>();
        String url_real = HttpUtil.getHttpsUrl() + "/user/api/follow/remove";
        // The user object is captured now, and the response removes that object from userList
        // rather than whatever sits at pos by then.
        final UserinfoEntity removedUser = userList.get(pos);
        map.put("remove_user_id",removedUser.getUser_id());
        // The removed user's id travels in the POST form map as "remove_user_id".
        url_real = url_real + AppInfo.getInstance(this).setAppendUrl(this);
        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<>(Request.Method.POST, url_real, BaseEntity.class,
                map, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity baseEntity) {
              // On success the local list and adapter are updated directly, without reloading from
              // the server.
              if (baseEntity.getReturn_code() == 0) {
                        if(userList.size()>0 && userList!=null){
                            userList.remove(removedUser);
                            ffAdapter.refreshUser(userList);
                        }
                } else if (baseEntity.getReturn_code() == 1) {
                    String message = OochErrorHelper.getMessage(getApplicationContext(), baseEntity.getError_code());
                    ToastUtils.show(message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.show(VolleyErrorHelper.getMessage(volleyError,MeFocusFansActivity.this));
            }
        });
        mQueue.add(gsonRequest);
    }

    /**
     * Inner, not static, so it can reset page and call getFocus on this activity.
     */
    class FfReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH_F")) {
                // Reloads the list from page 0. hideLoading then runs straight away, before the
                // response arrives.
                page = 0;
                getFocus(page);
                hideLoading();
            }
        }
    }
}
