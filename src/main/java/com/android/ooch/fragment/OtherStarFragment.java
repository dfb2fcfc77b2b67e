/*
 * Lists the artists the server returns for a given user hash id, fetched page by page with a
 * GsonRequest into an XListView, and opens an artist's detail screen on tap once the viewer is
 * signed in. createView reads the user id from the arguments, initViews wires the adapter and the
 * scroll, paging and click listeners, and getFollowStarList requests the page in mPageIndex, which
 * starts at 1. showData replaces the list on page 1 and appends otherwise, enabling load-more only
 * when a page holds 20 or more artists. Both showData and the error callback step mPageIndex back
 * after a failed later page, and refreshData reloads from page 1.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.FollowStarDetailActivity;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.adapter.TrackedAdapter;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.entity.FSListEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.AttachUtil;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class OtherStarFragment extends BaseFragment {

    private static final String TAG = OtherStarFragment.class.getSimpleName();
    private TrackedAdapter mAdapter;
    private XListView listView;
    /**
     * One-based page index; onLoadMore raises it before requesting and failures lower it again,
     * but never below 1.
     */
    private int mPageIndex = 1;
    private ArrayList<FSEntity> mFsEntities = new ArrayList<FSEntity>();
    private View noDataView;
    private int mType = 1;
    private String userid;

    public OtherStarFragment() {
    }

    /**
     * Stores the id in the field and under "user_id" in the arguments so a recreated fragment can
     * read it back in createView.
     */
    @SuppressLint("ValidFragment")
    public OtherStarFragment(String userid) {
        this.userid = userid;
        Bundle args = new Bundle();
        args.putString("user_id", userid);
        setArguments(args);
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View v, Bundle savedInstanceState) {
        // Arguments take precedence over the field, covering fragments built through the
        // no-argument constructor.
        if (getArguments() != null) {
            userid = getArguments().getString("user_id");
        }
        initViews(v);
        getFollowStarList(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_otherstar;
    }

    private void initViews(View v) {
        noDataView = v.findViewById(R.id.nodata_layout);
        listView = (XListView) v.findViewById(R.id.common_lv);
        mAdapter = new TrackedAdapter(getActivity(), mFsEntities, mQueue);
        listView.setAdapter(mAdapter);
        // Both gestures start disabled; showData enables load-more only after a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        });
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes showData clear the list instead of appending.
                mPageIndex = 1;
                getFollowStarList(false);
            }

            @Override
            public void onLoadMore() {
                mPageIndex += 1;
                getFollowStarList(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // needLogin sends the viewer to sign-in and returns false when no user id is
                // stored, so only signed-in viewers reach the detail screen.
                if (needLogin()) {
                    // Clamping maps both position 0 and position 1 to the first artist; position 4
                    // opens item 3.
                    int index = position - 1;
                    if (index < 0) {
                        index = 0;
                    }
                    Intent i = new Intent(getActivity(), FollowStarDetailActivity.class);
                    String aid = mFsEntities.get(index).getArtist_id();
                    i.putExtra("ID", aid);
                    i.putExtra("VALUE", mFsEntities.get(index).getNick_name());
                    startActivity(i);
                }
            }

        });
    }

    /**
     * isShowTip only controls the loading indicator; every call inside this class passes false.
     */
    public void getFollowStarList(boolean isShowTip) {
        if (isShowTip)
            showLoading();

        String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/user/show";
        url = CommonUtils.appendUrl2(getActivity(), url);
        // For page 2 the URL ends with "&page=2&user_hash_id=<id>", joined after the parameters
        // appendUrl2 adds.
        url += "&page=" + mPageIndex + "&user_hash_id=" + userid;
        Logger.d(TAG, "url-follow->" + url);
        GsonRequest<FSListEntity> request = new GsonRequest<FSListEntity>(url,
                FSListEntity.class, new Response.Listener<FSListEntity>() {

            @Override
            public void onResponse(FSListEntity response) {
                hideLoading();
                listView.stopLoadMore();
                listView.stopRefresh();
                showData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                listView.stopLoadMore();
                listView.stopRefresh();
                // The empty view is set only when nothing has loaded, so a failed later page keeps
                // the artists already shown.
                if (mFsEntities.size() == 0) {
                    listView.setEmptyView(emptyView);
                }
                // Undoes the increment from onLoadMore, e.g. a failed page 3 returns the index to
                // 2.
                if (mPageIndex > 1) {
                    mPageIndex -= 1;
                }
                if (null != this) {

                    CommonUtils.UtilToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
                }
            }
        });
        mQueue.add(request);
    }

    private void showData(FSListEntity response) {
        // Code 0 is handled as success and code 1 as an error; any other code leaves the list and
        // page index unchanged.
        if (response.getReturn_code() == 0) {
            if (response.getArtists() != null) {
                // A page of 20 artists enables load-more, while 19 disables it.
                if (response.getArtists().size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (mPageIndex == 1) {
                    // The no-data view is considered only for the first page, so an empty later
                    // page leaves it as it is.
                    if(response.getArtists().size() == 0){
                        noDataView.setVisibility(View.VISIBLE);
                        ((TextView)noDataView.findViewById(R.id.nodata_tv)).setText("暂无星踪");
                    }
                    mFsEntities.clear();
                    mFsEntities.addAll(response.getArtists());
                    mAdapter.refresh(mFsEntities);
                } else {
                    // Later pages are appended and the whole accumulated list is passed to
                    // refresh.
                    mFsEntities.addAll(response.getArtists());
                    mAdapter.refresh(mFsEntities);
                }
            } else {
                listView.setEmptyView(emptyView);
            }
        } else if (response.getReturn_code() == 1) {
            // A server-reported error on a later page steps the index back just as a network
            // failure does.
            if (mPageIndex > 1) {
                mPageIndex -= 1;
            }

            if (mFsEntities.size() == 0) {
                listView.setEmptyView(emptyView);
            }

            String error = OochErrorHelper.getMessage(getActivity().getApplicationContext(), response.getError_code());
            ToastUtils.show(error);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Same reset as onRefresh, exposed for callers outside this class.
        mPageIndex = 1;
        getFollowStarList(false);
    }

    /**
     * 跳转到登录界面
     */
    private boolean needLogin() {
        // The stored user id decides sign-in; the TAG and TAB_INDEX extras go to SignInActivity
        // along with the redirect.
        String userId = SPUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            intent.putExtra("TAG", FunctionsActivity.class.getSimpleName());
            intent.putExtra("TAB_INDEX", 1);
            startActivity(intent);
            return false;
        }
        return true;
    }
}
