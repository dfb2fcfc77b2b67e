package com.android.ooch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.ConversationListActivity;
import com.android.ooch.activity.MeStarDreamActivity;
import com.android.ooch.activity.MyFSActivity;
import com.android.ooch.activity.MyGossipActivity;
import com.android.ooch.activity.MyGroupDataActivity;
import com.android.ooch.activity.MyLotteryActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SettingActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.adapter.SetiingAdapter;
import com.android.ooch.db.news.News;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.SettingEntity;
import com.android.ooch.entity.User;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CircleImageView;
import com.android.ooch.view.pullzoom.PullToZoomListViewEx;
import com.android.ooch.wallet.MyOochActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-Fragment--星聚焦
 */
public class MeFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = MeFragment2.class.getSimpleName();
    private final String url = "/user/api/";
    private Button mEidtBtn;
    private CircleImageView headIcon;
    private TextView mNickName, mShowNickName;
    private ImageView meUpV;
    private RequestQueue mQueue;
    private OochImageLoader mImageLoader;
    private View mRoot;
    private RelativeLayout mHeaderLogo;
    private RefreshReceive mReceive;
    private PullToZoomListViewEx mListView;
    private View mHeader;
    // listview 数据
    private String[] titles = {"趣聊", "我的口袋", "我的星梦", "我的星闻", "我的星踪", "我的竞猜", "我的成长值", "设置"};
    private int[] titleDrawables = {R.drawable.me_chat, R.drawable.me_money, R.drawable.icon_me_star_dream,
            R.drawable.me_gossip, R.drawable.icon_my_xingzong, R.drawable.me_vs, R.drawable.upgrade,
            R.drawable.me_setting};
    private SetiingAdapter mAdapter;
    private List<SettingEntity> mSet = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_me2, container, false);
        // 新建引用请求队列QueryQueue
        mQueue = OochApplication.getRequestQueue(getActivity());
        // 加载图片loader
        mImageLoader = OochImageLoader.getInstance();
        // 注册广播接收器
        mReceive = new RefreshReceive();
        getActivity().registerReceiver(mReceive, new IntentFilter("BROADCAST_LOGIN_SUCCESS"));
        getActivity().registerReceiver(mReceive, new IntentFilter("CHANGE_NICK"));
        getActivity().registerReceiver(mReceive, new IntentFilter("HAVE_MSG"));
        getActivity().registerReceiver(mReceive, new IntentFilter("REFRESH_DATA"));
        initViews();
        setupListView();
        getUserInfo();
        return mRoot;
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        headIcon.setTag("");
        getUserInfo();
    }

    private void initViews() {
        headIcon = (CircleImageView) mRoot.findViewById(R.id.me_userlogo_image);
        headIcon.setOnClickListener(this);
        meUpV = (ImageView) mRoot.findViewById(R.id.me_upV);
        // 编辑资料样式
        mEidtBtn = (Button) mRoot.findViewById(R.id.me_user_edit_btn);
        mEidtBtn.setOnClickListener(this);
        mListView = (PullToZoomListViewEx) mRoot.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenWidth = metrics.widthPixels;
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth,
                DensityUtil.dip2px(getActivity(), 200));
        mListView.setHeaderLayoutParams(headerParams);
        mHeader = mRoot.findViewById(R.id.header);
        mNickName = (TextView) mRoot.findViewById(R.id.nickname);
        mHeaderLogo = (RelativeLayout) mRoot.findViewById(R.id.head_view);
        mShowNickName = (TextView) mRoot.findViewById(R.id.nickname_show);
    }

    /**
     * 构建数据
     *
     * @return 数据list
     */
    private List<SettingEntity> buildData() {
        // 把数据放入listview 填充数据结束
        SettingEntity s = new SettingEntity();
        s.setType(0);
        mSet.add(s);
        SettingEntity line = new SettingEntity();
        line.setType(1);
        mSet.add(line);
        for (int i = 0; i < titles.length; i++) {

            SettingEntity se = new SettingEntity();
            se.setTitle(titles[i]);
            se.setImgId(titleDrawables[i]);
            if ("我的星梦".equals(titles[i]) || "我的星闻".equals(titles[i]) || "我的星踪".equals(titles[i])) {
                se.setIsShowLine(true);
            } else {
                se.setIsShowLine(false);
            }
            mSet.add(se);
            if (i == 0 || i == 1 || i == 5 || i == 6) {
                // 在这些条目之后加灰色的空行
                mSet.add(line);
            }
        }
        return mSet;
    }

    private void setupListView() {
        List<SettingEntity> data = null;
        data = buildData();
        mAdapter = new SetiingAdapter(data, getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(SPUtil.getUserId())) {
            Intent toIntent = new Intent(getActivity(), SignInActivity.class);
            toIntent.putExtra("OochConfig.BundleKey.TAB_INDEX", 3);
            startActivity(toIntent);
        } else {
            switch (view.getId()) {
                case R.id.me_userlogo_image:
                    Intent userIntent = new Intent(getActivity(), OtherDetailActivity.class);
                    userIntent.putExtra("user_id", SPUtil.getUserId());
                    getActivity().startActivity(userIntent);
                    break;
                case R.id.me_user_edit_btn:
                    Intent toIntent = new Intent(getActivity(), MydetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", SPUtil.getUserId());
                    toIntent.putExtras(bundle);
                    startActivity(toIntent);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Logger.d(TAG, "position-->" + position);
        // 其他自定义页面listview减一得出position
        int dataIndex = position - 1;
        if (dataIndex < 0) {
            dataIndex = 0;
        }
        SettingEntity se = mSet.get(dataIndex);
        if (TextUtils.isEmpty(SPUtil.getUserId())) {
            Intent toIntent = new Intent(getActivity(), SignInActivity.class);
            toIntent.putExtra("OochConfig.BundleKey.TAB_INDEX", 3);
            startActivity(toIntent);
        } else {
            switch (se.getImgId()) {
                case R.drawable.upgrade:
                    Intent intent = new Intent(getActivity(), MyGroupDataActivity.class);
                    startActivity(intent);
                    break;
                case R.drawable.me_money:
                    Intent toIntent = new Intent(getActivity(), MyOochActivity.class);
                    startActivity(toIntent);
                    break;
                case R.drawable.me_chat:
                    Intent toIntent1 = new Intent(getActivity(), ConversationListActivity.class);
                    startActivity(toIntent1);
                    break;
                case R.drawable.me_vs:
                    Intent toIntent2 = new Intent(getActivity(), MyLotteryActivity.class);
                    toIntent2.putExtra("user_type", "me");
                    toIntent2.putExtra("user_id", SPUtil.getUserId());
                    startActivity(toIntent2);
                    break;
                case R.drawable.me_gossip:
                    Intent toIntent3 = new Intent(getActivity(), MyGossipActivity.class);
                    Log.i("me", "intent: " + toIntent3);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_type", "me");
                    bundle.putString("user_id", SPUtil.getUserId());
                    toIntent3.putExtras(bundle);
                    startActivity(toIntent3);
                    break;
                case R.drawable.me_setting:
                    Intent toIntent4 = new Intent(getActivity(), SettingActivity.class);
                    startActivity(toIntent4);
                    break;
                case R.drawable.icon_my_xingzong:
                    Intent intent2 = new Intent(getActivity(), MyFSActivity.class);
                    startActivity(intent2);
                    break;
                case R.drawable.icon_me_star_dream:
                    Intent intent3 = new Intent(getActivity(), MeStarDreamActivity.class);
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        if (TextUtils.isEmpty(SPUtil.getUserId())) {
            if (mSet.size() > 0) {
                mSet.get(0).setFansNum("0");
                mSet.get(0).setFollowNum("0");
                mAdapter.setData(mSet);
            }
        } else {
            String url_real = HttpUtil.getHttpsUrl() + url + SPUtil.getUserId() + "/show?";
            url_real += AppInfo.getInstance(getActivity()).setAppendUrlNoDid(getActivity());
            Logger.d(TAG, "个人资料请求URL-->" + url_real);
            GsonRequest<User> gsonRequest = new GsonRequest<User>(url_real, User.class,
                    new Response.Listener<User>() {
                        @Override
                        public void onResponse(User response) {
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
                    ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
                }
            });
            mQueue.add(gsonRequest);
        }

    }

    public void showRedPoint() {
        int totalUnreadCount = 0;
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null
                && !TextUtils.isEmpty(SPUtil.getUserId())) {
            totalUnreadCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
        }
        mSet.get(2).setUnreadNum(totalUnreadCount);
        mAdapter.setData(mSet);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        if (TextUtils.isEmpty(SPUtil.getUserId())) {
            // 头像修改
            headIcon.setImageResource(R.drawable.me_logo_border);
            // 昵称和显示昵称
            mNickName.setText("");
            mShowNickName.setText("");
            // 超级粉丝display
            meUpV.setVisibility(View.GONE);
        }
        showRedPoint();

    }

    private class RefreshReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_LOGIN_SUCCESS"
                    .equals(intent.getAction())) {
                getUserInfo();
            } else if ("REFRESH_DATA".equals(intent.getAction())) {
                getUserInfo();
            } else if ("HAVE_MSG".equals(intent.getAction())) {
                showRedPoint();
            } else if ("CHANGE_NICK".equals(intent.getAction())) {
                getUserInfo();
            }
        }
    }

    /**
     * 用户信息
     */
    private void userInfoDisplay(UserinfoEntity userinfoEntity) {
        String nickName = userinfoEntity.getNick_name();
        if (getActivity() != null) {
            if (userinfoEntity.isVerified()) {
                mShowNickName.setTextColor(getActivity().getResources()
                        .getColor(R.color.reply_link));
            } else {
                mShowNickName.setTextColor(getActivity().getResources()
                        .getColor(R.color.black));
            }
            if (nickName != null) {
                int index = nickName.indexOf("游客");
                if (index >= 0) {
                    mNickName.setText(userinfoEntity.getUser_name());
                    mShowNickName.setText(userinfoEntity.getUser_name());
                } else {
                    mNickName.setText(nickName);
                    mShowNickName.setText(nickName);
                }
            } else {
                mNickName.setText(userinfoEntity.getUser_name());
                mShowNickName.setText(userinfoEntity.getUser_name());
            }
            if (!userinfoEntity.getAvatar().equals(headIcon.getTag())) {
                mImageLoader.displayImage(headIcon, userinfoEntity.getAvatar());
                headIcon.setTag(userinfoEntity.getAvatar());
            }
            List<News> list = NewsDaoUtils.getInstance(getActivity()).queryFans();
            int fansNucm = userinfoEntity.getFollower_count() + list.size();
            mSet.get(0).setFansNum(fansNucm + "");
            mSet.get(0).setFollowNum(userinfoEntity.getFollowing_count() + "");
            mAdapter.setData(mSet);

            // 超级粉丝显示
            if (userinfoEntity.getIs_popstar() == 0) {
                if (userinfoEntity.isVerified()) {
                    meUpV.setVisibility(View.VISIBLE);
                } else {
                    meUpV.setVisibility(View.GONE);
                }
            } else {
                meUpV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.start_sign));
                meUpV.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceive);
    }
}
