// Working replacement for the loveplusplus image pager (com.loveplusplus.demo.image.ImagePagerActivity),
// which no registry serves: it shows the image addresses given as "image_urls", one a page, from
// the page "image_index", with "n/total" below. Volley fetches the images.
package com.loveplusplus.demo.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class ImagePagerActivity extends Activity {
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		final ArrayList<String> images = urls != null ? urls : new ArrayList<String>();
		int index = getIntent().getIntExtra("image_index", 0);

		queue = Volley.newRequestQueue(this);
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8);
		final ImageLoader loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.image_pager_view);
		final TextView indicator = (TextView) findViewById(R.id.image_pager_indicator);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				NetworkImageView image = new NetworkImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageUrl(images.get(position), loader);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + images.size());
			}
		});
		pager.setCurrentItem(index, false);
		indicator.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
	}

	@Override
	protected void onDestroy() {
		queue.stop();
		super.onDestroy();
	}
}
