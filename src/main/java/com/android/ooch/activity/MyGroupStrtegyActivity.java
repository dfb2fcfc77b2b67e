/*
 * Shows a fixed table of ways to earn integral on this screen, with no network access. initView
 * builds one map per rule, using key tv1 for the action and tv2 for the reward, and binds them
 * through a SimpleAdapter to item_my_group. The 15 rows appear in the order they are added, not in
 * the order of the variable numbers.
 */
package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupStrtegyActivity extends BaseActivity {

    private MyListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initActionbar(TextView tvTitle, RelativeLayout viewRight, ImageView ivRight,TextView title1) {
        tvTitle.setText("成长攻略");
    }

    /**
     * Left empty because all view setup happens in initView.
     */
    @Override
    public void createView(View parentView, Bundle savedInstanceState) {

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_groupstregy;
    }

    private void initView() {
        lv = (MyListView) findViewById(R.id.group_lv);
        // Keeps the list from taking focus inside its layout.
        lv.setFocusable(false);
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> m1 = new HashMap<String, Object>();
        m1.put("tv1", "新用户注册");
        m1.put("tv2", "3成长值");
        data.add(m1);
        Map<String, Object> m2 = new HashMap<String, Object>();
        m2.put("tv1", "完善资料");
        m2.put("tv2", "10成长值");
        data.add(m2);
        Map<String, Object> m3 = new HashMap<String, Object>();
        m3.put("tv1", "每天登录");
        m3.put("tv2", "1成长值");
        data.add(m3);
        Map<String, Object> m4 = new HashMap<String, Object>();
        m4.put("tv1", "发布八卦");
        m4.put("tv2", "3成长值（最多增加9成长值）");
        data.add(m4);
        // m14 is added after m4, so the rows follow add order rather than the numbering of the
        // variables.
        Map<String, Object> m14 = new HashMap<String, Object>();
        m14.put("tv1", "发布竞猜");
        m14.put("tv2", "5成长值（最多增加15成长值）");
        data.add(m14);
        Map<String, Object> m5 = new HashMap<String, Object>();
        m5.put("tv1", "获得的评论");
        m5.put("tv2", "每50条1成长值");
        data.add(m5);
        Map<String, Object> m6 = new HashMap<String, Object>();
        m6.put("tv1", "评论八卦");
        m6.put("tv2", "每评论一条八卦1个成长值");
        data.add(m6);
        Map<String, Object> m7 = new HashMap<String, Object>();
        m7.put("tv1", "分享");
        m7.put("tv2", "每条5成长值");
        data.add(m7);
        Map<String, Object> m8 = new HashMap<String, Object>();
        m8.put("tv1", "充值趣币");
        m8.put("tv2", "充值的趣币数*20成长值");
        data.add(m8);
        Map<String, Object> m9 = new HashMap<String, Object>();
        m9.put("tv1", "送TA人礼物");
        m9.put("tv2", "礼物的趣币价格*10成长值");
        data.add(m9);
        Map<String, Object> m10 = new HashMap<String, Object>();
        m10.put("tv1", "购买星踪");
        m10.put("tv2", "星踪的趣币价格*5成长值");
        data.add(m10);
        // m15 comes between m10 and m11 in the displayed order.
        Map<String, Object> m15 = new HashMap<String, Object>();
        m15.put("tv1", "参与竞猜");
        m15.put("tv2", "竞猜所花趣币的价格*2成长值");
        data.add(m15);
        Map<String, Object> m11 = new HashMap<String, Object>();
        m11.put("tv1", "收到礼物");
        m11.put("tv2", "收到礼物趣币的价格*5成长值");
        data.add(m11);
        Map<String, Object> m12 = new HashMap<String, Object>();
        m12.put("tv1", "增加粉丝");
        m12.put("tv2", "1粉丝 = 1成长值");
        data.add(m12);
        Map<String, Object> m13 = new HashMap<String, Object>();
        m13.put("tv1", "八卦被点赞");
        m13.put("tv2", "1成长值");
        data.add(m13);

        // The from/to arrays pair keys and view ids by position: tv1 fills R.id.tv1 and tv2 fills
        // R.id.tv2 in each row.
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_my_group, new String[]{"tv1", "tv2"}, new int[]{R.id.tv1,R.id.tv2});
        lv.setAdapter(adapter);

    }
}
