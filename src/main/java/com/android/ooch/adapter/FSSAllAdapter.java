/*
 * Builds a list of star entries with two row kinds chosen by each FSEntity's type. Type 0 rows
 * inflate the search_main layout fresh on every call. Type 1 rows reuse views through a ViewHolder
 * kept in the view's tag and show the avatar, nickname, latest schedule text, popularity count and
 * an optional picture grid. Touching the picture grid opens FollowStarDetailActivity for that
 * row's artist. refresh replaces the backing list and rebinds, and a null list makes getCount
 * throw.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.FollowStarDetailActivity;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;
import com.android.ooch.view.ScrollViewWithGridView;

import java.util.ArrayList;
import java.util.List;

public class FSSAllAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<FSEntity> mData;
	
	private OochImageLoader mLoader;

	public FSSAllAdapter(Context mContext,ArrayList<FSEntity> mData){
		this.mContext = mContext;
		this.mData = mData;
		mLoader = OochImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public int getViewTypeCount() {
	    // Every value returned by getType must lie between 0 and this count minus one, as the
	    // list's view recycling requires.
	    return FSEntity.TYPE_ARRY.length;
	}

	@Override
	public int getItemViewType(int position) {
	    return mData.get(position).getType();
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	    
	    FSEntity fsj = mData.get(position);
	    
	    switch(getItemViewType(position)){
            // convertView is ignored and inflated without a parent, so rows of this type are never
            // reused.
            case 0 : {
                convertView = View.inflate(mContext, R.layout.search_main, null);
            }break;
            
            case 1 : {
                final ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fss_all, parent,false);
                    holder.head = (CustomImageView) convertView.findViewById(R.id.head_icon);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.fans = (TextView) convertView.findViewById(R.id.fans);
                    holder.gridView = (ScrollViewWithGridView) convertView.findViewById(R.id.gridView);
                    holder.picsLlyout=(LinearLayout) convertView.findViewById(R.id.lv_gossip_item_pics_lLayout);
                    
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                
                holder.head.setAdius(5);
                
                String url = fsj.getAvatar();
                // The tag holds the avatar url last requested for this view, so a recycled row
                // with the same avatar skips reloading; a null avatar throws here.
                if(!url.equals(holder.head.getTag())){
                    mLoader.displayImage(holder.head, url);
                    holder.head.setTag(url);
                }
                
                holder.name.setText(fsj.getNick_name());
                holder.content.setText(fsj.getLatest_schedule());
                // For a popularity of 12 the label reads "趣粉(12)".
                holder.fans.setText("趣粉(" + fsj.getPopular() + ")");
                
                final List<String> images=fsj.getLastest_schedule_picture();
                // With no pictures the whole picture area is hidden, so a recycled row drops the
                // previous entry's pictures.
                if (images == null || images.size() == 0) {
                    holder.picsLlyout.setVisibility(View.GONE);
                } else {
                    holder.picsLlyout.setVisibility(View.VISIBLE);
                    // Exactly four pictures give a 2-column grid 210dp wide, a 2x2 block; any
                    // other count gives 3 full-width columns, so 5 pictures fill two rows.
                    if(images.size()==4){
                        holder.gridView.setNumColumns(2);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 210), LinearLayout.LayoutParams.MATCH_PARENT);
                        holder.gridView.setLayoutParams(params);
                    }else{
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
                        holder.gridView.setLayoutParams(params);
                        holder.gridView.setNumColumns(3);
                    }
                    // The grid's tag holds the first picture url, and the inner adapter is rebuilt
                    // only when that first url differs from the one last bound.
                    if(!images.get(0).equals(holder.gridView.getTag())){
                        holder.gridView.setAdapter(new GossipGVAdapter(mContext, images,FSSAllAdapter.class.getSimpleName()));
                        holder.gridView.setTag(images.get(0));
                    }
                    
                    // A new listener is set on each bind so it carries this row's position; the
                    // entry is read from mData when the touch happens.
                    holder.gridView.setOnTouchListener(new View.OnTouchListener() {
                        
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            
                            switch(event.getAction()){
                                case MotionEvent.ACTION_UP : {
                                    Intent i = new Intent(mContext,FollowStarDetailActivity.class);
                                    String aid = mData.get(position).getArtist_id();
                                    i.putExtra("ID", aid);
                                    i.putExtra("VALUE", mData.get(position).getNick_name());
                                    mContext.startActivity(i);
                                }break;
                            }
                            
                            // Returning false leaves the event unconsumed, so the grid still
                            // handles its own touches.
                            return false;
                        }
                    });
                }
            }break;
        }
        
        return convertView;
    }
	
    /**
     * Caches the child lookups of a type 1 row so a recycled view skips findViewById.
     */
    private static class ViewHolder {
	    CustomImageView head;
	    TextView name;
	    TextView content;
	    TextView fans;
	    ScrollViewWithGridView gridView;
	    LinearLayout picsLlyout;
	}
		
	public void refresh(ArrayList<FSEntity> mData){
        this.mData = mData;
        notifyDataSetChanged();
    }
}
