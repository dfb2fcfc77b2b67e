/*
 * Shows a paged list of search results for one category, taken from the launching intent, and lets
 * the user search again from the action bar. createView reads the category and query, sets up the
 * list and posts the first page. searchByIndex sends a POST through the Volley queue, and its
 * success callback passes the response to handlerData, which rebuilds or extends mData before
 * handing it to the adapter. The page field is shared by all of these: a new search resets it to
 * 0, load-more increments it before requesting, and a network error steps it back. Item taps map
 * the adapter's row type to a detail screen.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.ooch.R;
import com.android.ooch.adapter.SearchDetailAdapter;
import com.android.ooch.entity.Gossip;
import com.android.ooch.entity.Lottery;
import com.android.ooch.entity.Search.SArtist;
import com.android.ooch.entity.Search.SArtist.Search_result_star;
import com.android.ooch.entity.Search.SForum;
import com.android.ooch.entity.Search.SForum.Search_result_forum;
import com.android.ooch.entity.Search.SLottery;
import com.android.ooch.entity.Search.SLottery.Search_result_lottery;
import com.android.ooch.entity.Search.SUser;
import com.android.ooch.entity.Search.SUser.Search_result_user;
import com.android.ooch.entity.SearchEntity;
import com.android.ooch.entity.SearchShowEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.ooch.view.XListView.IXListViewListener;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDetailActivity extends BaseActivity {

	private static final String TAG = SearchDetailActivity.class.getSimpleName();

	/**
	 * Backing list given to the adapter at construction. Each row carries a type code that
	 * handlerData assigns and the click handler switches on: 0 header, 1 forum, 3 artist, 4 user,
	 * 5 lottery.
	 */
	private ArrayList<SearchShowEntity> mData = new ArrayList<SearchShowEntity>();
	private XListView mListView;

	private SearchDetailAdapter adapter;

	private LinearLayout ll_nodata;

	/**
	 * Starts as intent extra "VALUE" and is replaced by the trimmed action bar text on a new
	 * search; load-more reuses it.
	 */
	private String indexStr; // 搜索内容
	
	/**
	 * Category from intent extra "TAG". It is sent as query_type and also picks the branch of
	 * handlerData that reads the response.
	 */
	private String mType;

	/**
	 * 0 makes handlerData replace mData and add a header row; any higher value only appends result
	 * rows.
	 */
	private int page = 0; // 页面

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		mSearchEdit.setVisibility(View.VISIBLE);
		mSearchEdit.setText(indexStr);
		// Enter key events are consumed here but start no search; searching happens only through
		// the function button below.
		mSearchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions may arrive without a key event
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		fIcon.setVisibility(View.VISIBLE);
		fIcon.setImageResource(R.drawable.actionbar_serach_icon);
		// Tapping the search icon area reruns the search from page 0 with the current text,
		// keeping the same category.
		func.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				indexStr = mSearchEdit.getText().toString().trim();
				if (TextUtils.isEmpty(indexStr)) {
					CommonUtils.UtilToast(SearchDetailActivity.this, "搜索条件不能为空!");
				} else {
					// Paging is disabled before the request so load-more cannot fire for the old
					// query while the new first page loads. handlerData re-enables it from
					// is_more.
					mData.clear();
					hideSoftKey();
					page = 0;
					mListView.setPullLoadEnable(false);
					mListView.setPullRefreshEnable(false);
					searchByIndex(indexStr, mType, page);
				}
			}
		});
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		// A null "TAG" matches no branch in handlerData, so only the no-data view can change and
		// no rows are added.
		Intent intent = getIntent();
		mType = intent.getStringExtra("TAG");
		indexStr = intent.getStringExtra("VALUE");
		init();
		// The first request uses page 0, the field's initial value; both callbacks call
		// hideLoading.
		showLoading();
		searchByIndex(indexStr, mType, page);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_user_more;
	}

	private void init() {
		mListView = (XListView) findViewById(R.id.search_resutl);
		ll_nodata = (LinearLayout) findViewById(R.id.search_nodata_layout);

		adapter = new SearchDetailAdapter(this, mData);
		mListView.setAdapter(adapter);
		// Refresh is never enabled anywhere, which is why onRefresh is empty. Load-more is enabled
		// only when a response reports is_more.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				Logger.d(TAG, "加载更多");
				// page is advanced before the request and stepped back by the error callback. For
				// example, 2 becomes 3, and a failure returns it to 2.
				page++;
				searchByIndex(indexStr, mType, page);
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's first row is the header view
				int index = position - 1;
				// Position 0 gives -1 and is ignored; position 1 maps to adapter row 0.
				if (index >= 0) {
					// Each case casts getData() to the result class that handlerData stored for
					// that type code, so codes and classes must stay paired. Header rows (type 0)
					// fall to default and do nothing.
					switch (adapter.getItemViewType(index)) {
					case 1: {
						Intent intent = new Intent(SearchDetailActivity.this, GossipDetailActivity.class);
						Gossip search = new Gossip();
						// Only bagua_id is copied into a fresh Gossip, which the detail screen
						// receives as "gossip".
						search.setBagua_id(((SForum.Search_result_forum) ((SearchShowEntity) adapter.getItem(index)).getData()).bagua_id);
						intent.putExtra("gossip", search);
						startActivity(intent);
					}

						break;
					case 3: {
						Intent intent = new Intent(SearchDetailActivity.this, FollowStarDetailActivity.class);
						SArtist.Search_result_star star = (SArtist.Search_result_star) ((SearchShowEntity) adapter.getItem(index))
								.getData();
						// The artist id and nickname are passed under the same "ID" and "VALUE"
						// keys that the detail screen reads.
						intent.putExtra("ID", star.artist_id);
						intent.putExtra("VALUE", star.artist_nickname);
						startActivity(intent);
					}

						break;
					case 4: {
						SUser.Search_result_user result_user = (SUser.Search_result_user) ((SearchShowEntity) adapter.getItem(index))
								.getData();
						Intent intent = new Intent(SearchDetailActivity.this, OtherDetailActivity.class);
						intent.putExtra("user_id", result_user.user_id);
						startActivity(intent);
					}
					
					break;
					
					case 5:{
						Intent intent = new Intent(SearchDetailActivity.this, LotteryDetailActivity.class);
						SLottery.Search_result_lottery lot = (SLottery.Search_result_lottery) ((SearchShowEntity)adapter.getItem(index)).getData();
						// The Lottery is rebuilt from the search result field by field, so the
						// argument order must match the constructor's parameter order.
						Lottery lottery = new Lottery(lot.total_amount,lot.title,lot.total_users_count,lot.id,
								lot.description,lot.date_created,lot.picture,lot.lottery_options,lot.price,lot.lottery_result,
								lot.lottery_endtime,lot.lottery_deadline,lot.lottery_reward,lot.purchase_history,lot.is_active,
								lot.is_lottery_cancelled,lot.is_lottery_published,lot.user_nickname);
						intent.putExtra("lottery", lottery);
						startActivity(intent);
					}
						
						break;

					default:
						break;
					}
				}
			}
		});
	}

	private void searchByIndex(String indexStr, String type, int page) {
		// The page number goes into the URL after appendUrl2, while the query text and category
		// travel as POST params.
		String searchUrl = HttpUtil.getHttpsUrl() + HttpUtil.SearchRyIndex;
		searchUrl = CommonUtils.appendUrl2(this, searchUrl);
		searchUrl = searchUrl + "&page=" + page;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("query", indexStr);
		params.put("query_type", type);
		// GsonRequest parses the reply into SearchEntity and calls exactly one of the two
		// listeners.
		GsonRequest<SearchEntity> request = new GsonRequest<SearchEntity>(Method.POST, searchUrl, SearchEntity.class, params,
				new Response.Listener<SearchEntity>() {

					@Override
					public void onResponse(SearchEntity response) {
						hideLoading();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						// A return_code of 0 means success. Any other code shows a message mapped
						// from error_code and leaves mData unchanged.
						if (response.getReturn_code() == 0) {
							handlerData(response);
						} else {
							ToastUtils.show(OochErrorHelper.getMessage(SearchDetailActivity.this, response.getError_code()));
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						mListView.stopLoadMore();
						mListView.stopRefresh();
						// Rolling back keeps page pointing at the last loaded page, so the next
						// load-more asks for the failed page again. The guard stops it going below
						// 0 when page 0 fails.
						if (SearchDetailActivity.this.page > 0) {
							SearchDetailActivity.this.page--;
						}
						ToastUtils.show(VolleyErrorHelper.getMessage(error, SearchDetailActivity.this));
					}
				});

		// mQueue is the request queue inherited from BaseActivity.
		mQueue.add(request);
	}

	private void handlerData(SearchEntity response) {
		// The no-data view appears only when all four sections are null, whatever mType is. An
		// empty but non-null list for the chosen category leaves it hidden and shows an empty
		// list.
		if (response.getSearch_result().getForum() == null && response.getSearch_result().getUser() == null
				&& response.getSearch_result().getArtist() == null && response.getSearch_result().getLottery()==null) {
			ll_nodata.setVisibility(View.VISIBLE);
		} else {
			ll_nodata.setVisibility(View.GONE);
		}

		// First page: the list is rebuilt from scratch, dropping rows left over from a previous
		// query.
		if (page == 0) {
			mData.clear();
			boolean is_more = false;
			List<Search_result_forum> bagualist = null;
			List<Search_result_star> xingzonglist = null;
			List<Search_result_user> userlist = null;
			List<Search_result_lottery> lotterylist = null;

			// A header row with a section title is added only if the chosen list has at least one
			// item. For example, 3 forum results give 4 rows (the header, then three type 1 rows),
			// and tapping list position 2 opens row index 1, which is type 1.
			SearchShowEntity header = new SearchShowEntity();
			header.setType(0);
			if ("forum".equals(mType)) {
				if (response.getSearch_result().getForum() == null) {
					is_more = false;
				} else {
					bagualist = response.getSearch_result().getForum().search_result;
					is_more = response.getSearch_result().getForum().is_more;
				}
				// A missing section leaves is_more false, so load-more is switched off.
				if (is_more) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				header.setData("八卦");
				if (bagualist != null && bagualist.size() > 0) {
					mData.add(header);
					for (int i = 0, size = bagualist.size(); i < size; i++) {
						SearchShowEntity entity = new SearchShowEntity();
						entity.setType(1);
						entity.setData(bagualist.get(i));
						mData.add(entity);
					}
				}
			} else if ("artist".equals(mType)) {
				if (response.getSearch_result().getArtist() == null) {
					is_more = false;
				} else {
					xingzonglist = response.getSearch_result().getArtist().search_result;
					is_more = response.getSearch_result().getArtist().is_more;
				}
				if (is_more) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				header.setData("星踪");
				if (xingzonglist != null && xingzonglist.size() > 0) {
					mData.add(header);
					for (int i = 0, size = xingzonglist.size(); i < size; i++) {
						SearchShowEntity entity = new SearchShowEntity();
						entity.setType(3);
						entity.setData(xingzonglist.get(i));
						mData.add(entity);
					}
				}
			} else if ("user".equals(mType)) {
				if (response.getSearch_result().getUser() == null) {
					is_more = false;
				} else {
					userlist = response.getSearch_result().getUser().search_result;
					is_more = response.getSearch_result().getUser().is_more;
				}
				
				if (is_more) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				header.setData("用户");
				if (userlist != null && userlist.size() > 0) {
					mData.add(header);
					for (int i = 0, size = userlist.size(); i < size; i++) {
						SearchShowEntity entity = new SearchShowEntity();
						entity.setType(4);
						entity.setData(userlist.get(i));
						mData.add(entity);
					}
				}
			} else if("lottery".equals(mType)){
				if(response.getSearch_result().getLottery() == null){
					is_more = false;
				}else{
					lotterylist = response.getSearch_result().getLottery().search_result;
					is_more = response.getSearch_result().getLottery().is_more;
				}
				
				if(is_more){
					mListView.setPullLoadEnable(true);
				}else{
					mListView.setPullLoadEnable(false);
				}
				
				header.setData("竞猜");
				if(lotterylist !=null && lotterylist.size()>0){
					mData.add(header);
					for(int i =0,size =lotterylist.size();i<size;i++){
						SearchShowEntity entity =new SearchShowEntity();
						entity.setType(5);
						entity.setData(lotterylist.get(i));
						mData.add(entity);
					}
				}
			}
			// Hands the rebuilt list to the adapter; it is the same instance the adapter was
			// created with.
			adapter.setData(mData);
		} else {
			// Later pages only append rows after the existing ones, with no header. A section with
			// a null or empty list adds nothing but still updates load-more from is_more.
			boolean is_more = false;
			List<Search_result_forum> bagualist = null;
			List<Search_result_star> xingzonglist = null;
			List<Search_result_user> userlist = null;
			if ("forum".equals(mType)) {
				if (response.getSearch_result().getForum() == null) {
					is_more = false;
				} else {
					bagualist = response.getSearch_result().getForum().search_result;
					is_more = response.getSearch_result().getForum().is_more;
				}
				if (!is_more) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				if (bagualist != null && bagualist.size() > 0) {
					for (int i = 0, size2 = bagualist.size(); i < size2; i++) {
						// Despite its name, this holds a result row of type 1, not a header.
						SearchShowEntity header = new SearchShowEntity();
						header.setType(1);
						header.setData(bagualist.get(i));
						mData.add(header);
					}
				}
			} else if ("artist".equals(mType)) {
				if (response.getSearch_result().getArtist() == null) {
					is_more = false;
				} else {
					xingzonglist = response.getSearch_result().getArtist().search_result;
					is_more = response.getSearch_result().getArtist().is_more;
				}
				if (!is_more) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				
				if (xingzonglist != null && xingzonglist.size() > 0) {
					for (int i = 0, size3 = xingzonglist.size(); i < size3; i++) {
						SearchShowEntity header = new SearchShowEntity();
						header.setType(3);
						header.setData(xingzonglist.get(i));
						mData.add(header);
					}
				}
			} else if ("user".equals(mType)) {
				if (response.getSearch_result().getUser() == null) {
					is_more = false;
				} else {
					userlist = response.getSearch_result().getUser().search_result;
					is_more = response.getSearch_result().getUser().is_more;
				}
				if (!is_more) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				
				if (userlist != null && userlist.size() > 0) {
					for (int i = 0, size4 = userlist.size(); i < size4; i++) {
						SearchShowEntity header = new SearchShowEntity();
						header.setType(4);
						header.setData(userlist.get(i));
						mData.add(header);
					}
				}
			} else if ("lottery".equals(mType)) {
				// This branch checks search_result for null instead of checking its size. An empty
				// list appends nothing, as in the other branches.
				SLottery lotteries = response.getSearch_result().getLottery();
				mListView.setPullLoadEnable(lotteries != null && lotteries.is_more);
				if (lotteries != null && lotteries.search_result != null) {
					for (Search_result_lottery lottery : lotteries.search_result) {
						SearchShowEntity row = new SearchShowEntity();
						row.setType(5);
						row.setData(lottery);
						mData.add(row);
					}
				}
			}
			// The adapter receives the same list object again, now holding the appended rows.
			adapter.setData(mData);
		}
	}

}
