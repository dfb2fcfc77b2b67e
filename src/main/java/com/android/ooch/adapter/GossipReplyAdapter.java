/*
 * Binds a gossip detail list whose rows are typed by each item's getType: a head row carrying the
 * Gossip, and reply rows carrying GossipReply data; addNewData assumes the head sits at index 0.
 * Head rows show author info, emoticon-rendered text, praise and reply counters and an image grid
 * whose taps open ImagePagerActivity. Reply rows render the author name and content as clickable
 * spans built on SpannableString. Name, portrait and content clicks read SPUtil.getUserId and send
 * users without an id to SignInActivity; otherwise they open a profile or tell the hosting
 * GossipDetailActivity which reply to focus. The host activity, request queue, emoticon helper and
 * image loader are fixed in the constructor and shared by all rows, and the praise requests post
 * through Volley and report results by broadcast.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.GossipDetailActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.Gossip;
import com.android.ooch.entity.GossipReply;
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
import com.android.ooch.view.CustomImageView;
import com.android.ooch.view.ScrollViewWithGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as a ListView adapter over a list it keeps by reference, so the caller and the adapter see
 * the same items.
 */
public class GossipReplyAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GossipReply> mData;
    /**
     * Listener for the head row's name and portrait; a new one is made each time a head view is
     * inflated, and it is reattached on every bind.
     */
    private HeadClick mClick;
    private Emoticon1 mEmoticon;
    private OochImageLoader mImageLoader;
    /**
     * Same object as mContext, kept with its concrete type so listeners and spans can start
     * activities from it.
     */
    private GossipDetailActivity mActivity;

    private static final String TAG = GossipReplyAdapter.class.getSimpleName();
    /**
     * Counter views of the most recently bound head row, set during getView so outside code can
     * update the praise and reply counts; null until a head row is bound.
     */
    private TextView cNumTv;
    private TextView pNumTv;

    /**
     * The context must be a GossipDetailActivity, since it is cast right away and a different type
     * throws ClassCastException.
     */
    public GossipReplyAdapter(Context context, List<GossipReply> replys) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = replys;
        mEmoticon = Emoticon1.getInstance(context);
        this.mImageLoader = OochApplication.getInstance().getImageLoader();
        mActivity = (GossipDetailActivity) mContext;
        mQueue = OochApplication.getRequestQueue(mContext);
    }

    /**
     * Swaps in a new list reference and redraws; a null list gives zero rows through getCount.
     */
    public void refeshData(List<GossipReply> replys) {
        this.mData = replys;
        notifyDataSetChanged();
    }

    /**
     * Removes by GossipReply.equals and does not notify, so the list shows the change only after
     * the next notifyDataSetChanged.
     */
    public void removeData(GossipReply reply) {
        if (mData == null) {
            mData = new ArrayList<GossipReply>();
        }
        mData.remove(reply);
    }

    /**
     * Inserts at index 1, directly under the head row at index 0, so the newest reply shows first.
     * The list must already hold at least one item, or add(1, ...) throws
     * IndexOutOfBoundsException; that includes the empty list created here when mData is null.
     */
    public void addNewData(GossipReply reply){
        if (mData == null){
            mData = new ArrayList<>();
        }
        mData.add(1,reply);
        notifyDataSetChanged();

    }

    public TextView getcNumTv() {
        return cNumTv;
    }

    public void setcNumTv(TextView cNumTv) {
        this.cNumTv = cNumTv;
    }

    public TextView getpNumTv() {
        return pNumTv;
    }

    public void setpNumTv(TextView pNumTv) {
        this.pNumTv = pNumTv;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<GossipReply> getFollows() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Counts getView calls since construction; it feeds only the debug log.
     */
    int viewCount = 0;

    /**
     * Picks one of two layouts by getItemViewType. Since getViewTypeCount reports the types, the
     * framework hands back a convertView of the same type only, so each holder cast below matches
     * its layout.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewCount++;
        Logger.d(TAG, "getView" + viewCount);
        switch (getItemViewType(position)) {
            case GossipReply.TYPE_HEAD:
                // Head items carry their Gossip in getObject; the cast fails if a head-typed item
                // holds anything else.
                final Gossip gossip = (Gossip) mData.get(position).getObject();
                final HeadViewHolder headViewHolder;
                if (convertView == null) {
                    headViewHolder = new HeadViewHolder();
                    mClick = new HeadClick(headViewHolder, gossip, position);
                    convertView = mInflater.inflate(R.layout.item_gossip_detail_head, parent, false);
                    headViewHolder.nameTv = (TextView) convertView.findViewById(R.id.lv_gossip_detail_name_tv);
                    headViewHolder.dateTv = (TextView) convertView.findViewById(R.id.lv_gossip_detail_date_tv);
                    headViewHolder.contentTv = (TextView) convertView.findViewById(R.id.lv_gossip_detail_content_tv);
                    headViewHolder.portraitIv = (CustomImageView) convertView.findViewById(R.id.lv_gossip_detail_portrait_iv);
                    headViewHolder.picsLlyout = (LinearLayout) convertView.findViewById(R.id.lv_gossip_detail_pics_lLayout);
                    headViewHolder.mGridView = (ScrollViewWithGridView) convertView
                            .findViewById(R.id.gridview);
                    headViewHolder.propBtn = (Button) convertView
                            .findViewById(R.id.lv_gossip_detail_sendgift_btn);

                    headViewHolder.ageGenderTv = (TextView) convertView.findViewById(R.id.lv_gossip_detail_age_tv);
                    headViewHolder.level = (ImageView) convertView.findViewById(R.id.lv_gossip_detail_level_tv);
                    headViewHolder.gossopUp = (ImageView) convertView.findViewById(R.id.gossip_detail_upV);
                    headViewHolder.popstarUp = (ImageView) convertView.findViewById(R.id.gossip_detail_isStar);
                    headViewHolder.pNumTv = (TextView) convertView.findViewById(R.id.prasie_num_tv);
                    headViewHolder.cNumTv = (TextView) convertView.findViewById(R.id.comment_num_tv);

                    headViewHolder.propBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mContext.sendBroadcast(new Intent("BUY_PROP"));
                        }
                    });

                    // Grid, image visibility and the button and grid listeners are set once per
                    // inflated view; the bind steps after this if/else run on every call.
                    int imageSize;
                    // A null image list counts as zero images and hides the picture area.
                    if (gossip.getImage_url() == null) {
                        imageSize = 0;
                    } else {
                        imageSize = gossip.getImage_url().size();
                    }
                    if (imageSize == 0) {
                        headViewHolder.picsLlyout.setVisibility(View.GONE);
                    } else {
                        headViewHolder.picsLlyout.setVisibility(View.VISIBLE);
                    }

                    // Four images get a 2x2 grid 183dp wide. Any other count uses three columns
                    // over the full width, so 5 images make rows of 3 and 2.
                    if (imageSize == 4) {
                        headViewHolder.mGridView.setNumColumns(2);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil
                                .dip2px(mContext, 183f), LinearLayout.LayoutParams.MATCH_PARENT);
                        headViewHolder.mGridView.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        headViewHolder.mGridView.setLayoutParams(params);
                        headViewHolder.mGridView.setNumColumns(3);

                    }

                    headViewHolder.mGridView.setAdapter(new GossipGVAdapter(
                            mContext, gossip.getImage_url(),
                            GossipReplyAdapter.class.getSimpleName()));
                    // The tapped cell's position becomes the pager's start index. The cast
                    // requires getImage_url to hold an ArrayList at runtime.
                    headViewHolder.mGridView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    imageBrower(position, (ArrayList<String>) gossip
                                            .getImage_url());
                                }
                            });

                    convertView.setTag(headViewHolder);
                } else {
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                }
                // Publishes this row's counters on every bind, so getcNumTv and getpNumTv return
                // views of the last bound head.
                setcNumTv(headViewHolder.cNumTv);
                setpNumTv(headViewHolder.pNumTv);
                // Appending "" turns the numbers into strings, so setText shows them as text
                // rather than treating them as resource ids.
                headViewHolder.pNumTv.setText(gossip.getTracker_num() + "");
                headViewHolder.cNumTv.setText(gossip.getReply_num() + "");
                headViewHolder.level.setBackgroundResource(AppHelper.getUserLevelIcon(gossip.getUser_lv(),mContext));
                headViewHolder.nameTv.setText(gossip.getUser_name());
                int textColor;
                // Verified authors get the badge and the reply_link color for the name; others get
                // black.
                if (gossip.isVerified()) {
                    headViewHolder.gossopUp.setVisibility(View.VISIBLE);
                    textColor = mContext.getResources().getColor(R.color.reply_link);
                } else {
                    headViewHolder.gossopUp.setVisibility(View.GONE);
                    textColor = mContext.getResources().getColor(R.color.black);
                }
                headViewHolder.nameTv.setTextColor(textColor);

                if (gossip.getIs_popstar() == 0) {
                    headViewHolder.popstarUp.setVisibility(View.GONE);
                } else {
                    headViewHolder.popstarUp.setVisibility(View.VISIBLE);
                }

                // Content equal to this fixed literal hides the content view, though the text is
                // still set below. getContent must not be null here.
                if (gossip.getContent().equals("&*&(*)()&^&*vewwerfewvewqa")) {
                    headViewHolder.contentTv.setVisibility(View.GONE);
                } else {
                    headViewHolder.contentTv.setVisibility(View.VISIBLE);
                }

                // Emoticon codes become images sized 1.4 times the text size, so 20px text gives
                // 28px icons.
                CharSequence contentch = mEmoticon.getSmileyCharSequence(gossip.getContent(), (int) (headViewHolder.contentTv.getTextSize() * 1.4), false);
                headViewHolder.contentTv.setText(contentch);
                headViewHolder.portraitIv.setAdius(45);
                mImageLoader.displayImage(headViewHolder.portraitIv, gossip.getUser_logo());
                headViewHolder.dateTv.setText(DateUtil.getInterval(Long.valueOf(gossip.getDate_created())));

                headViewHolder.nameTv.setOnClickListener(mClick);
                headViewHolder.portraitIv.setOnClickListener(mClick);

                String gender = gossip.getGender();

                // Empty or "N" gender hides the age/gender label. Other values that are neither
                // "m" nor "f" leave it visible with whatever icon and background it had from an
                // earlier bind.
                if (TextUtils.isEmpty(gender) || "N".equals(gender)) {
                    headViewHolder.ageGenderTv.setVisibility(View.GONE);
                } else {
                    headViewHolder.ageGenderTv.setVisibility(View.VISIBLE);
                    // The number from getUser_birthday is shown as it is. Bounds are set to the
                    // drawable's minimum size because setCompoundDrawables, unlike its
                    // WithIntrinsicBounds variant, draws nothing without bounds.
                    int num = gossip.getUser_birthday();
                    headViewHolder.ageGenderTv.setText(num + "");
                    if ("m".equals(gender)) {
                        Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_man);
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        headViewHolder.ageGenderTv.setCompoundDrawables(null, null, d, null);
                        headViewHolder.ageGenderTv.setBackgroundResource(R.drawable.age_nan_bg);

                    } else if ("f".equals(gender)) {
                        Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_fex);
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        headViewHolder.ageGenderTv.setCompoundDrawables(null, null, d, null);
                        headViewHolder.ageGenderTv.setBackgroundResource(R.drawable.age_nv_bg);
                    }
                }
                break;

            case GossipReply.TYPE_REPLY:
                final GossipReply reply = mData.get(position);
                ViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_gossip_reply, parent, false);
                    holder = new ViewHolder();
                    holder.contentTv = (TextView) convertView.findViewById(R.id.gossip_reply_contentTv);
                    holder.fromUserTv = (TextView) convertView.findViewById(R.id.gossip_reply_Tv);
                    holder.portraitIv = (CustomImageView) convertView.findViewById(R.id.lv_gossip_comment_portrait_iv);
                    holder.dateTv = (TextView) convertView.findViewById(R.id.gossip_reply_dateTv);
                    holder.repupV = (ImageView) convertView.findViewById(R.id.gossip_detail_rep_upV);
                    holder.starV = (ImageView) convertView.findViewById(R.id.gossip_detail_rep_isStar);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (position < 2) {
                    holder.repupV.setVisibility(View.VISIBLE);
                } else {
                    holder.repupV.setVisibility(View.GONE);
                }
                if (reply.getIs_popstar() == 0) {
                    holder.starV.setVisibility(View.GONE);
                } else {
                    holder.starV.setVisibility(View.VISIBLE);
                }
                holder.portraitIv.setAdius(45);
                holder.dateTv.setText(DateUtil.getInterval(Long.valueOf(reply.getDate_created())));
                mImageLoader.displayImage(holder.portraitIv, reply.getUser_logo());
                // Final so the choice can be used in the name span below; verified repliers get
                // the reply_link color.
                final int color;
                if (reply.isVerified()) {
                    holder.repupV.setVisibility(View.VISIBLE);
                    color = mContext.getResources().getColor(R.color.reply_link);
                } else {
                    holder.repupV.setVisibility(View.GONE);
                    color = mContext.getResources().getColor(R.color.black);
                }
                // The portrait always opens OtherDetailActivity, even on the current user's own
                // reply. The name span, by contrast, picks MydetailActivity for the user's own id.
                holder.portraitIv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String userId = SPUtil.getUserId();
                        if (TextUtils.isEmpty(userId)) {
                            Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
                            Intent signInIntent = new Intent(mActivity, SignInActivity.class);
                            mActivity.startActivity(signInIntent);

                        } else {
                            Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
                            userIntent.putExtra("user_id", reply.getUser_id());
                            mContext.startActivity(userIntent);
                        }
                    }
                });


                String name;
                String toname;
                CharSequence content;

                // Null name, target name and content become empty strings, so SpannableString and
                // the length-based span ranges always have text to work on.
                if (reply.getUser_name() == null) {
                    name = "";
                } else {
                    name = reply.getUser_name();
                }

                if (reply.getReply_to_name() == null) {
                    toname = "";
                } else {
                    toname = reply.getReply_to_name();
                }

                if (reply.getContent() == null) {
                    content = "";
                } else {
                    content = reply.getContent();
                }

                // Without a reply target, the whole name is a colored profile link and the whole
                // content is a focus link for this position.
                if (TextUtils.isEmpty(toname)) {
                    SpannableString name_ss = new SpannableString(name);
                    SpannableString content_ss = new SpannableString(content);

                    name_ss.setSpan(new ForegroundColorSpan(color), 0, name_ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    name_ss.setSpan(new MyClickSpan(reply.getUser_id(), reply.isVerified()), 0, name_ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content_ss.setSpan(new MyClickFocusSpan(position), 0, content_ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    content = mEmoticon.getSmileyCharSequence(content_ss, (int) (holder.contentTv.getTextSize() * 1.4), false);
                    // LinkMovementMethod is what makes the ClickableSpans respond to taps inside
                    // the TextView.
                    holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    CharSequence contentrl = mEmoticon.getSmileyCharSequence(content, (int) (holder.contentTv.getTextSize() * 1.4), false);

                    holder.contentTv.setText(contentrl);
                    holder.fromUserTv.setText(name_ss);
                } else {
                    SpannableString name_ss = new SpannableString(name);
                    // Builds the two-character prefix 回复, the target name, a full-width colon and
                    // a space, then the content. For example, toname "Tom" with content "hi" gives
                    // 回复Tom： hi.
                    SpannableString content_ss = new SpannableString("回复" + toname + "： " + content);

                    name_ss.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    name_ss.setSpan(new MyClickSpan(reply.getUser_id(), reply.isVerified()), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A null reply-to-verified flag counts as not verified.
                    Boolean b = reply.getReply_to_verified();
                    if (b == null) {
                        b = false;
                    }
                    int replycolor;
                    if (b) {
                        replycolor = mContext.getResources().getColor(R.color.reply_link);
                    } else {
                        replycolor = mContext.getResources().getColor(R.color.black);
                    }
                    // Colors only the target name, from index 2 (after the two-character prefix)
                    // to toname.length() + 2, which is 2 to 5 for "Tom". The focus span runs from
                    // the name to the end, so the prefix itself is not clickable.
                    content_ss.setSpan(new ForegroundColorSpan(replycolor), 2, toname.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    content_ss.setSpan(new MyClickFocusSpan(position), 2, content_ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    content = mEmoticon.getSmileyCharSequence(content_ss, (int) (holder.contentTv.getTextSize() * 1.4), false);
                    // Needed here too, so the focus span on the quoted reply receives taps.
                    holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.contentTv.setText(content);
                    holder.fromUserTv.setText(name_ss);
                }

                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Reads the type from the item. Values must lie between 0 and getViewTypeCount() - 1, because
     * the framework indexes its recycled-view pools by them.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per entry of TYPE_REPLY_ARR.
        return GossipReply.TYPE_REPLY_ARR.length;
    }

    /**
     * Opens the gossip author's profile: SignInActivity when no user id is stored,
     * MydetailActivity when the author is the signed-in user, and OtherDetailActivity otherwise.
     * Only the gossip field is read on click.
     */
    private class HeadClick implements View.OnClickListener {

        private HeadViewHolder headViewHolder;
        private Gossip gossip;
        private int position;


        public HeadClick(HeadViewHolder headViewHolder, Gossip gossip, int position) {
            super();
            this.headViewHolder = headViewHolder;
            this.gossip = gossip;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Intent signInIntent = new Intent(mActivity, SignInActivity.class);
                mActivity.startActivity(signInIntent);
            } else {
                if (userId.equals(gossip.getUser_id())) {
                    Intent userIntent = new Intent(mContext, MydetailActivity.class);
                    userIntent.putExtra("user_id", gossip.getUser_id());
                    mContext.startActivity(userIntent);
                } else {
                    Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
                    userIntent.putExtra("user_id", gossip.getUser_id());
                    mContext.startActivity(userIntent);
                }
            }
        }

    }

    /**
     * Posts to the praise-removal path built from the base URL, bgid and type, with a bearer token
     * read once when the request is built. A return_code of 0 clears the gossip's tracking flag,
     * shows a success toast, and broadcasts RERESH_PRAISE plus CANCLE_PRAISE_NUM with the row
     * position. Code 1 shows a failure toast and the message mapped from error_code, and other
     * codes show the failure toast only. JSON errors are only printed.
     */
    private void canclePraise(String bgid, String type, final Gossip gossip,
                              HeadViewHolder headViewHolder, final int position) {
        Logger.d(TAG, "praiseGossip_id->" + bgid + ": " + type);
        String url = HttpUtil.getHttpsUrl() + HttpUtil.DelGoosipPraiseStart
                + bgid + type;
        url = CommonUtils.appendUrl2(mContext, url);
        final String token = SPUtil.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG, "canclePraise  jsonStr-->" + response);
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            int return_code = jsonobj.getInt("return_code");
                            if (return_code == 0) {
                                Intent intent1 = new Intent("RERESH_PRAISE");
                                mContext.sendBroadcast(intent1);
                                gossip.setCurrent_user_tracking(false);
                                CommonUtils.UtilToast(mContext, "取消收藏成功");
                                Intent intent = new Intent("CANCLE_PRAISE_NUM");
                                intent.putExtra("item_position", position);
                                mActivity.sendBroadcast(intent);
                            } else if (return_code == 1) {
                                CommonUtils.UtilToast(mContext, "取消收藏失败");
                                String error = OochErrorHelper.getMessage(mContext, jsonobj.getString("error_code"));
                                ToastUtils.show(error);
                            } else {
                                CommonUtils.UtilToast(mContext, "取消收藏失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show a message derived from the Volley error, and the gossip is
                // left unchanged.
                Logger.e(TAG, error.getMessage(), error);
                ToastUtils.show(VolleyErrorHelper.getMessage(error, mActivity));
            }
        }) {
            // Volley calls this when sending, and it builds the headers from the token captured
            // above.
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
     * Volley queue from OochApplication, set in the constructor and shared by both praise
     * requests.
     */
    RequestQueue mQueue;

    /**
     * Mirrors canclePraise with the praise path. Code 0 sets the tracking flag, shows a success
     * toast, and broadcasts RERESH_PRAISE and PRAISE_NUM with item_position. Code 1 shows a
     * failure toast and the mapped error, and other codes show nothing.
     */
    private void praiseGossip(String bgid, String type, final Gossip gossip,
                              HeadViewHolder headViewHolder, final int position) {
        Logger.d(TAG, "来自 praiseGossip方法 ,praiseGossip_id->" + bgid + ": " + type);

        String url = HttpUtil.getHttpsUrl()
                + HttpUtil.PraiseGoosipStart
                + bgid + type;
        url = CommonUtils.appendUrl2(mContext, url);
        final String token = SPUtil.getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d(TAG, " praiseGossip方法 jsonStr-->" + response);
                        try {
                            gossip.setCurrent_user_tracking(true);
                            JSONObject jsonobj = new JSONObject(response);
                            int return_code = jsonobj.getInt("return_code");
                            if (return_code == 0) {

                                Intent intent1 = new Intent("RERESH_PRAISE");
                                mContext.sendBroadcast(intent1);
                                gossip.setCurrent_user_tracking(true);
                                CommonUtils.UtilToast(mContext, "收藏成功");
                                Intent intent = new Intent("PRAISE_NUM");
                                intent.putExtra("item_position", position);
                                mActivity.sendBroadcast(intent);
                            } else if (return_code == 1) {
                                CommonUtils.UtilToast(mContext, "收藏失败");
                                String error = OochErrorHelper.getMessage(mContext, jsonobj.getString("error_code"));
                                ToastUtils.show(error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, error.getMessage(), error);
                ToastUtils.show(VolleyErrorHelper.getMessage(error, mActivity));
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
     * Head layout views, stored as the view's tag so that a recycled head row skips findViewById.
     */
    private static class HeadViewHolder {
        private TextView nameTv;
        private TextView dateTv;
        private TextView contentTv;
        private CustomImageView portraitIv;
        private LinearLayout picsLlyout;
        private ScrollViewWithGridView mGridView;
        private Button propBtn;
        private TextView ageGenderTv;
        private ImageView level;
        private ImageView gossopUp;
        private ImageView popstarUp;
        private TextView pNumTv;
        private TextView cNumTv;
    }

    /**
     * Reply layout views, stored as the tag of each inflated reply row.
     */
    private static class ViewHolder {
        TextView fromUserTv;
        TextView contentTv;
        TextView dateTv;
        ImageView repupV;
        CustomImageView portraitIv;
        ImageView starV;
    }

    /**
     * Content span for a reply row, drawn without underline. A click needs a stored user id,
     * ignores taps on the current user's own reply, and otherwise sets toItem on the
     * GossipDetailActivity and calls getFocus with the row position.
     */
    private class MyClickFocusSpan extends ClickableSpan {
        private int position;

        public MyClickFocusSpan(int position) {
            this.position = position;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent signInIntent = new Intent(mActivity, SignInActivity.class);
                mActivity.startActivity(signInIntent);
                return;
            }
            Logger.i("MyClickFocusSpan", "11111");
            if (position >= 0) {
                Logger.i("MyClickFocusSpan", "2222");
                // Looks up the reply by the position captured when the row was bound, so mData
                // must not have shifted since then; the reply's user id must be non-null for
                // equals.
                String toid = ((mData.get(position)).getUser_id());
                String currUserid = SPUtil.getUserId();
                // no reply to one's own comment
                if (toid.equals(currUserid)) {
                    Logger.i("MyClickFocusSpan", "3333");
                    return;
                }
                Logger.i("MyClickFocusSpan", "4444");
            }
            Logger.i("MyClickFocusSpan", "5555");

            // mContext is cast again here; it is the same object as mActivity.
            GossipDetailActivity activity = (GossipDetailActivity) mContext;
            activity.toItem = position;
            Logger.i("MyClickFocusSpan", "6666");
            activity.getFocus(position);
            Logger.i("MyClickFocusSpan", "77777");
        }
    }

    /**
     * Name span. It draws the reply_link color for verified users and black otherwise, without
     * underline, and opens MydetailActivity for the signed-in user's own id or OtherDetailActivity
     * for anyone else.
     */
    private class MyClickSpan extends ClickableSpan {
        private String id;
        private boolean isV;

        public MyClickSpan(String id, boolean isV) {
            this.id = id;
            this.isV = isV;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (isV) {
                ds.setColor(mContext.getResources().getColor(R.color.reply_link));
            } else {
                ds.setColor(mContext.getResources().getColor(R.color.black));
            }
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            String userId = SPUtil.getUserId();
            // Without a stored user id the tap only prompts sign-in, and no profile opens.
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent signInIntent = new Intent(mActivity, SignInActivity.class);
                mActivity.startActivity(signInIntent);
            } else {
                if (userId.equals(id)) {
                    Intent userIntent = new Intent(mContext, MydetailActivity.class);
                    userIntent.putExtra("user_id", id);
                    mContext.startActivity(userIntent);
                } else {
                    Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
                    userIntent.putExtra("user_id", id);
                    mContext.startActivity(userIntent);
                }
            }
        }
    }

    /**
     * Opens the full-screen pager at the tapped index. The URL list goes through the Serializable
     * overload of putExtra, since ArrayList implements Serializable.
     */
    private void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
}
