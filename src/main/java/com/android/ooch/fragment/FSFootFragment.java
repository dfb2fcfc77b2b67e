/*
 * Loads an artist's schedule list page by page from a JSON POST endpoint and shows it in a
 * pull-to-load list. createView builds the list and requests page 1, and the list listeners
 * refresh or load the next page. jsonToDetail parses each response, merges current and history
 * schedules, and either replaces or extends the adapter's data. The page field is shared by the
 * listeners and the network callbacks, which roll it back when a later page fails. First-page
 * responses send a "FOOT_FINISH" broadcast, and a successful one also hands the follow flag and
 * detail to the host activity.
 */
package com.android.ooch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.FollowStarDetailActivity;
import com.android.ooch.adapter.FollowStarAdapter;
import com.android.ooch.entity.FSStarDetail;
import com.android.ooch.entity.Schedule;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.AttachUtil;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSFootFragment extends BaseFragment{
	private static final String TAG = FollowStarDetailActivity.class.getSimpleName();
    private XListView detailLv;
	/**
	 * Page 1 replaces the list's data, and any higher page appends to it.
	 */
	private int page = 1;
	private View noDataView;
	/**
	 * Must be set through setArtistId before createView runs, because the adapter and the first
	 * request both read it.
	 */
	String artistId;
	
	FSStarDetail detail;
	private List<Schedule> schedules;
	private FollowStarAdapter followAdapter;
	RequestQueue mQueue;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_followstar;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {
		
		initView(parentView);
		mQueue = OochApplication.getRequestQueue(getActivity());
		getFSDetail(artistId, page);
	}
	
	/**
	 * Divider row marking the history section. It is reset on page 1, so a fresh load adds at most
	 * one divider even when later pages bring more history.
	 */
	Schedule history_devider;
	private void initView(View v){
		noDataView = v.findViewById(R.id.nodata_layout);
		detailLv = (XListView) v.findViewById(R.id.followstar_detailXlv);
		detailLv.setPullLoadEnable(false);
		detailLv.setPullRefreshEnable(false);
		detailLv.setOnScrollListener(new AbsListView.OnScrollListener() {		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Posts the list's attach state, as reported by AttachUtil, to the default
				// EventBus on every scroll callback.
				EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
			}
		});
		detailLv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getFSDetail(artistId, page);
			}
			
			@Override
			public void onLoadMore() {
				// page advances before the request and is rolled back if the request fails.
				page ++;
				getFSDetail(artistId, page);
			}
		});
		// The adapter starts with no data, and jsonToDetail fills it.
		followAdapter = new FollowStarAdapter(getActivity(),null,artistId);
		detailLv.setAdapter(followAdapter);
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}
	/**
	 * The callbacks capture the page parameter, so each response is handled against the page it
	 * requested. The token is read once, when the request is built, and is sent as a Bearer header
	 * with an empty JSON body.
	 */
	private void getFSDetail(String artistid, final int page){
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/"+ artistid +"/detail";
		url = CommonUtils.appendUrl2(getActivity(), url) + "&page=" + page;
		final String token = SPUtil.getToken();
		Map<String, Object> map = new HashMap<String, Object>();
		Log.i("getFSDetail", page+"");
		JSONObject jsonObject = new JSONObject(map);
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, jsonObject, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						if(getActivity() != null){
							// Sent only for the first page, and only after checking that the
							// fragment is still attached.
							if(page == 1){
								getActivity().sendBroadcast(new Intent("FOOT_FINISH"));
							}
						detailLv.stopLoadMore();
						detailLv.stopRefresh();
					int return_code;
					try {
						return_code = response.getInt("return_code");
					if (return_code == 0){
						final String artist_detail = response.getString("artist_detail");
						JSONObject artist = response.getJSONObject("artist");
						JSONArray names = artist.names();
						int isFollow = 0;
						// is_tracked is read only when the artist object has more than one key;
						// otherwise isFollow stays 0.
						if(names.length()>1){
							isFollow = artist.getInt("is_tracked");
						}
						jsonToDetail(artist_detail,isFollow);
					}else if (return_code == 1){
						// Sets the field to one below the failed page, e.g. a failed page 3 leaves
						// it at 2, so the next load-more asks for page 3 again.
						if(page > 1){
							FSFootFragment.this.page = page - 1;
						}
						String error_code = response.getString("error_code");
						String error = OochErrorHelper.getMessage(getActivity(),error_code);
						ToastUtils.show(error);
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The rollback runs before the attach check, so the page stays consistent
						// even after the fragment has left its activity.
						if(page > 1){
							FSFootFragment.this.page = page - 1;
						}
						if(getActivity() == null){
							return;
						}
						// A failed first page shows the empty-state view.
						if(page == 1){
							getActivity().sendBroadcast(new Intent("FOOT_FINISH"));
							noDataView.setVisibility(View.VISIBLE);
							((TextView)noDataView.findViewById(R.id.nodata_tv)).setText("暂无"+"星踪");
						}
						detailLv.stopLoadMore();
						detailLv.stopRefresh();
						error.toString();
						ToastUtils.show(VolleyErrorHelper.getMessage(error,getActivity()));
					}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + token);
				return headers;
			}
		};
		mQueue.add(jsonRequest);
	}
	
	/**
	 * 将json对象转为FSStarDetail处理
	 * @param json
	 */
	private void jsonToDetail(String json, int isfollow){
		boolean ishistory = json.contains("is_tracked");
		Gson gson = new Gson();
		// Parses the detail string with Gson. schedules starts as its current list, or as an empty
		// list, and history items are added below it.
		detail = gson.fromJson(json, FSStarDetail.class);
		schedules = detail.getSchedules();
		if(schedules == null){
			schedules = new ArrayList<Schedule>();
		}
		if(page == 1){
			// On the first page the host must be FollowStarDetailActivity; it receives the follow
			// flag and then the parsed detail.
			FollowStarDetailActivity fsda = (FollowStarDetailActivity) getActivity();
			fsda.refreshStarPics(isfollow);
			fsda.refreshStarPics(detail);
		}
		// The empty-state view appears only when the first page has neither current nor history
		// schedules.
		if(page == 1 && (detail.getSchedules() == null || detail.getSchedules().size() == 0)
				&& (detail.getHistory_schedules() == null || detail.getHistory_schedules().size() == 0)){
			noDataView.setVisibility(View.VISIBLE);
			((TextView)noDataView.findViewById(R.id.nodata_tv)).setText("暂无"+"星踪");
		}else{
			int scheduleCount = detail.getSchedules() == null ? 0 : detail.getSchedules().size();
			int historyCount = detail.getHistory_schedules() == null ? 0 : detail.getHistory_schedules().size();
			// More pages are offered when either list reached 20 entries: 20 current and 3 history
			// enables load-more, while 19 and 19 disables it.
			if(scheduleCount < 20 && historyCount < 20){
				detailLv.setPullLoadEnable(false);
			}else{
				detailLv.setPullLoadEnable(true);
			}
			if(page == 1){
				history_devider = null;
			}
			if(detail.getHistory_schedules() != null && detail.getHistory_schedules().size()!=0){
				for(int i = 0 ; i < detail.getHistory_schedules().size();i++){
					// History items are tagged so the adapter can render them differently. They
					// are appended after the current schedules, and the divider follows the first
					// batch.
					detail.getHistory_schedules().get(i).setType(Schedule.TYPE_HISTORY);
				}
				schedules.addAll(detail.getHistory_schedules());
				if(history_devider == null){
					history_devider = new Schedule();
					history_devider.setType(Schedule.TYPE_HISTORY_DEVIDER);
					schedules.add(history_devider);
				}
			}

			// Reads the page field: later pages append to the adapter, while page 1 replaces its
			// data together with the detail.
			if(page>1){
				followAdapter.addSchedule(schedules);
			}else{
				followAdapter.refreshSchedule(detail,schedules);
			}
		}
	}
}
