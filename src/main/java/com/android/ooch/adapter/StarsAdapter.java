/*
 * Shows a ranked list of artists, each row with a sign button that posts a sign-in for that
 * artist. getView sets the button from the star's sign flag and binds a fresh MyOnclick holding
 * the artist id and row position. It also switches between two image sets depending on whether the
 * row is in the top three. MyOnclick.sign sends a JSON POST with a bearer token; on success it
 * marks the star signed, raises its popularity by one and redraws through refeshStars. One server
 * error message makes it notify the hosting StarsActivity, and that path casts the context to
 * StarsActivity.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.StarsActivity;
import com.android.ooch.entity.Star;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DialogUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StarsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference; sign's response edits and re-sets entries in this same list.
	 */
	private List<Star> stars;
	/**
	 * Obtained from OochApplication rather than passed in by the caller.
	 */
	private RequestQueue mQueue;
	// 获得LayoutInflater对象
	private LayoutInflater mInflater;
	private OochImageLoader mImageLoader;

	public StarsAdapter(Context context, List<Star> stras) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.stars = stras;
		mQueue = OochApplication.getRequestQueue(mContext);
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	public void refeshStars(List<Star> stras) {
		this.stars = stras;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return stars == null ? 0 : stars.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_starts, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.lv_star_item_name_tv);
			viewHolder.countTv = (TextView) convertView.findViewById(R.id.lv_star_item_count_tv);
			viewHolder.portraitIv = (ImageView) convertView.findViewById(R.id.lv_star_item_portrait_iv);
			viewHolder.signBtn = (Button) convertView.findViewById(R.id.lv_star_item_sign_btn);
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.imageView3);
			viewHolder.iv4 = (ImageView) convertView.findViewById(R.id.imageView4);

			viewHolder.iv1_n = (ImageView) convertView.findViewById(R.id.imageView1_n);
			viewHolder.iv2_n = (ImageView) convertView.findViewById(R.id.imageView2_n);
			viewHolder.iv3_n = (ImageView) convertView.findViewById(R.id.imageView3_n);
			viewHolder.iv4_n = (ImageView) convertView.findViewById(R.id.imageView4_n);

			viewHolder.numTv = (TextView) convertView.findViewById(R.id.star_numTv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Star star = stars.get(position);
		// A signed star gets a disabled button, so the row cannot send a second sign. An unsigned
		// one is re-enabled, because a recycled row may carry a disabled button.
		if (!star.isIs_sign()) {
			viewHolder.signBtn.setEnabled(true);
			viewHolder.signBtn.setBackgroundResource(R.drawable.sign);
			viewHolder.signBtn.setText("签到");
		} else {
			viewHolder.signBtn.setEnabled(false);
			viewHolder.signBtn.setBackgroundResource(R.drawable.sign_n);
			viewHolder.signBtn.setText("已签到");
		}

		viewHolder.nameTv.setText(star.getNick_name());
		viewHolder.countTv.setText("热度: " + star.getPopular());
		mImageLoader.displayImage(viewHolder.portraitIv, star.getAvatar());

		// A new listener on every bind ties the click to this row's current artist and position.
		MyOnclick myOnclick = new MyOnclick(viewHolder.signBtn, star.getArtist_id(), position);
		viewHolder.signBtn.setOnClickListener(myOnclick);

		// Positions 0 to 2 show the _n image set and hide the plain set; every later row does the
		// reverse. INVISIBLE keeps both sets' space reserved.
		if (position < 3) {
			viewHolder.iv1_n.setVisibility(View.VISIBLE);
			viewHolder.iv2_n.setVisibility(View.VISIBLE);
			viewHolder.iv3_n.setVisibility(View.VISIBLE);
			viewHolder.iv4_n.setVisibility(View.VISIBLE);

			viewHolder.iv1.setVisibility(View.INVISIBLE);
			viewHolder.iv2.setVisibility(View.INVISIBLE);
			viewHolder.iv3.setVisibility(View.INVISIBLE);
			viewHolder.iv4.setVisibility(View.INVISIBLE);

		} else {
			viewHolder.iv1_n.setVisibility(View.INVISIBLE);
			viewHolder.iv2_n.setVisibility(View.INVISIBLE);
			viewHolder.iv3_n.setVisibility(View.INVISIBLE);
			viewHolder.iv4_n.setVisibility(View.INVISIBLE);

			viewHolder.iv1.setVisibility(View.VISIBLE);
			viewHolder.iv2.setVisibility(View.VISIBLE);
			viewHolder.iv3.setVisibility(View.VISIBLE);
			viewHolder.iv4.setVisibility(View.VISIBLE);
		}
		// The rank is 1-based: position 0 reads "1" and position 9 reads "10".
		viewHolder.numTv.setText(((position + 1) + ""));
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView countTv;
		ImageView portraitIv;
		Button signBtn;
		ImageView iv1, iv2, iv3, iv4, iv1_n, iv2_n, iv3_n, iv4_n;
		TextView numTv;
	}

	class MyOnclick implements View.OnClickListener {
		private Button btn;
		private int id;
		private int position;

		/**
		 * Captures the button, artist id and list position at bind time for use when the response
		 * arrives.
		 */
		public MyOnclick(Button btn, int id, int position) {
			this.btn = btn;
			this.id = id;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			sign(btn, id);
		}

		private void sign(Button btn, final int id) {
			Log.i("sign", "sign");
			String url = HttpUtil.getHttpsUrl() + HttpUtil.SignStar;
			url = CommonUtils.appendUrl2(mContext, url);

			// The token is read once when the request is built and captured by getHeaders.
			final String token = SPUtil.getToken();
			Map<String, Object> map = new HashMap<String, Object>();
			// The body is a JSON object with the single key artist_id, such as {"artist_id":7}.
			map.put("artist_id", id);
			Log.i("artist_id", id + "");

			JSONObject jsonObject = new JSONObject(map);

			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i("response", response.toString());
							try {
								int return_code = response.getInt("return_code");
								// A return_code of 0 is success. The star is re-read at the stored
								// position, which assumes the list order is unchanged since the
								// click.
								if (return_code == 0) {
									Star star = stars.get(position);
									star.setIs_sign(true);
									// popular is a numeric string incremented as an int and stored
									// back as a string, so "41" becomes "42".
									int num = Integer.parseInt(star.getPopular());
									num++;
									star.setPopular(num + "");
									stars.set(position, star);
									// Redraws with the same list so the row shows the disabled
									// signed button and the new popularity.
									refeshStars(stars);
								} else if (return_code == 1) {
									String error_msg = response.getString("error_msg");
									if (error_msg.contains(HttpUtil.USER_FORDDIEN)) {
										((StarsActivity) mContext).baseHanlder.sendEmptyMessage(-1);
									}
								}
							} catch (JSONException e) {
								// A missing or mistyped return_code or error_msg ends up here and
								// only prints the trace.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("error", error.toString());
							String errorStr = error.toString();
							// The dialog text is chosen from the error's string form:
							// "NoConnectionError" shows no_connection, and anything else shows
							// server_error.
							if (errorStr != null && errorStr.contains("NoConnectionError")) {
								DialogUtil.showDialog(mContext, "提示", mContext.getString(R.string.no_connection));
							} else {
								DialogUtil.showDialog(mContext, "提示", mContext.getString(R.string.server_error));
							}
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json");
					headers.put("Authorization", "Bearer " + token);
					return headers;
				};
			};

			mQueue.add(jsonRequest);
		}
	}

}
