/*
 * Lists the receive records of one virtual good, passed in as the serializable "prop" extra, in a
 * list that loads more on pull. createView reads the prop, builds the views and an empty adapter,
 * then requests page 1; each load-more asks for the next page. The response either appends to or
 * replaces the adapter data and decides whether further loading stays on. The page field is shared
 * by the list listener and the request callbacks.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.MyPropAdapter;
import com.android.ooch.entity.ReceivePropRecordListEntity;
import com.android.ooch.entity.ReceiverPropRecordEntity;
import com.android.ooch.entity.UserProp;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * 我的礼物/道具
 */
public class MyPropActivity extends BaseActivity {
	private static final String TAG = MyPropActivity.class.getSimpleName();

	private MyPropAdapter myPropAdapter;

	private XListView mListView;

	private View noDataView;

	private UserProp prop;

	/**
	 * 1-based number of the page last requested; load-more moves it forward and a failed load
	 * moves it back.
	 */
	private int page = 1;

	@Override
	protected void initActionbar(TextView tvTitle, RelativeLayout flFuncView,
			ImageView ivFuncIcon, TextView tvFuncText) {
		tvTitle.setText(prop.getTitle());
	}

	@Override
	public void createView(View contentView, Bundle savedInstanceState) {
	
		prop = (UserProp) getIntent().getSerializableExtra("prop");
		
		initViews();
		myPropAdapter = new MyPropAdapter(this, null); 
		mListView.setAdapter(myPropAdapter);
		listener();
		getPropRecord(page);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_myprop;
	}

	private void initViews() {
		noDataView = parentView.findViewById(R.id.nodata_layout);
		
		mListView = (XListView) parentView.findViewById(R.id.myprop_lv);
		mListView.setPullLoadEnable(true);
		// Pull-to-refresh is switched off, so the list grows only through load-more; onRefresh
		// below would still reset paging to page 1.
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				Logger.d(TAG, "onRefresh");
				Logger.d(TAG, "onRefresh==" + page);
				page = 1;
				getPropRecord(page);
			}

			@Override
			public void onLoadMore() {
				Logger.d(TAG, "onLoadMore==" + page);
				// The counter advances before the request is sent; a failed request rolls it back.
				page++;
				getPropRecord(page);

			}
		});
	}

	private void listener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	/**
	 * 获取我的道具列表信息
	 */
	private void getPropRecord(int page) {
		showLoading();
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GetPropRecord
				+ prop.getVirtual_goods_id();
		url = CommonUtils.appendUrlForPost(url, this);
		// The page parameter, not the field, goes into the URL and is the value both callbacks
		// capture, so each callback knows which page it answered.
		url += "&type=receive&page=" + page;
		GsonRequest<ReceivePropRecordListEntity> request = new GsonRequest<ReceivePropRecordListEntity>(
				url, ReceivePropRecordListEntity.class,
				new Response.Listener<ReceivePropRecordListEntity>() {
					@Override
					public void onResponse(ReceivePropRecordListEntity response) {
						hideLoading();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (response.getReturn_code() == 0) {
							List<ReceiverPropRecordEntity> records = response
									.getRecords();
							
							// Fewer than 20 records, or none, is taken as the last page and turns
							// load-more off; 20 or more keeps it on.
							if(records != null && records.size() >= 20){
								mListView.setPullLoadEnable(true);
							}else{
								mListView.setPullLoadEnable(false);
							}
							// Later pages are appended; page 1 replaces the list and shows the
							// no-data view when nothing came back.
							if (page > 1) {
								myPropAdapter.addData(records);
							} else {
								if(records == null || records.size() == 0){
									noDataView.setVisibility(View.VISIBLE);
								}
								myPropAdapter.refreshData(records);
							}
						} else {
							// Only return code 1 produces a message, looked up by error code; any
							// other non-zero code shows nothing.
							if (response.getReturn_code()==1) {
								String msg = OochErrorHelper.getMessage(MyPropActivity.this.getApplicationContext(), response.getError_code());
								ToastUtils.show(msg);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// Rolls back only when the failed page is still the current one: a
						// load-more to page 3 that fails sets the field back to 2, but if a
						// refresh has meanwhile reset it to 1, it stays 1.
						if (page > 1 && MyPropActivity.this.page == page) {
							MyPropActivity.this.page = page - 1;
						}
						CommonUtils.UtilToast(MyPropActivity.this,
								VolleyErrorHelper.getMessage(error,
										MyPropActivity.this));
					}
				});
		mQueue.add(request);
	}
}
