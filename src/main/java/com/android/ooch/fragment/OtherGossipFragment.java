/*
 * Lists another user's gossip topics, read from the "bagua_list" key, one page at a time.
 * createView restores userId from the arguments, finds the views, builds the adapter over
 * mGossipList, requests page 1 and wires item taps. getGossip POSTs the page number as JSON to the
 * topics URL, with the user id in the path and a Bearer token. refreshGossipFromJson then replaces
 * the list while the page field is 1, appends otherwise, and toggles the empty-state views. Every
 * scroll posts the result of AttachUtil.isAdapterViewAttach on the default EventBus.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.GossipDetailActivity;
import com.android.ooch.adapter.GossipAdapter;
import com.android.ooch.entity.Gossip;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.AttachUtil;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的八卦
 */
public class OtherGossipFragment extends BaseFragment {
    private static final String TAG=OtherGossipFragment.class.getSimpleName();
    private XListView mListView;
    private GossipAdapter gossipAdapter;
    /**
     * getGossip appends the user id, then '?', then the app query parameters to this segment.
     */
    private final String url_gossip = "/user/api/topics/all/";     // url拼接1
    private View noDataView;

    /**
     * One-based page: onLoadMore raises it, a failed request may lower it, and
     * refreshGossipFromJson reads it to choose between replacing and appending.
     */
    private int page = 1;              //当前加载第几页数据
    /**
     * Nothing in the class changes this value, so getGossip takes the "other" branch and puts
     * userId in the path.
     */
    private String userType = "other";
    private String userId;             //id
    /**
     * Backing list shared with the adapter; it is replaced in place on page 1 and appended to
     * otherwise.
     */
    private ArrayList<Gossip> mGossipList = new ArrayList<>();

    public OtherGossipFragment() {
    }

    @SuppressLint("ValidFragment")
    public OtherGossipFragment(String userId) {
        this.userId = userId;
        Bundle args = new Bundle();
        // Stored under user_id, the key that createView reads back.
        args.putString("user_id", userId);
        setArguments(args);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Overrides the field, so a fragment recreated through the no-argument constructor
            // still gets its id.
            userId = getArguments().getString("user_id");
        }
        // Must run before the adapter is set, because it assigns mListView.
        initViews();
        gossipAdapter = new GossipAdapter(getActivity(), mGossipList, mQueue);

        mListView.setAdapter(gossipAdapter);
        getGossip(page);
        listener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mygossip;
    }

    /**
     * Pull-load and pull-refresh both start disabled; refreshGossipFromJson enables load-more once
     * a full page of 20 arrives.
     */
    private void initViews() {
        noDataView = parentView.findViewById(R.id.nodata_layout);
        mListView = (XListView)parentView.findViewById(R.id.mygossip_lv);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, so the Boolean is posted often, not just when the
                // attach state changes.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Logger.d(TAG,"onRefresh");
                // Requests the current page again without resetting it.
                getGossip(page);
                Logger.d(TAG,"onRefresh=="+page);
            }

            @Override
            public void onLoadMore() {
                Logger.d(TAG,"onLoadMore=="+page);
                // Raised before the request; the error handler lowers it again if this page fails.
                page++;
                getGossip(page);
            }
        });
    }

    private void listener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives ipos -1 and is ignored; the other positions map to the adapter
                // index one lower.
                int ipos=position-1;
                if(ipos!=-1){
                    Intent gossipIntent=new Intent(getActivity(), GossipDetailActivity.class);
                    gossipIntent.putExtra("gossip", gossipAdapter.getGossip(ipos));
                    startActivity(gossipIntent);
                }
            }
        });
    }

    /**
     * 获取我的八卦
     * @page-----当前加载第几页
     */
    private void getGossip(final int page) {
        // The URL is base + url_gossip + id + "?" + app parameters, and the page goes in the JSON
        // body, for example {"page":2}.
        String my_id=SPUtil.getUserId();
        // Unlike the lottery fragment, this reads a fresh token on every call.
        String token = SPUtil.getToken();
        String url_real=HttpUtil.getHttpsUrl();
        url_real=url_real+ url_gossip;
        if(userType.equalsIgnoreCase("me")){
            url_real=url_real+my_id;
        }else if(userType.equalsIgnoreCase("other")){
            url_real=url_real+userId;
        }
        url_real=url_real+"?";
        url_real=url_real+
                AppInfo.getInstance(getActivity()).setAppendUrlNoDid(getActivity());
        Map<String, Object> map = new HashMap<String, Object>();
        Logger.d(TAG,"getGossip=="+page);
        map.put("page", page);
        JSONObject jsonObject = new JSONObject(map);
        try {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,url_real, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mListView.stopLoadMore();
                            mListView.stopRefresh();
                            hideLoading();
                            try {
                                int return_code=response.getInt("return_code");
                                // Code 0 is parsed. Code 1 with "404" in error_msg means there are
                                // no more pages: load-more is disabled and a last-page toast is
                                // shown. Other code-1 errors show the mapped error plus a generic
                                // failure toast, and any other code shows only the generic toast.
                                if(return_code==0){
                                    refreshGossipFromJson(response.toString());
                                }else if(return_code==1){
                                    if (response.getString("error_msg").contains("404")) {
                                        mListView.setPullLoadEnable(false);
                                        CommonUtils.UtilToast(getActivity(), "已是最后一页！");
                                    } else {
                                        String error = OochErrorHelper.getMessage(getActivity().getApplicationContext(),
                                                response.getString("error_code"));
                                        ToastUtils.show(error);
                                        CommonUtils.UtilToast(getActivity(), "获取我的八卦失败！");
                                    }
                                }else {
                                    CommonUtils.UtilToast(getActivity(), "获取我的八卦失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    // Steps back only above page 1 and only when the field still equals the failed
                    // page, so a failed page 3 turns 3 into 2.
                    if (page > 1 && OtherGossipFragment.this.page == page) {
                        OtherGossipFragment.this.page--;
                    }
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    // Declares a UTF-8 JSON body, matching the page object sent in the POST.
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
     * Re-parses the response text; a JSON error or a missing bagua_list key leaves gossipList
     * empty, and on page 1 that clears the list and shows the empty state.
     */
    private void refreshGossipFromJson(String response){
        JSONObject jsonobj;
        List<Gossip> gossipList = null;
        try {
            jsonobj = new JSONObject(response);
            int return_code=jsonobj.getInt("return_code");
            if(return_code==0){
                String gossip_list=jsonobj.getString("bagua_list");
                Gson gson=new Gson();
                java.lang.reflect.Type type = new TypeToken<List<Gossip>>() {}.getType();
                gossipList = gson.fromJson(gossip_list, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(gossipList == null){
            gossipList = new ArrayList<>();
        }
        // Fewer than 20 items count as the last page, which disables load-more.
        if(gossipList.size()<20){
            mListView.setPullLoadEnable(false);
        }else {
            mListView.setPullLoadEnable(true);
        }
        Logger.d(TAG,"refreshGossipFromJson=="+page);
        // Decides with the page field as it stands when the response arrives.
        if(page==1){
            Logger.d(TAG,"刷新");
            mGossipList.clear();
            mGossipList.addAll(gossipList);
            gossipAdapter.refreshGossip(mGossipList);
            // When empty, the base emptyView and noDataView are shown and the list is set to GONE;
            // otherwise all three are reversed.
            if (mGossipList.size() == 0) {  //无八卦
                String nodata="暂无星闻";
                emptyView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.VISIBLE);
                TextView tv= (TextView) noDataView.findViewById(R.id.nodata_tv);
                tv.setText(nodata);
                mListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }else {
            Logger.d(TAG,"加载更多");
            // Appends to the shared list, then hands the whole list back to the adapter.
            mGossipList.addAll(gossipList);
            gossipAdapter.refreshGossip(mGossipList);
        }
    }
}
