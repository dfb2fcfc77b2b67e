/*
 * Shows the signed-in user's integral summary and breakdown in a single list built from one
 * response. createView sets up the list and requests page 1 once. showData then flattens the reply
 * into typed rows that GroupAdapter displays: a top row holding the full response, a today row
 * holding today_integral, and one item row per integral_info entry. onResume sends users without a
 * stored id to the sign-in screen each time the screen resumes.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.R;
import com.android.ooch.adapter.GroupAdapter;
import com.android.ooch.entity.GroupData;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.XListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 用户成长值
 */
public class MyGroupDataActivity extends BaseActivity {
    private static final String TAG = MyGroupDataActivity.class.getSimpleName();
    private XListView groupLv;
    private GroupAdapter groupAdapter;
    private List<GroupData> groupList;
    /**
     * Stays at 1, since no refresh or load-more path changes it here.
     */
    private int page = 1;

    @Override
    protected void initActionbar(TextView title, RelativeLayout function, ImageView rightIcon,TextView title1) {
        title.setText("我的成长值");
        title1.setVisibility(View.VISIBLE);
        title1.setText("成长攻略");
        // The second title view becomes a link to the strategy screen.
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyGroupDataActivity.this,MyGroupStrtegyActivity.class));
            }
        });
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        initListView(parentView);
        getGroupData(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userId = SPUtil.getUserId();
        // Checked on every resume, so returning here without a stored user id opens sign-in again.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, SignInActivity.class);
            startActivity(i);
        }
    }

    private void initListView(View parentView) {
        groupLv = (XListView) parentView.findViewById(R.id.groupData_lv);
        groupLv.setPullLoadEnable(false);
        // Both pull gestures are off, so getGroupData runs only from createView and the list is
        // built once.
        groupLv.setPullRefreshEnable(false);
        groupLv.setAutoLoadEnable(true); // 设置自动加载功能
        groupList = new ArrayList<GroupData>();
        groupAdapter = new GroupAdapter(this, groupList);
        groupLv.setAdapter(groupAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mygroup_data;
    }

    private void getGroupData(int page) {
        String url = "";
        url = url + HttpUtil.getHttpsUrl() + HttpUtil.MyGroup;
        // appendUrl2 is expected to return a URL that already has a query string, since page is
        // joined with "&".
        url = CommonUtils.appendUrl2(this, url) + "&page=" + page;
        Logger.d(TAG, "url-->" + url);
        GsonRequest<GroupData> r = new GsonRequest<GroupData>(url, GroupData.class,
                new Response.Listener<GroupData>() {
            @Override
            public void onResponse(GroupData response) {
                Logger.d(TAG, "response==" + response);
                showData(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(VolleyErrorHelper.getMessage(error, MyGroupDataActivity.this));
            }
        });
        mQueue.add(r);
    }

    private void showData(GroupData response) {
        Logger.d(TAG, "Gtoup===" + response.getUser_integral());
        if (response.getReturn_code() == 0) {
            // The response object itself becomes the top row, so the adapter reads header values
            // straight from it.
            response.setType(GroupData.TYPE_TOP);
            groupList.add(response);
            GroupData groupData1 = new GroupData();
             groupData1.setType(GroupData.TYPE_TODAY);
            groupData1.setToday_integral(response.getToday_integral());
            groupList.add(groupData1);

            // Each info entry becomes a row whose title and integral go into title and
            // today_integral; for example, three entries give five rows in total, counting the top
            // and today rows.
            if (response.getIntegral_info() != null &&
                    response.getIntegral_info().size() > 0) {
                int size = response.getIntegral_info().size();
                for (int i = 0; i < size; i++) {
                    GroupData.IntegralInfo info = response.getIntegral_info().get(i);
                    GroupData groupData = new GroupData();
                    groupData.setType(GroupData.TYPE_ITEM);
                    groupData.title = info.getTitle();
                    groupData.today_integral = info.getIntegral();
                    groupList.add(groupData);
                }
            }
            // groupList is only appended to, never cleared, so a second successful call would
            // repeat the rows.
            groupAdapter.refreshData(groupList);


        } else {
            String error = OochErrorHelper.getMessage(getApplicationContext(),
                    response.getError_code());
            ToastUtils.show(error);
        }
    }
}
