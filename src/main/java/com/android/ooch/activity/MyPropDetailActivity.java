/*
 * Lists the purchase records of one virtual good, taken from the serializable "prop" extra, with
 * the same paging as the receive-record list. Page 1 is requested on creation and each load-more
 * requests the next page. The listener and the callbacks share the page field. Responses append to
 * or replace the adapter data and switch load-more on or off, and a failed request moves the
 * counter back.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.MyPropDetailAdapter;
import com.android.ooch.entity.PropRecordEntity;
import com.android.ooch.entity.PropRecordListEntity;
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
public class MyPropDetailActivity extends BaseActivity {
	private static final String TAG = MyPropDetailActivity.class
			.getSimpleName();

	private MyPropDetailAdapter myPropAdapter;

	private XListView mListView;

	private View noDataView;

	private UserProp prop;

	/**
	 * 1-based number of the page last asked for.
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
		myPropAdapter = new MyPropDetailAdapter(this, null);
		mListView.setAdapter(myPropAdapter);
		listener();
		getPropRecord(page);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mypropdetail;
	}

	private void initViews() {
		noDataView = parentView.findViewById(R.id.nodata_layout);

		mListView = (XListView) parentView.findViewById(R.id.mypropdetail_lv);
		mListView.setPullLoadEnable(true);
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
				// Advanced before the request goes out; a failed request rolls it back.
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
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GetPropRecord
				+ prop.getVirtual_goods_id();
		url = CommonUtils.appendUrlForPost(url, this);
		// type=purchase is what sets this query apart from the receive list; the page parameter
		// used here is the one both callbacks see.
		url += "&type=purchase&page=" + page;

		// The loading indicator goes up only once the URL is built, and either callback takes it
		// down.
		showLoading();
		GsonRequest<PropRecordListEntity> request = new GsonRequest<PropRecordListEntity>(
				url, PropRecordListEntity.class,
				new Response.Listener<PropRecordListEntity>() {
					@Override
					public void onResponse(PropRecordListEntity response) {
						hideLoading();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (response.getReturn_code() == 0) {
							List<PropRecordEntity> records = response
									.getRecords();

							// A batch under 20 records ends paging; 20 or more leaves load-more
							// on.
							if (records != null && records.size() >= 20) {
								mListView.setPullLoadEnable(true);
							} else {
								mListView.setPullLoadEnable(false);
							}
							// Page 1 replaces the adapter data and shows the no-data view when
							// empty; later pages are appended.
							if (page > 1) {
								myPropAdapter.addData(records);
							} else {
								if (records == null || records.size() == 0) {
									noDataView.setVisibility(View.VISIBLE);
								}
								myPropAdapter.refreshData(records);
							}
						} else {
							// Return code 1 is turned into a message by error code; other non-zero
							// codes show nothing.
							if (response.getReturn_code()==1) {
								String msg = OochErrorHelper.getMessage(MyPropDetailActivity.this.getApplicationContext(), response.getError_code());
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
						// Sets the field to one less than the failed request's page: a failing
						// page 3 leaves it at 2, whatever value the field held when the error
						// arrived.
						if (page > 1) {
							MyPropDetailActivity.this.page = page - 1;
						}
						CommonUtils.UtilToast(MyPropDetailActivity.this,
								VolleyErrorHelper.getMessage(error,
										MyPropDetailActivity.this));
					}
				});
		mQueue.add(request);
	}
}
