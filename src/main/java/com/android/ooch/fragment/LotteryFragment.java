/*
 * Shows a paged list of lotteries fetched with Volley, with a search bar that hides while the list
 * scrolls. createView builds the views, registers a broadcast receiver and requests page 0.
 * Pull-to-refresh, the "REFRESH_DATA" broadcast and refeshLottery all reset page to 0, while
 * load-more moves page forward. Each successful response goes through jsonToObj, which rebuilds
 * the whole list on page 0 and only appends on later pages. mQueue is set in onAttach, so it must
 * run before any request, and the receiver registered in createView is unregistered in onDestroy.
 */
package com.android.ooch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.LotteryDetailActivity;
import com.android.ooch.activity.SearchActivity;
import com.android.ooch.adapter.LotteryAdapterForMain;
import com.android.ooch.entity.Lottery;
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
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryFragment extends BaseFragment {
	private static final String TAG = LotteryFragment.class.getSimpleName();

	private XListView mListView;

	private LotteryAdapterForMain mAdapter;
	private LinearLayout mSearchLL;
	/**
	 * Index of the latest requested page. It starts at the int default of 0, rises before a
	 * load-more request and drops back if that request fails.
	 */
	private int page;

	/**
	 * Read again on every request. getHeaders reads this field when the request is sent, so it
	 * uses whatever token was stored last.
	 */
	private String mToken = "";
	private RequestQueue mQueue;

	private ShowHideOnScroll mShowScroll;

	private Bitmap bitmap;

	private IntentFilter filter = new IntentFilter("REFRESH_DATA");
	private RefreshDataReceiver dataReceiver = new RefreshDataReceiver();

	/**
	 * Backing list shared with the adapter. After page 0 it holds the search row at index 0, a
	 * title at index 1, the hot lotteries, a second title, then the general lotteries.
	 */
	private ArrayList<Lottery> lotteries = new ArrayList<Lottery>();
	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
                              View parentView, Bundle savedInstanceState) {

		initView(parentView);

		getActivity().registerReceiver(dataReceiver, filter);
		showLoading();
		getLotterys(page);
	}


	@Override
	public int getLayoutId() {
		return R.layout.fragment_lottery;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mQueue = OochApplication.getRequestQueue(activity);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Restarts from the first page, so jsonToObj replaces the list instead of appending to it.
	 */
	public void refeshLottery() {
		page = 0;
		getLotterys(page);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(dataReceiver);

	}

	public void scrollTop() {
		if (mSearchLL.isShown()) {
			mSearchLL.setVisibility(View.GONE);
		}
		// Uses the same position that jsonToObj selects after page 0 loads.
		mListView.setSelection(2);
	}

	private void initView(View v) {
		mSearchLL = (LinearLayout) v.findViewById(R.id.search_ll);
		mSearchLL.setClickable(true);
		mSearchLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("type", "lottery");
                getActivity().startActivity(intent);
			}
		});
		mShowScroll = new ShowHideOnScroll(mSearchLL);

		mListView = (XListView) v.findViewById(R.id.lottery_sv);

		// Load-more stays off until a response shows whether more pages exist.
		mListView.setPullLoadEnable(false);

		mAdapter = new LotteryAdapterForMain(getActivity(), lotteries, true);

		mListView.setAdapter(mAdapter);

		mListView.setOnTouchListener(mShowScroll);

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Load-more is switched on here, and jsonToObj may switch it off again once it
				// knows the size of the result.
				mListView.setPullLoadEnable(true);
				page = 0;
				getLotterys(page);
			}
			@Override
			public void onLoadMore() {
				// Incremented before the request; onErrorResponse rolls it back if the request
				// fails.
				page++;
				getLotterys(page);
			}
		});
		mListView
				.setOnDetectScrollListener(new OnDetectScrollListener() {

					@Override
					public void onShowSearch() {

						if (mShowScroll == null) {
							mShowScroll = new ShowHideOnScroll(mSearchLL);

						}
						mListView.setOnTouchListener(mShowScroll);

					}

					@Override
					public void onHideSearch() {

						if (mSearchLL.isShown()) {
							mSearchLL.setVisibility(View.GONE);
						}
					}
				});

		// 点击搜索 进入搜索界面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id)
				{
					// List positions are shifted down by one, so position 0 does nothing and
					// position 1 maps to adapter index 0, the search row. For example, position 3
					// maps to index 2, the first hot lottery after the title at index 1.
					int action=position-1;
					if(action==-1)
                        return;
					else if(action==0){
						Intent intent = new Intent(getActivity(),
								SearchActivity.class);
						intent.putExtra("type", "lottery");
						getActivity().startActivity(intent);
					}
					else {
                        if (mAdapter.getLotteries().size()>0){
                            Lottery lottery = mAdapter.getLotteries().get(action);
                            // Rows whose purchase history is null open nothing.
                            if(lottery.getPurchase_history()==null)
                                return;
                            Intent intent = new Intent(getActivity(), LotteryDetailActivity.class);
                            intent.putExtra("lottery", lottery);
                            startActivity(intent);
                        }
					}
				}
		 });
	}

	/**
	 * get lotteries list
	 */
	private void getLotterys(final int page) {
		mToken = SPUtil.getToken();
		// A missing token becomes "", so the header is sent as "Bearer " with no token after it.
		if(mToken == null)
			mToken = "";
		// The page number goes at the end of the endpoint path before CommonUtils adds its own
		// parameters.
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GetLottery + page;
		url = CommonUtils.appendUrl(getActivity(), url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.d(TAG, "response-->" + response);
                        // Both indicators are stopped whatever the result, because the same
                        // callback serves refresh and load-more.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        hideLoading();
						try {
							JSONObject jsonObject = new JSONObject(response);
							int return_code = jsonObject.getInt("return_code");
							// Code 0 is parsed, and code 1 maps error_code to a message shown as a
							// toast. Any other code is ignored, and parse failures are only
							// printed.
							if (return_code == 0) {
								jsonToObj(response,page);
							} else if (return_code == 1) {
								jsonObject.getString("error_msg");

								String error = OochErrorHelper.getMessage(getActivity(),
										jsonObject.getString("error_code"));
								ToastUtils.show(error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				mListView.stopRefresh();
				mListView.stopLoadMore();
				hideLoading();
				// The rollback happens only if page still equals this request's page, so a refresh
				// that reset it to 0 in the meantime is not undone. For example, if load-more
				// moves page to 2 and fails, page goes back to 1, and the next load-more asks for
				// page 2 again.
				if (page > 0 && LotteryFragment.this.page == page)
					LotteryFragment.this.page--;
				ToastUtils.show(VolleyErrorHelper.getMessage(error,
						getActivity()));
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("content-type", "application/json");
				headers.put("Authorization", "Bearer " + mToken);
				return headers;
			}

		};
		mQueue.add(stringRequest);
	}
	/**
	 * Parses the response a second time and checks return_code again before reading the two
	 * arrays.
	 */
	private void jsonToObj(String response,int page){
		try {
			JSONObject jsonobj = new JSONObject(response);
			int return_code = jsonobj.getInt("return_code");
			if (return_code==0){
				String hot_lotteries = jsonobj.getString("hot_lotteries");
				String all_lotteries = jsonobj.getString("lotteries");
				List<Lottery> hotList;
				List<Lottery> allList;
                Gson gson = new Gson();

                // "lotteries" is parsed for every page, while "hot_lotteries" is read only on page
                // 0.
                allList= gson.fromJson(all_lotteries, new TypeToken<List<Lottery>>() {}.getType());

				// Page 0 clears the list and inserts the search row and title rows that
				// onItemClick's index mapping relies on.
				if(page==0){
					lotteries.clear();

					Lottery search = new Lottery();
					search.setType(Lottery.TYPE_SEARCH);
					lotteries.add(search);

					Lottery lottery = new Lottery();
					lottery.setTitle("热门竞猜");
					lottery.setType(Lottery.TYPE_TITLE);
					lotteries.add(lottery);

					hotList = gson.fromJson(hot_lotteries,new TypeToken<List<Lottery>>() {}.getType());
					lotteries.addAll(hotList);

                    Lottery lottery1 = new Lottery();
                    lottery1.setTitle("所有竞猜");
                    lottery1.setType(Lottery.TYPE_TITLE);
                    lotteries.add(lottery1);
                    lotteries.addAll(allList);

					// Only the "lotteries" array counts toward the page size, as on later pages.
					if (allList.size()<20)  mListView.setPullLoadEnable(false);
					else mListView.setPullLoadEnable(true);
                    // Position 2 corresponds to adapter index 1 under onItemClick's offset.
                    // Selecting it puts the hot-lotteries title at the top, with the search row
                    // just above it.
                    mAdapter.refresh(lotteries);
                    mListView.setSelection(2);
				}
				else {
					// A later page with fewer than 20 items is taken as the last page, so
					// load-more is switched off.
					if (page>0 && allList.size() < 20)
						mListView.setPullLoadEnable(false);
					else mListView.setPullLoadEnable(true);
					// Only the general lotteries are appended. Hot lotteries and title rows come
					// from page 0 alone.
					mAdapter.addList(allList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void goHead() {
		// Position 0 is the very top of the list, above the search row, unlike the position 2 used
		// by scrollTop.
		mListView.setSelection(0);
	}

	/**
	 * Restarts the list from page 0 when a "REFRESH_DATA" broadcast arrives. The action check
	 * repeats what the registered filter already requires.
	 */
	class RefreshDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 当收到action为refresh时，刷新页面
			if (intent.getAction().equals("REFRESH_DATA")) {
				refeshLottery();
			}
		}

	}

}
