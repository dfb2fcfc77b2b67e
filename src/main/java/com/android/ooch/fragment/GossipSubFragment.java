/*
 * Loads, pages and shows one type of gossip posts in a pull-to-refresh list, as one page of
 * GossipFragment's pager. Once the activity exists, onActivityCreated registers the receivers,
 * builds the list and asks for page 1. getGossips posts a paged request and showData fills
 * mGossips, whose index 0 is a search row and index 1 may be a tips row ahead of the posts.
 * mPageIndex, shared by the refresh, load-more, response and error paths, tells which page is
 * current so late answers are dropped. Broadcasts change praise counts by post id, reload on new
 * replies and remove the tips row.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.activity.GossipDetailActivity;
import com.android.ooch.activity.SearchActivity;
import com.android.ooch.adapter.GossipAdapter;
import com.android.ooch.db.news.News;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.Gossip;
import com.android.ooch.entity.GossipList;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.view.OnDetectScrollListener;
import com.android.ooch.view.ShowHideOnScroll;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class GossipSubFragment extends BaseFragment {

    private static final String TAG = GossipSubFragment.class.getSimpleName();

    private XListView listView;

    private GossipAdapter mGossipAdapter;

    private LinearLayout mSearchLL;

    private RequestQueue mQueue;

    /**
     * 1-based number of the last page asked for; 1 means the list is rebuilt from scratch.
     */
    private int mPageIndex = 1;

    private ShowHideOnScroll mShowScroll;

    /**
     * Backing list shared with mGossipAdapter: index 0 is the search row from addSearch, index 1
     * an optional TYPE_TIPS row, then the posts in server order.
     */
    private ArrayList<Gossip> mGossips = new ArrayList<>();

    /**
     * Set through setType by the owning pager before onActivityCreated sends the first request.
     */
    private String mGossiptype;

    private ReceiveClass mReceiveClass;
    private RefreshNumReceiver numReceiver = new RefreshNumReceiver();

    private IntentFilter reply_filter = new IntentFilter("REPLY_NUM");
    private IntentFilter praise_filter1 = new IntentFilter("ADD_PRAISE");
    private IntentFilter praise_filter2 = new IntentFilter("CUT_PRAISE");

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {

        // initViews hands this queue to the adapter, so createView must have run before
        // onActivityCreated.
        mQueue = OochApplication.getRequestQueue(getActivity());

        mReceiveClass = new ReceiveClass();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().registerReceiver(mReceiveClass, new IntentFilter("CLEAR_TIPS"));
        initViews(parentView);

        getActivity().registerReceiver(numReceiver, reply_filter);
        getActivity().registerReceiver(numReceiver, praise_filter1);
        getActivity().registerReceiver(numReceiver, praise_filter2);

        listener();

        showLoading();
        // Asks for page 1 directly; mPageIndex is already 1 from its initializer, so the answer is
        // accepted.
        getGossips(1);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    private void initViews(View v) {


        listView = (XListView) v.findViewById(R.id.common_lv);
        mSearchLL = (LinearLayout) v.findViewById(R.id.search_ll);

        mSearchLL.setClickable(true);
        mSearchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", "gossip");
                getActivity().startActivity(intent);
            }
        });

        mGossipAdapter = new GossipAdapter(getActivity(), mGossips, mQueue);

        listView.setAdapter(mGossipAdapter);


        // Load-more stays off until showData sees a full page of 20 posts.
        listView.setPullLoadEnable(false);

        // mSearchLL is handed to ShowHideOnScroll, which listens to touches on the list;
        // onHideSearch detaches it and hides the bar, and onShowSearch puts it back, making a new
        // one if needed.
        mShowScroll = new ShowHideOnScroll(mSearchLL);
        listView.setOnTouchListener(mShowScroll);
        listView.setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onShowSearch() {
                if (mShowScroll == null) {
                    mShowScroll = new ShowHideOnScroll(mSearchLL);
                }
                listView.setOnTouchListener(mShowScroll);

            }

            @Override
            public void onHideSearch() {
                listView.setOnTouchListener(null);

                if (mSearchLL.isShown()) {
                    mSearchLL.setVisibility(View.GONE);
                }

            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // A refresh restarts at page 1, so its answer replaces the list instead of adding
                // to it.
                mPageIndex = 1;
                getGossips(mPageIndex);

            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; onErrorResponse lowers it again if
                // this page fails.
                mPageIndex++;
                getGossips(mPageIndex);
            }
        });
    }

    private void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The -1 turns a list position into an mGossips index. Position 0 gives -1 and is
                // ignored, index 0 is the search row and opens search, and any other index opens
                // that post, e.g. tapping position 3 opens mGossipAdapter.getItem(2).
                int i = position - 1;
                if (i != -1) {
                    if (i == 0) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("type", "gossip");
                        getActivity().startActivity(intent);
                    } else {
                        Intent gossipIntent = new Intent(getActivity(), GossipDetailActivity.class);
                        gossipIntent.putExtra("gossip", (Gossip) mGossipAdapter.getItem(i));
                        // GossipDetailActivity tells this list of a new reply (REPLY_NUM) only
                        // when item_position is given.
                        gossipIntent.putExtra("item_position",i);
                        startActivity(gossipIntent);
                    }
                }
            }
        });
    }

    private void getGossips(final int page) {

        if (getActivity() != null) {
            String url = HttpUtil.getHttpsUrl() + (HttpUtil.GetGoosips);

            // The type goes both into the URL and into bagua_type; the page's owner sets it.
            url = CommonUtils.appendUrl2(getActivity(), url + mGossiptype);

            Map<String, Object> params = new HashMap<>();

            params.put("page", page);
            params.put("bagua_type", mGossiptype);

            GsonRequest<GossipList> request = new GsonRequest<>(Request.Method.POST, url, GossipList.class, params,
                    new Response.Listener<GossipList>() {
                        @Override
                        public void onResponse(GossipList response) {

                            // An answer for a page that is no longer current, such as page 2
                            // arriving after a pull refresh reset mPageIndex to 1, is dropped;
                            // only the load-more spinner is stopped.
                            if (page != mPageIndex) {
                                listView.stopLoadMore();
                                return;
                            }

                            listView.stopLoadMore();
                            listView.stopRefresh();
                            hideLoading();

                            showData(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Rolls back a failed load-more so the next one asks for the same page: if
                    // page 3 fails while mPageIndex is 3, it drops to 2. Page 1 and stale pages
                    // leave the index alone.
                    if (page > 1 && page == mPageIndex) {
                        mPageIndex--;
                    }

                    listView.stopLoadMore();
                    listView.stopRefresh();

                    hideLoading();

                    if (getActivity() != null) {
                        CommonUtils.UtilToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
                    }

                }
            });

            mQueue.add(request);
        }
    }

    private void showData(GossipList gossipList) {
        // return_code 0 means the list is usable and 1 means an error_code to show; any other
        // code, or a null list, changes nothing on screen.
        if (gossipList.getReturn_code() == 0) {

            if (gossipList.getBagua_list() != null) {

                // Fewer than 20 posts marks the last page and turns load-more off; 20 or more
                // turns it on.
                if (gossipList.getBagua_list().size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                if (mPageIndex == 1) {

                    // Page 1 rebuilds from scratch: the search row first, then a tips row when
                    // unread news rows exist, then the posts.
                    mGossips.clear();
                    addSearch();

                    List<News> news = NewsDaoUtils.getInstance(getActivity()).queryNews();

                    if (news != null && news.size() > 0) {
                        addTips();
                    }

                    mGossips.addAll(gossipList.getBagua_list());
                    mGossipAdapter.refreshGossip(mGossips);
                    // Position 2 is mGossips index 1 under the click handler's offset, so the list
                    // opens with the search row above the top.
                    listView.setSelection(2);
                } else {
                    mGossips.addAll(gossipList.getBagua_list());
                    mGossipAdapter.refreshGossip(mGossips);
                }


            }


        } else if (gossipList.getReturn_code() == 1) {

            if (getActivity() != null) {
                CommonUtils.UtilToast(getActivity(), OochErrorHelper.getMessage(getActivity(), gossipList.getError_code()));
            }

        }
    }


    public String getType() {
        return mGossiptype;
    }

    public void setType(String type) {
        this.mGossiptype = type;
    }


    public void refreshData() {
        mPageIndex = 1;
        getGossips(1);
    }

    private void addSearch() {

        Gossip g = new Gossip();
        g.setType(Gossip.TYPE_SEARCH);

        mGossips.add(g);


    }

    private int indexOf(String baguaId) {
        for (int i = 0; i < mGossips.size(); i++) {
            // Rows without a bagua_id, such as the search and tips rows, are skipped; the first
            // match wins and -1 means none.
            if (mGossips.get(i).getBagua_id() != null && mGossips.get(i).getBagua_id().equals(baguaId)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshPriase(int potision,boolean type) {
        // type is true for ADD_PRAISE and false for CUT_PRAISE; potision is an mGossips index.
        mGossipAdapter.refreshGossipPraise(potision,type);
    }

    /**
     * Inserts a tips row at index 1, after the search row, with the head icon of the first news
     * row when there is one. With one row (search only) the list becomes [search, tips]; with more
     * than two rows it is inserted unless index 1 already holds tips, which keeps a single tips
     * row; with zero or two rows nothing is added.
     */
    public void addTips() {
        Gossip g = new Gossip();
        g.setType(Gossip.TYPE_TIPS);

        List<News> list = NewsDaoUtils.getInstance(getActivity()).queryNews();
        if (list.size() > 0) {
            g.setUser_logo(list.get(0).getHead_icon());
        }
        if (mGossips.size() == 1) {
            mGossips.add(1, g);
            mGossipAdapter.refreshGossip(mGossips);
        } else if (mGossips.size() > 2) {
            if (mGossips.get(1).getType() == Gossip.TYPE_TIPS) {
                mGossipAdapter.refreshGossip(mGossips);
            } else {
                mGossips.add(1, g);
                mGossipAdapter.refreshGossip(mGossips);
            }
        }
    }

    public void scrollTop() {
        if (mSearchLL.isShown()) {
            mSearchLL.setVisibility(View.GONE);
        }

        // Same position showData picks after page 1; goHead goes to position 0 instead.
        listView.setSelection(2);


    }


    @Override
    public void onResume() {


        // Runs each time the page resumes, so new news rows bring the tips row back; addTips
        // avoids adding a second one.
        List<News> news = NewsDaoUtils.getInstance(getActivity()).queryNews();

        if (news != null && news.size() > 0) {
            Logger.d(TAG, "有新消息-->" + news.size());
            addTips();
        }

        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onActivityCreated.
        getActivity().unregisterReceiver(mReceiveClass);
        getActivity().unregisterReceiver(numReceiver);
    }

    public void goHead() {
        listView.setSelection(0);
    }

    class RefreshNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The row is the one of the post's id, wherever the post was opened; a post not in
            // the list gives -1, which is ignored. Other actions, here REPLY_NUM, reload from page 1.
            if (intent.getAction().equals("ADD_PRAISE")) {
                int potision = indexOf(intent.getStringExtra("bagua_id"));
                if (potision >= 0) {
                    refreshPriase(potision,true);
                }
            } else if (intent.getAction().equals("CUT_PRAISE")) {
                int potision = indexOf(intent.getStringExtra("bagua_id"));
                if (potision >= 0) {
                    refreshPriase(potision,false);
                }
            } else {
                refreshData();
            }
        }
    }

    /**
     * CLEAR_TIPS removes the tips row at index 1, if one is there, and clears the host's red
     * point; the host must be a FunctionsActivity.
     */
    private class ReceiveClass extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CLEAR_TIPS".equals(intent.getAction())) {
                Logger.d(TAG,"清除tips");
                // 清除tips

                if (mGossips != null && mGossips.size() > 1 && mGossips.get(1).getType() == Gossip.TYPE_TIPS) {
                    mGossips.remove(1);
                    mGossipAdapter.refreshGossip(mGossips);

                    ((FunctionsActivity)getActivity()).clearXingwenRedPoint();
                }
            }
        }
    }
}
