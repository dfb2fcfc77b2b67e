/*
 * Lists the artists the user follows, page by page from the artists/show endpoint, with a locally
 * built search entry as the first row. getFollowStarList captures mPageIndex for each request and
 * drops any response whose page no longer matches, then showData either rebuilds mFsEntities (page
 * 1) or appends to it. A touch listener shows or hides the search bar while scrolling, and the
 * scroll-detect callbacks attach or detach that listener. Tapping the search row or the search bar
 * opens the search screen, and tapping an artist opens its detail screen.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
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
import com.android.ooch.adapter.StarAdapter;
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

@SuppressLint("ValidFragment")
public class StarFragment extends BaseFragment {
	private StarAdapter mAdapter;
	private XListView listView;
	private LinearLayout mSearchLL;
	/**
	 * Touch listener that shows or hides mSearchLL. onHideSearch detaches it and onShowSearch
	 * attaches it again, recreating it if it is null.
	 */
	private ShowHideOnScroll mShowScroll;
	public  int mPageIndex = 1;
	private static final String TAG = StarFragment.class.getSimpleName();
	/**
	 * After page 1 it holds one search row followed by the artists, so n artists give n + 1
	 * entries.
	 */
	private ArrayList<FSEntity> mFsEntities = new ArrayList<>();
	private View noDataView;

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, View v, Bundle savedInstanceState) {
		initViews(v);
		showLoading();
		getFollowStarList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_list;
	}

	@SuppressLint("NewApi")
    private void initViews(View v)
	{
		noDataView = parentView.findViewById(R.id.nodata_layout);
		listView = (XListView) v.findViewById(R.id.common_lv);
		mSearchLL = (LinearLayout)v.findViewById(R.id.search_ll);
		mSearchLL.setClickable(true);
		mSearchLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("type","star");
				getActivity().startActivity(intent);
			}
		});
		mAdapter = new StarAdapter(getActivity(),mFsEntities,mQueue);
		listView.setAdapter(mAdapter);
		mShowScroll = new ShowHideOnScroll(mSearchLL);
		listView.setPullLoadEnable(false);
		listView.setOnTouchListener(mShowScroll);
		((ViewGroup)listView.getParent()).addView(emptyView);
		listView.setOnDetectScrollListener(new OnDetectScrollListener() {
			@Override
			public void onShowSearch() {
				if (null == mShowScroll) {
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
				mPageIndex = 1;
				getFollowStarList();
			}
			
			@Override
			public void onLoadMore() {
				mPageIndex ++;
				getFollowStarList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same one-position shift and clamp at 0 as the list position. The row type then
				// picks the target: type 0 opens search, type 1 opens the artist detail, and any
				// other type does nothing.
				position -=1;
				 if(position< 0 ){
					position = 0;
				 }
				int type = mFsEntities.get(position).getType();
				switch (type){
					case 0 :
						Intent intent = new Intent(getActivity(), SearchActivity.class);
						intent.putExtra("type","star");
						getActivity().startActivity(intent);
						break;
					case 1 :
						Intent intent1 = new Intent(getActivity(), FollowStarDetailActivity.class);
						String aid = mFsEntities.get(position).getArtist_id();
						Logger.d(TAG,"id-->"+aid);
						intent1.putExtra("ID",aid);
						intent1.putExtra("VALUE",mFsEntities.get(position).getNick_name());
						getActivity().startActivity(intent1);
						break;
				}
			}
		});

	}

	public void getFollowStarList(){
		if(getActivity() != null) {
			String url = HttpUtil.getHttpsUrl() +"/ooch/api/artists/show";
			url = CommonUtils.appendUrl2(getActivity(),url);
			// The page is captured at send time so that both callbacks can tell whether this
			// request is still current.
			final int page = mPageIndex;
			url+="&page="+page;
			Logger.d(TAG,"url-all->"+url);
			GsonRequest<FSListEntity> request = new  GsonRequest<FSListEntity>(url, FSListEntity.class, new Response.Listener<FSListEntity>() {
				@Override
				public void onResponse(FSListEntity response) {
					// Drops stale replies. If a refresh resets the index to 1 while a page-2
					// request is in flight, the page-2 reply is ignored.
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
					// Undoes the load-more increment only when this page is still current and
					// above 1.
					if (page == mPageIndex && mPageIndex > 1) {
						mPageIndex--;
					}
					hideLoading();
					listView.stopLoadMore();
					listView.stopRefresh();
					// With no rows at all, the empty view is attached so the list does not show up
					// blank.
					if (mFsEntities.size() == 0) {
						listView.setEmptyView(emptyView);
					}
					if (getActivity() != null) {
						CommonUtils.UtilToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
					}
				}
			});
			mQueue.add(request);
		}
	}

	private void showData(FSListEntity response) {
		if (response.getReturn_code() == 0) {
			if (response.getArtists() != null) {
				// Same rule as elsewhere: fewer than 20 artists disables load-more, and 20 or more
				// enables it.
				if(response.getArtists().size() <20){
					listView.setPullLoadEnable(false);
				}else {
					listView.setPullLoadEnable(true);
				}
				// showData reads mPageIndex instead of the captured page. This matches because
				// onResponse has already discarded mismatched replies.
				if (mPageIndex == 1) {
					if(response.getArtists().size() == 0){
						listView.setEmptyView(emptyView);
						noDataView.setVisibility(View.VISIBLE);
						TextView tv1 = (TextView)noDataView.findViewById(R.id.nodata_tv);
						tv1.setText("暂无追星");
					}else {
						noDataView.setVisibility(View.GONE);
					}
					// Rebuilds the list from scratch: clear, then the search row at index 0, then
					// the artists. An empty first page still leaves the search row in place.
					mFsEntities.clear();
					addSearch();
					mFsEntities.addAll(response.getArtists());
					mAdapter.refresh(mFsEntities);
				} else {
					mFsEntities.addAll(response.getArtists());
					mAdapter.refresh(mFsEntities);
				}
			} else {
				if (mPageIndex == 1) {
					listView.setEmptyView(emptyView);
					noDataView.setVisibility(View.VISIBLE);
					TextView tv1 = (TextView)noDataView.findViewById(R.id.nodata_tv);
					tv1.setText("暂无追星");
				}
			}
		} else if (response.getReturn_code() == 1) {
			// A server error on a load-more also steps the index back, so the same page is
			// requested next time.
			if (mPageIndex > 1) {
				mPageIndex--;
			}
			if (mFsEntities.size() == 0) {
				listView.setEmptyView(emptyView);
			}
			Context context = getActivity();
			if(context != null) {
				// Uses the application context to resolve the error-code message.
				String error = OochErrorHelper.getMessage(context.getApplicationContext(), response.getError_code());
				ToastUtils.show(error);
			}
		}
	}

	private void addSearch(){
		FSEntity f = new FSEntity();
		f.setType(FSEntity.TYPE_SEARCH);
		mFsEntities.add(f);
	}

	public void refreshData(){
		// Hides any empty tip before reloading from page 1.
		hideEmptyTip();
		mPageIndex = 1;
		getFollowStarList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void scrollTop(){
		if (mSearchLL.isShown()){
			mSearchLL.setVisibility(View.GONE);
		}
		// Hides the search bar, then selects list position 2 rather than position 0.
		listView.setSelection(2);
	}

	public void goHead(){
		// Notifies the adapter before jumping to the first position.
		mAdapter.notifyDataSetChanged();
		listView.setSelection(0);
	}
}
