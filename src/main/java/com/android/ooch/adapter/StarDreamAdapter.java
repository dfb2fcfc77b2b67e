/*
 * Binds StarDreamItem rows into item_star_dream cards that show a cover image, a shortened video
 * name, a formatted adoption count and the poster's avatar. The first card also shows a top icon,
 * and setColor() cycles the count color through red, green and purple by position. Tapping an
 * avatar goes through UserClick, which sends a user with no stored id to SignInActivity and
 * otherwise opens OtherDetailActivity for the poster. setLySuc() and refreshList() change the data
 * and redraw.
 */
package com.android.ooch.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.R;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.CircleImageView;
import com.android.ooch.view.CustomImageView;

import java.util.ArrayList;

/**
 * 梦想墙的适配器
 *
 */
public class StarDreamAdapter extends BaseAdapter {
    private ArrayList<StarDreamItem> mData;
    private OochImageLoader imageLoader;
    private Context mContext;

    public StarDreamAdapter(Context c, ArrayList<StarDreamItem> data) {
        this.mContext = c;
        this.mData = data;
        imageLoader = OochImageLoader.getInstance();
    }

    /**
     * Marks the item at the given position as adopted and then redraws; set() stores the same
     * object back, so the flag change is what the list shows.
     */
    public void setLySuc(int position) {
        StarDreamItem starDreamItem = mData.get(position);
        starDreamItem.setIs_adoption(true);
        mData.set(position, starDreamItem);
        notifyDataSetChanged();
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final StarDreamItem dreamItem = mData.get(i);
        ViewHolder holder ;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_star_dream,viewGroup,false);
            holder.followNum = (TextView) view.findViewById(R.id.follow_num);
            holder.cover = (CustomImageView) view.findViewById(R.id.cover);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.head_icon = (CircleImageView) view.findViewById(R.id.head_icon);
            holder.top = (ImageView) view.findViewById(R.id.top_icon);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        // Only position 0 shows the top icon; the else branch resets it because a recycled view
        // may have come from position 0.
        if (i==0){
            holder.top.setVisibility(View.VISIBLE);
        }else {
            holder.top.setVisibility(View.GONE);
        }
        // A new listener is made on each bind with this row's user hash id, replacing any listener
        // left from the view's previous row.
        holder.head_icon.setOnClickListener(new UserClick(dreamItem.getUser_hash_id()));
        holder.cover.setRectAdius(DensityUtil.dip2px(mContext,3));
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.cover.getLayoutParams(); //取控件当前的布局参数
        // The cover height is the screen width from DensityUtil minus 80dp converted to pixels,
        // and it is recomputed on every bind.
        linearParams.height = DensityUtil.getWidth(mContext)- DensityUtil.dip2px(mContext,80);
        holder.cover.setLayoutParams(linearParams);
        setColor(i, holder.followNum);
        // Names longer than 16 characters are cut to their first 16 plus "...", so a 20-character
        // name shows as 19 characters, while a name of exactly 16 is shown whole.
        if (dreamItem.getVideo_name().length()>16){
            holder.name.setText(dreamItem.getVideo_name().substring(0,16)+"...");
        }else {
            holder.name.setText(dreamItem.getVideo_name());
        }
        // The raw adoption number is shown in the form AppHelper.getNumFormat returns.
        holder.followNum.setText(AppHelper.getNumFormat(dreamItem.getAdoption_num()));
        // The cover URL is kept on the view's tag so a recycled card that already shows this
        // picture skips reloading; the avatar below is reloaded on every bind.
        if(!dreamItem.getVideo_picture_url().equals(holder.cover.getTag())){
            imageLoader.displayImage(holder.cover,dreamItem.getVideo_picture_url());
            holder.cover.setTag(dreamItem.getVideo_picture_url());
        }
        imageLoader.displayImage(holder.head_icon,dreamItem.getUser_avatar());
        return view;
    }

    /**
     * Picks the count color by position modulo 3: 0 is red, 1 green and 2 purple, so position 4
     * gets green; the default branch can only be reached for a negative position.
     */
    private void setColor(int i,TextView tv){
        switch (i%3){
            case 0:
                tv.setTextColor(mContext.getResources().getColor(R.color.red_sd));
                break;
            case 1:
                tv.setTextColor(mContext.getResources().getColor(R.color.green_sd));
                break;
            case 2:
                tv.setTextColor(mContext.getResources().getColor(R.color.purple_sd));
                break;
            default:
                break;
        }
    }

    private static class ViewHolder{
        CustomImageView cover;
        TextView followNum;
        CircleImageView head_icon;
        TextView name;
        ImageView top;
    }

    public void refreshList(ArrayList<StarDreamItem> data){
        mData = data;
        notifyDataSetChanged();
    }

    class UserClick implements View.OnClickListener{
        private String user_id;
        public UserClick(String user_hash_id){
            user_id = user_hash_id;
        }
        @Override
        public void onClick(View v) {
            // The sign-in check runs at click time, so signing in after the row was drawn takes
            // effect without a redraw.
            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            } else {
                Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
                // The captured hash id is passed to OtherDetailActivity under the "user_id" extra.
                userIntent.putExtra("user_id", user_id);
                mContext.startActivity(userIntent);
            }
        }
    }
}
