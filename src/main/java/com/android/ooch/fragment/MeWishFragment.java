/*
 * Shows the current user's wishes in a paged, pull-to-refresh list and opens a detail screen when
 * a row is tapped. createView wires the adapter and listeners, then requests page 1. Refresh
 * resets mPage to 1 and load-more increments it, each before calling getUser_wishes. That method
 * sends a Gson-parsed Volley request whose callbacks replace or append to mData, show an
 * empty-state view, and switch load-more on or off. A failed request rolls the page counter back.
 */
package com.android.ooch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.WishDetailActivity;
import com.android.ooch.adapter.DreamAdapter;
import com.android.ooch.entity.Wish;
import com.android.ooch.entity.WishEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class MeWishFragment extends BaseFragment {

    private DreamAdapter mAdapter;
    /**
     * The adapter's backing list, which is swapped for the response list whenever a first page
     * arrives.
     */
    private ArrayList<Wish> mData = new ArrayList<Wish>();
    private XListView mListView;
    /**
     * One-based number of the page most recently requested, shared by the refresh, load-more and
     * error paths.
     */
    private int mPage = 1;
    private RelativeLayout mRl;
    private TextView nodataTv;
    private ImageView nodataIv;
    private View noDataView;

    @Override
    public void createView(LayoutInflater inflater,
                           ViewGroup container, View parentView, Bundle savedInstanceState) {
        mListView = (XListView) parentView.findViewById(R.id.common_lv);
        mRl = (RelativeLayout) parentView.findViewById(R.id.relativeLayout);
        noDataView = parentView.findViewById(R.id.nodata_layout);
        mRl.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        mAdapter = new DreamAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until a response brings at least 20 items.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部得出数据位置
                int mPosition = position - 1;
                // A tap on the header row gives -1 here and is clamped to the first item; a tap at
                // position 3 opens item 2.
                if (mPosition < 0) {
                    mPosition = 0;
                }
                Intent intent = new Intent(getActivity(), WishDetailActivity.class);
                intent.putExtra("VALUE", mAdapter.getItem(mPosition).getWish_id());
                intent.putExtra("enable", mAdapter.getItem(mPosition).getStatus());
                intent.putExtra("TITLE", mAdapter.getItem(mPosition).getTitle());
                startActivity(intent);
            }
        });
        showLoading();
        getUser_wishes(mPage);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getUser_wishes(mPage);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request so the response handler sees the new page; the
                // error handler undoes it on failure.
                mPage++;
                getUser_wishes(mPage);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    private void getUser_wishes(final int page) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/popstar/user/wishes?" + "page=" + page + "&user_hash_id=" + SPUtil.getUserId();
        url = CommonUtils.appendUrl(getActivity(), url);
        GsonRequest<WishEntity> gsonRequest = new GsonRequest<WishEntity>(url, WishEntity.class,
                new Response.Listener<WishEntity>() {
                    @Override
                    public void onResponse(WishEntity response) {
                        hideLoading();
                        // Both indicators are stopped whichever gesture started the request.
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        // Code 0 carries data, code 1 carries an error code shown as a toast, and
                        // any other code is ignored.
                        int return_code = response.getReturn_code();
                        if (return_code == 0) {
                            ArrayList<Wish> wishes = response.getUser_wishes();
                            if (wishes == null) {
                                wishes = new ArrayList<Wish>();
                            }
                            // Only an empty first page shows the no-data message; an empty later
                            // page falls through and just turns load-more off.
                            if (mPage == 1 && (wishes == null || wishes.size() == 0)) {
                                noDataView.setVisibility(View.VISIBLE);
                                nodataIv = (ImageView) noDataView.findViewById(R.id.nodata_iv);
                                nodataTv = (TextView) noDataView.findViewById(R.id.nodata_tv);
                                nodataIv.setVisibility(View.INVISIBLE);
                                nodataTv.setText("你还没有给这个星宝助过梦哦~");
                                mListView.setPullLoadEnable(false);
                                mData.clear();
                                mAdapter.refreshList(mData);
                            } else {
                                noDataView.setVisibility(View.GONE);
                                // A response of 20 items suggests more may follow, so load-more is
                                // enabled; 7 items means the last page was reached.
                                if (wishes.size() >= 20) {
                                    mListView.setPullLoadEnable(true);
                                } else {
                                    mListView.setPullLoadEnable(false);
                                }
                                // The first page replaces the list object, and later pages append
                                // into that same object.
                                if (page <= 1) {
                                    mData = wishes;
                                } else {
                                    mData.addAll(wishes);
                                }
                                mAdapter.refreshList(mData);
                            }
                        } else if (return_code == 1) {
                            ToastUtils.show(OochErrorHelper.getMessage(getActivity(), response.getError_code()));

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonHelper.closeProgress();
                hideLoading();
                mListView.stopLoadMore();
                mListView.stopRefresh();
                // Rolls back only if no newer request changed mPage. If page 3 fails while mPage
                // is 3, mPage becomes 2, so the next load-more asks for page 3 again. If a refresh
                // set mPage to 1 meanwhile, it is left alone.
                if (page > 1 && mPage == page) {
                    mPage = page - 1;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error,
                        getActivity()));
            }
        });
        // Callbacks run on the queue's delivery thread after the network call, not inside this
        // method.
        mQueue.add(gsonRequest);
    }

}
