/*
 * Shows the new-message entries stored in the local news table and opens the matching gossip
 * detail when one is tapped. The list is read once, when the view is created. When the activity is
 * destroyed, every stored entry is deleted and a CLEAR_TIPS broadcast is sent, so the same entries
 * do not appear on the next visit.
 */
package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.adapter.NewsAdapter;
import com.android.ooch.db.news.News;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.Gossip;

import java.util.List;

/**
 * 新消息查看页面
 */
public class NewsActivity extends BaseActivity {
    private static final String TAG = NewsActivity.class.getSimpleName();

    private ListView mListView;

    private NewsAdapter mAdapter;


    @Override
    public void createView(View contentView, Bundle savedInstanceState) {
        initView();

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.news_lv);
        List<News> data = NewsDaoUtils.getInstance(this).queryNews();
        mAdapter = new NewsAdapter(this, data);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent gossipIntent = new Intent(NewsActivity.this, GossipDetailActivity.class);
                News news = (News) mAdapter.getItem(position);
                // Only bagua_id is copied into a fresh Gossip, so the detail page receives an id
                // and nothing else from the list.
                Gossip gossip = new Gossip();
                gossip.setBagua_id(news.getBagua_id());
                gossipIntent.putExtra("gossip", gossip);
                startActivity(gossipIntent);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initActionbar(TextView mTitle, RelativeLayout flFuncView, ImageView mFuncIcon, TextView mFuncText) {
        mTitle.setText("新消息");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deletion follows super.onDestroy, once the page is done with the list; the broadcast
        // lets any CLEAR_TIPS receiver drop its new-message tip.
        NewsDaoUtils.getInstance(this).deleteAll();
        sendBroadcast(new Intent("CLEAR_TIPS"));
    }
}
