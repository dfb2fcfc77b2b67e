/*
 * Shows a paged list of the artists the current user tracks, from the artists/user/show endpoint,
 * using the same list, search-row and paging scheme as the all-artists list. createView wires the
 * views through initViews and then starts the first load. Refresh, load-more and refreshData set
 * mPageIndex and call getFollowStarList, which skips the network when no user id is stored and
 * otherwise routes the response through showData into mFsEntities, the list shared with the
 * adapter. Each request captures its page, so stale responses are dropped and failed ones roll
 * mPageIndex back.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.FollowStarDetailActivity;
import com.android.ooch.activity.SearchActivity;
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
import com.android.ooch.view.OnDetectScrollListener;
import com.android.ooch.view.ShowHideOnScroll;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TrackedFragment extends BaseFragment {

    private TrackedAdapter mAdapter;
    /**
     * Page number of the latest request, starting at 1; refresh resets it, load-more increments
     * it, and failures roll it back.
     */
    public int mPageIndex = 1;
    private XListView listView;
    /**
     * Shared with TrackedAdapter; after page 1 loads, index 0 is the search entry and the tracked
     * artists follow.
     */
    private ArrayList<FSEntity> mFsEntities = new ArrayList<>();
    private static final String TAG = TrackedFragment.class.getSimpleName();
    private LinearLayout mSearchLL;
    private ShowHideOnScroll mShowScroll;
    private View noDataView;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                              View parentView, Bundle savedInstanceState) {
        initViews(parentView);
        // Loading starts only after initViews, so listView, noDataView and the adapter exist
        // before getFollowStarList uses them.
        showLoading();
        getFollowStarList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @SuppressLint("NewApi")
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
        // This adapter also receives the fragment's request queue along with the list.
        mAdapter = new TrackedAdapter(getActivity(), mFsEntities, mQueue);
        listView.setAdapter(mAdapter);
        mShowScroll = new ShowHideOnScroll(mSearchLL);
        // Load-more stays off until showData sees a full page of 20 or more artists.
        listView.setPullLoadEnable(false);
        listView.setOnTouchListener(mShowScroll);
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
                // With the touch listener detached, ShowHideOnScroll stops reacting until
                // onShowSearch reattaches it.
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
                // Position 0 is clamped to 1 so position - 1 never goes negative; a tap there
                // reads index 0, the search entry after page 1 loads. Position 4 would read index
                // 3.
                if (position - 1 < 0) {
                    position = 1;
                }
                // Type 0 opens search, type 1 opens the tracked artist's detail page with its id
                // and nick name, and other types are ignored.
                switch (mFsEntities.get(position - 1).getType()) {
                    case 0:
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("type", "star");
                        getActivity().startActivity(intent);
                        break;
                    case 1:
                        Intent intent2 = new Intent(getActivity(), FollowStarDetailActivity.class);
                        String aid = mFsEntities.get(position - 1).getArtist_id();
                        Logger.d(TAG, "id-->" + aid);
                        intent2.putExtra("ID", aid);
                        intent2.putExtra("VALUE", mFsEntities.get(position - 1).getNick_name());
                        getActivity().startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void getFollowStarList() {
        if (getActivity() != null) {
            // With no stored user id, no request is sent: the indicators stop, the list is emptied
            // and redrawn, and the no-data text shows, so a logged-out user sees an empty list
            // rather than entries from an earlier session.
            if (TextUtils.isEmpty(SPUtil.getUserId())) {

                hideLoading();
                listView.stopLoadMore();
                listView.stopRefresh();
                mFsEntities.clear();
                mAdapter.refresh(mFsEntities);
                noDataView.setVisibility(View.VISIBLE);
                ((TextView) noDataView.findViewById(R.id.nodata_tv)).setText("暂无追踪");

            } else {
                String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/user/show";
                url = CommonUtils.appendUrl2(getActivity(), url);
                // Captures the page this request is for, so the callbacks can tell whether
                // mPageIndex has moved on since it was sent.
                final int page = mPageIndex;
                url = url + "&page=" + page;
                Logger.d(TAG, "url-follow->" + url);
                GsonRequest<FSListEntity> request = new GsonRequest<FSListEntity>(url,
                        FSListEntity.class, new Response.Listener<FSListEntity>() {

                    @Override
                    public void onResponse(FSListEntity response) {
                        // Ignores a response whose page no longer matches, e.g. a page 2 load-more
                        // that returns after a refresh reset mPageIndex to 1; the indicators are
                        // left for the current request to stop.
                        if (page != mPageIndex) {
                            return;
                        }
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
                        // Rolls back only a failed load-more that is still current, e.g. page 3
                        // fails and mPageIndex returns to 2, so the next load-more requests page 3
                        // again.
                        if (page == mPageIndex && mPageIndex > 1) {
                            mPageIndex--;
                        }
                        if (mFsEntities.size() == 0) {
                        }
                        if (getActivity() != null)
                            CommonUtils.UtilToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));

                    }
                });
                mQueue.add(request);
            }
        }

    }

    /**
     * Return code 0 fills the list and code 1 reports the error; any other code changes nothing.
     */
    private void showData(FSListEntity response) {

        if (response.getReturn_code() == 0) {

            if (response.getArtists() != null) {

                // A page of fewer than 20 artists turns load-more off; 20 or more keep it on.
                if (response.getArtists().size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // Page 1 clears the list, puts the search entry first and appends the artists, so
                // the search row stays even with no tracked artists. Later pages only append.
                if (mPageIndex == 1) {
                    if (response.getArtists().size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        ((TextView) noDataView.findViewById(R.id.nodata_tv)).setText("暂无追踪");
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    mFsEntities.clear();
                    addSearch();
                    mFsEntities.addAll(response.getArtists());
                    mAdapter.refresh(mFsEntities);
                } else {
                    mFsEntities.addAll(response.getArtists());
                    mAdapter.refresh(mFsEntities);
                }
            } else if (mPageIndex == 1) {
                // A null artist list on page 1 shows the no-data text but leaves mFsEntities
                // untouched; on later pages it is ignored.
                noDataView.setVisibility(View.VISIBLE);
                ((TextView) noDataView.findViewById(R.id.nodata_tv)).setText("暂无追踪");
            }

        } else if (response.getReturn_code() == 1) {

            // A server-side failure rolls the page back as a network error does, then toasts the
            // message mapped from the error code.
            if (mPageIndex > 1) {
                mPageIndex--;
            }

            if (mFsEntities.size() == 0) {
            }

            Context context = getActivity();
            if (context != null) {
                String error = OochErrorHelper.getMessage(context.getApplicationContext(), response.getError_code());
                ToastUtils.show(error);
            }
        }
    }

    private void addSearch() {
        FSEntity searchEntity = new FSEntity();
        searchEntity.setType(FSEntity.TYPE_SEARCH);
        mFsEntities.add(searchEntity);
    }

    /**
     * Restarts from page 1; when no user is stored, getFollowStarList clears the list instead of
     * sending a request.
     */
    public void refreshData() {
        hideEmptyTip();
        mPageIndex = 1;
        getFollowStarList();
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * Redraws the adapter and jumps to the very first row, unlike scrollTop, which jumps to
     * position 2.
     */
    public void goHead() {
        mAdapter.notifyDataSetChanged();
        listView.setSelection(0);
    }
}
