/*
 * Shows the user's transaction history as a paged list with pull-to-refresh and load-more.
 * createView sets up the list and asks for page 0. Refresh resets the page field to 0 and
 * load-more increments it, and both then call getHistory, which queues a Volley request with the
 * page number appended. On success, handlerData replaces the list for page 0 or appends for later
 * pages, and it enables load-more only after a full batch. On a server error or network failure,
 * rollbackPage undoes the increment, so the same page is asked for again next time.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.TransationAdapter;
import com.android.ooch.entity.Transaction;
import com.android.ooch.entity.TransactionEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class TransactionActivity extends BaseActivity {

	private XListView listLv;
	private TransationAdapter transationAdapter;
	private List<Transaction> historyList;
	/**
	 * Zero-based page index shared by the list listener, the request callbacks and handlerData,
	 * which reads it to choose between replacing and appending.
	 */
	private int page = 0;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("交易详情");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		initView(parentView);
		listener();
		showLoading();
		getHistory(page);
		// The adapter starts with no rows; the request above is asynchronous, so its result
		// arrives after this adapter is attached.
		transationAdapter = new TransationAdapter(this, null);
		listLv.setAdapter(transationAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_transaction;
	}

	private void initView(View view) {
		listLv = (XListView) view.findViewById(R.id.transactionXlv);
		listLv.setPullRefreshEnable(true);
		listLv.setAutoLoadEnable(true);
		// Load-more starts off and is turned on only by handlerData once a full page has arrived.
		listLv.setPullLoadEnable(false);
	}

	private void listener() {
		listLv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 0;
				getHistory(page);
			}

			@Override
			public void onLoadMore() {
				page++;
				getHistory(page);
			}
		});
	}

	/**
	 * 请求交易记录
	 */
	private void getHistory(int page) {
		showLoading();// 显示等待提示
		// Captures which page this request was for, since the page field may change before the
		// callback runs (for example, a refresh resets it to 0).
		final int requestedPage = page;
		String nearUrl = HttpUtil.getHttpsUrl() + "/user/api/transactions/all/show";
		String url = CommonUtils.appendUrl2(this, nearUrl) + "&page=" + page;
		GsonRequest<TransactionEntity> gsonRequest = new GsonRequest<TransactionEntity>(url, TransactionEntity.class,
				new Response.Listener<TransactionEntity>() {
					@Override
					public void onResponse(TransactionEntity response) {
						hideLoading();
						// Both list indicators are stopped, whichever gesture started the request.
						listLv.stopLoadMore();
						listLv.stopRefresh();
						// A return_code of 0 means success; any other value rolls the page back
						// and shows the message mapped from error_code.
						if (response.getReturn_code() == 0) {
							handlerData(response);
						} else {
							rollbackPage(requestedPage);
							ToastUtils.show(OochErrorHelper.getMessage(TransactionActivity.this, response.getError_code()));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						listLv.stopLoadMore();
						listLv.stopRefresh();
						rollbackPage(requestedPage);
						ToastUtils.show(VolleyErrorHelper.getMessage(error, TransactionActivity.this));
					}
				});
		mQueue.add(gsonRequest);
	}

	private void rollbackPage(int requestedPage) {
		// Undoes only a failed load-more that is still the current page. Example: page 2 fails
		// while page is 2, so page becomes 1 and the next load-more asks for 2 again. If a refresh
		// has meanwhile set page to 0, nothing changes.
		if (requestedPage > 0 && page == requestedPage) {
			page = requestedPage - 1;
		}
	}

	private void handlerData(TransactionEntity entity) {
		historyList = entity.getTransaction_list();

		// Twenty items count as a full page, so more may follow; fewer items or a null list mean
		// the end, and load-more is switched off.
		if (historyList != null && historyList.size() >= 20) {
			listLv.setPullLoadEnable(true);
		} else {
			listLv.setPullLoadEnable(false);
		}

		// The empty-state message is toggled only on page 0, because an empty later page leaves
		// the rows already shown.
		if (page > 0) {// 加载更多
			transationAdapter.addList(historyList);
		} else {// 刷新(第0页)
			transationAdapter.refeshList(historyList);
			if (historyList == null || historyList.size() == 0) {
				String nodata = "暂无交易";
				setNoData(View.VISIBLE, nodata);
			} else {
				setNoData(View.GONE, "");
			}
		}
	}
}
