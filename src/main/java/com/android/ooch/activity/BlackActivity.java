/*
 * Shows the block list fetched with the stored token as a paged pull-to-refresh list and lets the
 * user unblock entries. Refresh and load-more both call getBlacks with the shared page counter,
 * and jsonToBlack either replaces or appends the adapter's data and decides whether load-more
 * stays enabled. A long press opens a one-button dialog whose tap runs removeBlack, and the row
 * goes away only when the server confirms. A broadcast receiver, registered in createView and
 * unregistered in onDestroy, also removes rows on request.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.BlackEntity;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CustomImageView;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackActivity extends BaseActivity implements View.OnClickListener {

	private XListView mListView;
	private AppAdapter mAdapter;
	private List<BlackEntity> blackList;
	/**
	 * One-based page of the block list; refresh resets it to 1, load-more increments it, and a
	 * failed request rolls back an increment.
	 */
	private int page = 1;
	private View noData;
	private TextView tviw;
	private AlertDialog mAlertDialog;
	private BlackReceiver receiver;

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {

		blackList = new ArrayList<BlackEntity>();
		initView();
		listener();
		// Load-more starts off and is switched on only by jsonToBlack once a page of 20 or more
		// arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getBlacks(page);
			}

			@Override
			public void onLoadMore() {
				page += 1;
				getBlacks(page);
			}
		});


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BlackActivity.this, OtherDetailActivity.class);
				// The list reports positions one higher than the adapter index, as the long-click
				// handler also assumes, so the entry at position 1 maps to index 0.
				intent.putExtra("user_id", mAdapter.getBlackList().get(position-1).getUser_id());
				startActivity(intent);
			}

		});

        receiver = new BlackReceiver();
        // Listens for the CELAR_BLACK action so other screens can drop a user from this list;
        // paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver,new IntentFilter("CELAR_BLACK"));
		showLoading();
		getBlacks(page);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
	public int getLayoutId() {
		return R.layout.activity_black_list;
	}

	private void initView() {
		noData = parentView.findViewById(R.id.nodata_bl_layout);
		mListView = (XListView) findViewById(R.id.black_list_lv);
		mAdapter = new AppAdapter(null, this);
		mListView.setAdapter(mAdapter);
	}

	private void listener() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> p, View v, int position, long id) {
				int i = position-1;
				// Position 0 maps to index -1, which is not a list entry, so the press is not
				// consumed and no dialog opens.
				if (i == -1) {
					return false;
				} else {
					showSelectPhoto(i);
					return true;
				}
			}
		});
	}

	/**
	 * Reuses the photo-picker dialog layout as a single-action menu: the photo button is
	 * relabelled as the unblock action and carries the row index in its tag, and the album button
	 * is hidden. The dialog is kept in mAlertDialog so onClick can dismiss it.
	 */
	private void showSelectPhoto(int position) {

		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.alert_select_photos, null);
		builder.setView(view);
		((Button) view.findViewById(R.id.photo)).setText("移除黑名单");
		((Button) view.findViewById(R.id.album)).setVisibility(View.GONE);
		((Button) view.findViewById(R.id.photo)).setTag(position);
		((Button) view.findViewById(R.id.photo)).setOnClickListener(this);
		mAlertDialog = builder.create();
		mAlertDialog.show();
		mAlertDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo) {
			int position = (Integer) v.getTag();
			// This only sends the unblock request; the row is removed later by removeData when the
			// server answers with return code 0, so this notify does not by itself change the
			// list.
			removeBlack(mAdapter.getBlackList().get(position).getUser_id());
			mAlertDialog.dismiss();
			mAdapter.notifyDataSetChanged();
		}
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void getBlacks(int page) {
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/list_block";
		url = CommonUtils.appendUrlForPost(url, this);

		// The token is read once here and captured by getHeaders, which sends it as a Bearer
		// Authorization header.
		final String token = SPUtil.getToken();

		Map<String, Object> map = new HashMap<String, Object>();
		// The body is a JSON object holding only the requested page number, e.g. {"page": 2}.
		map.put("page", page);
		final JSONObject jsonObject = new JSONObject(map);

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {


						// Both spinners are stopped on every response so the list leaves its
						// refreshing or loading state even when parsing fails.
						mListView.stopRefresh();
						hideLoading();
						mListView.stopLoadMore();

						try
						{
							int return_code = response.getInt("return_code");
							// Return code 0 carries the users in the blackusers field; code 1
							// carries an error code that OochErrorHelper turns into a toast
							// message; any other code is ignored.
							if (return_code == 0) {
								String blackusers = response.getString("blackusers");
								jsonToBlack(blackusers);
							}else if(return_code == 1) {
								String error_code = response.getString("error_code");
								String error = OochErrorHelper.getMessage(getApplicationContext(),
										error_code);
								ToastUtils.show(error);
								Log.i("foloow response error", response.toString());
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						hideLoading();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String err = error.toString();
						Log.i("getBlacks response", err);
						hideLoading();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// Undo the increment made by onLoadMore so the next load-more asks for the
						// same page again, e.g. a failed page 3 sets page back to 2 and the retry
						// requests 3.
						if (BlackActivity.this.page > 1) {
							BlackActivity.this.page -= 1;
						}
						ToastUtils.show(VolleyErrorHelper.getMessage(error, BlackActivity.this));
					}
				}
		) {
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
	 * Parses the blackusers array into BlackEntity objects and updates paging: fewer than 20
	 * entries means the last page, so load-more is turned off, while 20 or more keeps it on. The
	 * no-data view is hidden first and shown again only when page 1 comes back empty.
	 */
	private void jsonToBlack(String response) {
		Gson gson = new Gson();
		blackList = gson.fromJson(response, new TypeToken<List<BlackEntity>>() {
		}.getType());
		String nodata = "";
		noData.setVisibility(View.GONE);
		if (blackList.size() < 20) {
			mListView.setPullLoadEnable(false);
			if (blackList.size() == 0 && page == 1) {
				nodata = "暂无黑名单";
				noData.setVisibility(View.VISIBLE);
				tviw = (TextView) findViewById(R.id.nodata_tv);
				tviw.setText(nodata);
			}
		} else {
			mListView.setPullLoadEnable(true);
		}
		// Later pages are appended to the adapter's list, while page 1 replaces it; refreshList
		// stores the parsed list itself, so the activity field and the adapter share that list
		// object.
		if (page > 1) {
			mAdapter.addList(blackList);
		} else {
			mAdapter.refreshList(blackList);
		}
	}

	private void removeBlack(final String blackUserid) {
		String url = HttpUtil.getHttpsUrl() + "/ooch/api/remove_block";
		url = CommonUtils.appendUrlForPost(url, this);

		final String token = SPUtil.getToken();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("block_id", blackUserid);
		final JSONObject jsonObject = new JSONObject(map);

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("removeBlack response", response.toString());

						try
						{
							int return_code = response.getInt("return_code");
							if (return_code == 0) {
								CommonUtils.UtilToast(BlackActivity.this, "已移除");
								// The row is dropped from the adapter only after the server
								// confirms with return code 0.
								mAdapter.removeData(blackUserid);
							}else if(return_code == 1) {
								String error_code = response.getString("error_code");
								String error = OochErrorHelper.getMessage(getApplicationContext(), error_code);
								ToastUtils.show(error);
							}else {
								Log.i("foloow response error", response.toString());
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged here; the dialog is already closed and the row
				// stays.
				String err = error.toString();
				Log.i("removeBlack response", err);
			}
		}
		) {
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

	@Override
	protected void initActionbar(TextView title, RelativeLayout func,
			ImageView fIcon, TextView fTxt) {
		title.setText("黑名单");
	}

	class AppAdapter extends BaseAdapter {

		private List<BlackEntity> blackList;
		private Context context;
		private OochImageLoader mImageLoader;

		public AppAdapter(List<BlackEntity> blackList, Context context) {
			this.blackList = blackList;
			this.context = context;
			mImageLoader = OochApplication.getInstance().getImageLoader();

		}

		@Override
		public int getCount() {
			// A null list, as passed by the constructor in initView, counts as empty.
			return blackList == null ? 0 : blackList.size();
		}

		@Override
		public BlackEntity getItem(int position) {
			return blackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refreshList(List<BlackEntity> blackList) {
			this.blackList = blackList;
			notifyDataSetChanged();

		}

		public void addList(List<BlackEntity> blackList) {
			// Appends into the list stored by the last refreshList call, so refreshList must have
			// run with a non-null list first.
			this.blackList.addAll(blackList);
			notifyDataSetChanged();
		}

		public List<BlackEntity> getBlackList() {
			return this.blackList;
		}

		/**
		 * Removes rows whose user_id equals the given id and redraws; a null list is left as is
		 * but still triggers a redraw.
		 */
		public void removeData(String userid) {
			if(blackList != null) {
				for (int i = 0; i < blackList.size(); i++) {
					if (blackList.get(i).getUser_id().equals(userid)) {
						blackList.remove(i);
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the child views cached in its ViewHolder tag instead of
			// looking them up again.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_list_app, null);
				holder = new ViewHolder();
				holder.iv_icon = (CustomImageView) convertView.findViewById(R.id.black_logoIv);
				holder.tv_name = (TextView) convertView.findViewById(R.id.black_nicknameTv);
				holder.tv_time = (TextView) convertView.findViewById(R.id.black_timeTv);
				holder.blackUpV = (ImageView) convertView.findViewById(R.id.black_upV);
				holder.starV = (ImageView) convertView.findViewById(R.id.black_starV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BlackEntity item = getItem(position);
			holder.tv_name.setText(item.getNick_name());
			holder.iv_icon.setAdius(5.0F);
			mImageLoader.displayImage(holder.iv_icon, item.getAvatar());
			int color = 0;
			// Verified users get the badge and the link colour for their name; others get black
			// text and no badge. The colour is a resource id, resolved below through getColor.
			if (item.isVerified()) {
				holder.blackUpV.setVisibility(View.VISIBLE);
				color = R.color.reply_link;
			} else {
				holder.blackUpV.setVisibility(View.GONE);
				color = R.color.black;
			}

			if (item.getIs_popstar() == 0) {
				holder.starV.setVisibility(View.GONE);
			}else{
				holder.starV.setVisibility(View.VISIBLE);
			}

			holder.tv_name.setTextColor(context.getResources().getColor(color));
			return convertView;
		}

		class ViewHolder {
			CustomImageView iv_icon;
			TextView tv_name;
			TextView tv_time;
			ImageView blackUpV;
			ImageView starV;
		}
	}

	class BlackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the CELAR_BLACK action is handled; its userid extra names the row to drop,
			// without a server call.
			if (intent.getAction().equals("CELAR_BLACK")) {

				String userid = intent.getStringExtra("userid");
				mAdapter.removeData(userid);

			}

		}
	}

}
