/*
 * Adapts a list of Gossip entries into rows that show the author's name, coloured as a link when
 * verified and black otherwise, the content text, and the author's logo loaded through the shared
 * image loader.
 */
package com.android.ooch.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.Gossip;
import com.android.ooch.util.OochImageLoader;

import java.util.List;

/**
 * @Description: 自定义的MyGossip的BaseAdapter
 */
public class MyGossipAdapter extends BaseAdapter {

	private OochImageLoader mImageLoader;
	private Context activityContext;
	private List<Gossip> dataSourceArray;

	public MyGossipAdapter(List<Gossip> dataSource, Context context) {
		this.mImageLoader = OochApplication.getInstance().getImageLoader();
		this.dataSourceArray = dataSource;
		this.activityContext = context;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because size() is called on it
		// directly.
		return dataSourceArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// 获取需要展示的数据对象
		Gossip data = dataSourceArray.get(pos);

		// 判断View是否能复用，如果可以使用之前生成的View，如果不行，使用布局生成器生成

		if (view == null) {
			// The context must be an Activity for this cast. A new row is inflated only when no
			// recycled view is given; child views are looked up again on every bind.
			view = ((Activity) activityContext).getLayoutInflater().inflate(R.layout.item_mygossip, null);
		}
		
		int color = 0;
		if(data.isVerified()){
			color=activityContext.getResources().getColor(R.color.reply_link);
		}else{
			color=activityContext.getResources().getColor(R.color.black);
		}
		
		TextView name = (TextView) view.findViewById(R.id.mygossip_name);
		name.setText(data.getUser_name());
		name.setTextColor(color);
		TextView content = (TextView) view.findViewById(R.id.mygossip_content);
		content.setText(data.getContent());
		ImageView image = (ImageView) view.findViewById(R.id.mygossip_image);
		// The logo is requested on every bind, with no check of what the image view already shows.
		mImageLoader.displayImage(image, data.getUser_logo());
		return view;
	}

}
