/*
 * Lists users from UserinfoEntity items, each row showing a nickname, an avatar loaded through the
 * shared OochImageLoader, and a participant count line. A recycled row is reused when one is
 * given, and each bind looks up its views again and overwrites all three fields. The context must
 * be an Activity, because new rows come from its layout inflater.
 */
package com.android.ooch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.UserinfoEntity;
import com.android.ooch.util.OochImageLoader;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
	private List<UserinfoEntity> dataSourceArray;
	private OochImageLoader mImageLoader;
	private Context activityContext;

	public MyCollectionAdapter(List<UserinfoEntity> dataSource, Context context) {
		mImageLoader = OochApplication.getInstance().getImageLoader();
		dataSourceArray = dataSource;
		activityContext = context;
	}

	@Override
	public int getCount() {
		return dataSourceArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the entity, the same value getItemId gives.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		UserinfoEntity data = dataSourceArray.get(pos);

		if (view == null) {
			view = ((Activity) activityContext).getLayoutInflater().inflate(R.layout.item_mycollection, null);
		}
		TextView name = (TextView) view.findViewById(R.id.mygossip_name);
		name.setText(data.getNick_name());

		ImageView image = (ImageView) view.findViewById(R.id.mygossip_image);
		mImageLoader.displayImage(image, data.getAvatar());

		TextView cNum = (TextView) view.findViewById(R.id.mygossip_content);
		// The count comes after a fixed label and spacing; a following count of 12 appears as the
		// label followed by 12.
		cNum.setText("已参与人数:   " + data.getFollowing_count());

		return view;
	}

	public void onClick(View arg0) {

	}
}
