package com.android.ooch.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.StarPic;
import com.android.ooch.util.OochImageLoader;

import java.util.ArrayList;

/**
 * 图集: an artist's photos one a page, from the one tapped in the grid (VALUE the list, TAG its
 * position), each with the description of its schedule.
 */
public class FSPhotoAlbumActivity extends BaseActivity {

	private ArrayList<StarPic> mPics;
	private ViewPager mPager;
	private TextView mDescTv;
	private TextView mTitleTv;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		mTitleTv = title;
		showPage(mPager.getCurrentItem());
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mPics = getIntent().getParcelableArrayListExtra("VALUE");
		if (mPics == null) {
			mPics = new ArrayList<StarPic>();
		}
		mDescTv = (TextView) parentView.findViewById(R.id.fs_photo_album_desc);
		mPager = (ViewPager) parentView.findViewById(R.id.fs_photo_album_pager);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(FSPhotoAlbumActivity.this);
				OochImageLoader.getInstance().displayImage(imageView, mPics.get(position).getPicture_url());
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setCurrentItem(getIntent().getIntExtra("TAG", 0));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_fs_photo_album;
	}

	private void showPage(int position) {
		if (position < mPics.size()) {
			mTitleTv.setText((position + 1) + "/" + mPics.size());
			mDescTv.setText(mPics.get(position).getSchedule_description());
		}
	}
}
