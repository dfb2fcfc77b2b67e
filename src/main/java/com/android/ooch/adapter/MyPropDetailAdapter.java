/*
 * Lists prop usage records. Each row shows the amount used, a relative time from date_created, and
 * the cost as amount times price. refreshData replaces the records and addData appends to them,
 * creating the list when it is absent; both trigger a redraw.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.PropRecordEntity;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 我的道具详情界面布局适配器
 */
public class MyPropDetailAdapter extends BaseAdapter {
    private static final String TAG = MyPropDetailAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PropRecordEntity> records;

    public MyPropDetailAdapter(Context context,List<PropRecordEntity> records){
        mContext = context;
        this.records = records;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null record list is shown as zero rows.
        return records == null ? 0:records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshData(List<PropRecordEntity> records){
        this.records = records;
        this.notifyDataSetChanged();
    }
    public void addData(List<PropRecordEntity> records){
        if(this.records == null){
            this.records = new ArrayList<PropRecordEntity>();
        }
        this.records.addAll(records);
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_lv_myprop_detail,null);
            holder = new ViewHolder();
            holder.countTv = (TextView) convertView.findViewById(R.id.prop_detail_count);
            holder.dateTv = (TextView) convertView.findViewById(R.id.prop_detail_date);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.prop_detail_oochcount);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PropRecordEntity record = records.get(position);
        int iCount = 0;
        try{
            // Parse failures here are logged and the row shows a count of 0.
            double dCount = Double.parseDouble(record.getAmount());
            iCount = (int)dCount;
        }catch (Exception e){
            Logger.i("MyPropDetailAdapter","获取记录数量出错");
        }
        holder.countTv.setText(iCount+"个");
        // date_created must be a whole-number string for Long.valueOf to succeed.
        holder.dateTv.setText(DateUtil.getInterval(Long.valueOf(record.getDate_created())));
        // Each factor is truncated to an int before multiplying. For example, amount "2.5" and
        // price "10.9" give 2 * 10 = 20. These parses are outside the try block above, so bad text
        // throws here.
        int money = (int)Double.parseDouble(record.getAmount()) * (int)Double.parseDouble(record.getPrice());
        holder.moneyTv.setText("消耗"+money+"趣币");
        return convertView;
    }

    private static class ViewHolder{
        TextView countTv;
        TextView dateTv;
        TextView moneyTv;
    }
}
