/*
 * Shows the logged-in user's collected gossip entries in a paged pull-to-refresh list and opens
 * GossipDetailActivity for a tapped row. getGossip builds a GET URL from the stored user id and
 * the current page, and sends it with a bearer token header. showData parses the raw JSON:
 * "bagua_list" becomes Gossip objects through Gson. Page 0 replaces mGossipList and later pages
 * append to it. The adapter holds mGossipList from initViews on and is refreshed after each
 * change.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.GossipAdapter;
import com.android.ooch.entity.Gossip;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {

    private static final String TAG = MyCollectionActivity.class.getSimpleName();
    private XListView mListView;
    private GossipAdapter collectionAdapter;

    /**
     * Path prefix ending in "user_id=". getGossip appends the user id, the page and the shared
     * parameters.
     */
    private final String url_gossip = "/user/api/tracks/all?user_id=";
    /**
     * Zero-based page requested next. Refresh sets it to 0, load-more increments it, and a network
     * error steps it back.
     */
    private int page;

    /**
     * The same list object is given to GossipAdapter in initViews.
     */
    private ArrayList<Gossip> mGossipList = new ArrayList<>();
    private CollectionOnItemClick onItemClick = new CollectionOnItemClick();

    @Override
    protected void initActionbar(TextView tv, RelativeLayout rl, ImageView fIcon, TextView fTxt) {
        tv.setText(R.string.me_mycollection);
    }

    @Override
    public void createView(View v, Bundle savedInstanceState) {

        initViews(v);
        showLoading();
        // page is still 0 here, so the first request fetches page 0.
        getGossip(url_gossip);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mycollection;
    }

    private void initViews(View v) {
        mListView = (XListView) v.findViewById(R.id.mycollection_lv);
        // Load-more stays off until showData sees a full page of 10.
        mListView.setPullLoadEnable(false);
        collectionAdapter = new GossipAdapter(this, mGossipList, mQueue);
        mListView.setAdapter(collectionAdapter);
        mListView.setOnItemClickListener(onItemClick);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getGossip(url_gossip);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request. The error listener decrements it if the load
                // fails.
                page++;
                getGossip(url_gossip);
            }
        });

    }

    private void getGossip(String url) {
        // The token is read once per request and captured by getHeaders, which sends it as "Bearer
        // <token>".
        String token = SPUtil.getToken();
        String url_real = HttpUtil.getHttpsUrl() + url;
        // Uses the logged-in user's id from SPUtil, not an intent extra.
        url_real = url_real + SPUtil.getUserId() + "&page=";
        url_real = url_real + page + "&";
        url_real = url_real + AppInfo.getInstance(this).setAppendUrlNoDid(this);

        try {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            hideLoading();
                            // The spinners stop before parsing, so a parse failure in showData
                            // still leaves the list idle.
                            showData(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    hideLoading();
                    // Whichever request fails, the current page is stepped back by one, with a
                    // floor of 0.
                    if (page > 0) {
                        page--;
                    }
                    ToastUtils.show(VolleyErrorHelper.getMessage(volleyError,MyCollectionActivity.this));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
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

    private void showData(JSONObject jsonObj) {
        try {
            int ret = jsonObj.getInt("return_code");
            if (ret == 0) {
                Gson gson = new Gson();
                String gossip_list = jsonObj.getString("bagua_list");
                List<Gossip> gossipList = gson.fromJson(gossip_list, new TypeToken<List<Gossip>>() {
                }.getType());
                // Fewer than 10 entries marks the last page. For example, 10 entries enable
                // load-more and 4 entries disable it.
                if (gossipList.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

                // Page 0 replaces the list and decides the empty-state view. Later pages only
                // append.
                if (page == 0) {
                    mGossipList.clear();
                    mGossipList.addAll(gossipList);
                    collectionAdapter.refreshGossip(mGossipList);
                    if(mGossipList.size()==0){
                        String nodata = "暂无收藏";
                        setNoData(View.VISIBLE,nodata);
                    }else {
                        setNoData(View.GONE, "");
                    }
                } else {
                    mGossipList.addAll(gossipList);
                    collectionAdapter.refreshGossip(mGossipList);
                }
            } else if (ret == 1) {
                // An error message containing "404" is treated as the end of the list: load-more
                // is turned off and a last-page toast is shown. Any other error_code is mapped to
                // a message.
                if (jsonObj.getString("error_msg").contains("404")) {
                    mListView.setPullLoadEnable(false);
                    CommonUtils.UtilToast(this, "已是最后一页！");
                } else {
                    String errCode = jsonObj.getString("error_code");
                    String message = OochErrorHelper.getMessage(getApplicationContext(), errCode);
                    ToastUtils.show(message);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class CollectionOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are shifted by one: position 0 is ignored, and position 1 opens entry 0.
            int pos = position - 1;
            if (pos != -1) {
                Intent gossipIntent = new Intent(MyCollectionActivity.this, GossipDetailActivity.class);
                // The detail screen receives the adapter's entry for that row, plus its index as
                // "item_position".
                gossipIntent.putExtra("gossip", collectionAdapter.getGossip(pos));
                gossipIntent.putExtra("item_position", pos);
                startActivity(gossipIntent);
            }
        }
    }
}
