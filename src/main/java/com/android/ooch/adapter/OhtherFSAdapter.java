package com.android.ooch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.FSEntity;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Artist rows with avatar, fan count, latest schedule and an unread badge. Follow and unfollow
 * calls go through the shared request queue.
 */
public class OhtherFSAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<FSEntity> mFsEntities;
    // 1: follow on click, otherwise unfollow
    private int mType;
    private static final String TAG = OhtherFSAdapter.class.getSimpleName();
    private OochImageLoader mImageLoader;
    private RequestQueue mQueue;

    public OhtherFSAdapter(Context context, ArrayList<FSEntity> entities,RequestQueue queue){
        this.mFsEntities = entities;
        this.mContext = context;
        this.mQueue = queue;
        this.mInflater = LayoutInflater.from(context);
        this.mImageLoader = OochApplication.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return mFsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mFsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FSEntity fsEntity = mFsEntities.get(position);
        ViewHolder holder = null;
        if (convertView ==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_otherdetail_star,parent,false);
            holder.head = (CustomImageView) convertView.findViewById(R.id.head_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.fans = (TextView) convertView.findViewById(R.id.fans_count);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.unread = (TextView) convertView.findViewById(R.id.unread_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mImageLoader.displayImage(holder.head,fsEntity.getAvatar());
        holder.name.setText(fsEntity.getNick_name());
        // Fan label with the count in parentheses, e.g. popular 12 gives "趣粉儿(12)".
        holder.fans.setText("趣粉儿("+fsEntity.getPopular()+")");
        holder.desc.setText(fsEntity.getLatest_schedule());
        // A count of zero or less becomes an empty string, which hides the badge. A count of 3
        // shows "3".
        String unread = fsEntity.getUnread_num()<=0?"":(fsEntity.getUnread_num()+"");
        if (TextUtils.isEmpty(unread)){
            holder.unread.setVisibility(View.GONE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(unread);
        }
        return convertView;
    }

    private static class ViewHolder {
        CustomImageView head;
        TextView name;
        TextView fans;
        TextView desc;
        TextView unread;
    }

    /**
     * Replaces the list by reference along with the click mode, then notifies so visible rows
     * rebind.
     */
    public void refresh(ArrayList<FSEntity> entities,int type){
        mFsEntities = entities;
        mType = type;
        this.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
	private void follow(String id, final View v, final int position) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/" + id + "/add";
        url = CommonUtils.appendUrl2(mContext, url);
        Logger.d(TAG, "url-->" + url);
        GsonRequest<BaseEntity> request = new GsonRequest(Request.Method.POST, url, BaseEntity.class, null, new Response.Listener<BaseEntity>() {
            @SuppressLint("NewApi")
			@Override
            public void onResponse(BaseEntity response) {
                Logger.d(TAG, "response-->" + response);
                // A return code of 0 means success. Any other code is shown as a toast mapped from
                // the error code.
                if (response.getReturn_code() == 0) {
                	// The clicked view must be a TextView. It switches to a disabled "已追踪" state
                	// so it cannot be clicked again, and the entity is marked as tracked.
                	TextView iv = (TextView) v;
	            	iv.setBackground(mContext.getResources().getDrawable(R.drawable.main_following_bg));
	            	iv.setText("已追踪");
	            	iv.setTextColor(Color.parseColor("#cccccc"));  
	            	iv.setEnabled(false);
	            	mFsEntities.get(position).setTracked(true);
                } else {
                    CommonUtils.UtilToast(mContext, OochErrorHelper.getMessage(mContext, response.getError_code()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only a toast appears. No view or entity changes.
                CommonUtils.UtilToast(mContext, VolleyErrorHelper.getMessage(error, mContext));
            }
        });
        mQueue.add(request);
    }

    @SuppressWarnings("unchecked")
	private void unfollow(String id, final int position) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/" + id + "/delete";
        url = CommonUtils.appendUrl2(mContext, url);
        Logger.d(TAG, "url-->" + url);
        GsonRequest<BaseEntity> request = new GsonRequest(Request.Method.POST, url, BaseEntity.class, null, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                Logger.d(TAG, "response-->" + response);
                if (response.getReturn_code() == 0) {
                    // The position passed in must still index the same entity when the response
                    // arrives, because removal is by index.
                    mFsEntities.remove(position);
                    // Passing the same list and mode only triggers the notify.
                    refresh(mFsEntities, mType);
                } else {
                    CommonUtils.UtilToast(mContext, OochErrorHelper.getMessage(mContext, response.getError_code()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.UtilToast(mContext, VolleyErrorHelper.getMessage(error, mContext));
            }
        });
        mQueue.add(request);
    }
    
    
    /**
     * The view's tag must hold the artist id as a String, or the cast throws. The mode is read at
     * click time, so a refresh that changes it affects listeners that already exist.
     */
    private class FollowListener implements View.OnClickListener{
        private int mPosition;

        public FollowListener(int position){
            mPosition = position;
        }

		@Override
        public void onClick(final View v) {
            String id = (String)v.getTag();
            Logger.d(TAG,"id-->"+id);
            if (mType ==1){
                follow(id,v,mPosition);
            } else {
                unfollow(id,mPosition);
            }
        }
    }
}
