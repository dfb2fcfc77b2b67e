/*
 * Lists the gossip topics posted by either the signed-in user or another user, with paging,
 * pull-to-refresh and a detail screen for each item. getUserInfo reads user_type and user_id from
 * the launching intent, and those fields then decide the title, whether the edit button shows and
 * which user id goes into the request URL. getGossip posts the page number as a JSON body with a
 * bearer-token header. refreshGossipFromJson parses the bagua_list array with Gson and replaces or
 * appends rows in mGossipList according to the page field.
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
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGossipActivity extends BaseActivity {

    private static final String TAG = MyGossipActivity.class.getSimpleName();

    private String userType;
    private String userId;
    private XListView mListView;
    private GossipAdapter gossipAdapter;
    /**
     * Path prefix to which the target user's id is appended in getGossip.
     */
    private final String url_gossip="/user/api/topics/all/";
    private ArrayList<Gossip> mGossipList = new ArrayList<Gossip>();
    /**
     * The current page; it is reset to 1 on refresh and raised on load-more, and
     * refreshGossipFromJson reads it to choose between replacing and appending.
     */
    private int page = 1;

    @Override
    protected void initActionbar(TextView title, RelativeLayout rlFunction, ImageView ivRight,TextView title1) {
        // The title depends on whether user_id matches the stored user id, while the edit button
        // depends separately on user_type.
        if (SPUtil.getUserId().equalsIgnoreCase(userId)) {
            title.setText(R.string.me_myxingwen);
        } else {
            title.setText(R.string.other_he_gossip);
        }

        if (userType.equalsIgnoreCase("me")) {
            ivRight.setVisibility(View.VISIBLE);
        } else if (userType.equalsIgnoreCase("other")) {
            ivRight.setVisibility(View.GONE);
        }
        // The icon and click handler are set whatever the type, but the button is only visible for
        // "me".
        ivRight.setImageDrawable(getResources().getDrawable(R.drawable.me_mygossip_edit));
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyGossipActivity.this, SendGossipActivity.class));
            }
        });
    }

    @Override
    public void createView(final View parentView, Bundle savedInstanceState) {
        // Must run before getGossip, which reads userType to build the URL.
        getUserInfo();
        initViews();
        gossipAdapter = new GossipAdapter(this, mGossipList, mQueue);
        mListView.setAdapter(gossipAdapter);
        showLoading();
        getGossip(page);
        listener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mygossip;
    }

    private void initViews() {
        mListView = (XListView) parentView.findViewById(R.id.mygossip_lv);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Logger.d(TAG,"onRefresh");
                page = 1;
                getGossip(page);
                Logger.d(TAG,"onRefresh=="+page);
            }

            @Override
            public void onLoadMore() {

                Logger.d(TAG,"onLoadMore=="+page);
                page++;
                getGossip(page);

            }

        });
    }

    private void listener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here run one ahead of adapter indexes; position 0 becomes -1 and opens
                // nothing.
                position--;
                if (position != -1) {
                    Intent gossipIntent = new Intent(MyGossipActivity.this, GossipDetailActivity.class);
                    gossipIntent.putExtra("gossip", gossipAdapter.getGossip(position));
                    startActivity(gossipIntent);
                }
            }
        });
    }

    /**
     * The page parameter shadows the field; the error callback uses both to detect a newer
     * request.
     */
    private void getGossip(int page) {
        String my_id = SPUtil.getUserId();
        String token = SPUtil.getToken();

        String url_real =HttpUtil.getHttpsUrl()+ url_gossip;
        // A user type other than "me" or "other" leaves no id on the path.
        if (userType.equalsIgnoreCase("me")) {

            url_real += my_id;
        } else if (userType.equalsIgnoreCase("other")) {

            url_real += userId;
        }

        url_real += "?";
        url_real+=AppInfo.getInstance(this).setAppendUrlNoDid(this);

        Map<String, Object> map = new HashMap<>();
        Logger.d(TAG, "getGossip==" + page);
        // The page travels in the JSON body rather than the query string, for example {"page":2}.
        map.put("page", page);
        JSONObject jsonObject = new JSONObject(map);
        try {
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url_real, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    hideLoading();
                    try {
                        int return_code = response.getInt("return_code");
                        if (return_code == 0) {
                            refreshGossipFromJson(response.toString());
                        } else if (return_code == 1) {
                            // An error message containing "404" is read as running past the last
                            // page: load-more is disabled and page is not rolled back.
                            if (response.getString("error_msg").contains("404")) {
                                mListView.setPullLoadEnable(false);
                                CommonUtils.UtilToast(MyGossipActivity.this, "已是最后一页！");

                            } else {
                                String error = OochErrorHelper.getMessage(getApplicationContext(), response.getString("error_code"));
                                ToastUtils.show(error);
                                CommonUtils.UtilToast(MyGossipActivity.this, "获取我的八卦失败！");
                            }
                        } else {
                            CommonUtils.UtilToast(MyGossipActivity.this, "获取我的八卦失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoading();
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                    // Only undoes the increment if the field still equals this request's page and
                    // it is past 1, so a later refresh is not disturbed.
                    if (page > 1 && MyGossipActivity.this.page == page) {
                        MyGossipActivity.this.page--;
                    }

                    ToastUtils.show(VolleyErrorHelper.getMessage(volleyError, MyGossipActivity.this));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    // Sends the stored token as a bearer credential with the JSON content type.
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
     * Re-parses the response text and checks return_code again, then reads bagua_list as a JSON
     * string and maps it with Gson into Gossip objects.
     */
    private void refreshGossipFromJson(String response) {
        List<Gossip> gossipList = null;
        try {
            JSONObject jsonobj = new JSONObject(response);
            int return_code = jsonobj.getInt("return_code");
            if (return_code == 0) {
                String gossip_list = jsonobj.getString("bagua_list");
                Gson gson = new Gson();
                gossipList = gson.fromJson(gossip_list, new TypeToken<List<Gossip>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure or a non-zero code leaves gossipList null, and the list is then left as
        // it was.
        if (gossipList == null) {
            return;
        }

        // 设置是否可以加载更多
        if (gossipList.size() < 20) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }

        Logger.d(TAG, "refreshGossipFromJson==" + page);
        // Reads the field at response time, not the page sent with the request, so a response
        // arriving after page changes is filed under the newer value.
        if (page == 1) {
            Logger.d(TAG,"刷新");
            mGossipList.clear();
            mGossipList.addAll(gossipList);
            gossipAdapter.refreshGossip(mGossipList);
            // An empty first page hides the list itself and shows the no-data view, and a
            // non-empty one reverses both.
            if (mGossipList.size() == 0) {
                String nodata = "暂无八卦";
                setNoData(View.VISIBLE, nodata);
                mListView.setVisibility(View.GONE);

            } else {
                setNoData(View.GONE, "");
                mListView.setVisibility(View.VISIBLE);
            }

        } else {
            Logger.d(TAG,"加载更多");
            mGossipList.addAll(gossipList);
            gossipAdapter.refreshGossip(mGossipList);

        }

    }

    private void getUserInfo() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires the intent to carry extras with user_type; a missing bundle or type makes the
        // later equalsIgnoreCase calls fail.
        userType = bundle.getString("user_type");
        userId = bundle.getString("user_id");
    }


}
