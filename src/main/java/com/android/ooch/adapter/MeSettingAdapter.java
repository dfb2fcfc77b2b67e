/*
 * Fills a settings list from ObjectEntity items, one row per item with its desc text and its imgId
 * icon. The context must be an Activity, because its layout inflater creates new rows.
 */
package com.android.ooch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.ObjectEntity;

import java.util.List;

public class MeSettingAdapter extends BaseAdapter
{
	private List<ObjectEntity> dataSourceArray;
	
	private Context activityContext;

	public MeSettingAdapter(
			List<ObjectEntity> dataSource,Context context)
	{
		dataSourceArray = dataSource;
		activityContext = context;
	}

	@Override
	public int getCount()
	{
		return dataSourceArray.size();
	}

	/**
	 * The position itself serves as both the item and its id.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ObjectEntity data = dataSourceArray.get(position);

		// A new row is inflated without a parent; a recycled row is reused as is, so each field is
		// set again on every call.
		if (convertView == null)
		{
			convertView = ((Activity) activityContext).getLayoutInflater()
					.inflate(R.layout.me_setting_item, null);
		}
		TextView info = (TextView) convertView.findViewById(R.id.me_setting_ttext);
		info.setText(data.desc);

		ImageView image = (ImageView) convertView
				.findViewById(R.id.me_setting_image);
		// INVISIBLE, unlike GONE, keeps the icon's space, so the text lines up whether or not the
		// icon shows; the image resource is set in both cases.
		if(data.hideImage){
			image.setVisibility(ImageView.INVISIBLE);
		}else{
			image.setVisibility(ImageView.VISIBLE);
		}
		image.setImageResource(data.imgId);

		return convertView;
	}
}
