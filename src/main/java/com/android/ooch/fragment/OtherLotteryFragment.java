/*
 * Fetches one user's lotteries from the server page by page over Volley and shows them in an
 * XListView whose listener callbacks drive the paging. createView reads the user id from the
 * arguments, builds the adapter over the shared lotteries list and requests page 0. getMyLottery
 * builds the URL and bearer-token headers, and on success jsonToObj parses the page with Gson:
 * page 0 replaces the list and toggles the no-data view, while later pages are appended. The page
 * field is shared by the listeners and the callbacks, and the error callback rolls it back when a
 * later page fails.
 */
package com.android.ooch.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.LotteryDetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.adapter.LotteryAdapterForMain;
import com.android.ooch.entity.Lottery;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppInfo;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.AttachUtil;
import com.android.ooch.view.XListView;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the lotteries of the user whose id is passed to the constructor, fetched in pages of 20
 * starting at page 0. The id is kept in the arguments, so a fragment that Android recreates keeps it.
 */
@SuppressLint("ValidFragment")
public class OtherLotteryFragment extends BaseFragment {


    private static final String TAG = OtherLotteryFragment.class.getSimpleName();
    /**
     * The trailing question mark lets getMyLottery append query parameters directly.
     */
    private final String url_lottery = "/user/api/lotteries/all?";
    private XListView mListView;
    private String userId;
    private LotteryAdapterForMain allAdapter;
    /**
     * Backing list given to the adapter; a page 0 result clears and refills this same object
     * before it is passed to refresh.
     */
    private List<Lottery> lotteries = new ArrayList<>();
    private Activity mActivity;
    /**
     * Passed to the adapter constructor and not changed anywhere in this class.
     */
    private boolean isPublish = true;
    /**
     * Zero-based index of the latest requested page; onLoadMore raises it before requesting and
     * onErrorResponse may lower it again.
     */
    private int page;
    private View noData;
    /**
     * Read once in createView and sent as a bearer token with every request made here.
     */
    private String token;

    /**
     * Used when Android recreates the fragment; the user id then comes only from the arguments.
     */
    public OtherLotteryFragment() {
    }

    /**
     * Stores the id both in the field and under "user_id" in the arguments, which createView reads
     * back.
     */
    @SuppressLint("ValidFragment")
    public OtherLotteryFragment(String userId) {
        this.userId = userId;
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View v, Bundle savedInstanceState) {
        // The cast means hosting this fragment in any other activity throws ClassCastException
        // here.
        mActivity = (OtherDetailActivity) getActivity();
        // Arguments take precedence over the field, so a fragment built through the no-argument
        // constructor still gets the id.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }
        token = SPUtil.getToken();
        allAdapter = new LotteryAdapterForMain(mActivity, lotteries, isPublish);

        noData = v.findViewById(R.id.nodata_layout);
        mListView = (XListView) v.findViewById(R.id.common_lv);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        (v.findViewById(R.id.relativeLayout)).setLayoutParams(params);
        // Both gestures start disabled; jsonToObj turns load-more on once a full page arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setAdapter(allAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Posts AttachUtil's result for this list on the default EventBus at every scroll
                // callback.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Resetting to 0 makes jsonToObj replace the list instead of appending to it.
                page = 0;
                getMyLottery(page);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a failed load rolls it back.
                page += 1;
                getMyLottery(page);
            }
        });
        listener();
        page = 0;
        getMyLottery(page);

    }

    private void listener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is ignored and every other position is shifted down by one to index
                // the adapter's list, so position 3 opens item 2.
                int index = position - 1;
                if (index != -1) {
                    Lottery mLottery = allAdapter.getLotteries().get(index);

                    // An active but unpublished lottery and an inactive cancelled one only show a
                    // notice; every other lottery opens the detail screen.
                    if (mLottery.Is_active() == true
                            && mLottery.Is_lottery_published() == false) {
                        CommonUtils.UtilToast(getActivity(), "竞猜正在审核中！");
                    } else if (mLottery.Is_active() == false
                            && mLottery.Is_lottery_cancelled() == true) {
                        CommonUtils.UtilToast(getActivity(), "竞猜被驳回！");
                    } else {
                        Intent i = new Intent(getActivity(),
                                LotteryDetailActivity.class);
                        // Passing the Lottery as an extra requires it to be Serializable or
                        // Parcelable.
                        i.putExtra("lottery", mLottery);
                        i.putExtra("user_type", "other");
                        startActivity(i);
                    }
                }
            }
        });
    }

    // 获取竞猜
    private void getMyLottery(final int page) {
        // With page 2 the URL becomes base + path + "user_id=<id>&page=2&" followed by the
        // parameters AppInfo appends.
        String url_real = HttpUtil.getHttpsUrl() + url_lottery;

        url_real += "user_id=";
        url_real += userId;

        url_real += "&page=" + page + "&";
        url_real += AppInfo.getInstance(mActivity).setAppendUrlNoDid(mActivity);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url_real, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Both indicators are stopped on every response, whether or not the request was a
                // refresh or load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                hideLoading();
                try {
                    // A return_code of 0 means success; any other code has its error_code mapped
                    // to a message by OochErrorHelper and shown as a toast.
                    int return_code = response.getInt("return_code");
                    if (return_code == 0) {
                        jsonToObj(response, page);
                    } else {
                        String code = response.getString("error_msg");
                        String error = OochErrorHelper.getMessage(getActivity(), response.getString("error_code"));
                        ToastUtils.show(error);
                    }
                    return;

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
                // Rolls back only if the failed page is still the current one, e.g. page moved
                // from 2 to 3, the request for 3 fails and page returns to 2; if a refresh has
                // meanwhile reset page to 0 the stale failure leaves it alone, and page 0 is never
                // lowered.
                if (page > 0 && OtherLotteryFragment.this.page == page) {
                    OtherLotteryFragment.this.page = page - 1;
                }
                ToastUtils.show(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                headers.put("Authorization", "Bearer "+token);
                return headers;
            }
        };
        mQueue.add(jsonRequest);
    }

    /**
     * Checks return_code again, then parses the "lotteries" value with Gson, using a TypeToken
     * because the List element type would otherwise be lost to erasure.
     */
    private void jsonToObj(JSONObject jsonobj, int page) {
        try {
            int return_code = jsonobj.getInt("return_code");

            if (return_code == 0) {
                String all_lotteries = jsonobj.getString("lotteries");

                Gson gson = new Gson();
                TypeToken<List<Lottery>> token = new TypeToken<List<Lottery>>() {
                };
                List<Lottery> allList = gson.fromJson(all_lotteries,
                        token.getType());
                // Gson yields null for a JSON null value; an empty list keeps the code below
                // working on size().
                if (allList == null) {
                    allList = new ArrayList<>();
                }
                // Only the first page decides whether the no-data view is shown, so an empty later
                // page leaves it unchanged.
                if(page == 0){
                    if(null == allList || allList.size() == 0){
                        noData.setVisibility(View.VISIBLE);
                        ((TextView)noData.findViewById(R.id.nodata_tv)).setText("暂无竞猜");
                    }else{
                        noData.setVisibility(View.INVISIBLE);
                    }
                }
                // 少于一页的数量时不再加载更多
                if (allList.size() < 20) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                // Page 0 replaces the contents; later pages go to the adapter's addList.
                if (page == 0) {
                    lotteries.clear();
                    lotteries.addAll(allList);
                    allAdapter.refresh(lotteries);
                } else {
                    allAdapter.addList(allList);
                }
                return;
            }

        } catch (JSONException e) {
            // A malformed response is only logged, so the list keeps whatever it showed before.
            e.printStackTrace();
        }
    }

}
