/*
 * Binds a profile screen's list from typed OtherDetail entries, where each entry's type picks the
 * row: a user header, two divider captions, star rows, gossip posts, "more" rows and a no-data
 * row. getView binds the header first and keeps its OtherUser in fields. The divider rows read
 * those fields for the own-profile check, and gossip rows read them for the age badge, so the
 * header entry must be bound before those rows. Follow taps go through FocusClick to focusToOther,
 * which flips the shared followed flag and rewrites focusBtn and the fans label when the server
 * answers. Collect taps go through PraiseClick, which redraws the row at once, while praiseGossip
 * or cancelPraise patch the cached OtherGossip in the list on success.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.GossipDetailActivity;
import com.android.ooch.activity.MeFocusFansActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDataActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.db.news.ChatNews;
import com.android.ooch.db.news.NewsDaoUtils;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.Gossip;
import com.android.ooch.entity.OtherDetail;
import com.android.ooch.entity.OtherGossip;
import com.android.ooch.entity.OtherStar;
import com.android.ooch.entity.OtherUser;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.AppInfo;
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
import com.android.ooch.view.CustomImageView;
import com.android.ooch.view.ScrollViewWithGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.loveplusplus.demo.image.ImagePagerActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each entry's getType() is used directly as the Android view type, so recycled views are only
 * handed back for rows of the same type.
 */
public class OtherDetailAdapter extends BaseAdapter {

    /**
     * Entries for the list. refreshData swaps this reference. The collect callbacks write patched
     * entries back into it by position.
     */
    private List<OtherDetail> dataSourceArray;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The image loader and the Volley queue both come from the application, so all adapters share
     * one request queue.
     */
    private OochImageLoader oochImageLoader;
    private RequestQueue mQueue;
    private Emoticon1 mEmoticon;
    /**
     * Follow button of the header row bound last. focusToOther rewrites its label and icon after a
     * follow change succeeds.
     */
    private Button focusBtn;
    /**
     * Picks the follow or the unfollow endpoint in focusToOther and is flipped there on success.
     * It is reseeded from is_following() only when a different OtherUser object is bound.
     */
    private boolean followed;
    /**
     * Same object as user. Gossip rows read it for their age and gender badge, so every post row
     * shows the header user's badge.
     */
    private OtherUser otherUser;
    private int itemId;
    /**
     * Header user. The click listeners made in getView read this field when clicked, so they act
     * on whichever user was bound most recently.
     */
    private OtherUser user;
    /**
     * Compared by reference, not equals, to tell whether followed and fansText still belong to the
     * user being bound.
     */
    private OtherUser followStateUser;
    /**
     * Fans label written after a successful follow change, so rebinding the header keeps the local
     * count instead of the server's follower_count. A null value means the server count is used.
     */
    private String fansText;

    /**
     * dataSource is kept by reference, and itemPosition is stored in itemId.
     */
    public OtherDetailAdapter(List<OtherDetail> dataSource, Context context, int itemPosition) {
        super();
        this.dataSourceArray = dataSource;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        oochImageLoader = OochApplication.getInstance().getImageLoader();
        mQueue = OochApplication.getRequestQueue(mContext);
        mEmoticon = Emoticon1.getInstance(context);
        itemId = itemPosition;
    }

    /**
     * Keeps the caller's list as is and then asks the list view to rebind every visible row.
     */
    public void refreshData(List<OtherDetail> dataSource) {
        this.dataSourceArray = dataSource;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // There are as many view types as TYPE_REPLY_ARR has elements. BaseAdapter needs every
        // value from getItemViewType to lie between 0 and this count minus one.
        return OtherDetail.TYPE_REPLY_ARR.length;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return dataSourceArray == null ? 0 : dataSourceArray.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the boxed position, not the entry. Code that needs the entry reads
        // dataSourceArray directly.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cases 0 to 7 each handle one entry type. Unknown types fall to default and return
        // convertView unchanged, which may be null.
        switch (getItemViewType(position)) {
            case 0:
                // A new holder is built on every call but only used when a view is inflated.
                // Recycled views take their holder from the tag.
                UserViewHolder holder = new UserViewHolder();
                UserViewHolder userHolder;
                // The casts in each case rely on the entry's content class matching its type:
                // OtherUser for 0, OtherStar for 2 and OtherGossip for 5.
                user = (OtherUser) dataSourceArray.get(position).getContent();
                otherUser = user;
                int color;
                // A header view is inflated only when none is offered for reuse. Its holder is
                // stored as the tag, so later binds skip the findViewById calls.
                if (convertView == null) {
                    userHolder = holder;
                    convertView = mInflater.inflate(R.layout.item_otherdetail, parent, false);
                    userHolder.head = (CircleImageView) convertView
                            .findViewById(R.id.item_otherdetail_logoiv);
                    userHolder.name = (TextView) convertView
                            .findViewById(R.id.item_otherdetail_nicktv);
                    userHolder.sign = (TextView) convertView
                            .findViewById(R.id.item_otherdetail_signtv);
                    userHolder.foucsBtn = (Button) convertView
                            .findViewById(R.id.item_otherdetail_foucusbtn);
                    userHolder.chatBtn = (Button) convertView
                            .findViewById(R.id.item_otherdetail_chatbtn);
                    userHolder.gossipBtn = (Button) convertView
                            .findViewById(R.id.item_otherdetail_gossipbtn);
                    userHolder.detailBtn = (Button) convertView
                            .findViewById(R.id.item_otherdetail_btn);
                    userHolder.careBtn = (Button) convertView.findViewById(R.id.item_otherdetail_focusbtn);
                    userHolder.fansBtn = (Button) convertView.findViewById(R.id.item_otherdetail_fansbtn);
                    userHolder.detailUp = (ImageView) convertView.findViewById(R.id.detail_data_upV);
                    userHolder.starUp = (ImageView) convertView.findViewById(R.id.detail_data_starV);
                    userHolder.level = (ImageView) convertView.findViewById(R.id.this_user_level_image);
                    userHolder.tv_user_age = (TextView) convertView.findViewById(R.id.tv_user_age);
                    convertView.setTag(userHolder);
                } else {
                    userHolder = (UserViewHolder) convertView.getTag();
                }
                // The level icon resource is chosen by AppHelper from the user's level and rebound
                // on every call.
                userHolder.level.setImageDrawable(mContext.getResources().getDrawable(AppHelper.getUserLevelIcon(otherUser.getUser_lv(), mContext)));
                // Verified users get the badge and the reply_link name colour. Everyone else gets
                // black, so a recycled header never keeps the old colour.
                if (user.isVerified()) {
                    userHolder.detailUp.setVisibility(View.VISIBLE);
                    color = mContext.getResources().getColor(R.color.reply_link);
                } else {
                    userHolder.detailUp.setVisibility(View.GONE);
                    color = mContext.getResources().getColor(R.color.black);
                }
                // An is_popstar value of 0 hides the star badge, and any other value shows it.
                if (user.getIs_popstar() == 0) {
                    userHolder.starUp.setVisibility(View.GONE);
                } else {
                    userHolder.starUp.setVisibility(View.VISIBLE);
                }
                userHolder.name.setTextColor(color);


                String usergender = user.getGender();
				String age =user.getBirthday();
				
				
                // The badge is hidden when gender or birthday is null or empty, when the birthday
                // is "0", or when gender is "N". Only the remaining cases try to compute an age.
                if(usergender==null||age==null ||usergender.equals("")||age.equals("")||age.equals("0")||"N".equals(usergender)){
                   userHolder.tv_user_age.setVisibility(View.GONE);
               }else{
               	userHolder.tv_user_age.setVisibility(View.VISIBLE);
               	// Age is the current calendar year minus the birth year, with month and day
               	// ignored. Someone born in December shows a year older all through the year before
               	// their birthday.
               	int other_age=0;
               	//计算年龄
               			Calendar calendar = Calendar.getInstance(); 
               			int currentY=calendar.get(Calendar.YEAR);     //获取当前年份  
               			// The pattern uses hh, so hours are read on a 12-hour clock. A birthday
               			// string that does not match the pattern throws ParseException, which is
               			// swallowed.
               			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
               	        try {
							// If parsing fails, the badge stays visible with whatever text and
							// icon the view already had.
							Date date=sdf.parse(age);
							calendar.setTime(date);        //时间设置 
               	        	int year = calendar.get(Calendar.YEAR);
               	        	 other_age = currentY - year;      //作差后得到年龄
               	        	userHolder.tv_user_age.setText(other_age+"");
               	        	// Only "m" and "f" set an icon and a background. Any other gender
               	        	// shows the number with the drawables left as they were.
               	        	if("m".equals(usergender)){
               	        		Drawable d=mContext.getResources().getDrawable(R.drawable.user_sex_man);
                               	// setCompoundDrawables needs explicit bounds, so the drawable is
                               	// sized to its minimum width and height before it is placed to the
                               	// right of the text.
                               	d.setBounds(0, 0,d.getMinimumWidth(), d.getMinimumHeight());
                               	userHolder.tv_user_age.setCompoundDrawables(null, null, d, null);
                               	userHolder.tv_user_age.setBackgroundResource(R.drawable.age_nan_bg);
                               }else if("f".equals(usergender)){
                               	Drawable d=mContext.getResources().getDrawable(R.drawable.user_sex_fex);
                               	d.setBounds(0, 0,d.getMinimumWidth(), d.getMinimumHeight());
                               	userHolder.tv_user_age.setCompoundDrawables(null, null, d, null);
                               	userHolder.tv_user_age.setBackgroundResource(R.drawable.age_nv_bg);
               	        	}
						} catch (ParseException e) {
							
						} 
               	}


                // A new OtherUser object, for example after refreshData with freshly parsed
                // entries, resets the follow state from the server and drops any locally changed
                // fans label. Rebinding the same object keeps the state from the last toggle.
                if (user != followStateUser) {
                    followStateUser = user;
                    followed = user.is_following();
                    fansText = null;
                }
                // The avatar URL is stored as the view tag, so a recycled header with the same URL
                // is not reloaded.
                if (!user.getAvatar().equals(userHolder.head.getTag())) {
                    oochImageLoader.displayImage(userHolder.head, user.getAvatar());
                    userHolder.head.setTag(user.getAvatar());
                }

                // Tapping the avatar opens the image pager on a one-element list at index 0.
                userHolder.head.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<String>();
                        urls.add(user.getAvatar());
                        imageBrower(0, urls);
                    }
                });
                focusBtn = userHolder.foucsBtn;
                // Own profile: the follow button is hidden here. It is set again to INVISIBLE
                // further down together with the chat button.
                if (SPUtil.getUserId().equals(user.getUser_id())) {
                    userHolder.foucsBtn.setVisibility(View.GONE);
                } else {
                    userHolder.foucsBtn.setVisibility(View.VISIBLE);
                }
                // followed and focusBtn are adapter-wide fields. They take the values from the
                // most recently bound user row, followed only when that row holds a new
                // OtherUser. focusToOther reads and flips them, so this works
                // as long as the list has a single user header row.
                if (followed) {
                    // The unfollow state shows its label with no compound drawable. The follow
                    // branch leaves the drawable the view already has. Both branches attach a
                    // FocusClick with the fans button, so a successful toggle can rewrite the fan
                    // count.
                    userHolder.foucsBtn.setText("取消关注");
                    userHolder.foucsBtn.setCompoundDrawables(null, null, null, null);
                    userHolder.foucsBtn.setOnClickListener(new FocusClick(user, userHolder.fansBtn));
                } else {
                    userHolder.foucsBtn.setText("关注");
                    userHolder.foucsBtn.setOnClickListener(new FocusClick(user, userHolder.fansBtn));

                }
                // Opens the profile-data screen for the header user's id.
                userHolder.detailBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dataIntent = new Intent(
                                mContext,
                                OtherDataActivity.class);
                        dataIntent.putExtra("user_id", user.getUser_id());
                        mContext.startActivity(dataIntent);
                    }
                });
                // Following list and fans list open the same activity. They differ only in
                // activity_type ("focus" or "fans"), and user_type "other" is passed in both
                // cases.
                userHolder.careBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toIntent = new Intent(mContext, MeFocusFansActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity_type", "focus");
                        bundle.putString("user_type", "other");
                        bundle.putString("user_id", user.getUser_id());
                        toIntent.putExtras(bundle);
                        mContext.startActivity(toIntent);
                    }
                });
                userHolder.fansBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toIntent = new Intent(mContext, MeFocusFansActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity_type", "fans");
                        bundle.putString("user_type", "other");
                        bundle.putString("user_id", user.getUser_id());
                        toIntent.putExtras(bundle);
                        mContext.startActivity(toIntent);
                    }
                });
                // INVISIBLE keeps the button space in the layout, unlike the GONE set above. This
                // check runs later, so for the own profile the follow button ends up INVISIBLE.
                if (SPUtil.getUserId().equals(user.getUser_id())) {
                    userHolder.foucsBtn.setVisibility(View.INVISIBLE);
                    userHolder.chatBtn.setVisibility(View.INVISIBLE);
                }

                userHolder.name.setText(user.getNick_name());
                String s1;
                if (user.getSignature() == null) {
                    s1 = "";
                } else {
                    s1 = user.getSignature();
                }
                // A null or empty signature shows a fixed placeholder text.
                String s2 = s1.equals("") ? "这家伙真懒~~" : s1;
                userHolder.sign.setText(s2);
                // Both labels have a two-character prefix before the parenthesised count.
                // setTextColor depends on that, colouring from index 2 onward.
                userHolder.careBtn.setText("关注(" + user.getFollowing_count() + ")");
                // The locally kept fans text from a follow change wins over the server count until
                // a new OtherUser object resets it.
                userHolder.fansBtn.setText(fansText != null ? fansText : "粉丝(" + user.getFollower_count() + ")");
                setTextColor(userHolder.careBtn);
                setTextColor(userHolder.fansBtn);
                // The chat title falls back from nick name to user_name, and then to the user id
                // if both are null. Tapping one's own profile does nothing.
                userHolder.chatBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = user.getUser_id();
                        if (!SPUtil.getUserId().equals(name)) {
                            if (user.getNick_name() != null) {
                                name = user.getNick_name();
                            } else {
                                String user_name = user.getUser_name();
                                if (user_name != null) {
                                    name = user_name;
                                }
                            }
                            // When RongIM has an instance, the user info is cached with RongIM, a
                            // ChatNews record is written to the local database, and then a private
                            // conversation is opened. With no instance, the tap has no effect.
                            RongIM rongIM = RongIM.getInstance();
                            if (rongIM != null) {
                                UserInfo ry_user = new UserInfo(user.getUser_id(), user.getNick_name(),
                                        Uri.parse(user.getAvatar()));
                                RongIM.getInstance().refreshUserInfoCache(ry_user);
                                ChatNews chatNews = new ChatNews();
                                chatNews.setUser_id("" + user.getUser_id());
                                chatNews.setNick_name(user.getNick_name());
                                chatNews.setAvatar(user.getAvatar());
                                NewsDaoUtils.getInstance(OochApplication.getInstance()).insertIntoChat(chatNews);
                                rongIM.startConversation(mContext, Conversation.ConversationType.PRIVATE,
                                        user.getUser_id(), name);
                            }
                        }
                    }
                });
                break;
            // The no-data row is inflated anew with a null parent on each bind, so no layout
            // params come from the list.
            case 7:
                convertView = mInflater.inflate(
                        R.layout.item_otherdetail_nodata, null);
                break;
            // Caption above the star section. It reads the user field, which is set only when the
            // header row has been bound.
            case 1:
                convertView = mInflater.inflate(
                        R.layout.item_otherdetail_divider, parent, false);
                if (SPUtil.getUserId().equals(user.getUser_id())) {
                    ((TextView) convertView.findViewById(R.id.other_detai_ffcount_tv)).setText(mContext.getString(R.string.me_itsstar));
                } else {
                    ((TextView) convertView.findViewById(R.id.other_detai_ffcount_tv)).setText(mContext.getString(R.string.other_itsstar));
                }
                break;
            case 3:
                convertView = mInflater.inflate(
                        R.layout.item_otherdetail_more, parent, false);
                break;
            // Star row for an OtherStar entry. The holder is reused only when the offered view
            // carries a StarViewHolder tag, and otherwise a fresh view is inflated.
            case 2:
                StarViewHolder sholder;
                OtherStar fsEntity = (OtherStar) dataSourceArray.get(position).getContent();
                if (convertView != null && convertView.getTag() instanceof StarViewHolder) {
                    sholder = (StarViewHolder) convertView.getTag();
                } else {
                    sholder = new StarViewHolder();
                    convertView = mInflater.inflate(R.layout.item_otherdetail_star,
                            parent, false);
                    sholder.head = (CustomImageView) convertView.findViewById(R.id.head_icon);
                    sholder.name = (TextView) convertView.findViewById(R.id.name);
                    sholder.fans = (TextView) convertView.findViewById(R.id.fans_count);
                    sholder.desc = (TextView) convertView.findViewById(R.id.desc);
                    sholder.unread = (TextView) convertView.findViewById(R.id.unread_num);
                    convertView.setTag(sholder);
                }

                sholder.head.setAdius(5);
                // Avatar URLs are cached in the tag the same way as the header, so unchanged rows
                // skip reloading.
                if (!fsEntity.getAvatar().equals(sholder.head.getTag())) {
                    oochImageLoader.displayImage(sholder.head, fsEntity.getAvatar());
                    sholder.head.setTag(fsEntity.getAvatar());
                }
                sholder.name.setText(fsEntity.getNick_name());
                // The fan figure comes from getPopular(), not from a follower count.
                sholder.fans.setText("趣粉儿(" + fsEntity.getPopular() + ")");
                sholder.desc.setText(fsEntity.getLatest_schedule());
                // The unread counter is hidden on every bind, so a recycled star view never shows
                // a stale number.
                sholder.unread.setVisibility(View.GONE);
                break;
            // Caption above the posts section. It uses the same own-profile check as case 1, with
            // its own pair of strings.
            case 4:
                convertView = mInflater.inflate(R.layout.item_otherdetail_divider, parent, false);
                if (SPUtil.getUserId().equals(user.getUser_id())) {
                    ((TextView) convertView.findViewById(R.id.other_detai_ffcount_tv)).setText(mContext.getString(R.string.me_myxingwen));
                } else {
                    ((TextView) convertView.findViewById(R.id.other_detai_ffcount_tv)).setText(mContext.getString(R.string.other_its_xingwen));
                }
                break;
            // Gossip post row. It binds counts, badges, text, time, an image grid and the comment
            // and collect buttons.
            case 5:
                GossipViewHolder gossipViewHolder = null;
                if (convertView != null
                        && convertView.getTag() instanceof GossipViewHolder) {
                    gossipViewHolder = (GossipViewHolder) convertView.getTag();
                } else {
                    convertView = mInflater.inflate(R.layout.item_other_gossip,
                            parent, false);
                    gossipViewHolder = new GossipViewHolder();
                    gossipViewHolder.nameTv = (TextView) convertView
                            .findViewById(R.id.lv_gossip_item_name_tv);
                    gossipViewHolder.dateTv = (TextView) convertView
                            .findViewById(R.id.lv_gossip_item_date_tv);
                    gossipViewHolder.contentTv = (TextView) convertView
                            .findViewById(R.id.lv_gossip_item_content_tv);
                    gossipViewHolder.commentTv = (TextView) convertView
                            .findViewById(R.id.lv_gossip_item_comment_tv);
                    gossipViewHolder.praiseTv = (TextView) convertView
                            .findViewById(R.id.lv_gossip_item_praise_tv);
                    gossipViewHolder.portraitIv = (CustomImageView) convertView
                            .findViewById(R.id.lv_gossip_item_portrait_iv);
                    gossipViewHolder.praiseIcon = (ImageView) convertView
                            .findViewById(R.id.praise_icon);
                    gossipViewHolder.praiseIb = (RelativeLayout) convertView
                            .findViewById(R.id.lv_gossip_item_praise_ib);
                    gossipViewHolder.commentIb = (ImageButton) convertView
                            .findViewById(R.id.lv_gossip_item_comment_ib);
                    gossipViewHolder.picsLlyout = (LinearLayout) convertView
                            .findViewById(R.id.lv_gossip_item_pics_lLayout);
                    gossipViewHolder.deviderView = convertView
                            .findViewById(R.id.deviderView);
                    gossipViewHolder.gridView = (ScrollViewWithGridView) convertView
                            .findViewById(R.id.gridview);
                    gossipViewHolder.otherUpV = (ImageView) convertView.findViewById(R.id.other_upV);
                    gossipViewHolder.starUpV = (ImageView) convertView.findViewById(R.id.other_starV);
                    gossipViewHolder.level = (ImageView) convertView.findViewById(R.id.this_user_level_image);
                    gossipViewHolder.tv_user_age = (TextView) convertView.findViewById(R.id.gossip_age);
                    convertView.setTag(gossipViewHolder);
                }
                // The holder is copied to a final local so the touch listener created below can
                // capture it.
                final GossipViewHolder innerHolder = gossipViewHolder;
                // This adapter always hides divider b and shows divider c of the shared gossip
                // layout.
                convertView.findViewById(R.id.item_lv_gossip_divider_b).setVisibility(View.GONE);
                convertView.findViewById(R.id.item_lv_gossip_divider_c).setVisibility(View.VISIBLE);
                final OtherGossip otherGossip = (OtherGossip) dataSourceArray.get(position).getContent();
                // A null post returns the view without binding, so a recycled view keeps the
                // previous post's content.
                if (otherGossip == null)
                    return convertView;
                // The tag on praiseIb records the collect state, "收藏" when tracked and "未收藏" when
                // not. PraiseClick reads and flips this tag on each tap.
                if (otherGossip.isCurrent_user_tracking()) {
                    innerHolder.praiseIcon.setBackgroundResource(R.drawable.gossip_praise_n);
                    innerHolder.praiseIb.setTag("收藏");
                } else {
                    innerHolder.praiseIcon.setBackgroundResource(R.drawable.gossip_praise);
                    innerHolder.praiseIb.setTag("未收藏");
                }

                if (otherGossip.isVerified()) {
                    innerHolder.otherUpV.setVisibility(View.VISIBLE);
                } else {
                    innerHolder.otherUpV.setVisibility(View.GONE);
                }
                if (otherGossip.getIs_popstar() == 0) {
                    innerHolder.starUpV.setVisibility(View.GONE);
                } else {
                    innerHolder.starUpV.setVisibility(View.VISIBLE);
                }
                innerHolder.level.setImageDrawable(mContext.getResources().getDrawable(AppHelper.getUserLevelIcon(otherGossip.getUser_lv(), mContext)));
                ArrayList<String> images = (ArrayList<String>) otherGossip.getImage_url();
                // Black is set only for unverified posters. Verified posters keep whatever colour
                // the view already has.
                if (!otherGossip.isVerified()) {
                    innerHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                innerHolder.nameTv.setText(otherGossip.getUser_name());
                innerHolder.commentTv.setText("" + otherGossip.getReply_num());
                innerHolder.praiseTv.setText("" + otherGossip.getTracker_num());

                // Unlike the other badges here, age and gender come from the header's otherUser
                // rather than from the post.
                String gender = otherUser.getGender();
				String ohterAge =otherUser.getBirthday();
				// Same hide rules as the header badge: null or empty gender or birthday, a
				// birthday of "0", or gender "N".
				if(gender==null||ohterAge==null||gender.equals("")||ohterAge.equals("")||ohterAge.equals("0")||"N".equals(gender)){
                	innerHolder.tv_user_age.setVisibility(View.GONE);
				}else{
				int  other_age=0;
					innerHolder.tv_user_age.setVisibility(View.VISIBLE);
					//计算年龄
						Calendar calendar = Calendar.getInstance(); 
						int currentY=calendar.get(Calendar.YEAR);     //获取当前年份  
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    	                try {
							Date date=sdf.parse(ohterAge);
							calendar.setTime(date);        //时间设置 
    	                	int year = calendar.get(Calendar.YEAR);
    	                	 // Same year-only arithmetic as the header. A ParseException leaves
    	                	 // the badge as it was.
    	                	 other_age = currentY - year;      //作差后得到年龄
    						innerHolder.tv_user_age.setText(other_age+"");
    						//用户的性别
    						
    						if("m".equals(gender)){
    							Drawable d=mContext.getResources().getDrawable(R.drawable.user_sex_man);
    	                    	d.setBounds(0, 0,d.getMinimumWidth(), d.getMinimumHeight());
    	                    	innerHolder.tv_user_age.setCompoundDrawables(null, null, d, null);
    	                    	innerHolder.tv_user_age.setBackgroundResource(R.drawable.age_nan_bg);
    	                    }else if("f".equals(gender)){
    	                    	Drawable d=mContext.getResources().getDrawable(R.drawable.user_sex_fex);
    	                    	d.setBounds(0, 0,d.getMinimumWidth(), d.getMinimumHeight());
    	                    	innerHolder.tv_user_age.setCompoundDrawables(null, null, d, null);
    	                    	innerHolder.tv_user_age.setBackgroundResource(R.drawable.age_nv_bg);
    	                    }
						} catch (ParseException e) {
							
						}  	
				}		
                
                // Content equal to this fixed marker string hides the text view. It is still
                // passed through the emoticon conversion below.
                if (otherGossip.getContent().equals("&*&(*)()&^&*vewwerfewvewqa")) {
                    innerHolder.contentTv.setVisibility(View.GONE);
                } else {
                    innerHolder.contentTv.setVisibility(View.VISIBLE);
                }
                // Emoticon images are sized to 1.2 times the text size, so 20-pixel text gets
                // 24-pixel icons.
                CharSequence content = mEmoticon.getSmileyCharSequence(otherGossip.getContent(), (int) (innerHolder.contentTv.getTextSize() * 1.2), true);
                innerHolder.contentTv.setText(content);
                // date_created must hold a number in string form. DateUtil turns it into the
                // relative time that is shown.
                long time = Long.valueOf(otherGossip.getDate_created());
                String date = DateUtil.getInterval(time);
                innerHolder.dateTv.setText(date);


                // With no image URLs, both the image block and its divider are removed.
                if (images == null || images.size() == 0) {
                    innerHolder.picsLlyout.setVisibility(View.GONE);
                    innerHolder.deviderView.setVisibility(View.GONE);
                } else {
                    innerHolder.picsLlyout.setVisibility(View.VISIBLE);
                    innerHolder.deviderView.setVisibility(View.VISIBLE);
                    // Exactly four images are laid out two by two in a grid 183 dp wide. Any other
                    // count uses three columns across the full width.
                    if (images.size() == 4) {
                        innerHolder.gridView.setNumColumns(2);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 183), LinearLayout.LayoutParams.MATCH_PARENT);
                        innerHolder.gridView.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        innerHolder.gridView.setLayoutParams(params);
                        innerHolder.gridView.setNumColumns(3);
                    }
                    // rebuild the grid only when it shows other images than before
                    if (!images.get(0).equals(innerHolder.gridView.getTag())) {
                        // The grid's contents are judged by the first URL alone.
                        innerHolder.gridView.setAdapter(new GossipGVAdapter(mContext, images, OtherDetailAdapter.class.getSimpleName()));
                        innerHolder.gridView.setTag(images.get(0));
                    }
                    // The touch listener stands in for item clicks on the grid. It acts on
                    // ACTION_UP only and returns false, so the grid still gets the event.
                    innerHolder.gridView.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                String userId = SPUtil.getUserId();
                                // Logged-out users see a toast and go to sign-in. Logged-in users
                                // open the post detail with the row position as item_position.
                                if (TextUtils.isEmpty(userId)) {
                                    Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(mContext, SignInActivity.class);
                                    mContext.startActivity(i);
                                } else {
                                    // The detail screen takes a Gossip, so the OtherGossip fields
                                    // are copied into one, with 0 as the last argument.
                                    Gossip gossip = new Gossip(otherGossip.getBagua_id(), otherGossip.getContent(), otherGossip.getImage_url(),
                                            otherGossip.getReply_num(), otherGossip.getTracker_num(), otherGossip.isImportant(),
                                            otherGossip.getUser_id(), otherGossip.getUser_name(), otherGossip.getUser_logo(), otherGossip.getDate_created(), otherGossip.isCurrent_user_tracking(), otherGossip.getTitle(), otherGossip.getUser_gender(), 0);
                                    Intent gossipIntent = new Intent(mContext, GossipDetailActivity.class);
                                    gossipIntent.putExtra("gossip", gossip);
                                    gossipIntent.putExtra("item_position", position);
                                    mContext.startActivity(gossipIntent);
                                }
                            }
                            return false;
                        }
                    });
                }

                // The poster avatar uses the same URL-tag cache as the other avatar views.
                innerHolder.portraitIv.setAdius(5);
                if (!otherGossip.getUser_logo().equals(innerHolder.portraitIv.getTag())) {
                    oochImageLoader.displayImage(innerHolder.portraitIv, otherGossip.getUser_logo());
                    innerHolder.portraitIv.setTag(otherGossip.getUser_logo());
                }

                // The comment button and the comment count both open the post detail.
                innerHolder.commentIb.setOnClickListener(new CommentClick(otherGossip));
                innerHolder.commentTv.setOnClickListener(new CommentClick(otherGossip));
                // PraiseClick gets the row position so the server callbacks can patch the matching
                // list entry, and the count view so it can change the number right away.
                innerHolder.praiseIb.setOnClickListener(new PraiseClick(position, otherGossip.getBagua_id(), innerHolder.praiseTv));
                break;
            case 6:
                convertView = mInflater.inflate(
                        R.layout.item_otherdetail_more, parent, false);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Colours everything from index 2 to the end with reply_link. A label "粉丝(12)" of length 6
     * gets the span over 2..6, which is "(12)". Text shorter than two characters makes setSpan
     * throw because start would exceed end.
     */
    private void setTextColor(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textView
                .getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext
                .getResources().getColor(R.color.reply_link));
        // SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have a zero length
        builder.setSpan(redSpan, 2, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Queues a GsonRequest to the shared endpoint with the post id appended and the common
     * parameters added by CommonUtils. Only errors give feedback: return_code 1 shows the mapped
     * error and a network failure shows Volley's message.
     */
    private void setShare(String id) {
        String url = HttpUtil.getHttpsUrl() + "/ooch/bagua/api/shared/" + id;
        url = CommonUtils.appendUrlForPost(url, mContext);
        GsonRequest<BaseEntity> request = new GsonRequest<>(url,
                BaseEntity.class, new Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                if (response.getReturn_code() == 1) {
                    String error = OochErrorHelper.getMessage(mContext,
                            response.getError_code());
                    ToastUtils.show(error);
                } else if (response.getReturn_code() == 0) {
                }
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("onErrorResponse", error.toString());
                Toast.makeText(mContext,
                        VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(request);
    }

    /**
     * Collect toggle for one post row. It is attached to praiseIb, whose tag holds the current
     * state.
     */
    class PraiseClick implements OnClickListener {
        private String id;
        private TextView collTv;
        private int position;

        public PraiseClick(int position, String id, TextView textView) {
            this.id = id;
            this.position = position;
            this.collTv = textView;
        }

        @Override
        public void onClick(View v) {
            // An empty user id means not logged in. The user is sent to sign-in and nothing is
            // toggled.
            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            } else {
                // The cast needs the listener to sit on a RelativeLayout, namely praiseIb in the
                // gossip layout.
                RelativeLayout relativeLayout = (RelativeLayout) v;
                String s = (String) v.getTag();
                // The view flips before the request is answered: icon, tag and count change at
                // once, and the request is sent at the same time.
                if ("收藏".equals(s)) {
                    relativeLayout.findViewById(R.id.praise_icon)
                            .setBackgroundResource(R.drawable.gossip_praise);
                    cancelPraise(position, id, HttpUtil.DelGoosipPraiseEnd);
                    v.setTag("未收藏");
                    // The count text was set from getTracker_num in getView, so it parses as an
                    // integer. A decrement below zero is clamped, so 0 stays 0.
                    int i = Integer.parseInt(collTv.getText().toString().trim());
                    if (--i < 0) {
                        i = 0;
                    }
                    collTv.setText("" + i);
                } else {
                    relativeLayout.findViewById(R.id.praise_icon)
                            .setBackgroundResource(R.drawable.gossip_praise_n);
                    praiseGossip(position, id, HttpUtil.PraiseGoosipEnd);
                    v.setTag("收藏");
                    int i = Integer.parseInt(collTv.getText().toString().trim());
                    // An increment needs no bound: 3 becomes 4 at once while praiseGossip runs.
                    collTv.setText("" + (++i));
                }
            }
        }
    }

    /**
     * 收藏
     *
     * @param type
     */
    private void praiseGossip(final int position, String bgid, String type) {
        String url = HttpUtil.getHttpsUrl() + HttpUtil.PraiseGoosipStart + bgid + type;
        url = CommonUtils.appendUrl2(mContext, url);
        final String token = SPUtil.getToken();
        StringRequest stringRequest = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            int return_code = jsonobj.getInt("return_code");
                            // On success a RERESH_PRAISE broadcast goes out, and the cached entry
                            // at position gets tracker_num + 1 with tracking set to true. A later
                            // rebind then matches what PraiseClick already drew, for example 3 to
                            // 4.
                            if (return_code == 0) {
                                Intent intent = new Intent("RERESH_PRAISE");
                                mContext.sendBroadcast(intent);
                                // position was captured when the row was bound. If refreshData
                                // swaps the list before the answer arrives, the entry at that
                                // index in the new list is patched.
                                OtherDetail otherDetail = dataSourceArray.get(position);
                                OtherGossip gossip = (OtherGossip) otherDetail.getContent();
                                int tracker_num = gossip.getTracker_num();
                                gossip.setTracker_num(++tracker_num);
                                gossip.setCurrent_user_tracking(true);
                                otherDetail.setContent(gossip);
                                dataSourceArray.set(position, otherDetail);
                            } else if (return_code == 1) {
                                // An "already tracked" error only shows a notice. Other
                                // return_code 1 errors are mapped through OochErrorHelper, and any
                                // other code shows a generic failure toast.
                                if (jsonobj.getString("error_msg").contains("has been already tracked")) {
                                    CommonUtils.UtilToast(mContext, "已收藏");
                                } else {
                                    String error = OochErrorHelper.getMessage(mContext,
                                            jsonobj.getString("error_code"));
                                    ToastUtils.show(error);
                                }
                            } else {
                                CommonUtils.UtilToast(mContext, "收藏失败");
                            }
                        } catch (JSONException e) {
                            // A malformed JSON body is only printed, with no message shown to the
                            // user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
            }
        }) {
            // Every collect request sends a JSON content-type header and a Bearer token taken from
            // the stored login token.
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
     * 取消收藏
     *
     * @param type
     */
    private void cancelPraise(final int position, String bgid, String type) {
        Log.i("praiseGossip_adapter_id", bgid + ": " + type);
        String url = HttpUtil.getHttpsUrl() + HttpUtil.DelGoosipPraiseStart + bgid + type;
        url = CommonUtils.appendUrl2(mContext, url);
        final String token = SPUtil.getToken();
        StringRequest stringRequest = new StringRequest(Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("response", response);
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            int return_code = jsonobj.getInt("return_code");
                            if (return_code == 0) {
                                Intent intent = new Intent("RERESH_PRAISE");
                                mContext.sendBroadcast(intent);
                                OtherDetail otherDetail = dataSourceArray.get(position);
                                OtherGossip gossip = (OtherGossip) otherDetail.getContent();
                                int tracker_num = gossip.getTracker_num();
                                gossip.setTracker_num(--tracker_num);
                                if (gossip.getTracker_num() < 0) {
                                    gossip.setTracker_num(0);
                                }
                                gossip.setCurrent_user_tracking(false);
                                otherDetail.setContent(gossip);
                                dataSourceArray.set(position, otherDetail);
                            } else if (return_code == 1) {
                                // "is not tracked" is treated like an already-cancelled state and
                                // only shows a notice.
                                if (jsonobj.getString("error_msg").contains("is not tracked")) {
                                    CommonUtils.UtilToast(mContext, "已取消");
                                } else {
                                    String error = OochErrorHelper.getMessage(mContext,
                                            jsonobj.getString("error_code"));
                                    ToastUtils.show(error);
                                }
                            } else {
                                CommonUtils.UtilToast(mContext, "取消失败");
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
                // Same headers as praiseGossip, with the token captured when the request was
                // built.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Opens the post detail from the comment button or count, using the OtherGossip captured at
     * bind time.
     */
    class CommentClick implements OnClickListener {
        private OtherGossip otherGossip;

        public CommentClick(OtherGossip otherGossip) {
            this.otherGossip = otherGossip;
        }

        @Override
        public void onClick(View v) {
            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            } else {
                // Same field copy as the grid touch handler, but no item_position extra is sent
                // from here.
                Gossip gossip = new Gossip(otherGossip.getBagua_id(), otherGossip.getContent(), otherGossip.getImage_url(),
                        otherGossip.getReply_num(), otherGossip.getTracker_num(), otherGossip.isImportant(),
                        otherGossip.getUser_id(), otherGossip.getUser_name(), otherGossip.getUser_logo(), otherGossip.getDate_created(), otherGossip.isCurrent_user_tracking(), otherGossip.getTitle(), otherGossip.getUser_gender(), 0);
                Intent shareIntent = new Intent(mContext, GossipDetailActivity.class);
                shareIntent.putExtra("gossip", gossip);
                mContext.startActivity(shareIntent);
            }
        }
    }

    /**
     * Holds the title, content and image URL for a share click. It declares no onClick, so a
     * concrete subclass has to supply one.
     */
    abstract class MyShareClick implements View.OnClickListener {
        String title;
        String content;
        String imageUrl;

        public MyShareClick(String title, String content, String imageUrl) {
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Opens the poster's profile. Logged-out users go to sign-in, one's own posts open
     * MydetailActivity, and any other poster opens OtherDetailActivity, both with user_id.
     */
    class UserClick implements OnClickListener {
        private OtherGossip gossip;

        public UserClick(OtherGossip gossip) {
            this.gossip = gossip;
        }

        @Override
        public void onClick(View v) {
            String userId = SPUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            } else if (userId.equals(gossip.getUser_id())) {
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

    /**
     * Binds one header's user and fans label to focusToOther. Both are captured when the header is
     * bound.
     */
    class FocusClick implements OnClickListener {
        private OtherUser otherUser;
        private TextView countTv;

        public FocusClick(OtherUser otherUser, TextView countTv) {
            this.otherUser = otherUser;
            this.countTv = countTv;
        }

        @Override
        public void onClick(View v) {
            focusToOther(otherUser, countTv);
        }
    }

    /**
     * Sends a follow or unfollow for otherUser and, on success, updates the shared follow state,
     * the fans label and related app state. A null user id only shows a toast.
     */
    private void focusToOther(final OtherUser otherUser, final TextView countTv) {
        String userId = otherUser.getUser_id();
        if (userId == null) {
            Toast.makeText(mContext, "无法获取用户id！", Toast.LENGTH_SHORT).show();
        } else {
            String url_focus = null;
            // The endpoint depends on followed as it is when the tap happens: delete when already
            // following, new otherwise.
            if (followed) {
                url_focus = "/user/api/follow/delete";
            } else {
                url_focus = "/user/api/follow/new";
            }
            String url_real = HttpUtil.getHttpsUrl() + url_focus;
            // AppInfo appends the common query parameters. The body is a single-field JSON object,
            // follow_user_id.
            url_real = url_real + AppInfo.getInstance(mContext).setAppendUrl(mContext);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("follow_user_id", userId);
            final JSONObject jsonObject = new JSONObject(map);
            try {
                final String userId1 = userId;
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST,
                        url_real, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.i("focusToOther", response.toString());
                        try {
                            int return_code = response.getInt("return_code");
                            if (return_code == 0) {
                                // On success, REFRESH_F and BROADCAST_LOGIN_SUCCESS broadcasts are
                                // sent before the button is touched.
                                Intent intent = new Intent("REFRESH_F");
                                mContext.sendBroadcast(intent);
                                Intent uIntent = new Intent("BROADCAST_LOGIN_SUCCESS");
                                mContext.sendBroadcast(uIntent);
                                // The current count is taken back out of the label by stripping
                                // the brackets, the fans prefix and any "+". "粉丝(12)" becomes
                                // "12". Text that still fails to parse gives 0.
                                String count = countTv.getText().toString().trim();
                                Logger.i("focusToOther111", count);
                                count = count.replace("(", "").replace(")", "").replace("粉丝", "").replace("+", "");
                                Logger.i("focusToOther222", count);
                                int countValue = 0;
                                try {
                                    countValue = Integer.parseInt(count);
                                } catch (NumberFormatException e) {
                                }
                                // Unfollow success: the add icon is put back on the shared
                                // focusBtn, the label returns to follow, the count drops by one
                                // (12 to 11) and followed becomes false.
                                if (followed) {
                                    Drawable drawable = mContext.getResources().getDrawable(
                                            R.drawable.other_detail_focus_add);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                            drawable.getMinimumHeight());
                                    focusBtn.setCompoundDrawables(drawable, null,
                                            null, null);
                                    focusBtn.setText("关注");
                                    countValue--;
                                    followed = false;
                                } else {
                                    // Follow success: CELAR_BLACK is broadcast with the user id,
                                    // the icon is cleared, the label switches to unfollow, the
                                    // count rises by one and followed becomes true.
                                    Intent bIntent = new Intent("CELAR_BLACK");
                                    bIntent.putExtra("userid", userId1);
                                    mContext.sendBroadcast(bIntent);
                                    focusBtn.setCompoundDrawables(null, null,
                                            null, null);
                                    focusBtn.setText("取消关注");
                                    countValue++;
                                    followed = true;
                                    // When RongIM has an instance, the followed user is also
                                    // removed from its blacklist. The result is only logged.
                                    if (RongIM.getInstance() != null) {
                                        RongIM.getInstance().getRongIMClient().removeFromBlacklist(userId1, new RongIMClient.OperationCallback() {
                                            @Override
                                            public void onSuccess() {
                                                Log.e("BlackActivity", "-------被移除黑名单-------:");
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                Log.e("BlackActivity", "------- removeFromBlacklist onError-------:" + errorCode);
                                            }
                                        });
                                    }
                                }
                                // The label is rebuilt in the same "粉丝(n)" form that this method
                                // parses and that setTextColor colours from index 2.
                                countTv.setText("粉丝(" + countValue + ")");
                                // The new text is kept in fansText only when this request's user
                                // is still the header user, so a newer header is not given another
                                // user's count.
                                if (otherUser == followStateUser) {
                                    fansText = "粉丝(" + countValue + ")";
                                }
                                setTextColor(countTv);
                            } else if (return_code == 1) {
                                String error = OochErrorHelper.getMessage(
                                        mContext, response.getString("error_code"));
                                ToastUtils.show(error);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show(VolleyErrorHelper.getMessage(error, mContext));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Unlike the collect requests, the token is read from SPUtil each time
                        // headers are built, so it is the current one when Volley sends.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        headers.put("Authorization", "Bearer " + SPUtil.getToken());
                        return headers;
                    }
                };
                mQueue.add(jsonRequest);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the image pager with the URL list and the index of the image to show first.
     */
    private void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemViewType(int position) {
        // Each entry's stored type is the view type. It must lie between 0 and getViewTypeCount()
        // minus one.
        return dataSourceArray.get(position).getType();
    }

    /**
     * View references for a star row, stored as the tag of the inflated item_otherdetail_star
     * view.
     */
    static class StarViewHolder {
        CustomImageView head;
        TextView name;
        TextView fans;
        TextView desc;
        TextView unread;
    }

    /**
     * View references for the header row. Kept as the view's tag so a recycled header is rebound
     * without lookups.
     */
    static class UserViewHolder {
        CircleImageView head;
        TextView name;
        TextView sign;
        Button foucsBtn;
        Button chatBtn;
        Button gossipBtn;
        Button detailBtn;
        Button careBtn;
        Button fansBtn;
        ImageView detailUp;
        ImageView starUp;
        ImageView level;
        TextView tv_user_age;
    }

    /**
     * View references for a gossip row. praiseIb also carries the collect-state tag that
     * PraiseClick reads.
     */
    static class GossipViewHolder {
        TextView nameTv, dateTv, praiseTv, commentTv, contentTv;
        CustomImageView portraitIv;
        RelativeLayout praiseIb;
        ImageButton commentIb;
        LinearLayout picsLlyout;
        View deviderView;
        ScrollViewWithGridView gridView;
        ImageView otherUpV, starUpV;
        //等级信息
        ImageView level;
        TextView tv_user_age;
        ImageView praiseIcon;

    }
}
