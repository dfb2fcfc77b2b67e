/*
 * Feeds a ListView with gossip rows of three view types: a search header, a normal post row, and a
 * tips row that counts locally stored news. getView binds each normal Gossip into a ViewHolder
 * cached on the recycled view and attaches click listeners. Those listeners open profile, detail
 * or sign-in screens. For a signed-in user with a network, the like button flips its icon and
 * count at once, then posts a like or unlike request whose response updates the same Gossip in
 * gossipList. refreshGossip swaps the whole list, while the other refresh methods edit one row and
 * redraw.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.GossipDetailActivity;
import com.android.ooch.activity.NewsActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.db.news.News;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.Gossip;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CircleImageView;
import com.android.ooch.view.ScrollViewWithGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a BaseAdapter it is driven by the list through getCount, getViewTypeCount, getItemViewType
 * and getView; the types returned must lie from zero to the type count minus one, as ListView
 * requires for its recycle pools.
 */
public class GossipAdapter extends BaseAdapter {
    private static final String TAG = GossipAdapter.class.getSimpleName();
    /**
     * Used to start activities, read resources and send broadcasts; startActivity is called
     * without a new-task flag, so this is expected to be an Activity context.
     */
    private Context mContext;
    /**
     * Backing data shared by reference with the caller; rows, click handlers and network callbacks
     * all read and write it by position.
     */
    private List<Gossip> gossipList;
    private LayoutInflater mInflater;
    /**
     * Queue that praiseGossip and cancelPraise add their requests to; the caller supplies and owns
     * it.
     */
    private RequestQueue mQueue;

    /**
     * Turns smiley codes in post text into image spans when a normal row is bound.
     */
    private Emoticon1 mEmoticon;

    /**
     * Loads avatar and news head icons into image views.
     */
    private OochImageLoader oochImageLoader;

    /**
     * The list may be null, which getCount treats as empty; the image loader is fetched once from
     * the application object and kept for all rows.
     */
    public GossipAdapter(Context context, List<Gossip> gossipList, RequestQueue queue) {
        this.mContext = context;
        this.oochImageLoader = OochApplication.getInstance().getImageLoader();
        this.mInflater = LayoutInflater.from(context);
        this.gossipList = gossipList;
        this.mQueue = queue;
        mEmoticon = Emoticon1.getInstance(context);
    }

    /**
     * Type comes from the Gossip itself; getView switches on it, and a value other than the three
     * handled types falls through and returns convertView unchanged.
     */
    @Override
    public int getItemViewType(int position) {
        return gossipList.get(position).getType();
    }

    /**
     * Number of separate recycle pools, taken as the length of the type size array in Gossip.
     */
    @Override
    public int getViewTypeCount() {
        return Gossip.TYPE_SIZE_ARR.length;
    }

    /**
     * Replaces the reference, not the contents, so later edits made by this adapter go to the new
     * list object.
     */
    public void refreshGossip(List<Gossip> gossipList) {
        this.gossipList = gossipList;
        notifyDataSetChanged();
    }

    /**
     * Adds one to a row's reply count; a bad position is caught and ignored, e.g. position 5 in a
     * 3-item list only prints the stack trace and returns.
     */
    public void refreshGossipRely(int position) {
        Gossip gossip;
        try {
            gossip = gossipList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int replyNum = gossip.getReply_num();
        gossip.setReply_num(++replyNum);
        // set stores back the same object that was edited in place, so the visible effect comes
        // from the redraw on the next line.
        gossipList.set(position, gossip);
        notifyDataSetChanged();
    }

    /**
     * Applies a like (count true) or unlike to one row: the tracking flag is set and the tracker
     * count moves by one, then clamped so it never drops below zero, e.g. an unlike at 0 gives -1
     * and is reset to 0. Unlike refreshGossipRely, a bad position throws here.
     */
    public void refreshGossipPraise(int position, boolean count) {
        Gossip gossip = gossipList.get(position);
        int replyNum = gossip.getTracker_num();

        if (count) {
            gossip.setCurrent_user_tracking(true);
            gossip.setTracker_num(++replyNum);
        } else {
            gossip.setCurrent_user_tracking(false);
            gossip.setTracker_num(--replyNum);
        }
        if (gossip.getTracker_num() < 0) {
            gossip.setTracker_num(0);
        }
        gossipList.set(position, gossip);
        notifyDataSetChanged();
    }

    public Gossip getGossip(int position) {
        return gossipList.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the adapter can be built before data arrives.
        return (gossipList == null) ? 0 : gossipList.size();
    }

    @Override
    public Object getItem(int position) {
        return gossipList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Id is just the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    /**
     * Builds or reuses one row's view by type. A recycled view comes from the same type's pool, so
     * the ViewHolder cast in the normal branch only meets views that branch inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Gossip gossip = gossipList.get(position);

        switch (getItemViewType(position)) {
            // Search header needs no binding; its layout is inflated once and reused as is.
            case Gossip.TYPE_SEARCH:
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.search_main, parent, false);
                }
                break;
            case Gossip.TYPE_NORMAL:
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.item_lv_gossip, parent, false);
                    // Looks up every child view once and stores them in the view's tag, so
                    // recycled rows skip findViewById.
                    holder = new ViewHolder();

                    holder.nameTv = (TextView) convertView.findViewById(R.id.lv_gossip_item_name_tv);
                    holder.dateTv = (TextView) convertView.findViewById(R.id.lv_gossip_item_date_tv);
                    holder.contentTv = (TextView) convertView.findViewById(R.id.lv_gossip_item_content_tv);
                    holder.commentTv = (TextView) convertView.findViewById(R.id.lv_gossip_item_comment_tv);
                    holder.praiseTv = (TextView) convertView.findViewById(R.id.lv_gossip_item_praise_tv);
                    holder.portraitIv = (CircleImageView) convertView.findViewById(R.id.lv_gossip_item_portrait_iv);
                    holder.praiseIb = (ImageButton) convertView.findViewById(R.id.lv_gossip_item_praise_ib);
                    holder.commentIb = (ImageButton) convertView.findViewById(R.id.lv_gossip_item_comment_ib);
                    holder.picsLlyout = (LinearLayout) convertView.findViewById(R.id.lv_gossip_item_pics_lLayout);
                    holder.gridView = (ScrollViewWithGridView) convertView.findViewById(R.id.gridview);
                    holder.userAge = (TextView) convertView.findViewById(R.id.gossip_age);
                    holder.upV = (ImageView) convertView.findViewById(R.id.iv_upV);
                    holder.popStarV = (ImageView) convertView.findViewById(R.id.iv_starV);
                    holder.level = (ImageView) convertView.findViewById(R.id.this_user_level_image);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Button background and tag mirror the stored tracking state, the first tag string
                // meaning tracked; PraiseClick reads the tag rather than the Gossip to choose like
                // or unlike, so both must be set together here.
                boolean isTracked = gossip.isCurrent_user_tracking();
                if (isTracked) {
                    holder.praiseIb.setBackgroundResource(R.drawable.gossip_praise_n);
                    holder.praiseIb.setTag("点赞");
                } else {
                    holder.praiseIb.setBackgroundResource(R.drawable.gossip_praise);
                    holder.praiseIb.setTag("未点赞");
                }
                // The cast needs the list to be an ArrayList or null at run time, otherwise it
                // throws ClassCastException.
                ArrayList<String> images = (ArrayList<String>) gossip.getImage_url();
                holder.nameTv.setText(gossip.getUser_name());
                // Counts are written as plain integers; PraiseClick later parses this text back
                // into an int.
                holder.commentTv.setText(gossip.getReply_num() + "");
                holder.praiseTv.setText(gossip.getTracker_num() + "");

                int color;
                // Verified users get the badge and a link-coloured name, everyone else a black
                // name; the colour is applied after the popstar check.
                if (gossip.isVerified()){
                    holder.upV.setVisibility(View.VISIBLE);
                    color =  mContext.getResources().getColor(R.color.reply_link);
                }else{
                    holder.upV.setVisibility(View.GONE);
                    color = mContext.getResources().getColor(R.color.black);
                }
                // Any nonzero popstar value shows the star badge.
                if(gossip.getIs_popstar()==0){
                    holder.popStarV.setVisibility(View.GONE);
                }else {
                    holder.popStarV.setVisibility(View.VISIBLE);
                }

                holder.nameTv.setTextColor(color);
                holder.level.setBackgroundResource(AppHelper.getUserLevelIcon(gossip.getUser_lv(), mContext));
                // These write adapter fields rather than locals; they only carry this row's values
                // to the lines below.
                usergender = gossip.getUser_gender();
                age = gossip.getUser_birthday();

                // Empty or "N" gender hides the age badge; "m" and "f" pick icon and background.
                // Any other value shows the age with whatever icon and background the recycled
                // view last had.
                if (TextUtils.isEmpty(usergender) || "N".equals(usergender)){
                    holder.userAge.setVisibility(View.GONE);
                }else{
                    holder.userAge.setVisibility(View.VISIBLE);
                    holder.userAge.setText("" + age);

                    if("m".equals(usergender)) {
                        Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_man);
                        // setCompoundDrawables draws with the bounds already on the drawable, so
                        // they are set first to its minimum size.
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        holder.userAge.setCompoundDrawables(null, null, d, null);
                        holder.userAge.setBackgroundResource(R.drawable.age_nan_bg);

                    }else if("f".equals(usergender)){
                        Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_fex);
                        d.setBounds(0,0,d.getMinimumWidth(), d.getMinimumHeight());
                        holder.userAge.setCompoundDrawables(null,null,d,null);
                        holder.userAge.setBackgroundResource(R.drawable.age_nv_bg);
                    }
                }

                // Content equal to this fixed string hides the text view, though the text is still
                // set below; getContent must not return null here.
                if (gossip.getContent().equals("&*&(*)()&^&*vewwerfewvewqa")){
                    holder.contentTv.setVisibility(View.GONE);
                }else{
                    holder.contentTv.setVisibility(View.VISIBLE);
                }

                // Smiley images are sized at 1.4 times the text size, truncated to int, e.g. 14px
                // text gives 19.6 and so 19px icons.
                CharSequence content = mEmoticon.getSmileyCharSequence(gossip.getContent(), (int) (1.4 * holder.contentTv.getTextSize()),true);

                holder.contentTv.setText(content);
                // The creation date is held as a numeric string and parsed to a long before
                // formatting the elapsed time; a non-numeric value throws NumberFormatException.
                holder.dateTv.setText(DateUtil.getInterval(Long.valueOf(gossip.getDate_created())));
                if (images == null || images.size() == 0) {
                    holder.picsLlyout.setVisibility(View.GONE);
                } else {
                    holder.picsLlyout.setVisibility(View.VISIBLE);
                    // Four images go two by two in a 183dp wide grid; any other count uses three
                    // columns at full width, e.g. five images fill one row of three and one of
                    // two.
                    if (images.size() == 4) {
                        holder.gridView.setNumColumns(2);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                DensityUtil.dip2px(mContext, 183), ViewGroup.LayoutParams.MATCH_PARENT);
                        holder.gridView.setLayoutParams(param);
                    } else {
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        holder.gridView.setLayoutParams(param);
                        holder.gridView.setNumColumns(3);
                    }
                    // The grid's adapter is replaced only when the first image URL differs from
                    // the one tagged on the grid, so rebinding the same post while scrolling keeps
                    // the existing grid adapter.
                    if (!images.get(0).equals(holder.gridView.getTag())){
                        holder.gridView.setAdapter(new GossipGVAdapter(mContext, images, GossipAdapter.class.getSimpleName()));
                        holder.gridView.setTag(images.get(0));
                    }
                    // Lifting a finger on the grid opens the post detail; returning false lets the
                    // grid still handle the event. The listener is replaced on every bind, so it
                    // always refers to the current row.
                    holder.gridView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    Intent intent = new Intent(mContext, GossipDetailActivity.class);
                                    // The Gossip is read from the live list at touch time, using
                                    // the position captured at bind time, and sent with that
                                    // position to the detail screen.
                                    intent.putExtra("gossip", (Serializable) gossipList.get(position));
                                    intent.putExtra("item_position", position);
                                    mContext.startActivity(intent);
                                    break;
                            }
                            return false;
                        }
                    });
                }

                // The avatar loads only when its URL differs from the one tagged on the image, so
                // a recycled view showing the same user is not reloaded; a null logo URL throws
                // here.
                if (!gossip.getUser_logo().equals(holder.portraitIv.getTag())) {
                    oochImageLoader.displayImage(holder.portraitIv,gossip.getUser_logo());
                    holder.portraitIv.setTag(gossip.getUser_logo());
                }

                // Fresh listeners on every bind capture this row's Gossip and position, replacing
                // those of whatever row the view showed before.
                holder.portraitIv.setOnClickListener(new UserClick(gossip, position));
                holder.nameTv.setOnClickListener(new UserClick(gossip, position));
                holder.commentIb.setOnClickListener(new CommentClick(gossip));
                holder.commentTv.setOnClickListener(new CommentClick(gossip));
                holder.praiseIb.setOnClickListener(new PraiseClick(position, gossip.getBagua_id(), holder.praiseTv));
                break;
            // The tips row shows the count of locally stored news with the first entry's icon and
            // verified badge, and the whole row opens the news screen.
            case Gossip.TYPE_TIPS:
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.common_tips, parent, false);
                }
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,NewsActivity.class);
                        mContext.startActivity(intent);
                    }
                });

                TextView t = (TextView) convertView.findViewById(R.id.count);
                ImageView iv = (ImageView) convertView.findViewById(R.id.tip_img);
                ImageView ivBlack = (ImageView) convertView.findViewById(R.id.black_upV);

                // Queried on every bind of this row, on the calling thread.
                NewsDaoUtils manager = NewsDaoUtils.getInstance(mContext);
                List<News> l = manager.queryNews();
                // With no news the count text, icon and badge keep whatever the view showed
                // before.
                if (l.size() > 0){
                    int num = l.size();
                    News n = l.get(0);
                    t.setText(num+"条新消息");
                    oochImageLoader.displayImage(iv,n.getHead_icon());
                    // Verified is stored as a string; only "true", ignoring case, shows the badge,
                    // and null counts as false.
                    if(Boolean.parseBoolean(n.getVerified())){
                        ivBlack.setVisibility(View.VISIBLE);
                    }else{
                        ivBlack.setVisibility(View.GONE);
                    }
                }
                break;
           }
        return convertView;
    }

    /**
     * Opens the author's profile for a signed-in user; with no stored user id it shows a toast and
     * opens sign-in instead.
     */
    class UserClick implements View.OnClickListener {
        private Gossip gossip;
        private int position;

        public UserClick(Gossip gossip, int position) {
            this.gossip = gossip;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            } else {
                Intent intent = new Intent(mContext, OtherDetailActivity.class);
                intent.putExtra("user_id", gossip.getUser_id());
                intent.putExtra("item_position", position);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Holds a normal row's child views; getView stores it as the row view's tag.
     */
    private static class ViewHolder {
        TextView nameTv;
        TextView dateTv;
        TextView commentTv;
        TextView praiseTv;
        TextView contentTv;
        CircleImageView portraitIv;
        ImageButton praiseIb;
        ImageButton commentIb;
        LinearLayout picsLlyout;
        ScrollViewWithGridView gridView;
        TextView userAge;
        ImageView upV;
        ImageView popStarV;
        ImageView level;
    }


    /**
     * Opens the post detail with the Gossip captured at bind time; a user with no stored id is
     * sent to sign-in.
     */
    class CommentClick implements View.OnClickListener {
        private Gossip gossip;

        public CommentClick(Gossip gossip) {
            this.gossip = gossip;
        }

        @Override
        public void onClick(View v) {
            String userId = SPUtil.getUserId();

            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            } else {
                Intent intent = new Intent(mContext, GossipDetailActivity.class);
                intent.putExtra("gossip", gossip);
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Toggles one row's like. The button, tag and count text change at once, before the server
     * answers, and the Gossip itself is only updated by the request's response handler.
     */
    class PraiseClick implements View.OnClickListener {
        private int position;
        private String id;
        private TextView collTv;

        public PraiseClick(int position, String id, TextView textView) {
            this.id = id;
            this.position = position;
            this.collTv = textView;
        }

        @Override
        public void onClick(View v) {

            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            } else {
                // Without a network the tap only shows a toast and changes nothing.
                if (!AppHelper.isNetworkConnected(mContext)) {
                    ToastUtils.show("请检查网络");
                } else {
                    ImageButton ib = (ImageButton) v;
                    String s = (String) v.getTag();
                    if ("点赞".equals(s)) {
                        ib.setBackgroundResource(R.drawable.gossip_praise);
                        cancelPraise(position, id, HttpUtil.DelGoosipPraiseEnd);
                        v.setTag("未点赞");
                        // The count is parsed from the shown text, so it must hold a plain integer
                        // as getView writes it, e.g. 7 becomes 6 on unlike and 8 on like.
                        int i = Integer.parseInt(collTv.getText().toString().trim());
                        collTv.setText(--i + "");
                    } else {
                        ib.setBackgroundResource(R.drawable.gossip_praise_n);
                        praiseGossip(position, id, HttpUtil.PraiseGoosipEnd);
                        v.setTag("点赞");
                        int i = Integer.parseInt(collTv.getText().toString().trim());
                        collTv.setText(++i + "");
                    }
                }
            }
        }
    }

    /**
     * 点赞话题
     **/
    private void praiseGossip(final int position, final String bgid, String type) {
        // The URL is the base address, start path, post id and end path joined in that order, then
        // passed through appendUrl2.
        Logger.d(TAG, "praiseGossip_adapter_id-->" + bgid + ": " + type);
        String url = HttpUtil.getHttpsUrl() + HttpUtil.PraiseGoosipStart + bgid + type;
        url = CommonUtils.appendUrl2(mContext, url);

        Logger.d(TAG, "URL-->" + url);

        // The token is read once when the request is built and is sent as a bearer Authorization
        // header.
        final String token = SPUtil.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response-->" + response);
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject(response);
                    int return_code = jsonobj.getInt("return_code");
                    // A return_code of 0 is success: a broadcast tells other screens to reload
                    // their like lists, and the row's Gossip is marked tracked with its count
                    // raised by one. The list is not redrawn here, so the stored change appears on
                    // the next bind.
                    if (return_code == 0) {
                        //发送广播，刷新点赞类表
                        Intent intent = new Intent("RERESH_PRAISE");
                        mContext.sendBroadcast(intent);
                        //修改列表中该话题，点赞状态
                        Gossip gossip = gossipList.get(position);

                        int trackerN = gossip.getTracker_num();
                        gossip.setTracker_num(++trackerN);

                        gossip.setCurrent_user_tracking(true);

                        gossipList.set(position, gossip);
                    } else if (return_code == 1) {
                        if (!jsonobj.getString("error_msg").contains("has been already tracked")) {
                            String error = OochErrorHelper.getMessage(mContext, jsonobj.getString("error_code"));
                            ToastUtils.show(error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 取消点赞
     **/
    private void cancelPraise(final int position, final String bgid, String type) {
        // Mirrors praiseGossip for an unlike. It builds the same URL shape with the delete paths.
        // On success it clears the tracking flag and lowers the count by one with no clamp at
        // zero; a "not tracked" error is ignored.
        Log.i("praiseGossip_adapter_id", bgid + ": " + type);
        String url = HttpUtil.getHttpsUrl() + HttpUtil.DelGoosipPraiseStart + bgid + type;
        url = CommonUtils.appendUrl2(mContext, url);
        final String token = SPUtil.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject(response);
                    int return_code = jsonobj.getInt("return_code");
                    if (return_code == 0) {
                        //发送广播，刷新点赞类表
                        Intent intent = new Intent("RERESH_PRAISE");
                        mContext.sendBroadcast(intent);
                        //修改列表中该话题，点赞状态
                        Gossip gossip = gossipList.get(position);

                        int trackerN = gossip.getTracker_num();
                        gossip.setTracker_num(--trackerN);

                        gossip.setCurrent_user_tracking(false);

                        gossipList.set(position, gossip);
                    } else if (return_code == 1) {
                        if (!jsonobj.getString("error_msg").contains("is not tracked")) {
                            String error = OochErrorHelper.getMessage(mContext, jsonobj.getString("error_code"));
                            ToastUtils.show(error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Scratch fields written by getView for the normal row being bound; no other method reads
     * them.
     */
    private String usergender;
    private int age;
}
