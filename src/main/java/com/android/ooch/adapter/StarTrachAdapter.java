/*
 * Adapts FSEntity rows for the star-track list, inflating search_main for TYPE_SEARCH rows and an
 * item_star_track card for TYPE_NORMAL rows. A normal card shows the artist's first latest
 * schedule picture, or the avatar when there is none, together with the nickname, the latest
 * schedule text and the popularity. The name background rotates through four drawables by
 * position. refresh() swaps in the new list and redraws.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.util.OochImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页——星踪的适配器
 */
public class StarTrachAdapter extends BaseAdapter {
    private List<FSEntity> mData;
    private Context mContext;
    private OochImageLoader mLoader;

    public StarTrachAdapter(Context context,ArrayList<FSEntity> images){
        mContext = context;
        mData = images;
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

    /**
     * There is one view type per entry in FSEntity.TYPE_ARRY; getItemViewType returns each
     * entity's type, which must be a valid index within that range.
     */
    public int getViewTypeCount() {
        return FSEntity.TYPE_ARRY.length;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        FSEntity entity = mData.get(i);
        switch (getItemViewType(i)) {
            case FSEntity.TYPE_SEARCH:
                // Search rows are inflated anew on every call and carry no ViewHolder.
                convertView = View.inflate(mContext, R.layout.search_main, null);
                break;
            case FSEntity.TYPE_NORMAL:
                // Reuse relies on the ListView handing back only views of the same type, so a
                // recycled normal row carries the ViewHolder set below.
                if (convertView == null){
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_star_track,parentView,false);
                    holder.head = (ImageView) convertView.findViewById(R.id.img);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.fans = (TextView) convertView.findViewById(R.id.fans);
                    convertView.setTag(holder);
                }else {
                    holder = (ViewHolder) convertView.getTag();
                }

                String url ;
                List<String> imgs = entity.getLastest_schedule_picture();
                // The first schedule picture is used when there is one; a null or empty list falls
                // back to the avatar, and whichever source is chosen must give a non-null URL for
                // the equals check below.
                if (imgs!=null && imgs.size() >0){
                    url = imgs.get(0);
                }else {
                    url = entity.getAvatar();
                }
                // The URL on the tag lets a recycled card that already shows this image skip
                // reloading.
                if (!url.equals(holder.head.getTag())){
                    mLoader.displayImage(holder.head,url);
                    holder.head.setTag(url);
                }
                holder.name.setText(entity.getNick_name());
                // The background cycles by (i-1)%4, so position 1 gets xz_bg1, 2 gets xz_bg2 and 5
                // wraps back to xz_bg1; at position 0 the result is -1, no case matches, and the
                // background is left as it was.
                switch ((i-1)%4){
                    case 0:
                        holder.name.setBackgroundResource(R.drawable.xz_bg1);
                        break;
                    case 1:
                        holder.name.setBackgroundResource(R.drawable.xz_bg2);
                        break;
                    case 2:
                        holder.name.setBackgroundResource(R.drawable.xz_bg3);
                        break;
                    case 3:
                        holder.name.setBackgroundResource(R.drawable.xz_bg4);
                        break;
                }
                holder.content.setText(entity.getLatest_schedule());
                holder.fans.setText("趣粉("+entity.getPopular()+")");
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    public void refresh(ArrayList<FSEntity> entity){
        // The new list is held by reference, not copied.
        mData = entity;
        notifyDataSetChanged();
    }

    private static class ViewHolder{
        ImageView head;
        TextView name;
        TextView fans;
        TextView content;
    }
}
