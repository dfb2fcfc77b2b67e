/*
 * Shows a paged list of all artists from the server's artists/show endpoint, with a search row as
 * the first list item and a search bar that hides while scrolling. initViews wires the list,
 * adapter and listeners, then starts the first load. Pull-to-refresh, load-more and refreshData
 * each set mPageIndex and call getFollowStarList, whose response goes through showData into mData,
 * the list the adapter shares. Each request captures its page number, so stale responses are
 * dropped and failed ones roll mPageIndex back.
 */
package com.android.ooch.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.FollowStarDetailActivity;
import com.android.ooch.activity.SearchActivity;
import com.android.ooch.adapter.StarTrachAdapter;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.entity.FSListEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.OnDetectScrollListener;
import com.android.ooch.view.ShowHideOnScroll;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class StarTrackFragment extends BaseFragment{

    private static final String TAG = StarTrackFragment.class.getSimpleName();
    /**
     * Page number of the latest request, starting at 1; refresh resets it, load-more increments
     * it, and failures roll it back.
     */
    public int mPageIndex = 1;
    private XListView listView;
    private View noDataView;
    private StarTrachAdapter mAdapter;
    /**
     * Backing list handed to the adapter; after a first-page load, index 0 holds the search entry
     * from addSearch and the artists follow it.
     */
    private ArrayList<FSEntity> mData = new ArrayList<FSEntity>();
    private LinearLayout mSearchLL;
    private ShowHideOnScroll mShowScroll;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                              View parentView, Bundle savedInstanceState) {
        initViews(parentView);


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    private void initViews(View v) {
        noDataView = parentView.findViewById(R.id.nodata_layout);
        listView = (XListView) v.findViewById(R.id.common_lv);
        mSearchLL = (LinearLayout) v.findViewById(R.id.search_ll);
        mSearchLL.setClickable(true);
        mSearchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", "star");
                getActivity().startActivity(intent);
            }
        });
        mAdapter = new StarTrachAdapter(getActivity(), mData);
        listView.setAdapter(mAdapter);
        mShowScroll = new ShowHideOnScroll(mSearchLL);
        // Load-more stays off until showData sees a full page of 20 or more artists.
        listView.setPullLoadEnable(false);
        listView.setOnTouchListener(mShowScroll);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onShowSearch() {
                // The touch listener is recreated if missing and reattached, because onHideSearch
                // detaches it.
                if (mShowScroll == null) {
                    mShowScroll = new ShowHideOnScroll(mSearchLL);
                }
                listView.setOnTouchListener(mShowScroll);
            }

            @Override
            public void onHideSearch() {
                // With the touch listener detached, ShowHideOnScroll no longer reacts to touches
                // until onShowSearch reattaches it.
                listView.setOnTouchListener(null);
                if (mSearchLL.isShown()) {
                    mSearchLL.setVisibility(View.GONE);
                }
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {


            @Override
            public void onRefresh() {
                mPageIndex = 1;
                getFollowStarList();
            }

            @Override
            public void onLoadMore() {//加载更多
                mPageIndex++;
                getFollowStarList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d(TAG,"onItemClick");
                // Position 0 is clamped to 1 so position - 1 never goes negative; a tap there
                // reads mData index 0, the search entry after a first-page load. Other positions
                // read mData[position - 1], e.g. position 3 reads index 2.
                if (position - 1 < 0) {
                    position = 1;
                }
                // Type 0 opens search like the search bar, type 1 opens the artist's detail page
                // with its id and nick name, and other types are ignored.
                switch (mData.get(position - 1).getType()) {

                    case 0:
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("type", "star");
                        getActivity().startActivity(intent);
                        break;

                    case 1:
                        Intent intent2 = new Intent(getActivity(), FollowStarDetailActivity.class);
                        String aid = mData.get(position - 1).getArtist_id();
                        intent2.putExtra("ID", aid);
                        intent2.putExtra("VALUE", mData.get(position - 1).getNick_name());
                        getActivity().startActivity(intent2);
                        break;

                    default:
                        break;
                }
            }
        });
        // First load of page 1 with the loading indicator shown; both request callbacks hide it.
        showLoading();
        getFollowStarList();

    }

    /**
     * Hides the search bar and jumps the list to position 2.
     */
    public void scrollTop() {
        if (mSearchLL.isShown()) {
            mSearchLL.setVisibility(View.GONE);
        }
        listView.setSelection(2);
    }

    /**
     * Restarts paging from page 1 after hiding the empty tip; showData then clears and rebuilds
     * mData.
     */
    public void refreshData() {
        hideEmptyTip();
        mPageIndex = 1;
        getFollowStarList();
    }

    private void addSearch(){
        FSEntity searchEntity = new FSEntity();
        searchEntity.setType(FSEntity.TYPE_SEARCH);
        mData.add(searchEntity);
    }

    /**
     * Does nothing while the fragment is detached, since the URL helper and the toast need the
     * Activity.
     */
    public void getFollowStarList() {

        if(getActivity()!=null) {

            String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/show";
            url = CommonUtils.appendUrl2(getActivity(), url);
            // Captures the page this request is for, so the callbacks can compare it with
            // mPageIndex after other requests may have changed it.
            final int page = mPageIndex;
            url = url + "&page=" + page;
            Logger.d(TAG, "url-all->" + url);
            GsonRequest<FSListEntity> request = new GsonRequest<FSListEntity>(url,
                    FSListEntity.class, new Response.Listener<FSListEntity>() {

                @Override
                public void onResponse(FSListEntity response) {
                    // Drops stale responses: e.g. load-more sets page 3 and sends it, then a
                    // refresh resets mPageIndex to 1; when page 3 returns, 3 != 1 so it is
                    // ignored, and the refresh's own response stops the indicators.
                    if (page != mPageIndex)
                        return;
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
                    // Rolls back a failed load-more so the next one asks for the same page, e.g.
                    // page 2 fails and mPageIndex returns to 1; a failed page 1 or a stale request
                    // leaves it unchanged.
                    if (page == mPageIndex && mPageIndex > 1)
                        mPageIndex--;
                    if (mData.size() == 0)
                        listView.setEmptyView(emptyView);
                    if(getActivity()!=null)
                        CommonUtils.UtilToast(getActivity(),VolleyErrorHelper.getMessage(error, getActivity()));

                }
            });
            mQueue.add(request);
        }
    }

    /**
     * Only return codes 0 and 1 are handled; any other code leaves the list and the page index as
     * they are.
     */
    private void showData(FSListEntity response){

        if(response.getReturn_code()==0){

            if(response.getArtists()!=null){

                // Fewer than 20 artists turns load-more off and 20 or more turns it on, so a last
                // page of exactly 20 allows one more request, which returns fewer.
                if (response.getArtists().size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // Page 1 replaces everything: mData is cleared, the search entry goes first and
                // the artists follow, so the list starts with the search row even when no artists
                // came back. Later pages only append.
                if (mPageIndex == 1) {
                    if (response.getArtists().size() == 0) {
                        listView.setEmptyView(emptyView);
                        noDataView.setVisibility(View.VISIBLE);
                        ((TextView)noDataView.findViewById(R.id.nodata_tv)).setText("暂无追星");
                    }else{
                        noDataView.setVisibility(View.GONE);
                    }
                    mData.clear();
                    addSearch();
                    mData.addAll(response.getArtists());
                    mAdapter.refresh(mData);
                } else {
                    mData.addAll(response.getArtists());
                    mAdapter.refresh(mData);
                }
            }else if(mPageIndex == 1){
                // A null artist list on page 1 shows the no-data view but leaves mData untouched;
                // on later pages it is ignored.
                listView.setEmptyView(emptyView);
                noDataView.setVisibility(View.VISIBLE);
                ((TextView)noDataView.findViewById(R.id.nodata_tv)).setText("暂无追星");
            }

        }else if(response.getReturn_code()==1){

            // A server-side failure rolls the page back as a network error does, then toasts the
            // message mapped from the error code.
            if (mPageIndex > 1)
                mPageIndex--;

            if(mData.size()==0)
                listView.setEmptyView(emptyView);
            Context context = getActivity();
            if(context!=null){
                String error = OochErrorHelper.getMessage(context.getApplicationContext(), response.getError_code());
                ToastUtils.show(error);
            }
        }
    }
    /**
     * Redraws the adapter and jumps to the very first row, unlike scrollTop, which jumps to
     * position 2.
     */
    public void goHead() {
        mAdapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

}
