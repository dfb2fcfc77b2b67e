/*
 * Shows a pull-to-refresh list of lotteries, either the ones a user started or the ones they
 * joined, chosen by isPublish. createView reads the flag back from the arguments, builds the
 * adapter over the shared lotteries list, wires the refresh and load-more listeners, and sends the
 * first request. getMePublish and getMyLottery each build a URL for either the signed-in user or
 * another user, depending on the host activity's user type, and send the stored token as a Bearer
 * header. On success they both hand the body to jsonToObj, which replaces the list for page 0 and
 * appends for later pages. The page field is shared state: the listeners reset or advance it, and
 * the error handlers step it back.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.LotteryDetailActivity;
import com.android.ooch.activity.MyLotteryActivity;
import com.android.ooch.adapter.LotteryAdapter;
import com.android.ooch.entity.Lottery;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含两种：
 * 1、我发起的竞猜
 * 2、我参与的竞猜
 */
@SuppressLint("ValidFragment")
public class MyLotteryPartakeFragment extends BaseFragment {
    /**
     * Used as the log tag by the Logger calls in getMePublish.
     */
    private static final String TAG=MyLotteryPartakeFragment.class.getSimpleName();
    /**
     * Set in createView by a cast, so the host must be a MyLotteryActivity; it supplies the user
     * type and the other user's id for both URLs.
     */
    private MyLotteryActivity mActivity;
    private XListView mListView;
    /**
     * Wraps the lotteries list; jsonToObj calls refresh on it for page 0 and addList for later
     * pages.
     */
    private LotteryAdapter allAdapter;

    /**
     * Zero-based page: onRefresh sets it to 0, onLoadMore raises it before the request, and a
     * failed request may lower it again.
     */
    private int page;                 //当前加载第几页数据
    /**
     * Read once in createView, so every later request sends the token that was stored when the
     * view was built.
     */
    private String token;             //用户token信息
    /**
     * Ends in '?', so getMyLottery adds user_id= right after it with no separator.
     */
    private final String url_lottery = "/user/api/lotteries/all?";
    /**
     * Backing list handed to the adapter; it is cleared and refilled whenever page 0 arrives.
     */
    private List<Lottery> lotteries=new ArrayList<>();
    private boolean isPublish=true;  //true:是我发起的，false:是我参与的
    /**
     * Shown only when page 0 comes back empty.
     */
    private View noData;


    /**
     * The no-argument constructor leaves isPublish at true, so a fragment built this way lists the
     * lotteries the user published. One that Android recreates reads it back from its arguments.
     */
    public MyLotteryPartakeFragment() { }

    @SuppressLint("ValidFragment")
    public MyLotteryPartakeFragment(boolean isPublish) {       //区分我发起的和我参与的
        this.isPublish = isPublish;
        // The key is_publish must match the one createView reads, otherwise the flag falls back to
        // false.
        Bundle args = new Bundle();
        args.putBoolean("is_publish", isPublish);
        setArguments(args);
    }

    /**
     * Order matters: isPublish is restored before the adapter is built with it, and the list view
     * is found before listener() attaches to it; the first load runs last.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mActivity=(MyLotteryActivity)getActivity();
        if (getArguments() != null) {
            // Overrides the field; Bundle.getBoolean returns false when the key is absent.
            isPublish = getArguments().getBoolean("is_publish");
        }
        token = SPUtil.getToken();
        allAdapter=new LotteryAdapter(mActivity, lotteries,isPublish);
        noData=parentView.findViewById(R.id.nodata_layout);
        // Replaces the relativeLayout's parameters with wrap_content and zero margins.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        parentView.findViewById(R.id.relativeLayout).setLayoutParams(params);
        mListView = (XListView)parentView.findViewById(R.id.common_lv);
        // Load-more stays off until jsonToObj receives a full page of 20.
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(allAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes jsonToObj replace the list instead of appending.
                page=0;
                if(isPublish){
                    getMePublish();
                }else {
                    getMyLottery(page);
                }
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; getMePublish reads the field itself, while
                // getMyLottery gets a copy of it.
                page=page+1;
                if(isPublish){
                    getMePublish();
                }else {
                    getMyLottery(page);
                }
            }
        });
        listener();
        page=0;
        // Hidden again by whichever callback, success or error, runs first.
        showLoading();
        if(isPublish){
            getMePublish();
        }else {
            getMyLottery(page);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    private void listener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one: position 0 gives ipos -1 and is ignored, and
                // position 3 opens lottery 2.
                int ipos=position-1;
                if(ipos!=-1){
                    Lottery lottery= allAdapter.getLotteries().get(ipos);
                    // An active lottery that is not yet published counts as under review; an
                    // inactive, cancelled one counts as rejected; every other combination opens
                    // the detail screen, for example inactive and not cancelled.
                    if (lottery.Is_active()&&!lottery.Is_lottery_published()) {
                        CommonUtils.UtilToast(getActivity(),"竞猜正在审核中！");
                    } else if(!lottery.Is_active()&&lottery.Is_lottery_cancelled()){  //被驳回的竞猜
                        CommonUtils.UtilToast(getActivity(),"竞猜被驳回！");
                    }else {
                        Intent intent = new Intent(getActivity(), LotteryDetailActivity.class);
                        // The Lottery object travels as an extra, which compiles only because it
                        // is Serializable or Parcelable.
                        intent.putExtra("lottery",lottery);
                        intent.putExtra("user_type",mActivity.getUserType());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 我参与了的竞猜
     */
    private void getMyLottery(final int page) {
        // Builds base + url_lottery + user_id=<id>&page=<n>& + app parameters; if the user type is
        // neither "me" nor "other", user_id stays empty.
        String my_id= SPUtil.getUserId();
        String url_real=HttpUtil.getHttpsUrl();
        url_real=url_real+ url_lottery;
        url_real=url_real+"user_id=";
        if(mActivity.getUserType().equalsIgnoreCase("me")){
            url_real=url_real+my_id;
        }else if(mActivity.getUserType().equalsIgnoreCase("other")){
            url_real=url_real+mActivity.getUserId_2();
        }
        url_real=url_real+"&page="+page+"&";//加上page
        url_real=url_real+
                AppInfo.getInstance(mActivity).setAppendUrlNoDid(mActivity);
        // With a null body, Volley sends this JsonObjectRequest as a GET.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both list indicators are stopped whatever the outcome, so a refresh or
                        // load-more never stays spinning.
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        hideLoading();
                        try {
                            int return_code=response.getInt("return_code");
                            if(return_code==0){
                                // Passes the page this request asked for, because page is captured
                                // as a final parameter.
                                jsonToObj(response,page);
                            }else {
                                // The value is discarded, but if error_msg is missing getString
                                // throws, the catch below swallows it, and no toast appears.
                                response.getString("error_msg");
                                // Maps the server's error_code to a message for display.
                                String error = OochErrorHelper.getMessage(getActivity(),
                                        response.getString("error_code"));
                                ToastUtils.show(error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Steps back only when the field still equals the failed page: if page 2 fails
                // while the field is 2, it becomes 1; if a refresh has already reset it to 0, it
                // is left alone.
                if (page > 0 && MyLotteryPartakeFragment.this.page == page) {
                    MyLotteryPartakeFragment.this.page = page - 1;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                // Both requests send the same two headers, with the token cached in createView.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        mQueue.add(jsonRequest);

    }

    /**
     * 获取我发起的竞猜
     */
    private void getMePublish(){
        // Builds the URL through appendUrl2, then appends &page and &user_id, so the page value is
        // the field as it stands when the call is made.
        String url=HttpUtil.getHttpsUrl();
        url=url+"/user/api/lotteries_by_user/all";
        url= CommonUtils.appendUrl2(mActivity,url);
        url=url+"&page="+page;
        if(mActivity.getUserType().equalsIgnoreCase("me")){
            url=url+"&user_id="+SPUtil.getUserId();
        }else if(mActivity.getUserType().equalsIgnoreCase("other")){
            url=url+"&user_id="+mActivity.getUserId_2();
        }
        Logger.d(TAG,"getMePublish--URL-->"+url);
        // A plain StringRequest, so the body is parsed into a JSONObject by hand below.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG,"response-->"+response.toString());
                        hideLoading();
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            int return_code=jsonobj.getInt("return_code");
                            if(return_code==0){
                                // Uses the page field as it stands when the response arrives, not
                                // a copy taken when the request was sent.
                                jsonToObj(jsonobj,page);
                            }else {
                                jsonobj.getString("error_msg");
                                String error = OochErrorHelper.getMessage(getActivity(),
                                        jsonobj.getString("error_code"));
                                ToastUtils.show(error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Decrements the field whenever it is above 0, without checking which page failed.
                if (page > 0) {
                    page--;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        mQueue.add(request);
    }
    /**
     * json转对象
     * @param jsonobj
     * @param page
     */
    private void jsonToObj(JSONObject jsonobj,int page){
        try {
            // Checks return_code again before parsing; a missing lotteries key throws, and the
            // list is left unchanged.
            int return_code=jsonobj.getInt("return_code");
            if(return_code==0){
                // getString returns the array as JSON text, which Gson then turns into a
                // List<Lottery> through the TypeToken.
                String all_lotteries=jsonobj.getString("lotteries");
                Gson gson=new Gson();
                java.lang.reflect.Type type = new TypeToken<List<Lottery>>() {}.getType();
                List<Lottery> allList = gson.fromJson(all_lotteries, type);
                if (allList == null) {
                    allList = new ArrayList<>();
                }
                // The empty-state view is updated only for page 0; later pages never hide or show
                // it.
                if(page==0){
                    if(allList==null||allList.size()==0){
                        noData.setVisibility(View.VISIBLE);
                        TextView tv= (TextView) noData.findViewById(R.id.nodata_tv);
                        tv.setText("暂无竞猜");
                    }else {
                        noData.setVisibility(View.INVISIBLE);
                    }
                }
                // A page with fewer than 20 items is taken as the last one, so 19 items disable
                // load-more and 20 enable it.
                if(allList.size()<20){
                    mListView.setPullLoadEnable(false);
                }else {
                    mListView.setPullLoadEnable(true);
                }
                if(page==0){
                    // Clearing and refilling the same list instance keeps the adapter and the
                    // fragment pointing at one list.
                    lotteries.clear();
                    lotteries.addAll(allList);
                    allAdapter.refresh(lotteries);
                }else {
                    // Later pages go straight to the adapter through addList.
                    allAdapter.addList(allList);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
