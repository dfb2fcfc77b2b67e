/*
 * Shows picture thumbnails from a list of StarPic items, each forced to a square of the given
 * pixel size and loaded through the application's shared image loader. Tapping a thumbnail opens
 * FSPhotoAlbumActivity with the whole list, the tapped index, the artist id and the page number as
 * extras. refreshList swaps in a new list and asks the attached view to rebind.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.FSPhotoAlbumActivity;
import com.android.ooch.entity.StarPic;
import com.android.ooch.util.OochImageLoader;

import java.util.ArrayList;

public class FSPhotoAdapter extends BaseAdapter{

	private Context mContext;
	
	private ArrayList<StarPic> mAll;
	private String mId;
	private int mPage;
	
	/**
	 * Side length in pixels, used as both width and height of every thumbnail.
	 */
	private int size;

	private OochImageLoader mImageLoader;	
	
	public FSPhotoAdapter(Context mContext,ArrayList<StarPic> mAll,String artistId,int page,int size){
		this.mContext = mContext;
		this.mAll = mAll;	
		this.mId = artistId;
		this.mPage = page;
		mImageLoader = OochApplication.getInstance().getImageLoader();
		this.size = size;
	}
	
	public void refreshList(ArrayList<StarPic> mAllStar){
	    this.mAll = mAllStar;
	    notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView would throw on it.
		return mAll == null ? 0 : mAll.size();
	}

	@Override
	public Object getItem(int position) {
		return mAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fs_photo, parent,false);
		}
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		// Params are rebuilt on every bind, so recycled rows get the square size too.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size);
		imageView.setLayoutParams(params);
		
		StarPic starPic = mAll.get(position);
		
		String url = starPic.getPicture_url();
		// The tag remembers the url last requested for this ImageView, so a recycled view already
		// showing it skips a reload; a null url throws here.
		if(!url.equals(imageView.getTag())){
			mImageLoader.displayImage(imageView,url);
			imageView.setTag(url);
		}
		
		imageView.setOnClickListener(new IvClick(position));
		
		return convertView;
	}

	class IvClick implements View.OnClickListener{
		int mPosition;
		
		public IvClick(int position){
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			
			Intent i = new Intent(mContext,FSPhotoAlbumActivity.class);
			// The full list is sent so the album can page through every picture, starting at the
			// index in TAG.
			i.putParcelableArrayListExtra("VALUE", mAll);
			i.putExtra("TAG", mPosition);
            i.putExtra("ID", mId);
            i.putExtra("PAGE", mPage);
			mContext.startActivity(i);
		}
		
	}
	
}
