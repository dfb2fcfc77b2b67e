package com.android.ooch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.ImageItem;
import com.android.ooch.util.IntentConstants;
import com.android.ooch.util.OochImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览: pages through the chosen photos from current_img_position, and 删除 drops the one
 * shown. Leaving hands the photos that remain back to the screen named by TAG, with VALUE set to
 * this class's name, so that they replace that screen's list.
 */
public class ImageZoomActivity extends BaseActivity {

	private ViewPager mPager;
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	private String mTag;
	private TextView mTitleTv;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		mTitleTv = title;
		updateTitle();
		fTxt.setVisibility(View.VISIBLE);
		fTxt.setText("删除");
		func.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDataList.remove(mPager.getCurrentItem());
				mPager.getAdapter().notifyDataSetChanged();
				if (mDataList.isEmpty()) {
					onBackPressed();
				} else {
					updateTitle();
				}
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public void createView(View parentView, Bundle savedInstanceState) {
		List<ImageItem> images = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		if (images != null) {
			mDataList.addAll(images);
		}
		mTag = getIntent().getStringExtra("TAG");
		mPager = (ViewPager) parentView.findViewById(R.id.image_zoom_pager);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDataList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageZoomActivity.this);
				OochImageLoader.getInstance().displayImageLocal(imageView, mDataList.get(position).sourcePath);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// After a delete every page is made again, so no page shows a removed photo.
				return POSITION_NONE;
			}
		});
		mPager.setCurrentItem(getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_image_zoom;
	}

	private void updateTitle() {
		if (!mDataList.isEmpty()) {
			mTitleTv.setText((mPager.getCurrentItem() + 1) + "/" + mDataList.size());
		}
	}

	@Override
	public void onBackPressed() {
		if (mTag != null) {
			Intent intent = new Intent();
			intent.setClassName(this, getClass().getPackage().getName() + "." + mTag);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, mDataList);
			intent.putExtra("VALUE", ImageZoomActivity.class.getSimpleName());
			startActivity(intent);
		}
		finish();
	}
}
