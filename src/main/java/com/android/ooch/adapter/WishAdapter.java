/*
 * Backs the list on a wish detail screen, with three row kinds picked by each entity's type. Type
 * 0 shows the wish text with an image or a video player, type 1 shows the creator, the end date
 * and an invest button, and type 2 shows one comment or reply. getView inflates each kind once,
 * keeps its views in a holder on the row's tag, and rebinds data when the row is reused. Callers
 * share the list through refreshList, addReply, addNewData and getReply, and comment click spans
 * read it back by position. Taps open login, profile, invest, image pager, full-text or
 * comment-focus screens, several of them only after a stored user id check.
 */
package com.android.ooch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.InvestActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.ShowTextActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.activity.WishDetailActivity;
import com.android.ooch.entity.SearchShowEntity;
import com.android.ooch.entity.WishComment;
import com.android.ooch.entity.WishDetail;
import com.android.ooch.entity.WishDetailListEntity;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.CustomImageView;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * mContext must be an Activity for video rows and image taps, which cast it, and a
 * WishDetailActivity for comment-focus taps.
 */
public class WishAdapter extends BaseAdapter {

    private static final String TAG = WishAdapter.class.getSimpleName();


	private Context mContext;

	private Emoticon1 mEmoticon;
	private OochImageLoader mImageLoader;
    /**
     * Row models in display order, held by reference and not copied, so addReply and addNewData
     * also change the caller's list. It may be null, in which case getCount reports 0 and
     * addNewData creates a new list.
     */
    private List<WishDetailListEntity> data;
    
	/**
	 * The emoticon helper and the shared image loader are fetched once here and reused for every
	 * bound row.
	 */
	public WishAdapter(Context context, List<WishDetailListEntity> data) {
        mContext = context;
		this.data = data;
        mEmoticon = Emoticon1.getInstance(context);
		mImageLoader = OochApplication.getInstance().getImageLoader();

	}

	/**
	 * Swaps in a new list reference and redraws; the old list is no longer read.
	 */
	public void refreshList(List<WishDetailListEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Appends the given rows after the existing ones, in their given order, then redraws.
	 */
	public void addReply(List<WishDetailListEntity> data) {
		this.data.addAll(data);
			notifyDataSetChanged();
	}
	
	public void addNewData(WishDetailListEntity data){
		// Creating the list here lets a new row be added before any data has been set.
		if(this.data ==null){
			this.data = new ArrayList<>();
		}
		// The new row goes at index 2, or at the end when the list has fewer than two rows.
		this.data.add(Math.min(2, this.data.size()), data);
		notifyDataSetChanged();
		
	}
	
	/**
	 * Returns the player of the most recently set-up video row, or null before any video row has
	 * loaded a source.
	 */
	public GiraffePlayer getVideoPlayer() {
		return mSPlayer;
	}

	public void setVideoPlayer(GiraffePlayer mSPlayer) {
		this.mSPlayer = mSPlayer;
	}

	
	
	/**
	 * Returns the live list object, the same one that MyClickFocusSpan indexes into when a comment
	 * is tapped.
	 */
	public List<WishDetailListEntity> getReply() {
		return data;
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every getItemViewType result to lie in 0 to this length minus 1. getView
		// draws types 0, 1 and 2.
		return SearchShowEntity.SEARCHTYPEARY.length;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getType();
	}

	/**
	 * The id is just the position, so ids move whenever addNewData inserts a row ahead of others.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // mode is the row's entity; its getData payload is a WishDetail for types 0 and 1 and a
        // WishComment for type 2.
        final WishDetailListEntity mode = data.get(position);
        final WishHolder wishHolder;
        final CreateHolder createHolder;
        final ReplyHolder replyViewHolder;
        switch (getItemViewType(position)) {
            case 0: {
                // Rows are inflated only when ListView offers no recycled view; otherwise the
                // holder stored on the tag gives back the cached child views.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_dreaminvest_content, parent, false);
                    wishHolder = new WishHolder();

                    wishHolder.wishTv = (TextView) convertView.findViewById(R.id.content_tv);
                    wishHolder.wishIv = (CustomImageView) convertView
                            .findViewById(R.id.content_civ);
                    
                    wishHolder.videoView = convertView.findViewById(R.id.video_player);
                    // Each inflated wish row gets its own player bound to that row's views, and
                    // the player is reused along with the row.
                    wishHolder.mSuperVideoPlayer = new GiraffePlayer((Activity) mContext, convertView);
                    
                    convertView.setTag(wishHolder);
                } else {
                    wishHolder = (WishHolder) convertView.getTag();
                }
                // The wish text scrolls inside its own view, up to 100 lines, instead of growing
                // the row.
                wishHolder.wishTv.setMaxLines(100);
				wishHolder.wishTv.setVerticalScrollBarEnabled(true);
				wishHolder.wishTv.setMovementMethod(new ScrollingMovementMethod());

                final WishDetail wish = (WishDetail) mode.getData();
                // A new detector is built on each bind so that it carries this wish's description,
                // which a single tap passes to ShowTextActivity.
                GestureDetector	gestureDetector=new GestureDetector(mContext, new PlayerGestureListener(wish.getDescription()));
				View.OnTouchListener listener=new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Logger.d(TAG, "onTouch");

						gestureDetector.onTouchEvent(event);

						int lineCount = ((TextView) v).getLineCount();
						// The text overflows when line height times line count exceeds the view
						// height; for example, 20 lines of 40 px make 800 px, more than a 600 px
						// view.
						boolean isLarger = ((TextView) v).getLineHeight()*lineCount > v.getHeight();
						// 文字超出可见高度时，拖动期间不让父布局拦截触摸事件
						if (event.getAction() == MotionEvent.ACTION_MOVE && isLarger) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
						} else {
							v.getParent().requestDisallowInterceptTouchEvent(false);
						}
						
						// Returning false lets the TextView still handle the event itself, so
						// ScrollingMovementMethod keeps scrolling.
						return false;
					}
				};  
				wishHolder.wishTv.setOnTouchListener(listener);  
                // Media type 0 shows the image and type 1 shows the video; any other value leaves
                // both views as the recycled row had them.
                int mediaType = wish.getMedia_type();
                if (mediaType == 0) {
                    wishHolder.wishIv.setAdius(3.0f);
                    wishHolder.wishIv.setVisibility(View.VISIBLE);
                    wishHolder.videoView.setVisibility(View.GONE);
                    // The image view's tag holds the last URL loaded into it, so a rebind with the
                    // same URL does not request the image again.
                    if (wishHolder.wishIv.getTag() == null || wishHolder.wishIv.getTag() != null && !wishHolder.wishIv.getTag().equals(wish.getMedia_url())) {
                        mImageLoader.displayImage(wishHolder.wishIv, wish.getMedia_url());
                        wishHolder.wishIv.setTag(wish.getMedia_url());
                    }
                    // A tap opens the image pager with a one-item list, starting at index 0.
                    wishHolder.wishIv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ArrayList<String> urls = new ArrayList<>();
							urls.add(wish.getMedia_url());
							imageBrower(0, urls);
						}
					});
                } else if (mediaType == 1) {
                	wishHolder.wishIv.setVisibility(View.GONE);
                	wishHolder.videoView.setVisibility(View.VISIBLE);
                	wishHolder.mSuperVideoPlayer.setOnlyController(true);
                	// The R.id.loaded tag on the player's video view marks that cover, URL and
                	// title are already set, so this setup runs only once per player instance.
                	if(wishHolder.mSuperVideoPlayer.getVideoView().getTag(R.id.loaded)==null||!(boolean) wishHolder.mSuperVideoPlayer.getVideoView().getTag(R.id.loaded)){
                		OochImageLoader.getInstance().displayImage(wishHolder.mSuperVideoPlayer.getCoverView(), wish.getVideo_picture_url());
                		wishHolder.mSuperVideoPlayer.setUrl(wish.getMedia_url());
                		wishHolder.mSuperVideoPlayer.setTitle("我的视频");
                		wishHolder.mSuperVideoPlayer.getVideoView().setTag(R.id.loaded, true);
                		wishHolder.mSuperVideoPlayer.setCoverScale(ImageView.ScaleType.CENTER_CROP);
                		// The player just set up becomes the one returned by getVideoPlayer.
                		setVideoPlayer(wishHolder.mSuperVideoPlayer);
                	}
                }
                 
                wishHolder.wishTv.setText(wish.getDescription());
                break;
            }

            case 1: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_dream_invest, parent, false);
                    createHolder = new CreateHolder();

                    createHolder.nameTv = (TextView) convertView.findViewById(R.id.sender_tv);
                    createHolder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
                    createHolder.investBtn = (Button) convertView.findViewById(R.id.investor_btn);
                    convertView.setTag(createHolder);
                } else {
                    createHolder = (CreateHolder) convertView.getTag();
                }
                final WishDetail createWish = (WishDetail) mode.getData();
                createHolder.nameTv.setText(createWish.getUser_name());

                createHolder.dateTv.setText(createWish.getEnd_time());
                //判断意愿时间有效
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dstr = createWish.getEnd_time();
                try {
                    Date endDate = sdf.parse(dstr);
					Calendar cal=Calendar.getInstance();
					cal.setTime(endDate);
					cal.add(Calendar.DATE, 1);
					endDate=cal.getTime();
                    //获取当前日期
                    Date nowDate = new Date();

					// While the cutoff is still ahead, the button opens InvestActivity with the
					// wish id in the "VALUE" extra.
					if (endDate.after(nowDate)) {
                        createHolder.investBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到意愿投资页面
                                Intent iIntent = new Intent(mContext, InvestActivity.class);
                                iIntent.putExtra("VALUE", createWish.getWish_id());
                                mContext.startActivity(iIntent);
                            }
                        });

                    } else {
                        createHolder.investBtn.setEnabled(false);
                        createHolder.investBtn.setBackgroundColor(mContext.getResources().getColor(R.color.pink_light));
                    }
                } catch (ParseException e) {
                    // An end time that cannot be parsed disables the button just as an expired one
                    // does.
                    createHolder.investBtn.setEnabled(false);
                    createHolder.investBtn.setBackgroundColor(mContext.getResources().getColor(R.color.pink_light));
                }

                break;
            }
            
            case 2:{
            	if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_dreamcomment_reply, parent, false);

                    replyViewHolder = new ReplyHolder();
                    replyViewHolder.contentTv = (TextView) convertView
                            .findViewById(R.id.reply_contentTv);

                    replyViewHolder.fromUserTv = (TextView) convertView
                            .findViewById(R.id.reply_Tv);

                    replyViewHolder.portraitIv = (CustomImageView) convertView
                            .findViewById(R.id.comment_portrait_iv);

                    replyViewHolder.dateTv = (TextView) convertView
                            .findViewById(R.id.reply_dateTv);
                    replyViewHolder.repupV = (ImageView) convertView
                            .findViewById(R.id.iv_upV);
                    replyViewHolder.popstarV = (ImageView) convertView
                            .findViewById(R.id.iv_starV);
                    convertView.setTag(replyViewHolder);
                } else {
                	replyViewHolder = (ReplyHolder) convertView.getTag();
                }
            	// The comment payload is read from the same list entry as mode.
            	final WishComment reply = (WishComment) data.get(position).getData();
                int color;
                // A verified sender gets the badge and the link color for their name; anyone else
                // gets black.
                if(reply.isFrom_user_verified()) {
                    replyViewHolder.repupV.setVisibility(View.VISIBLE);
                    color = mContext.getResources().getColor(R.color.reply_link);
                }else {
                    replyViewHolder.repupV.setVisibility(View.GONE);
                    color = mContext.getResources().getColor(R.color.black);
                }

                // Any nonzero popstar value shows the star icon.
                if (reply.getIs_popstar() == 0){
                    replyViewHolder.popstarV.setVisibility(View.GONE);
                }else{
                    replyViewHolder.popstarV.setVisibility(View.VISIBLE);
                }

                replyViewHolder.portraitIv.setOnClickListener(new MyHeadClick(reply));
                replyViewHolder.portraitIv.setAdius(45.0f);
                replyViewHolder.dateTv.setText(reply.getCreate_time());
                
                mImageLoader.displayImage(replyViewHolder.portraitIv,
                   reply.getFrom_user_avatar());
                // Null sender, target or content becomes an empty string, so the spannables and
                // span ranges below never see null.
                String name=reply.getFrom_user_name()==null?"":reply.getFrom_user_name();
                String toname=reply.getTo_user_name()==null?"":reply.getTo_user_name();
                CharSequence content=reply.getContent()==null?"":reply.getContent();


                // An empty target name means a top-level comment; otherwise the text is prefixed
                // with the reply marker and the target's name.
                if (TextUtils.isEmpty(toname)) {
                    SpannableString name_ss = new SpannableString(name);
                    SpannableString content_ss = new SpannableString(content);
                    //来回文字颜色修改
                    name_ss.setSpan(new ForegroundColorSpan(color), 0,
                            name_ss.length(),
                            SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The name span opens the sender's profile, and MyClickSpan sets its own color
                    // in updateDrawState.
                    name_ss.setSpan(new MyClickSpan(reply.getFrom_user_id(), reply), 0, name_ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Tapping anywhere in the comment text asks the activity to focus a reply on
                    // this row's position.
                    content_ss.setSpan(new MyClickFocusSpan(position), 0,
                                content_ss.length(),
                                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Emoticons are drawn at 1.4 times the text size; for example, 14 px text
                    // gives (int) 19.6, which is 19 px icons.
                    content = mEmoticon.getSmileyCharSequence(content_ss,
                            (int) (replyViewHolder.contentTv
                                    .getTextSize() * 1.4), false);
                    // LinkMovementMethod is needed for the ClickableSpans to receive taps at all.
                    replyViewHolder.contentTv
                            .setMovementMethod(LinkMovementMethod.getInstance());
                    CharSequence contentrl = mEmoticon.getSmileyCharSequence(content,
                            (int) (replyViewHolder.contentTv.getTextSize() * 1.4),
                            false);
                    replyViewHolder.contentTv.setText(contentrl);
                    replyViewHolder.fromUserTv.setText(name_ss);
                }else {
                    // 设置回复内容的点击监听
                    SpannableString name_ss = new SpannableString(name);
                    // The two-character prefix takes indices 0 and 1, so the target name runs from
                    // 2 to its length plus 2; a three-letter name "abc" covers 2 to 5.
                    SpannableString content_ss = new SpannableString("回复" + toname
                                + "： " + content);


                    name_ss.setSpan(new ForegroundColorSpan(color), 0,
                                name.length(),
                                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                    name_ss.setSpan(new MyClickSpan(reply.getFrom_user_id(), reply), 0,
                            name.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The target's verified flag may be null, and null is treated as not verified.
                    Boolean b = reply.isTo_user_verified();
                    b = (b == null) ? false : b;
                    int replycolor;
                    if (b) {
                        replycolor = mContext.getResources().getColor(R.color.reply_link);
                    } else {
                        replycolor = mContext.getResources().getColor(R.color.black);
                    }
                    content_ss.setSpan(new ForegroundColorSpan(replycolor), 2,
                            toname.length() + 2,
                            SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                    // The click range starts after the prefix and runs to the end, so it covers
                    // the target name and the content.
                    content_ss.setSpan(new MyClickFocusSpan(position), 2,
                            content_ss.length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    content = mEmoticon.getSmileyCharSequence(content_ss,
                            (int) (replyViewHolder.contentTv.getTextSize() * 1.4),
                            false);
                    replyViewHolder.contentTv.setMovementMethod(LinkMovementMethod
                                .getInstance());
                    replyViewHolder.contentTv.setText(content);

                    replyViewHolder.fromUserTv.setText(name_ss);
                }
                
            	break;
            }
        }
        // The row returned is the recycled view or the newly inflated one, now bound to this
        // position.
        return convertView;

    }
    
    /**
     * Holds a wish row's cached views and its player so that a recycled row skips findViewById and
     * player creation.
     */
    class WishHolder{
        TextView wishTv;
        CustomImageView wishIv;
        View videoView;
        GiraffePlayer mSuperVideoPlayer;
    }

    /**
     * Holds the creator row's cached views.
     */
    class CreateHolder {
        TextView nameTv;
        TextView dateTv;
        Button investBtn;
    }

    /**
     * Holds a comment row's cached views, including the verified and popstar badges.
     */
    class ReplyHolder{
        TextView contentTv;
        CustomImageView portraitIv;
        ImageView repupV;
        TextView dateTv;
        TextView fromUserTv;
        ImageView popstarV;
    }
    
    //headClick
    class MyHeadClick implements android.view.View.OnClickListener{
    	
    	/**
    	 * The comment whose sender's profile is opened when the avatar is tapped.
    	 */
    	private WishComment reply;
    	
		public MyHeadClick(WishComment reply) {
			this.reply = reply;
		}

		/**
		 * Without a stored user id it shows a login prompt and opens sign-in. Otherwise it always
		 * opens OtherDetailActivity, unlike MyClickSpan, which picks MydetailActivity for the
		 * signed-in user's own id.
		 */
		@Override
		public void onClick(View v) {
			String userId = SPUtil.getUserId();
    		//判空
            if(TextUtils.isEmpty(userId)){
            	Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
            	Intent i = new Intent(mContext, SignInActivity.class);
        		mContext.startActivity(i);
            }else{
            	Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
                userIntent.putExtra("user_id", reply.getFrom_user_id());
                mContext.startActivity(userIntent);
			}

		}
    	
    }
    
    //寻找评论，跳转以及更改输入框
    private class MyClickFocusSpan extends ClickableSpan {
        /**
         * The adapter position captured at bind time, used later to look up the comment in the
         * current list.
         */
        private int position;

        public MyClickFocusSpan(int position) {
            this.position = position;
        }
 
        @Override  
        public void updateDrawState(TextPaint ds) {
             // Links keep the colors given by their ForegroundColorSpans but lose the underline.
             ds.setUnderlineText(false);//去除链接文字底部下划线
        }
        
        @Override
        public void onClick(View widget) {
        	// Without a stored user id the tap leads to sign-in instead of focusing.
        	String userId = SPUtil.getUserId();
        	if(TextUtils.isEmpty(userId)){
        		Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
        		 //跳转登陆
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
        	}else {
        		//当回复对象是自己，不响应点击事件
        		if(position >= 0) {
        			// A tap on one's own comment does nothing; only comments by others can be
        			// replied to this way.
        			String toid = ( (WishComment) getReply().get(position).getData()).getFrom_user_id();
        			String currUserid = SPUtil.getUserId();
        			if (toid.equals(currUserid)) {
        				return;
        			}
        		}

				// The hosting context must be a WishDetailActivity; its toItem is set before
				// getFocus so that both refer to the same row.
				WishDetailActivity activity = (WishDetailActivity) mContext;
				activity.toItem = position;
				activity.getFocus(position);
        	}
        }
    }
    
    //跳转个人主页
    private class MyClickSpan extends ClickableSpan {
        /**
         * The profile id to open, plus the comment used to pick the drawn color.
         */
        private String id;
        private WishComment reply;

        public MyClickSpan(String id, WishComment reply) {
            this.id = id;
            this.reply = reply;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The color follows the sender's verified flag, matching the ForegroundColorSpan set
            // in getView.
            if(reply.isFrom_user_verified()){
                ds.setColor(mContext.getResources().getColor(R.color.reply_link));
            }else{
                ds.setColor(mContext.getResources().getColor(R.color.black));
            }
            ds.setUnderlineText(false);//去除链接文字底部下划线
        }
 
        @Override
        public void onClick(View widget) {
        	String userId = SPUtil.getUserId();
        	if(TextUtils.isEmpty(userId)){
        		Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
        		 //跳转登陆
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
        	}else {
        		//判断是否是登陆用户，若是登陆用户，跳转自己主页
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
     * Opens the image pager with the URL list and starting index, then replaces the default
     * transition with the zoom animations, which needs mContext to be an Activity.
     */
    private void imageBrower(int position,  ArrayList<String>urls2) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
    
	/**
	 * Set only from getView when a video row first loads, and read back through getVideoPlayer.
	 */
	private GiraffePlayer mSPlayer;
	
	/**
	 * Lets the wish text detect a single tap that opens the full description, while the touch
	 * listener handles scrolling.
	 */
	public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		private String mDesc;
		
		
		
		public PlayerGestureListener(String desc) {
			super();
			this.mDesc = desc;
		}

		@Override  
	    public boolean onDoubleTap(MotionEvent e) {   
			// Returning true marks double taps as handled, so they have no other effect.
			return true;
	    }  
		
	    @Override  
	    public boolean onDown(MotionEvent e) {  
	       return super.onDown(e);
	    } 
	    
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2,
	    		float distanceX, float distanceY) {
	        return super.onScroll(e1, e2, distanceX, distanceY);
	    }  
	   
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	    	// A single tap opens ShowTextActivity with the description under the "TAG" extra.
	    	Logger.d(TAG, "单击事件"+mDesc);

	    	Intent intent = new Intent(mContext, ShowTextActivity.class);
	    	intent.putExtra("TAG", mDesc);
			mContext.startActivity(intent);
	        return true;
	    }

	}
}
