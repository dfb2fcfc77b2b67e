/*
 * Lists recharge options as amount-and-coin rows and tracks one selected row. Tapping a row stores
 * its position and redraws. getView then highlights that row and records its amount in rmb for
 * getRmb, while getSelectedItem returns the matching entry of qubis.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ooch.R;

import java.util.List;

/**
 * 购买趣币的适配器
 */
public class RechargeRuleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> rmbs;
	private List<String> qubis;
	/**
	 * Starts at 0, so the first row is selected before any tap.
	 */
	private int selectedItem;

	/**
	 * Set only while the selected row is drawn, so it stays null until getView has run for that
	 * row.
	 */
	private String rmb;

	public String getRmb() {
		return rmb;
	}

	public RechargeRuleAdapter(Context c, List<String> rmbs,List<String> qubis) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
		this.rmbs = rmbs;
		this.qubis = qubis;
	}

	// 得到选中时趣币的数量
	public String getSelectedItem() {
		return qubis.get(selectedItem);
	}

	@Override
	public int getCount() {
		return rmbs == null ? 0 : rmbs.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call with no recycling; rmbs and qubis are read by the
		// same position, so qubis must be at least as long as rmbs.
		View v = mInflater.inflate(R.layout.item_rechargerule, null);
		TextView ruleTv = (TextView) v.findViewById(R.id.recharge_ruleTv);
		ruleTv.setText(rmbs.get(position) + "元（"+qubis.get(position)+"趣币"+"）");
		ruleTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedItem = position;
				notifyDataSetChanged();
			}
		});

		if (selectedItem == position) {
			rmb = rmbs.get(position);
			ruleTv.setBackgroundResource(R.drawable.rounded_recharge_n);
			ruleTv.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			ruleTv.setBackgroundResource(R.drawable.rounded_recharge);
			ruleTv.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		return v;
	}

}
