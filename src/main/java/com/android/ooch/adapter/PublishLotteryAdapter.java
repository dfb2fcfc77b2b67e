package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.Answer;

import java.util.ArrayList;

/**
 * The answers of a lottery being published, numbered from 1; the one marked as the right answer
 * says so.
 */
public class PublishLotteryAdapter extends BaseAdapter {

	private ArrayList<Answer> mAnswers;
	private LayoutInflater mInflater;

	public PublishLotteryAdapter(Context context, ArrayList<Answer> answers) {
		mAnswers = answers;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Answer> answers) {
		mAnswers = answers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAnswers.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnswers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_publish_answer, parent, false);
			holder.titleTv = (TextView) convertView.findViewById(R.id.publish_answer_title);
			holder.selectTv = (TextView) convertView.findViewById(R.id.publish_answer_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Answer answer = mAnswers.get(position);
		holder.titleTv.setText((position + 1) + ". " + answer.getTitle());
		holder.selectTv.setVisibility(answer.isSelect() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView titleTv;
		TextView selectTv;
	}
}
