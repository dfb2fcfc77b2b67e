package com.android.ooch.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.ImageBucket;
import com.android.ooch.entity.ImageItem;
import com.android.ooch.util.CustomConstants;
import com.android.ooch.util.IntentConstants;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择本地图片: the device's photos by album. Tapping an album shows its photos, of which up to
 * can_add_image_size are picked. 完成 hands them as image_list to the screen named by the TAG
 * extra, which reads them in onNewIntent.
 */
public class ImageBucketChooseActivity extends BaseActivity {

	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();
	/** The photos of the open album. */
	private List<ImageItem> mImages = new ArrayList<ImageItem>();
	private ArrayList<ImageItem> mSelected = new ArrayList<ImageItem>();
	private int mAvailableSize;
	private String mTag;
	private ListView mBucketLv;
	private GridView mImageGv;
	private BaseAdapter mImageAdapter;
	private TextView mFuncTxt;
	private OochImageLoader mImageLoader;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("相册");
		mFuncTxt = fTxt;
		fTxt.setVisibility(View.VISIBLE);
		updateCount();
		func.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishChoose();
			}
		});
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mAvailableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE);
		mTag = getIntent().getStringExtra("TAG");
		mImageLoader = OochImageLoader.getInstance();
		loadBuckets();
		mBucketLv = (ListView) parentView.findViewById(R.id.image_bucket_lv);
		mImageGv = (GridView) parentView.findViewById(R.id.image_choose_gv);
		mBucketLv.setAdapter(new BucketAdapter());
		mBucketLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mImages = mBuckets.get(position).imageList;
				mImageAdapter.notifyDataSetChanged();
				mBucketLv.setVisibility(View.GONE);
				mImageGv.setVisibility(View.VISIBLE);
			}
		});
		mImageAdapter = new ImageAdapter();
		mImageGv.setAdapter(mImageAdapter);
		mImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mImages.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					mSelected.remove(item);
				} else if (mSelected.size() >= mAvailableSize) {
					ToastUtils.show("最多选择" + mAvailableSize + "张图片");
				} else {
					item.isSelected = true;
					mSelected.add(item);
				}
				mImageAdapter.notifyDataSetChanged();
				updateCount();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_image_bucket_choose;
	}

	/**
	 * Groups the photos in the media store by their folder, newest first.
	 */
	private void loadBuckets() {
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(1);
			item.thumbnailPath = item.sourcePath;
			String name = cursor.getString(2);
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
		}
		cursor.close();
		mBuckets.addAll(buckets.values());
	}

	private void updateCount() {
		if (mFuncTxt != null) {
			mFuncTxt.setText("完成(" + mSelected.size() + "/" + mAvailableSize + ")");
		}
	}

	@Override
	public void onBackPressed() {
		// From an album's photos, back returns to the album list.
		if (mImageGv.getVisibility() == View.VISIBLE) {
			mImageGv.setVisibility(View.GONE);
			mBucketLv.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Brings the calling screen back to the top with the chosen photos.
	 */
	private void finishChoose() {
		if (mTag != null) {
			Intent intent = new Intent();
			intent.setClassName(this, getClass().getPackage().getName() + "." + mTag);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, mSelected);
			startActivity(intent);
		}
		finish();
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBuckets.size();
		}

		@Override
		public Object getItem(int position) {
			return mBuckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.item_image_bucket, parent, false);
			}
			ImageBucket bucket = mBuckets.get(position);
			mImageLoader.displayImageLocal((ImageView) convertView.findViewById(R.id.image_bucket_iv),
					bucket.imageList.get(0).thumbnailPath);
			((TextView) convertView.findViewById(R.id.image_bucket_name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.image_bucket_count)).setText(String.valueOf(bucket.count));
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.item_image_choose, parent, false);
			}
			ImageItem item = mImages.get(position);
			mImageLoader.displayImageLocal((ImageView) convertView.findViewById(R.id.image_choose_iv), item.thumbnailPath);
			((CheckBox) convertView.findViewById(R.id.image_choose_cb)).setChecked(item.isSelected);
			return convertView;
		}
	}
}
