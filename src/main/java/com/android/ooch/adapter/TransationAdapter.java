/*
 * Shows a user's transaction history as item_transaction rows, each with a type label, an amount
 * and a time from DateUtil.getInterval. refeshList() replaces the list and addList() appends to
 * it, and both redraw; getCount() treats a null list as empty. Each row maps the numeric
 * transaction type to a label ending in + or -.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.Transaction;
import com.android.ooch.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TransationAdapter extends BaseAdapter {
    /**
     * Can become null through the constructor or refeshList(); getCount() and addList() both allow
     * for that.
     */
    List<Transaction> history = new ArrayList<Transaction>();
    private Context mContext;
    private LayoutInflater mInflater;

    public TransationAdapter(Context context, List<Transaction> history) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.history = history;
    }

    @Override
    public int getCount() {
        return history == null ? 0 : history.size();
    }

    public void refeshList(List<Transaction> history) {
        this.history = history;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the held list, which is the same object given to the constructor or to
     * refeshList(), so that caller's list grows too; a null argument changes nothing and skips the
     * redraw.
     */
    public void addList(List<Transaction> history) {
        if (history != null) {
            if (this.history == null) {
                this.history = history;
            } else {
                this.history.addAll(history);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout parameters from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_transaction, null);
            holder = new ViewHolder();
            holder.countTv = (TextView) convertView.findViewById(R.id.transation_buy_count_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.transation_date_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.transation_buy_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Transaction transactionEntity = history.get(position);
        int type = transactionEntity.getTransaction_type();
        String typeStr = "";
        // Codes 0 to 13 map to a label ending in + for money in or - for money out; any other code
        // leaves the label empty.
        switch (type) {
            case 0:
                typeStr = "支付宝充值：+";
                break;
            case 1:
                typeStr = "微信充值：+";
                break;
            case 2:
                typeStr = "后台充值：+";
                break;
            case 3:
                typeStr = "竞猜返奖：+";
                break;
            case 4:
                typeStr = "合买失败退款：+";
                break;
            case 5:
                typeStr = "竞猜取消退款：+";
                break;
            case 6:
                typeStr = "购买礼物：-";
                break;
            case 7:
                typeStr = "竞猜购买交易：-";
                break;
            case 8:
                typeStr = "后台扣除：-";
                break;
            case 9:
                typeStr = "苹果商店充值：+";
                break;
            case 10:
                typeStr = "星踪购买：-";
                break;
            case 11:
                typeStr = "领养：-";
                break;
            case 12:
                typeStr = "梦想投资：-";
                break;
            case 13:
                typeStr = "愿望退款：+";
                break;
        }
        holder.typeTv.setText(typeStr);
        Double doub = transactionEntity.getTransaction_amount();
        String s;
        // Whole amounts drop the decimal part, so 50.0 shows "50" while 12.5 shows "12.5".
        if (doub.intValue() == doub) {
            s = doub.intValue() + "";
        } else {
            s = doub + "";
        }
        holder.countTv.setText(s);
        Double d = transactionEntity.getTransaction_timestamp();
        // The timestamp arrives as a double and is cut to a long before it is formatted.
        holder.dateTv.setText(DateUtil.getInterval(d.longValue()));
        return convertView;
    }

    static class ViewHolder {
        TextView countTv;
        TextView typeTv;
        TextView dateTv;
    }
}
