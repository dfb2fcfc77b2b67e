/*
 * Runs a search screen. A query typed in the action-bar field is posted when the action-bar
 * function area is tapped, with query type "all". The response holds up to four sections: forum
 * gossip, users, artists and lotteries. Each section is flattened into mData as a header row, at
 * most three item rows and an optional "more" row, and the sections are separated by divider rows.
 * A tap on a row is routed by its row type to a detail screen. The "type" extra from the launching
 * intent only changes the order of the sections.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.SearchDetailAdapter;
import com.android.ooch.entity.Gossip;
import com.android.ooch.entity.Lottery;
import com.android.ooch.entity.Search;
import com.android.ooch.entity.SearchEntity;
import com.android.ooch.entity.SearchShowEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

	private static final String TAG = SearchActivity.class.getSimpleName();
	private XListView mListView;
	/**
	 * Flattened rows for the adapter, keyed by type code: 0 header, 1 forum item, 2 divider, 3
	 * artist, 4 user, 5 lottery, 6 "more" row whose data is a section key. It is cleared only when
	 * a new search starts; handlerData appends to it.
	 */
	private ArrayList<SearchShowEntity> mData = new ArrayList<SearchShowEntity>();
	private LinearLayout ll_nodata;
	private SearchDetailAdapter adapter;
	/**
	 * Last submitted, trimmed query; the "more" rows pass it on as the "VALUE" extra.
	 */
	private String indexStr;
	/**
	 * Read in createView; it stays null when the intent has no "type" extra, which selects the
	 * default section order in handlerData.
	 */
	private String type;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		mSearchEdit.setVisibility(View.VISIBLE);
		// Returns true only for an Enter key event, which marks the action handled; it does not
		// start a search, which only the function-area click below does.
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 如果是回车键
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		fIcon.setVisibility(View.VISIBLE);
		fIcon.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_serach_icon));
		func.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means a query of only spaces counts as empty and is rejected with
				// a toast.
				indexStr = mSearchEdit.getText().toString().trim();
				if (TextUtils.isEmpty(indexStr)) {
					CommonUtils.UtilToast(SearchActivity.this, "搜索条件不能为空!");
				} else {
					// Clearing before the request keeps rows from an earlier search from being
					// appended to the new result.
					mData.clear();
					// here to hide soft key
					hideSoftKey();
					searchByIndex(indexStr, "all");
				}
			}
		});
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		init();
		// 进入,对type进行处理
		type = getIntent().getStringExtra("type");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_user_more;
	}

	private void init() {
		mListView = (XListView) findViewById(R.id.search_resutl);
		ll_nodata = (LinearLayout) findViewById(R.id.search_nodata_layout);
		// Both pull gestures are off, because every result comes from the single request made per
		// search.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one before the adapter is read, and a tap
				// at position 0 is ignored; for example, a tap at position 3 reads adapter row 2.
				position = position - 1;
				if (position < 0) {
					return;
				}
				// Header (0) and divider (2) rows match no case, so tapping them does nothing.
				switch (adapter.getItemViewType(position)) {
				case 1: // 八卦
					Intent gossipIntent = new Intent(SearchActivity.this, GossipDetailActivity.class);
					Gossip gossip = new Gossip();
					// Only bagua_id is copied into the new Gossip; the detail screen receives no
					// other forum fields.
					gossip.setBagua_id(((Search.SForum.Search_result_forum) ((SearchShowEntity) adapter.getItem(position)).getData()).bagua_id);
					gossipIntent.putExtra("gossip", gossip);
					startActivity(gossipIntent);
					break;

				case 3: // 星踪
					Intent followIntent = new Intent(SearchActivity.this, FollowStarDetailActivity.class);
					Search.SArtist.Search_result_star star = (Search.SArtist.Search_result_star) ((SearchShowEntity) adapter.getItem(position))
							.getData();
					followIntent.putExtra("ID", star.artist_id);
					followIntent.putExtra("VALUE", star.artist_nickname);
					startActivity(followIntent);
					break;

				case 4: // 用户
					// Opening a user row needs a logged-in user; with no stored user id the
					// sign-in screen opens instead.
					if (TextUtils.isEmpty(SPUtil.getUserId())) {
						startActivity(new Intent(SearchActivity.this, SignInActivity.class));
						return;
					}
					Search.SUser.Search_result_user user = (Search.SUser.Search_result_user) ((SearchShowEntity) adapter.getItem(position)).getData();
					Intent userIntent = new Intent(SearchActivity.this, OtherDetailActivity.class);
					userIntent.putExtra("user_id", user.user_id);
					startActivity(userIntent);
					break;
				case 5: // 竞猜
						Intent lotteryIntent = new Intent(SearchActivity.this, LotteryDetailActivity.class);
						Search.SLottery.Search_result_lottery lotterySearch = (Search.SLottery.Search_result_lottery) ((SearchShowEntity) adapter
								.getItem(position)).getData();
						// The lottery detail screen receives a Lottery built field by field from
						// the search result.
						Lottery lottery = new Lottery(lotterySearch.total_amount, lotterySearch.title,
								lotterySearch.total_users_count, lotterySearch.id, lotterySearch.description,
								lotterySearch.date_created, lotterySearch.picture, lotterySearch.lottery_options,
								lotterySearch.price, lotterySearch.lottery_result, lotterySearch.lottery_endtime,
								lotterySearch.lottery_deadline, lotterySearch.lottery_reward,
								lotterySearch.purchase_history, lotterySearch.is_active,
								lotterySearch.is_lottery_cancelled, lotterySearch.is_lottery_published,
								lotterySearch.user_nickname);
						lotteryIntent.putExtra("lottery", lottery);
						startActivity(lotteryIntent);
						break;
				case 6: // 自定义的显示更多
					Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
					intent.putExtra("VALUE", indexStr);
					// The row's data is the section key set by setGossip, setStar, setUser or
					// setLottery. This local variable hides the field of the same name. A key
					// matching no branch still opens the detail screen without a "TAG" extra.
					String type = (String) ((SearchShowEntity) adapter.getItem(position)).getData();
					if ("forum".equals(type)) {
						Logger.d(TAG, "八卦");
						intent.putExtra("TAG", "forum");
					} else if ("artist".equals(type)) {
						Logger.d(TAG, "追星");
						intent.putExtra("TAG", "artist");
					} else if ("user".equals(type)) {
						// As with single user rows, the full user list needs a logged-in user.
						if (TextUtils.isEmpty(SPUtil.getUserId())) {
							startActivity(new Intent(SearchActivity.this, SignInActivity.class));
							return;
						}
						intent.putExtra("TAG", "user");
						Logger.d(TAG, "用户");
					} else if ("lottery".equals(type)) {
						intent.putExtra("TAG", "lottery");
						Logger.d(TAG, "竞猜");
					}
					startActivity(intent);
					break;

				}
			}
		});
	}

	/**
	 * 查询
	 * 
	 * @param indexStr
	 * @param type
	 */
	private void searchByIndex(String indexStr, String type) {
		// The progress dialog is closed in both the success and the error listener.
		CommonHelper.showProgress(this,"正在加载中..");
		String url = HttpUtil.getHttpsUrl() + HttpUtil.SearchRyIndex;
		url = CommonUtils.appendUrl2(this, url);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("query", indexStr);
		params.put("query_type", type);
		// The request is sent as a POST with the query and its type as parameters; the response is
		// parsed into SearchEntity and handled asynchronously by the listeners.
		GsonRequest<SearchEntity> request = new GsonRequest<SearchEntity>(Request.Method.POST, url, SearchEntity.class,
				params, new Response.Listener<SearchEntity>() {
					@Override
					public void onResponse(SearchEntity entity) {
						CommonHelper.closeProgress();
						// A return code of 0 means success; any other code is turned into a
						// message from the response's error code.
						if (entity.getReturn_code() == 0) {
							handlerData(entity);
						} else {
							android.util.Log.i(TAG, "qingqiushuju weikong");
							ToastUtils.show(OochErrorHelper.getMessage(SearchActivity.this, entity.getError_code()));

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonHelper.closeProgress();
						ToastUtils.show(VolleyErrorHelper.getMessage(error, SearchActivity.this));

					}
				});

		mQueue.add(request);

	}

	private void handlerData(SearchEntity entity) {
		// The no-data layout is shown only when all four sections are null.
		if (entity.getSearch_result().getForum() == null && entity.getSearch_result().getUser() == null
				&& entity.getSearch_result().getArtist() == null && entity.getSearch_result().getLottery() == null) {
			ll_nodata.setVisibility(View.VISIBLE);
		} else {
			ll_nodata.setVisibility(View.GONE);
		}
		
		// The section matching the screen the user came from goes first, and the rest follow in a
		// fixed order. The order matters because each setX adds a divider only when mData already
		// holds rows. A caller without a "type" extra (LiveFragment) gets the fixed order.
		if ("gossip".equals(type)) {//从八卦进入
			setGossip(entity);
			setUser(entity);
			setStar(entity);
			setLottery(entity);
		} else if ("star".equals(type)) {
			setStar(entity);
			setUser(entity);
			setGossip(entity);
			setLottery(entity);
		} else if ("lottery".equals(type)) {
			setLottery(entity);
			setUser(entity);
			setGossip(entity);
			setStar(entity);
		} else {//如果是其他
			setUser(entity);
			setGossip(entity);
			setStar(entity);
			setLottery(entity);
		}
		// A new adapter is built over the shared mData after each response and replaces the one
		// set before.
		adapter = new SearchDetailAdapter(this, mData);
		mListView.setAdapter(adapter);
	}
	
	// 八卦
	private void setGossip(SearchEntity entity) {
		// Stays null when the response has no forum section, so the size check below skips the
		// whole section.
		List<Search.SForum.Search_result_forum> baguaList = null;
		boolean baguaIsMore = false;

		if (entity.getSearch_result().getForum() != null) {
			baguaList = entity.getSearch_result().getForum().search_result;
			baguaIsMore = entity.getSearch_result().getForum().is_more;
		}
		// A missing or empty list adds no rows at all, not even a header or divider.
		if (baguaList != null && baguaList.size() > 0) {
			//显示前边加条线
			if (mData.size() > 0) {
				SearchShowEntity line = new SearchShowEntity();
				line.setType(2);
				mData.add(line);
			}
			SearchShowEntity showEntity = new SearchShowEntity();
			showEntity.setType(0);
			showEntity.setData("八卦");
			mData.add(showEntity);
			int baguaSize = 0;
			// Caps the preview at three rows: 5 results give a header plus 3 item rows, and 2
			// results give a header plus 2.
			if (baguaList.size() > 3) {
				baguaSize = 3;
			} else {
				baguaSize = baguaList.size();
			}
			for (int i = 0; i < baguaSize; i++) {
				SearchShowEntity baguaEntity = new SearchShowEntity();
				baguaEntity.setType(1);
				baguaEntity.setData(baguaList.get(i));
				mData.add(baguaEntity);
			}
			// 八卦显示更多
			if (baguaIsMore) {
				SearchShowEntity baguaIsMoreEntity = new SearchShowEntity();
				baguaIsMoreEntity.setType(6);
				// This key is what the click handler reads to choose the "TAG" extra for the
				// detail screen.
				baguaIsMoreEntity.setData("forum");
				mData.add(baguaIsMoreEntity);
			}
		}

	}
	
	// 星踪
	private void setStar(SearchEntity entity) {
		// Same layout as setGossip, but for artist results with item type 3 and key "artist".
		List<Search.SArtist.Search_result_star> xingzongList = null;
		boolean xingzongIsMore = false;
		if (entity.getSearch_result().getArtist() != null) {
			xingzongList = entity.getSearch_result().getArtist().search_result;
			xingzongIsMore = entity.getSearch_result().getArtist().is_more;
		}
		if (xingzongList != null && xingzongList.size() > 0) {
			//显示前边加条线
			if (mData.size() > 0) {
				SearchShowEntity line = new SearchShowEntity();
				line.setType(2);
				mData.add(line);
			}
			SearchShowEntity showEntity = new SearchShowEntity();
			showEntity.setType(0);
			showEntity.setData("星踪");
			mData.add(showEntity);
			int xingzongSize;
			// Same three-row cap: 4 artists give 3 item rows.
			if (xingzongList.size() > 3) {
				xingzongSize = 3;
			} else {
				xingzongSize = xingzongList.size();
			}
			for (int i = 0; i < xingzongSize; i++) {
				SearchShowEntity xingzongEntity = new SearchShowEntity();
				xingzongEntity.setType(3);
				xingzongEntity.setData(xingzongList.get(i));
				mData.add(xingzongEntity);
			}
			// 显示更多
			if (xingzongIsMore) {
				SearchShowEntity xingzongMoreEntity = new SearchShowEntity();
				xingzongMoreEntity.setType(6);
				xingzongMoreEntity.setData("artist");
				mData.add(xingzongMoreEntity);
			}
		}
	}

	
	// 用户
	private void setUser(SearchEntity entity) {
		// Same layout for user results with item type 4 and key "user"; opening these rows needs a
		// login in the click handler.
		List<Search.SUser.Search_result_user> userList = null;
		boolean userIsMore = false;
		if (entity.getSearch_result().getUser() != null) {
			userList = entity.getSearch_result().getUser().search_result;
			userIsMore = entity.getSearch_result().getUser().is_more;
		}
		if (userList != null && userList.size() > 0) {
			//显示前边加条线
			if (mData.size() > 0) {
				SearchShowEntity line = new SearchShowEntity();
				line.setType(2);
				mData.add(line);
			}
			SearchShowEntity showEntity = new SearchShowEntity();
			showEntity.setType(0);
			showEntity.setData("用户");
			mData.add(showEntity);
			int userSize = 0;
			// Same three-row cap as the other sections.
			if (userList.size() > 3) {
				userSize = 3;
			} else {
				userSize = userList.size();
			}
			for (int i = 0; i < userSize; i++) {
				SearchShowEntity userEntity = new SearchShowEntity();
				userEntity.setType(4);
				userEntity.setData(userList.get(i));
				mData.add(userEntity);
			}
			// 用户显示更多
			if (userIsMore) {
				SearchShowEntity userIsMoreEntity = new SearchShowEntity();
				userIsMoreEntity.setType(6);
				userIsMoreEntity.setData("user");
				mData.add(userIsMoreEntity);
			}
		}

	}

	
	// 竞猜
	private void setLottery(SearchEntity entity) {
		// Same layout for lottery results with item type 5 and key "lottery".
		List<Search.SLottery.Search_result_lottery> lotteryList = null;
		boolean lotteryIsMore = false;
		if (entity.getSearch_result().getLottery() != null) {
			lotteryList = entity.getSearch_result().getLottery().search_result;
			lotteryIsMore = entity.getSearch_result().getLottery().is_more;
		}
		if (lotteryList != null && lotteryList.size() > 0) {
			//显示前边加条线
			if (mData.size() > 0) {
				SearchShowEntity line = new SearchShowEntity();
				line.setType(2);
				mData.add(line);
			}
			SearchShowEntity showEntity = new SearchShowEntity();
			showEntity.setType(0);
			showEntity.setData("竞猜");
			mData.add(showEntity);
			int lotterySize = 0;
			// Same three-row cap: 10 lotteries give 3 item rows.
			if (lotteryList.size() > 3) {
				lotterySize = 3;
			} else {
				lotterySize = lotteryList.size();
			}
			for (int i = 0; i < lotterySize; i++) {
				SearchShowEntity lotteryEntity = new SearchShowEntity();
				lotteryEntity.setType(5);
				lotteryEntity.setData(lotteryList.get(i));
				mData.add(lotteryEntity);
			}
			// 竞猜显示更多
			if (lotteryIsMore) {
				SearchShowEntity lotteryIsMoreEntity = new SearchShowEntity();
				lotteryIsMoreEntity.setType(6);
				lotteryIsMoreEntity.setData("lottery");
				mData.add(lotteryIsMoreEntity);
			}
		}
	}
}
