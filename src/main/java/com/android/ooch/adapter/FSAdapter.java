/*
 * Backs a list of artists with follow state, binding each FSEntity to an item_follow_star row
 * whose button sends follow or unfollow POSTs through the shared Volley queue. getView chooses the
 * button's icon, enabled state and click handler from the entity's tracked flag and mType. The
 * FollowListener it attaches routes to follow when mType is 1 and to unfollow otherwise. Both
 * requests build a URL from the artist id and pass it through CommonUtils.appendUrl2. On a zero
 * return code they update the shared mFsEntities list; any other result shows a toast.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class FSAdapter extends BaseAdapter {

    private static final String TAG = FSAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so follow and unfollow change the caller's list in place.
     */
    private ArrayList<FSEntity> mFsEntities;
    private RequestQueue mQueue;
    private OochImageLoader mImageLoader;
    private Context mContext;
    /**
     * Mode switch read by getView and FollowListener: 2 gives tracked artists an unfollow icon,
     * and any value other than 1 makes clicks unfollow.
     */
    private int mType;

    public FSAdapter(Context context, ArrayList<FSEntity> followStars, RequestQueue queue, int type) {
        this.mFsEntities = followStars;
        mContext = context;
        this.mQueue = queue;
        mType = type;
        mInflater = LayoutInflater.from(context);
        mImageLoader = OochApplication.getInstance().getImageLoader();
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
        // The row position doubles as the id, so ids shift when unfollow removes an entry.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final FSEntity fsEntity = mFsEntities.get(position);
        final ViewHolder holder;
        // Views are found once per inflated row and kept in the tag; recycled rows reuse the
        // holder.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_follow_star, viewGroup, false);
            holder.head = (CustomImageView) view.findViewById(R.id.head_icon);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.fans = (TextView) view.findViewById(R.id.fans_count);
            holder.desc = (TextView) view.findViewById(R.id.desc);
            holder.followBtn = (ImageView) view.findViewById(R.id.follow_btn);
            holder.unread = (TextView) view.findViewById(R.id.unread_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The artist id is stored on the button because rows are recycled. onClick reads it back
        // as the id to send, and follow's response compares it to check that the row still shows
        // the same artist.
        holder.followBtn.setTag(fsEntity.getArtist_id());
        // Three cases. Tracked with mType 2 shows the unfollow icon and a listener. Tracked
        // otherwise shows the following icon, disabled. Untracked shows the follow icon and is
        // re-enabled, since a recycled button may have been disabled for an earlier row.
        if (fsEntity.isTracked()) {
            if (mType == 2) {
                holder.followBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_unfollow_icon));
                holder.followBtn.setOnClickListener(new FollowListener(position));
            } else {
                holder.followBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_following_icon));
                holder.followBtn.setEnabled(false);
            }
        } else {
            holder.followBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_follow_icon));
            holder.followBtn.setEnabled(true);
            holder.followBtn.setOnClickListener(new FollowListener(position));
        }
        mImageLoader.displayImage(holder.head, fsEntity.getAvatar());
        holder.name.setText(fsEntity.getNick_name());
        // For example, a popular value of 12 is shown as 趣粉儿(12).
        holder.fans.setText("趣粉儿(" + fsEntity.getPopular() + ")");
        holder.desc.setText(fsEntity.getLatest_schedule());
        // A zero or negative count leaves unread empty, which hides the badge; a count of 5
        // becomes "5" and is shown.
        String unread = "";
        if (fsEntity.getUnread_num() > 0) {
            unread = fsEntity.getUnread_num() + "";
        }
        if (TextUtils.isEmpty(unread)) {
            holder.unread.setVisibility(View.GONE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(unread);
        }

        return view;
    }

    /**
     * Replaces the list reference and redraws; unfollow calls it with the same list after removing
     * an entry.
     */
    public void refresh(ArrayList<FSEntity> followStars) {
        mFsEntities = followStars;
        notifyDataSetChanged();
    }

    private void follow(final String id, final View view, final int position) {
        // The entity is looked up by position when the request is built, and the response callback
        // updates that object.
        final FSEntity fsEntity = mFsEntities.get(position);
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/" + id + "/add";
        url = CommonUtils.appendUrl2(mContext, url);
        Logger.d(TAG, "url-->" + url);
        GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, null, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                Logger.d(TAG, "response-->" + response);
                if (response.getReturn_code() == 0) {
                    // The button is only touched if its tag still equals the requested id. A
                    // recycled row may now show another artist, whose button must stay as getView
                    // set it.
                    if (TextUtils.equals(id, (String) view.getTag())) {
                        ImageView iv = (ImageView) view;
                        iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_following_icon));
                        iv.setEnabled(false);
                    }
                    // The flag is set even when the button was not updated, so the next getView
                    // binds the following icon.
                    fsEntity.setTracked(true);

                } else {
                    // The server's error code is mapped to a message by OochErrorHelper; transport
                    // failures go through VolleyErrorHelper instead.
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
     * Sends the delete POST. On success the row disappears through refresh; otherwise the mapped
     * error is shown as a toast.
     */
    private void unfollow(String id, final int position) {
        final FSEntity fsEntity = mFsEntities.get(position);
        String url = HttpUtil.getHttpsUrl() + "/ooch/api/artists/" + id + "/delete";
        url = CommonUtils.appendUrl2(mContext, url);
        Logger.d(TAG, "url-->" + url);
        GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(Request.Method.POST, url, BaseEntity.class, null, new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                Logger.d(TAG, "response-->" + response);
                if (response.getReturn_code() == 0) {
                    // The entity taken when the request was sent is removed, not an index.
                    mFsEntities.remove(fsEntity);
                    refresh(mFsEntities);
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

    private static class ViewHolder {
        CustomImageView head;
        TextView name;
        TextView fans;
        TextView desc;
        ImageView followBtn;
        TextView unread;
    }

    /**
     * Carries the position from the bind that created it. getView sets a new listener on every
     * bind, so the position matches the row's data at that time.
     */
    private class FollowListener implements View.OnClickListener {

        private int mPosition;

        public FollowListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            String id = (String) view.getTag();
            Logger.d(TAG, "id-->" + id);
            // Only mode 1 follows; every other mode, including 2, sends unfollow.
            if (mType == 1) {
                follow(id, view, mPosition);
            } else {
                unfollow(id, mPosition);
            }
        }
    }
}
