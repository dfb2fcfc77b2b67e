/*
 * Runs a one-shot artist search. The back button closes the screen. The search button URL-encodes
 * the typed text, sends a GET through the shared mQueue and, on success, replaces the contents of
 * entities, which the FSAdapter displays. The row click handler reads the same entities list, so a
 * row position maps into it once the header row is subtracted. Pull-to-refresh and load-more are
 * both turned off, so each search shows one unpaged result set.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.ooch.R;
import com.android.ooch.adapter.FSAdapter;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.entity.FSListEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches artists by the text in the search box and lists the matches. Tapping a row opens
 * FollowStarDetailActivity with that artist's id and name as the "ID" and "VALUE" extras.
 */
public class ArtistSearchActivity extends BaseActivity {
	private static final String TAG = ArtistSearchActivity.class.getSimpleName();

	private ImageButton backIb;
	private ImageButton serachIb;
	private EditText serachEt;
	private XListView listView;
	/**
	 * Shared by the adapter and the row click handler; each successful search replaces its
	 * contents rather than appending to them.
	 */
	private ArrayList<FSEntity> entities = new ArrayList<FSEntity>();
	private FSAdapter adapter;

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		initViews(parentView);
		listener();
		// Runs after initViews so listView is assigned; the adapter gets the same entities list
		// that showData later refills in place.
		adapter = new FSAdapter(this, entities, mQueue, 1);
		listView.setAdapter(adapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_artistsearch;
	}

	private void initViews(View v) {
		backIb = (ImageButton) v.findViewById(R.id.artist_search_back_ib);
		serachIb = (ImageButton) v.findViewById(R.id.artist_search_ib);
		serachEt = (EditText) v.findViewById(R.id.artist_search_et);
		listView = (XListView) v.findViewById(R.id.artist_searchLv);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				int index = position - 1;
				// Clamps to 0 so a tap on the header still opens the first result; for example,
				// position 3 opens entities.get(2).
				if (index < 0) {
					index = 0;
				}
				Intent intent = new Intent(ArtistSearchActivity.this,
						FollowStarDetailActivity.class);
				String aid = entities.get(index).getArtist_id();
				Logger.d(TAG, "id-->" + id);
				intent.putExtra("ID", aid);
				intent.putExtra("VALUE", entities.get(index).getNick_name());
				startActivity(intent);
			}

		});

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	private void listener() {
		backIb.setOnClickListener(this);
		serachIb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backIb) {
			finish();
		} else if (v == serachIb) {
			String indexStr = serachEt.getText().toString();
			// A blank or whitespace-only query shows a toast and sends no request; otherwise the
			// text is sent untrimmed.
			if (indexStr == null || indexStr.trim().equals("")) {
				CommonUtils.UtilToast(this, "搜索条件不能为空!");
				return;
			}
			showLoading();
			searchByIndex(indexStr);
		}
	}

	private void searchByIndex(String indexStr) {
		try {
			// If UTF-8 encoding were to fail, the raw text goes into the query string unencoded.
			indexStr = URLEncoder.encode(indexStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = HttpUtil.getHttpsUrl() + HttpUtil.SearchStar + "?query="
				+ indexStr;
		url = CommonUtils.appendUrl(this, url);
		GsonRequest<FSListEntity> request = new GsonRequest<FSListEntity>(url,
				FSListEntity.class, new Response.Listener<FSListEntity>() {
					@Override
					public void onResponse(FSListEntity response) {
						// Both callbacks first hide the loading indicator started in onClick, then
						// handle the outcome.
						hideLoading();
						showData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						CommonUtils.UtilToast(
								ArtistSearchActivity.this,
								VolleyErrorHelper
										.getMessage(error,
												ArtistSearchActivity.this));
					}

				});

		mQueue.add(request);
	}

	private void showData(FSListEntity response) {
		// Code 0 with a null artist list leaves the previous results on screen; code 1 shows the
		// message looked up for error_code; any other code is ignored.
		if (response.getReturn_code() == 0) {
			if (response.getArtists() != null) {
				entities.clear();
				entities.addAll(response.getArtists());
				adapter.refresh(entities);
			}
		} else if (response.getReturn_code() == 1) {
			CommonUtils.UtilToast(this, OochErrorHelper.getMessage(this,
					response.getError_code()));

		}
	}
}
