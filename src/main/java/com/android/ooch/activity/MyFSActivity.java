/*
 * Shows the signed-in user's followed-artist schedule as a paged pull-to-refresh list, where
 * tapping an entry opens its detail screen. Refresh resets mPageIndex to 1 and load-more
 * increments it, and both call getData. getData posts a request for the current page, and its
 * callbacks compare the captured page against mPageIndex so that only the latest request changes
 * the list. showData then replaces or appends rows in mData, which the adapter shares, and turns
 * load-more on or off based on the page size.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.MyFSAdapter;
import com.android.ooch.entity.MyFSEntity;
import com.android.ooch.entity.MyFSListEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.view.XListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class MyFSActivity extends BaseActivity {

    private final static String TAG = MyFSActivity.class.getSimpleName();

    private XListView listView;
    private MyFSAdapter mAdapter;

    private int mPageIndex = 1;
    private ArrayList<MyFSEntity> mData = new ArrayList<MyFSEntity>();

    @Override
    protected void initActionbar(TextView tvTitle, RelativeLayout viewRight, ImageView ivRight,TextView title) {
        // The title is fixed here and the right-side action bar views are left untouched.
        tvTitle.setText("我的星踪");
    }

    @Override
    public void createView(View parentView, Bundle savedInstanceState) {
        // Views and the adapter must exist before getData, because its callbacks stop the list's
        // loading indicators and refresh the adapter.
        initViews(parentView);

        showLoading();
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    private void initViews(View parentView) {
        // Replaces the container's layout params with wrap-content and zero margins, which
        // overrides whatever the shared list layout declares.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        findViewById(R.id.relativeLayout).setLayoutParams(params);

        listView = (XListView) findViewById(R.id.common_lv);
        // Load-more stays off until a full first page arrives, as decided in showData.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes showData clear mData instead of appending.
                mPageIndex = 1;
                getData();

            }

            @Override
            public void onLoadMore() {
                // The page is bumped before the request; a failed request rolls it back in
                // onErrorResponse or in showData.
                mPageIndex++;
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // List positions run one ahead of mData indexes here, so position 1 maps to
                // mData[0]; position 0 is clamped to the first entry rather than ignored.
                index--;
                if (index<0){
                    index=0;
                }
                Intent intent=new Intent(MyFSActivity.this, FollowStarDetailActivity.class);
                String aid = mData.get(index).getArtist_id();
                Logger.d(TAG,"id-->"+id);
                intent.putExtra("ID",aid);
                intent.putExtra("VALUE",mData.get(index).getNick_name());
                startActivity(intent);
            }
        });

        ((ViewGroup) listView.getParent()).addView(emptyView);

        // The adapter is given the same mData list that showData fills, so refresh calls only need
        // to redraw it.
        mAdapter = new MyFSAdapter(MyFSActivity.this, mData);
        listView.setAdapter(mAdapter);

    }

    private void getData() {
        String url = HttpUtil.getHttpsUrl();
        url += "/ooch/api/artists/my_artist_schedule";
        url = CommonUtils.appendUrl2(this, url);
        // Captures the page this request is for, so the callbacks can tell whether a newer refresh
        // or load-more has replaced it.
        final int page = mPageIndex;
        url += "&page=" + page;
        Logger.d(TAG, "url--->" + url);
        GsonRequest<MyFSListEntity> r = new GsonRequest<MyFSListEntity>(
                Request.Method.POST,
                url,
                MyFSListEntity.class,
                null,
                new Response.Listener<MyFSListEntity>() {
                    @Override
                    public void onResponse(final MyFSListEntity response) {
                        // Drops a stale response; for example, if page 3 was requested and a
                        // refresh then reset mPageIndex to 1, the page-3 result is ignored.
                        if (page != mPageIndex) {
                            return;
                        }
                        Logger.d(TAG, "data-->" + response.toString());
                        hideLoading();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        showData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                listView.stopLoadMore();
                listView.stopRefresh();
                // Rolls back only when this request is still the current one and is past page 1,
                // so a failed load-more of page 2 returns mPageIndex to 1.
                if (page == mPageIndex && mPageIndex > 1) {
                    mPageIndex--;
                }
                CommonUtils.UtilToast(MyFSActivity.this, VolleyErrorHelper.getMessage(error, MyFSActivity.this));
            }
        });
        mQueue.add(r);
    }

    private void showData(MyFSListEntity response) {
        if (response.getReturn_code() == 0) {
            if (response.getMy_artist_schedule() != null) {
                // 设置是否可以加载更多
                if (response.getMy_artist_schedule().size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (mPageIndex == 1) {
                    mData.clear();
                    mData.addAll(response.getMy_artist_schedule());
                    mAdapter.refresh(mData);
                    // An empty first page shows the no-data message, and any non-empty first page
                    // hides it.
                    if (response.getMy_artist_schedule().size() == 0) {
                        String nodata = "暂无追星";
                        setNoData(View.VISIBLE, nodata);

                    } else {
                        setNoData(View.GONE, "");

                    }
                } else {
                    mData.addAll(response.getMy_artist_schedule());
                    mAdapter.refresh(mData);

                }

            } else {
                // A success code with a null list falls back to the list's empty view and leaves
                // mData unchanged.
                listView.setEmptyView(emptyView);
            }

        } else if (response.getReturn_code() == 1) {
            // On an error code the page counter is undone, just as it is for a network failure,
            // and the empty view is used only when nothing is loaded.
            if (mPageIndex > 1) {
                mPageIndex--;
            }
            if (mData.size() == 0) {
                listView.setEmptyView(emptyView);
            }
            CommonUtils.UtilToast(this, OochErrorHelper.getMessage(this, response.getError_code()));
        }
    }
}
