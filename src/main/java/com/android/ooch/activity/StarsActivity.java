/*
 * Shows the artist ranking one page at a time, fetched through mQueue, with the page field holding
 * the page last requested. createView loads page 0 behind a loading indicator, pull-to-refresh
 * reloads page 0, and load-more asks for the next page. Each response is parsed into Star objects
 * that either replace or extend starList before the adapter is refreshed. Load-more is enabled
 * only after a full page of 20 arrives, and failed requests roll page back so the next load-more
 * asks for the same page again.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.StarsAdapter;
import com.android.ooch.entity.Star;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.XListView;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 偶像排行榜
 * 
 */
public class StarsActivity extends BaseActivity{
	private ImageView backIv, funcIv;
	private TextView titleTv;
	private XListView mListView;
	private List<Star> starList = new ArrayList<Star>();
	private StarsAdapter starsAdapter;
	/**
	 * Zero-based index of the page last requested; it changes before getStars is called and is
	 * rolled back on failure.
	 */
	private int page = 0;

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		initView();
		listener();
		starsAdapter = new StarsAdapter(this,starList);
		mListView.setAdapter(starsAdapter);
		showLoading();
		getStars(page);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_stars;
	}



	private void initView() {
		backIv = (ImageView) findViewById(R.id.title_left_image);
		funcIv = (ImageView) findViewById(R.id.title_right_image);
		titleTv= (TextView) findViewById(R.id.title_text);
		mListView = (XListView) findViewById(R.id.star_lv);
        // Starts disabled, so load-more cannot run until showData sees a full first page.
        mListView.setPullLoadEnable(false);
		titleTv.setText("艺人榜");

		funcIv.setImageDrawable(getResources().getDrawable(R.drawable.gossip_search));
		funcIv.setVisibility(View.VISIBLE);
		funcIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StarsActivity.this,
						ArtistSearchActivity.class);
				startActivity(intent);

			}
		});
	}

	private void listener() {
		backIv.setOnClickListener(this);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page=0;
				getStars(page);
			}

			@Override
			public void onLoadMore() {
				page=page+1;
				getStars(page);
			}
		});
	}

	private void showData(String response) {
		try {
			JSONObject jsonobj = new JSONObject(response);
			int return_code = jsonobj.getInt("return_code");
			if (return_code == 0) {
				String artists = jsonobj.getString("artists");
				Gson gson = new Gson();
				List<Star> list = gson.fromJson(artists,
						new TypeToken<List<Star>>(){}.getType());
				// Fewer than 20 items is taken as the last page; for example, 20 items on page 0
				// turns load-more on, and 7 items on page 1 turns it off again.
				if(list.size()<20){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				// Page 0 replaces the list, as on the first load or a refresh; later pages are
				// appended.
				if(page==0){
					starList.clear();
					starList.addAll(list);
				}else{
					starList.addAll(list);
				}
				starsAdapter.refeshStars(starList);

			} else if (return_code == 1) {
				String error_msg = jsonobj.getString("error_msg");
				// Undoes the increment made by onLoadMore, so the same page is requested next
				// time.
				if (page > 0) {
					page = page - 1;
				}
				// An error message containing 404 is treated as meaning there are no more pages.
				if (error_msg.contains("404")) {
					mListView.setPullLoadEnable(false);
				}
				// Errors whose message contains HttpUtil.USER_FORDDIEN show no dialog; all other
				// errors show the raw response.
				if (!error_msg.contains(HttpUtil.USER_FORDDIEN)) {
					DialogUtil.showDialog(this, "getStars_error", response);
				}
			} else {
				DialogUtil.showDialog(this, "getStars_error", response);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * age is the page value when the request is built; the URL uses page, which equals age at that
	 * moment.
	 */
	private void getStars(final int age) {
		String url = HttpUtil.getHttpsUrl() + HttpUtil.GetStars + page;
		url = CommonUtils.appendUrl(this, url);

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Drops a stale response if page has changed since this request was sent,
						// for example when a refresh resets page to 0 while page 2 is still
						// loading.
						if (age != page) {
							return;
						}
						mListView.stopLoadMore();
						mListView.stopRefresh();
						hideLoading();
						showData(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls back only if this request is still the current one and is past the
						// first page.
						if (age == page && page > 0) {
							page = page - 1;
						}
						mListView.stopLoadMore();
						mListView.stopRefresh();
						hideLoading();
						Log.e("error", error.getMessage(), error);
						String errorStr = error.toString();
						if (errorStr != null
								&& errorStr.contains("NoConnectionError")) {
							DialogUtil.showDialog(
									StarsActivity.this,
									"提示",
									StarsActivity.this
											.getString(R.string.no_connection));
						} else {
							DialogUtil.showDialog(
									StarsActivity.this,
									"提示",
									StarsActivity.this
											.getString(R.string.server_error));
						}

					}

				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Every request carries a JSON content type and the stored bearer token.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("content-type", "application/json");
				headers.put("Authorization", "Bearer " + SPUtil.getToken());
				return headers;
			}

		};
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		if (v == backIv) {
			finish();
		} 
	}

}
