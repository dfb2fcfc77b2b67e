/*
 * Builds a focusable popup list of menu labels, one per map's "share_key" value, and acts on the
 * tapped label. Some labels are handled here: finishing the activity, opening LotteryRuleActivity
 * or ComplainActivity, or posting a follow or block request for userid through the app's Volley
 * queue. Others are passed as ALL, FOLLOW, CANCEL_FOLLOW, SHARE or -1 to the OnClickMenuList the
 * caller sets, and nothing happens for them if no listener is set. The popup size comes from one
 * measured list height times the number of entries.
 */
package com.android.ooch.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.ComplainActivity;
import com.android.ooch.activity.LotteryRuleActivity;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuPopWindow extends PopupWindow {

	private static final String TAG = MenuPopWindow.class.getSimpleName();
	private ListView lvPopupList;
	private Activity mActivity;
	/**
	 * Set only by the four-argument constructor; the follow and block labels send it as the target
	 * id, so with the three-argument constructor it stays null.
	 */
	private String userid;
	/**
	 * Codes passed to OnClickMenuList; the tracked label passes -1, which has no constant here.
	 */
	public static final int ALL=1;
	public static final int FOLLOW=2;
	public static final int CANCEL_FOLLOW=3;
	public static final int SHARE=4;
	private String mTitle;
	/**
	 * Shared by the adapter and the click handler: a row's position is its index in this list, and
	 * each map must hold a "share_key" entry.
	 */
	List<Map<String, String>> mMoreList;
	private OnClickMenuList menuListener;
	public void setOnClickMenuList(OnClickMenuList menu)
	{
		this.menuListener = menu;
	}
	/**
	 * Receives the code for labels whose action belongs to the caller.
	 */
	public interface OnClickMenuList
	{
		void OnClick(int menu);
	}

	public MenuPopWindow(Activity activity,String title,
                         List<Map<String, String>> moreList, String userid){
        this(activity,title,moreList);
        // Assigned after the delegated constructor has built the list; the click handler reads
        // userid only when an item is tapped, so it sees this value.
        this.userid=userid;
        iniPopupWindow();
    }
	
	public MenuPopWindow(Activity activity,String title,List<Map<String, String>> moreList) {
        mActivity = activity;
        this.mTitle=title;
        this.mMoreList=moreList;
        iniPopupWindow();
    }

	
	private void iniPopupWindow() {
		View layout = LayoutInflater.from(mActivity).inflate(
				R.layout.task_detail_popupwindow, null);
		lvPopupList= (ListView) layout.findViewById(R.id.lv_popup_list);
		this.setContentView(layout);
        // Focusable so the list can take focus and input while shown.
        this.setFocusable(true);
        
		// Binds each map's "share_key" value to the tv_list_item text of one row.
		SimpleAdapter adapter = new SimpleAdapter(mActivity, mMoreList, R.layout.list_item_popupwindow,
				new String[] { "share_key" }, new int[] {			
				R.id.tv_list_item
				});		 
		lvPopupList.setAdapter(adapter);
		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Branches compare label text, so labels in mMoreList must match these literals
				// exactly; an unmatched label does nothing.
				String str = mMoreList.get(position).get("share_key");
				if ("首页".equals(str)) {
					dismiss();
					// Finishes the host activity as well as closing the popup.
					mActivity.finish();
				}else if ("规则".equals(str)) {
					Intent intent = new Intent(mActivity, LotteryRuleActivity.class);
					mActivity.startActivity(intent);

                    dismiss();
				}else if ("关注".equals(str)) {
					// A failure while building the follow request is printed and the popup still
					// closes.
					try {
						focusToOther(userid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismiss();
				}else if ("举报".equals(str)) {
					Intent complainIntent = new Intent(mActivity,
							ComplainActivity.class);
					complainIntent.putExtra("VALUE", "举报");
					complainIntent.putExtra("TITLE", mTitle);
					mActivity.startActivity(complainIntent);
					dismiss();
				}else if ("全部".equals(str)) {
					if(menuListener!=null)
					{
						menuListener.OnClick(ALL);
					}
					dismiss();
				}else if ("已追踪".equals(str)) {
					if(menuListener!=null)
					{
						menuListener.OnClick(-1);
					}
					dismiss();
				}else if ("拉黑".equals(str)) {
					addBlack(userid);
					dismiss();
				}
				else if ("追踪".equals(str)) {
					// This branch and the two after it leave the popup open; only the listener
					// reacts.
					if(menuListener!=null)
					{
						menuListener.OnClick(FOLLOW);
					}
				}
				else if ("取消追踪".equals(str)) {
					if(menuListener!=null)
					{
						menuListener.OnClick(CANCEL_FOLLOW);
					}
				}
				else if ("分享".equals(str)) {
					if(menuListener!=null)
					{
						menuListener.OnClick(SHARE);
					}
				}
			}
		});
		// Passing 0 for both specs means UNSPECIFIED, so the list reports its natural size.
		lvPopupList.measure(0,0);
		int width =lvPopupList.getMeasuredWidth();
		int height =lvPopupList.getMeasuredHeight()+DensityUtil.dip2px(mActivity,10);
		this.setWidth(width);
		// Example: a measured height of 40 px plus dip2px(10) returning 30 gives 70 px per entry,
		// so three entries give a 210 px popup.
		this.setHeight(height*mMoreList.size());//多个item 的高度
		this.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.more_bb));
		// Lets a touch outside the popup dismiss it.
		this.setOutsideTouchable(true);
	}
	/**
	 * Posts a JSON body with follow_user_id set to id to the follow endpoint, with the app query
	 * string appended and the saved bearer token in the headers.
	 */
	private void focusToOther(String id) throws Exception {
		String userId = id;
		String url_focus = "/user/api/follow/new";
		String focusUrl = HttpUtil.getHttpsUrl() + url_focus;
		focusUrl = focusUrl + AppInfo.getInstance(mActivity).setAppendUrl(mActivity);
		Map<String, Object> focusMap = new HashMap<String, Object>();
		focusMap.put("follow_user_id", userId);
		JSONObject focusObject = new JSONObject(focusMap);
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Request.Method.POST, focusUrl, focusObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// return_code 0 triggers the GUANZHU_SUC broadcast; otherwise
								// error_code is mapped to a message through OochErrorHelper, and a
								// missing field is swallowed by the empty catch.
								if (response.getInt("return_code") == 0) {
									mActivity.sendBroadcast(new Intent("GUANZHU_SUC"));
									CommonUtils.UtilToast(mActivity, "关注成功");
								}else {
									CommonUtils.UtilToast(mActivity, "关注失败");
									String error_code = response.getString("error_code");
									String msg = OochErrorHelper.getMessage(mActivity, error_code);
									ToastUtils.show(msg);
								}
							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network and HTTP failures show as a toast built by VolleyErrorHelper.
					String msg = VolleyErrorHelper.getMessage(error, mActivity);
					ToastUtils.show(msg);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type", "application/json; charset=UTF-8");
					// The token is read when Volley asks for headers, not when the request is
					// built.
					headers.put("Authorization", "Bearer " + SPUtil.getToken());
					return headers;
				}
			};
			// Only a NullPointerException while building or queueing is caught here; other
			// exceptions reach the click handler's catch.
			OochApplication.getRequestQueue(mActivity).add(jsonObjectRequest);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts block_id set to id to the block endpoint and toasts on success or shows the mapped
	 * error message otherwise; transport errors are only logged.
	 */
	private void addBlack(String id) {
		String userid = id;
		String url = HttpUtil.getHttpsUrl()+ "/ooch/api/add_block";
		url = CommonUtils.appendUrlForPost(url, mActivity);
		// Read once here and captured by getHeaders, unlike focusToOther, which reads it at header
		// time.
		final String token = SPUtil.getToken();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("block_id", userid);
		JSONObject jsonObject = new JSONObject(params);
		JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("setBlack response", response.toString());
						try {
							int return_code = response.getInt("return_code");
							if (return_code == 0) {
								CommonUtils.UtilToast(mActivity, "已拉黑");
							} else {
								String error_code = response.getString("error_code");
								String msg = OochErrorHelper.getMessage(mActivity,
										error_code);
								ToastUtils.show(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String errorStr = error.toString();
				Log.i("setBlack response", errorStr);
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
		OochApplication.getRequestQueue(mActivity).add(jsonObjectRequest);
	}
}
