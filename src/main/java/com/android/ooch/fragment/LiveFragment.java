/*
 * Shows a live-listing screen with five type tabs, search, booking and a list of anchors, and
 * loads gossip entries from the server. onCreateView reuses one static root view, detaching it
 * from its old parent before inflating a new one, then wires the widgets, attaches an
 * AnchorsAdapter and requests the first "all" page. Tab clicks record selectedType and switch the
 * adapter's livetype flag before refreshing it. getGossips posts a paged JSON request through the
 * shared Volley queue with a bearer token and passes a successful body to refreshFollowFromJson,
 * which decodes bagua_list with Gson. liveHandler moves the page counter, baseHanlder receives the
 * forbidden-user signal, and BitmapCache is a byte-sized LRU cache for Volley's ImageLoader.
 */
package com.android.ooch.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.LruCache;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.LiveDetailActivity;
import com.android.ooch.activity.LiveOrderActivity;
import com.android.ooch.activity.SearchActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.adapter.AnchorsAdapter;
import com.android.ooch.entity.Gossip;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements View.OnClickListener {
    /**
     * Tab identifiers kept in selectedType; getGossips sends the chosen one both as the URL suffix
     * and as bagua_type.
     */
    private static final String ALL = "all";
    private static final String COMMENT = "yuping";
    private static final String STAR = "star";
    private static final String ACTIVITY = "activity";
    private static final String ONLINE = "online";

    private static final String Tag = "LiveFragment";
    /**
     * Set only by getInstance; a fragment created any other way does not update it.
     */
    public static LiveFragment instance = null;
    /**
     * Static, so it outlives fragment instances until onDestroy clears it. Any previous view is
     * removed from its parent before a new one is inflated and stored here.
     */
    private static View view;
    /**
     * Current list page used by liveHandler: what 10 resets it to 1, what 11 increments it before
     * requesting.
     */
    private int page = 1;//ListView  分页加载

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LiveFragment getInstance() {
        if (instance == null) {
            instance = new LiveFragment();
        }
        return instance;
    }

    private TextView historyTv;//历史记录
    private TextView orderTv;//直播预约
    private ImageButton searchBtn;//搜索框直播

    private TextView allTv;//直播 all
    private TextView commentTv;
    private TextView starTv;
    private TextView activityTv;//直播 活动
    private TextView onlineTv;//直播 在线

    private ListView livesLv;//直播视频ListView
    private RequestQueue mQueue;
    AnchorsAdapter liveAdapter;

    /**
     * Null until a tab is clicked; getGossips treats null or empty as "all", which matches the tab
     * highlighted at start.
     */
    public String selectedType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A kept view may still be attached to the parent of an earlier creation; removing it
        // first keeps it from having two parents.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        mQueue = OochApplication.getRequestQueue(getActivity());
        try {
            // If inflation throws InflateException it is swallowed, and the previously stored view
            // (null the first time) is returned without the setup below.
            view = inflater.inflate(R.layout.fragment_live, container, false);
            initViews(view);
            listener();
            liveAdapter = new AnchorsAdapter(getActivity());
            livesLv.setAdapter(liveAdapter);
            // The first load always asks for page 1 of "all", whatever selectedType and page hold.
            getGossips(ALL, 1);
            setItemsColor(allTv);
        } catch (InflateException e) {
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static view so the next onCreateView has no leftover to detach.
        view = null;
    }

    private void initViews(View v) {
        historyTv = (TextView) v.findViewById(R.id.live_historylist_tv);
        orderTv = (TextView) v.findViewById(R.id.live_order_tv);
        searchBtn = (ImageButton) v.findViewById(R.id.live_search_btn);

        allTv = (TextView) v.findViewById(R.id.all_lives_tv);
        commentTv = (TextView) v.findViewById(R.id.comment_lives_tv);
        starTv = (TextView) v.findViewById(R.id.stars_lives_tv);
        activityTv = (TextView) v.findViewById(R.id.activity_lives_tv);
        onlineTv = (TextView) v.findViewById(R.id.online_lives_tv);

        livesLv = (ListView) v.findViewById(R.id.live_lv);
    }

    private void listener() {
        historyTv.setOnClickListener(this);
        orderTv.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        allTv.setOnClickListener(this);
        commentTv.setOnClickListener(this);
        starTv.setOnClickListener(this);
        activityTv.setOnClickListener(this);
        onlineTv.setOnClickListener(this);

        livesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every row opens the same LiveDetailActivity; neither position nor id is passed
                // on.
                startActivity(new Intent(getActivity(), LiveDetailActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == historyTv) {
        } else if (v == orderTv) {
            startActivity(new Intent(getActivity(), LiveOrderActivity.class));
        } else if (v == searchBtn) {
            String userId = SPUtil.getUserId();
            // A null user id counts as signed out: a short toast (duration 0) is shown and
            // SignInActivity starts instead of SearchActivity.
            if (userId == null) {
                Toast.makeText(getActivity(), "请先登录！", 0).show();
                Intent intent = new Intent(getActivity(), SignInActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        } else if (v == allTv) {
            setItemsColor(allTv);
            selectedType = ALL;
            // livetype is false only for the "all" tab and true for the other four; refeshStars
            // redraws the adapter, and no server request is made from a tab click.
            liveAdapter.livetype = false;
            liveAdapter.refeshStars();
        } else if (v == commentTv) {
            setItemsColor(commentTv);
            selectedType = COMMENT;
            liveAdapter.livetype = true;
            liveAdapter.refeshStars();
        } else if (v == starTv) {
            setItemsColor(starTv);
            selectedType = STAR;
            liveAdapter.livetype = true;
            liveAdapter.refeshStars();
        } else if (v == activityTv) {
            setItemsColor(activityTv);
            selectedType = ACTIVITY;
            liveAdapter.livetype = true;
            liveAdapter.refeshStars();
        } else if (v == onlineTv) {
            setItemsColor(onlineTv);
            selectedType = ONLINE;
            liveAdapter.livetype = true;
            liveAdapter.refeshStars();
        }
    }

    /**
     * Resets all five tabs to black and then colours the given one with title_red, so exactly one
     * tab is highlighted after each call.
     */
    private void setItemsColor(TextView tv) {
        allTv.setTextColor(Color.BLACK);
        commentTv.setTextColor(Color.BLACK);
        starTv.setTextColor(Color.BLACK);
        activityTv.setTextColor(Color.BLACK);
        onlineTv.setTextColor(Color.BLACK);
        tv.setTextColor(getResources().getColor(R.color.title_red));
    }

    /**
     * Reloads the first page for the current tab; a null selectedType becomes "all".
     */
    public void getGossips() {
        getGossips(selectedType, 1);
    }

    /**
     * The page parameter shadows the field, so this method never changes this.page.
     */
    private void getGossips(String type, final int page) {
        Log.i("getGossips_page", page + "");
        // Returns without a request when the fragment is detached, since the URL helper and the
        // progress dialog need an Activity.
        if (getActivity() == null)
            return;
        if (type == null || type.equals("")) {
            type = "all";
        }

        // The dialog is closed in both the success and the error listener, so any return_code
        // still dismisses it.
        CommonHelper.showProgress(getActivity(), "正在获取八卦");
        String url = HttpUtil.getHttpsUrl() + HttpUtil.GetGoosips;
        // The type is appended to the path before appendUrl2, e.g. "star" gives the base URL +
        // GetGoosips + "star" plus whatever appendUrl2 adds.
        url = CommonUtils.appendUrl2(getActivity(), url + type);

        Map<String, Object> map = new HashMap<String, Object>();
        // The body becomes {"page": page, "bagua_type": type} through JSONObject's map
        // constructor.
        map.put("page", page);
        map.put("bagua_type", type);
        JSONObject jsonObject = new JSONObject(map);

        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CommonHelper.closeProgress();
                        Log.i("response", response.toString());
                        try {
                            int return_code = response.getInt("return_code");
                            // return_code 0 passes the whole body on for parsing, 1 is inspected
                            // for its error text, and any other code is ignored.
                            if (return_code == 0) {
                                refreshFollowFromJson(response.toString());
                            } else if (return_code == 1) {
                                String error_msg = response.getString("error_msg");
                                // An error text containing "404" is shown as the last page; one
                                // containing HttpUtil.USER_FORDDIEN posts what -1 to baseHanlder.
                                if (error_msg.contains("404")) {
                                    CommonUtils.UtilToast(getActivity(), "已是最后一页");
                                } else if (error_msg.contains(HttpUtil.USER_FORDDIEN)) {
                                    baseHanlder.sendEmptyMessage(-1);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + SPUtil.getToken());
                return headers;
            }
        };
        mQueue.add(jsonRequest);
    }

    /**
     * Parses the body again, reads bagua_list as text and lets Gson decode it; the anonymous
     * TypeToken subclass supplies the List<Gossip> type that erasure would otherwise lose, and a
     * JSONException for a missing key leaves list null.
     */
    private void refreshFollowFromJson(String response) {
        List<Gossip> list = null;
        JSONObject jsonobj;
        try {
            jsonobj = new JSONObject(response);
            int return_code = jsonobj.getInt("return_code");
            String gossip_list = jsonobj.getString("bagua_list");
            Gson gson = new Gson();
            list = gson.fromJson(gossip_list, new TypeToken<List<Gossip>>() {
            }.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * what 10 reloads from page 1, 11 requests the next page, and 12 only shows the last-page
     * toast; other values are ignored.
     */
    private Handler liveHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 10://下拉刷新
                    page = 1;
                    getGossips(selectedType, page);
                    break;
                case 11://上拉加载
                    page++;
                    getGossips(selectedType, page);
                    break;
                case 12://请求最后一页
                    CommonUtils.UtilToast(getActivity(), "已是最后一页");
                    break;
            }

        }

        ;
    };

    /**
     * Receives what -1 from getGossips when the server's error text contains USER_FORDDIEN.
     */
    public Handler baseHanlder = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case -1:
                    break;
            }
        }
    };

    /**
     * LRU image cache keyed by URL, plugged into Volley's ImageLoader through the ImageCache
     * interface.
     */
    public class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mCache;
        public BitmapCache() {
            // Capacity is counted in bytes because sizeOf returns each bitmap's pixel bytes: 10 *
            // 1024 * 1024 = 10,485,760 bytes.
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Size is row bytes times height, e.g. a 100 x 100 ARGB_8888 bitmap has
                    // 400-byte rows and counts as 40,000 bytes, so about 262 of them fit before
                    // the least recently used ones are evicted.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Returns null on a miss, which lets ImageLoader fetch the image; a hit also marks the
            // entry as most recently used.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
}
