package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.ooch.R;
import com.android.ooch.activity.FollowStarDetailActivity;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.adapter.FSAdapter;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.entity.FSListEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.ShowHideOnScroll;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * 关注明星列表
 *
 */
@SuppressLint("ValidFragment")
public class FSSubFragment extends BaseFragment {

	/** TAG */
	private static final String TAG = FSSubFragment.class.getSimpleName();
	
	private XListView listView;
	private FSAdapter mAdapter;
	
	private int mPageIndex = 1;	// 页码
	
	private int mType;

	private View mTopView;	
	
	private ArrayList<FSEntity> mFsEntities = new ArrayList<FSEntity>();	
	
	/**
	 * Type 1 requests FOLLOW_STAR_LIST; any other value requests FOLLOW_STAR_MY_FOLLOW. The type
	 * is kept in the arguments too, so a fragment that Android recreates keeps it; the top view,
	 * which no Bundle can hold, is set on a field only.
	 */
	public static FSSubFragment getInstance(View v, int type) {
		FSSubFragment fsSubFragment = new FSSubFragment();
		fsSubFragment.mType = type;
		fsSubFragment.mTopView = v;
		Bundle args = new Bundle();
		args.putInt("type", type);
		fsSubFragment.setArguments(args);
		return fsSubFragment;
	}	
	
	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mType = getArguments().getInt("type");
		}
		initViews(view);
		showLoading();
		getFollowStarList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_list;
	}
	
	@SuppressLint("NewApi")
	private void initViews(View v) {
		listView = (XListView)v.findViewById(R.id.common_lv);
		mAdapter = new FSAdapter(getActivity(), mFsEntities, mQueue, mType);
		listView.setAdapter(mAdapter);
		// Paging stays off until a page of at least 20 items arrives (see showData).
		listView.setPullLoadEnable(false);
		listView.setOnTouchListener(new ShowHideOnScroll(mTopView));
		ViewGroup parent = (ViewGroup)listView.getParent();
		// setEmptyView only shows a view that is already in the layout, so the empty view is added
		// next to the list.
		parent.addView(emptyView);
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Page 1 makes showData replace the list instead of appending to it.
				mPageIndex = 1;
				getFollowStarList();
			}
			
			@Override
			public void onLoadMore() {
				// Any page above 1 is appended to the current entries by showData.
				mPageIndex++;
				getFollowStarList();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a stored user id this opens sign-in instead of the detail screen.
				if(needLogin()) {
					int index = position - 1;// xlist从1开始算
					// A tap on position 0 is clamped to the first entry.
					if(index < 0) {
						index = 0;
					}
					Intent intent = new Intent(getActivity(), FollowStarDetailActivity.class);
					String aid = mFsEntities.get(index).getArtist_id();
					Logger.d(TAG, "id-->" + id);
					intent.putExtra("ID", aid);
					intent.putExtra("VALUE", mFsEntities.get(index).getNick_name());

					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	private void getFollowStarList() {
		// The fragment may already be detached when a refresh fires, and building the URL needs a
		// Context.
		if(getActivity() == null) {
			return;
		}
		String url = null;
		final int page = mPageIndex;
		if(mType == 1) {
			url = new StringBuilder().append(HttpUtil.getHttpsUrl()).append(HttpUtil.FOLLOW_STAR_LIST)
					.toString();
			url = CommonUtils.appendUrl2(getActivity(), url);
			// The page number goes after the parameters from appendUrl2, e.g. "...&page=2".
			url = new StringBuilder(String.valueOf(url)).append("&page=").append(mPageIndex).toString();
			Logger.d(TAG, "url-all->" + url);
		} else {
			url = new StringBuilder().append(HttpUtil.getHttpsUrl()).append(HttpUtil.FOLLOW_STAR_MY_FOLLOW)
					.toString();
			url = CommonUtils.appendUrl2(getActivity(), url);
			url = new StringBuilder(String.valueOf(url)).append("&page=").append(mPageIndex).toString();
			Logger.d(TAG, "url-follow->" + url);
		}
		GsonRequest<FSListEntity> request = new GsonRequest<FSListEntity>(url, FSListEntity.class, new Response.Listener<FSListEntity>() {

			@Override
			public void onResponse(FSListEntity response) {
				if(page != mPageIndex) {
					return;
				}
				// Both indicators are stopped on every reply, whichever gesture started the load.
				hideLoading();
				listView.stopLoadMore();
				listView.stopRefresh();
				showData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(page == mPageIndex && mPageIndex > 1) {
					mPageIndex--;
				}
				hideLoading();
				listView.stopLoadMore();
				listView.stopRefresh();
				// The empty view is set only when nothing is listed, so a failed later page keeps
				// the items already shown.
				if(mFsEntities.size() == 0) {
					listView.setEmptyView(emptyView);
				}
				if(getActivity() != null) {
					CommonUtils.UtilToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
				}
				
			}
		});
		mQueue.add(request);
	}
	
	private void showData(FSListEntity response) {
		if(response.getReturn_code() == 0) {
			if(response.getArtists() != null) {
				// A page shorter than 20 is treated as the last one and load-more is turned off.
				// Exactly 20 keeps it on.
				if(response.getArtists().size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Page 1 replaces the list; later pages append to it.
				if(mPageIndex == 1) {
					if(response.getArtists().size() == 0) {
						listView.setEmptyView(emptyView);
					}
					mFsEntities.clear();
					mFsEntities.addAll(response.getArtists());
					mAdapter.refresh(mFsEntities);
				} else {
					mFsEntities.addAll(response.getArtists());
					mAdapter.refresh(mFsEntities);
				}
			} else {
				listView.setEmptyView(emptyView);
			}			
		} else if(response.getReturn_code() == 1) {
			if(mPageIndex > 1) {
				mPageIndex--;
			}
			if(mFsEntities.size() == 0) {
				listView.setEmptyView(emptyView);
			}
		}
	}
	
	/**
	 * Reloads from page 1 with the loading indicator shown.
	 */
	public void refreshData() {
		hideEmptyTip();
		showLoading();
		mPageIndex = 1;
		getFollowStarList();
	}
	
	/**
	 * 判断是否登录，未登录引导用户登录
	 * @return
	 */
	private boolean needLogin() {
		// Returns false after launching sign-in, so the caller skips its action.
		boolean t = true;
		String userId = SPUtil.getUserId();
		if(TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(getActivity(), SignInActivity.class);
			intent.putExtra("TAG", FunctionsActivity.class.getSimpleName());
			intent.putExtra("TAB_INDEX", 1);
			getActivity().startActivity(intent);
			t = false;
		}
		return t;
	}
}
