/*
 * Shows a paged list of the artists followed by the user whose id arrives in the "USERID" extra,
 * loaded with a Volley GsonRequest and shown through a TrackedAdapter that shares the mFsEntities
 * list. createView reads that id, sets up the list, then requests page 1. Pull-to-refresh resets
 * mPageIndex to 1 and load-more increments it before fetching again. A successful response is
 * ignored if mPageIndex has changed since the request; otherwise showData replaces the list for
 * page 1 or appends to it. Tapping a row opens FollowStarDetailActivity only when a user id is
 * stored; otherwise the sign-in screen opens.
 */
package com.android.ooch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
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
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class OtherStarActivity extends BaseActivity {
	private static final String TAG = OtherStarActivity.class.getSimpleName();
	private XListView listView;
	private TrackedAdapter mAdapter;
	private int mPageIndex = 1;
	private ArrayList<FSEntity> mFsEntities = new ArrayList<FSEntity>();;
	private int mType = 1;
	private String userid;
	private String titleTxt;

	public String getTitleTxt() {
		return titleTxt;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_otherstar;
	}

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		// Compares the stored user id with the viewed user id, so the own-list title appears only
		// for one's own list; the chosen title is kept in titleTxt for getTitleTxt.
		if (SPUtil.getUserId().equals(userid)) {
			title.setText("我的追踪");
		} else {
			title.setText("TA的追星");
		}

		titleTxt = title.getText().toString().trim();
	}

	@Override
	public void createView(View v, Bundle savedInstanceState) {
		userid = getIntent().getStringExtra("USERID");
		initViews(v);
		getFollowStarList(true);
	}

	@SuppressLint("NewApi")
	private void initViews(View v) {
		listView = (XListView) v.findViewById(R.id.common_lv);
		mAdapter = new TrackedAdapter(OtherStarActivity.this, mFsEntities, mQueue);
		listView.setAdapter(mAdapter);
		// Load-more stays off until showData receives a full page of 20 artists.
		listView.setPullLoadEnable(false);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				mPageIndex = 1;
				getFollowStarList(false);
			}

			@Override
			public void onLoadMore() {
				mPageIndex++;
				getFollowStarList(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (needLogin()) {

					// Moves the list position back by one, as if one header row sits before the
					// data, and clamps a tap at position 0 to the first item; for example, a tap
					// at position 3 opens item 2.
					int actualPosition = position - 1;
					if (actualPosition < 0)
						actualPosition = 0;
					Intent intent = new Intent(OtherStarActivity.this, FollowStarDetailActivity.class);
					String aid = mFsEntities.get(actualPosition).getArtist_id();
					intent.putExtra("ID", aid);
					intent.putExtra("VALUE", mFsEntities.get(actualPosition).getNick_name());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取追星列表数据
	 */
	public void getFollowStarList(boolean isShowTip) {
		if (isShowTip)
			showLoading();
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/user/show";
		url = CommonUtils.appendUrl2(this, url);
		// Records which page this request is for, so the callbacks can compare it with mPageIndex
		// after a later refresh or load-more has changed it.
		final int page = mPageIndex;
		url += "&page=" + page + "&user_hash_id=" + userid;
		Logger.d(TAG, "url-follow->" + url);
		GsonRequest<FSListEntity> request = new GsonRequest<FSListEntity>(url, FSListEntity.class, new Response.Listener<FSListEntity>() {

			@Override
			public void onResponse(final FSListEntity entity) {
				// For example, if load-more sent page 2 and a refresh then set mPageIndex back to
				// 1, the late page-2 result is dropped without stopping the loading indicators.
				if (page != mPageIndex)
					return;
				hideLoading();
				listView.stopLoadMore();
				listView.stopRefresh();
				showData(entity);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				listView.stopLoadMore();
				listView.stopRefresh();
				// Undoes a failed load-more: if page 3 fails while mPageIndex is still 3, it goes
				// back to 2, so the next load-more asks for page 3 again.
				if (page == mPageIndex && mPageIndex > 1)
					mPageIndex--;
				if (mFsEntities.size() == 0)
					listView.setEmptyView(emptyView);
				if (this != null)
					CommonUtils.UtilToast(OtherStarActivity.this, VolleyErrorHelper.getMessage(error, OtherStarActivity.this));

			}
		});
		mQueue.add(request);
	}

	/**
	 * 展示追星列表数据
	 * 
	 * @param entity
	 */
	private void showData(FSListEntity entity) {
		if (entity.getReturn_code() == 0) {
			if (entity.getArtists() != null) {
				// A page with fewer than 20 artists is treated as the last page.
				if (entity.getArtists().size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// Page 1 replaces the list contents; any later page appends to them.
				if (mPageIndex == 1) {
					if (entity.getArtists().size() == 0)
						listView.setEmptyView(emptyView);
					mFsEntities.clear();
					mFsEntities.addAll(entity.getArtists());
					mAdapter.refresh(mFsEntities);
				} else {
					mFsEntities.addAll(entity.getArtists());
					mAdapter.refresh(mFsEntities);
				}
			} else {
				listView.setEmptyView(emptyView);
			}
		} else if (entity.getReturn_code() == 1) {
			// A return_code of 1 undoes the page increment in the same way as the network error
			// path, then shows the message for error_code; any other return code changes nothing.
			if (mPageIndex > 1)
				mPageIndex--;
			if (mFsEntities.size() == 0)
				listView.setEmptyView(emptyView);
			String error = OochErrorHelper.getMessage(getApplicationContext(), entity.getError_code());
			ToastUtils.show(error);
		}
	}

	/**
	 * Reloads the list from page 1 and shows the loading indicator.
	 */
	public void refreshData() {
		mPageIndex = 1;
		getFollowStarList(true);
	}

	/**
	 * 判断本地是否已登录
	 */
	private boolean needLogin() {
		// Returns true when a user id is stored; otherwise it opens SignInActivity with TAG and
		// TAB_INDEX extras and returns false.
		boolean isLogin = true;
		String reqd = SPUtil.getUserId();
		if (TextUtils.isEmpty(reqd)) {
			Intent it = new Intent(this, SignInActivity.class);
			it.putExtra("TAG", FunctionsActivity.class.getSimpleName());
			it.putExtra("TAB_INDEX", 1);
			startActivity(it);
			isLogin = false;
		}
		return isLogin;
	}
}
