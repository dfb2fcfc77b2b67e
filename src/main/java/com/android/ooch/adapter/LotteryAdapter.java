/*
 * Supplies a ListView with three kinds of rows (section titles, lottery entries and a search bar),
 * chosen by each Lottery's own type, and lets the user share an entry to social platforms. getView
 * binds each entry's status icon through setStatus or setStatusCanYu, depending on the visiable
 * flag given at construction. Share buttons open showMenuWindow, which builds the share text and
 * link, shows a bottom dialog of platform buttons and keeps it in mShareDialog. Each platform
 * button dismisses that dialog and hands its parameters to ShareSDK. A completed share calls
 * setShare, which posts it to the server through Volley.
 */
package com.android.ooch.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.MyLotteryActivity;
import com.android.ooch.entity.BaseEntity;
import com.android.ooch.entity.Lottery;
import com.android.ooch.entity.LotteryOption;
import com.android.ooch.network.GsonRequest;
import com.android.ooch.network.OochErrorHelper;
import com.android.ooch.network.VolleyErrorHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;
import com.android.ooch.view.CustomImageView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LotteryAdapter extends BaseAdapter {
	private static final String TAG= LotteryAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<Lottery> mData;
	private OochImageLoader mImageLoader;
	/**
	 * True selects setStatus and shows the divider line in each entry row; false selects
	 * setStatusCanYu and hides the divider.
	 */
	private boolean visiable;//我的竞猜页面：是否显示(我的竞猜，和我参与的竞猜)
	private Context mContext;
	/**
	 * Holds the most recently built share dialog. It is replaced on each showMenuWindow call and
	 * dismissed by the platform buttons, the exit view and a completed share callback.
	 */
	private Dialog mShareDialog;
	
	public LotteryAdapter(Context context,List<Lottery> lotteries, boolean visiable) {
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list object itself, so a later addList appends to that same list.
		this.mData = lotteries;
		this.visiable=visiable;
		mContext=context;
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	/**
	 * Swaps in the new list reference without copying it. A null list is tolerated by getCount,
	 * which then reports zero rows.
	 */
	public void refresh(List<Lottery> lotteries) {
		mData = lotteries;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, so this needs a non-null, modifiable list from the constructor
	 * or refresh.
	 */
	public void addList(List<Lottery> lotteries) {
		mData.addAll(lotteries);
		notifyDataSetChanged();
	}
	
	public List<Lottery> getLotteries() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift whenever the list is refreshed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout depends on the item's own type, so the framework only hands back a recycled
		// view of the same type.
		switch (getItemViewType(position)) {
		case Lottery.TYPE_TITLE: // 标题
			// Title rows are always inflated fresh, ignoring convertView, so the layout params
			// changed below affect only this one row.
			convertView = mInflater.inflate(R.layout.item_lottery_title, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(mData.get(position).getTitle());
			LinearLayout.LayoutParams params;
			RelativeLayout root=(RelativeLayout) convertView.findViewById(R.id.root);
			// Only the heading whose text equals this literal gets a 40dp-high root with a 10dp
			// top margin. Other headings keep the layout's own size.
			if("所有竞猜".equals(mData.get(position).getTitle())){
				params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(mContext, 40));  
				params.setMargins(0, DensityUtil.dip2px(mContext, 10), 0, 0);
				root.setLayoutParams(params);
			}
			break;
		case Lottery.TYPE_NORMAL: // 竞猜条目
			final Lottery lottery = mData.get(position);
			// Entry rows reuse convertView together with its ViewHolder, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_lottery, parent,
						false);
				holder.countTv = (TextView) convertView
						.findViewById(R.id.lv_lottery_item_count_tv);
				holder.dateTv = (TextView) convertView
						.findViewById(R.id.lv_lottery_item_date_tv);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.lv_lottery_item_name_tv);
				holder.portraitIv = (CustomImageView) convertView
						.findViewById(R.id.lv_lottery_item_portrait_iv);

				holder.lineView = convertView
						.findViewById(R.id.lv_lottery_item_lineview);
				holder.statusIv = (ImageView) convertView
						.findViewById(R.id.lv_lottery_item_state_iv);
				holder.share = (ImageView) convertView
						.findViewById(R.id.lottery_share);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (visiable) {
				setStatus(lottery,holder.statusIv,holder.share);	
				holder.lineView.setVisibility(View.VISIBLE);
			} else {
				setStatusCanYu(lottery, holder.statusIv, holder.share);
				holder.lineView.setVisibility(View.GONE);
			}

			holder.countTv.setText("(" + lottery.getTotal_users_count() + ")");
			// The creation date must be a numeric string, because Long.valueOf throws for anything
			// else while the row is being bound.
			holder.dateTv.setText(DateUtil.getInterval(Long.valueOf(lottery.getDate_created())));
			holder.titleTv.setText(lottery.getTitle());
			
			String url = lottery.getPicture();
			// A missing or empty picture becomes a placeholder key, so the tag comparison below
			// still works and the loader receives a non-empty value.
			if (url == null || url.equals(""))
				url = "no_url";
			
			holder.portraitIv.setAdius(5);
			// The URL is kept as the image view's tag. A recycled row already showing the same URL
			// skips reloading, while a different URL triggers displayImage and replaces the tag.
			if (!url.equals(holder.portraitIv.getTag())) {
				mImageLoader.displayImage(holder.portraitIv, url);
				holder.portraitIv.setTag(url);
			}
			
			break;
		case Lottery.TYPE_SEARCH: // 搜索栏
			// The search bar binds no data, so a recycled view is returned unchanged.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_main, parent, false);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Used when visiable is false. The share button starts visible with a listener and is hidden
	 * only for cancelled or in-review entries. Cancellation is checked first, so it wins whatever
	 * the active and published flags are. An inactive, unpublished, uncancelled entry matches no
	 * branch and keeps the icon left on the recycled view.
	 */
	private void setStatusCanYu(Lottery lottery, ImageView visImg, ImageView shareBtn) {
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(new ShareClick(lottery));
		if (lottery.Is_lottery_cancelled()) { // 竞猜已经被撤回
			visImg.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.yibohui_icon));
			shareBtn.setVisibility(View.GONE);
		} else if (lottery.Is_active() && !lottery.Is_lottery_published()) { // 竞猜还在审核中
			visImg.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.shenhezhong_icon));
			shareBtn.setVisibility(View.GONE);
		} else if (lottery.Is_active() && lottery.Is_lottery_published()) { // 竞猜已经通过审核发布
			visImg.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.yifabu_icon));
		} else if (!lottery.Is_active() && lottery.Is_lottery_published()) { // 竞猜已经开奖
			visImg.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.yikaijiang_icon));
		}
	}
	
	/**
	 * Used when visiable is true. Share listeners are attached only when the context is a
	 * MyLotteryActivity. Elsewhere, active published entries hide both the icon and the share
	 * button, while finished (inactive, published) entries keep the icon but hide sharing. When no
	 * branch matches, the share button keeps whatever visibility the recycled row had.
	 */
	private void setStatus(Lottery lottery, ImageView visImg, ImageView shareBtn) {
		visImg.setVisibility(View.VISIBLE);
		if(lottery.Is_lottery_cancelled()){	//竞猜已经被撤回
			visImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yibohui_icon));
			shareBtn.setVisibility(View.GONE);
		} else if (lottery.Is_active() && !lottery.Is_lottery_published()){	//竞猜还在审核中
			visImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhezhong_icon));
			shareBtn.setVisibility(View.GONE);
		} else if (lottery.Is_active() && lottery.Is_lottery_published()) {	//竞猜已经通过审核发布
			visImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yifabu_icon));
			if(mContext instanceof MyLotteryActivity) {
				shareBtn.setVisibility(View.VISIBLE);
				shareBtn.setOnClickListener(new ShareClick(lottery));
			} else {
				shareBtn.setVisibility(View.GONE);
				visImg.setVisibility(View.GONE);
			}
		} else if (!lottery.Is_active() && lottery.Is_lottery_published()) {	//竞猜已经开奖
			visImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yikaijiang_icon));
			if(mContext instanceof MyLotteryActivity) {
				shareBtn.setVisibility(View.VISIBLE);
				shareBtn.setOnClickListener(new ShareClick(lottery));
			} else {
				shareBtn.setVisibility(View.GONE);
				visImg.setVisibility(View.VISIBLE);
			}
		}
	}
	//抽取，加速
	private static class ViewHolder {
		TextView countTv;
		TextView dateTv;
		TextView titleTv;
		CustomImageView portraitIv;
		View lineView;
		ImageView share;
		ImageView statusIv;
	}

	@Override
	public int getItemViewType(int position) {
		// Delegates to each Lottery's type. That value must lie between zero and
		// getViewTypeCount() minus one for the adapter's view recycling to work.
		return mData.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// One view type for each element of Lottery.TYPE_LOTTERY_ARR.
		return Lottery.TYPE_LOTTERY_ARR.length;
	}
	
	/**
	 * 分享
	 */
	class ShareClick implements View.OnClickListener {
		/**
		 * The entry captured when the row was bound. A click opens the share menu for this entry.
		 */
		private Lottery lottery;
		
		public ShareClick(Lottery lottery) {
			this.lottery = lottery;
		}
		
		@Override
		public void onClick(View v) {
			showMenuWindow(lottery);
		}
	}

	/**
	 * Gives each platform button's anonymous listener its own copy of the title, content and image
	 * URL, which onClick reads through this.
	 */
	abstract class MyShareClick implements View.OnClickListener {
		String title;
		String content;
		String imageUrl;
		public MyShareClick(String title,String content,String imageUrl) {
			this.title=title;
			this.content=content;
			this.imageUrl=imageUrl;
		}
	}
	
	/**
	 * Builds the share link from the entry id and the stored user id. It then builds the content
	 * from up to 17 title characters, a separator and the name of the chosen option.
	 */
	private void showMenuWindow(final Lottery lottery) {
		String id=lottery.getId();
		String shareUrl=HttpUtil.getHttpsUrl() + "/ooch/share_lottery/"
				+ id + "?user=" + SPUtil.getUserId();
		String title="卧趣竞猜";
		String content="";
		
		Map<String, String> map=lottery.getPurchase_history();
		String option_id="";
		if (map!=null) {
			Set<Map.Entry<String,String>> set=map.entrySet();  
			Iterator<Map.Entry<String,String>> it = set.iterator();   
			// After the loop, option_id holds the key of the last entry the map's iterator yields.
			// With a null or empty history it stays empty, and getOptionNameById then returns an
			// empty name.
			while(it.hasNext()){    
			    Map.Entry<String,String> me = it.next(); 
			    option_id=me.getKey();
			}
		}
		
		String lottery_name=lottery.getTitle();
		// For example, a 20-character title is cut to its first 17 characters, while a title of 17
		// characters or fewer is kept whole. A null title throws here.
		if(lottery.getTitle().length()>17)
			lottery_name=lottery.getTitle().substring(0, 17);
		content=lottery_name+"... | " +"我选择："+getOptionNameById(option_id, lottery);
		
        String image="";
        // A missing picture and the default lottery picture both fall back to a fixed share image
        // URL.
        if (TextUtils.isEmpty(lottery.getPicture()) || lottery.getPicture().contains("lottery-default.jpg")) {
        	image="http://assets.example/default_share_bagua.png";
		} else {
			image=lottery.getPicture();
		}
		
		// Inflated without a parent because it becomes the dialog window's content view further
		// down.
		final LinearLayout shareNoti1 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_layout, null);
		Button wx1Btn = (Button) shareNoti1.findViewById(R.id.share_wx1btn);
		Button wx2Btn = (Button) shareNoti1.findViewById(R.id.share_wx2btn);
		Button qqBtn = (Button) shareNoti1.findViewById(R.id.share_qqbtn);
		Button sinaBtn = (Button) shareNoti1.findViewById(R.id.share_sinabtn);
		View quit=shareNoti1.findViewById(R.id.exit_shape);
		
		// Moments share: both title and text carry the prefixed content, and the share is sent as
		// a webpage linking to shareUrl. The listener is registered before share() so completion
		// reaches shareCallBack.
		wx1Btn.setOnClickListener(new MyShareClick(title, content, image) {
			@Override
			public void onClick(View arg0) {
				ShareSDK.initSDK(mContext);
				
				if (mShareDialog != null)
					mShareDialog.dismiss();
				
				Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
				WechatMoments.ShareParams ssp=new WechatMoments.ShareParams();
				ssp.setTitle("卧趣竞猜 | " + this.content);
				ssp.setText("卧趣竞猜 | " + this.content);
				ssp.setImageUrl(this.imageUrl);
				ssp.setUrl(shareUrl); // 标题的超链接
				ssp.setShareType(Platform.SHARE_WEBPAGE);
				qzone.setPlatformActionListener(new shareCallBack(lottery.getId()));
				qzone.share(ssp);
			}
		});
		
		// WeChat friends share uses the fixed title with the content as text, again as a webpage
		// linking to shareUrl.
		wx2Btn.setOnClickListener(new MyShareClick(title, content, image) {
			@Override
			public void onClick(View arg0) {
				ShareSDK.initSDK(mContext);
				
				if (mShareDialog != null)
					mShareDialog.dismiss();
				
				Platform wx = ShareSDK.getPlatform(Wechat.NAME);
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle("卧趣竞猜");
				sp.setText(this.content);
				sp.setImageUrl(this.imageUrl);
				sp.setUrl(shareUrl);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				wx.share(sp);
				wx.setPlatformActionListener(new shareCallBack(lottery.getId()));
			}
		});
		
		// QQ share sets the link through both titleUrl and siteUrl, and uses the fixed title as
		// the site name.
		qqBtn.setOnClickListener(new MyShareClick(title, content, image) {
			@Override
			public void onClick(View arg0) {
				ShareSDK.initSDK(mContext);
				
				if (mShareDialog != null)
					mShareDialog.dismiss();
				
				QQ.ShareParams sp = new QQ.ShareParams();
				sp.setTitle("卧趣竞猜"); // 标题
				sp.setTitleUrl(shareUrl); // 标题的超链接
				Logger.i("imageUrl", imageUrl);
				sp.setImageUrl(this.imageUrl);
				sp.setText(this.content); // 内容
				sp.setSite(this.title);
				sp.setSiteUrl(shareUrl);
				Platform qzone = ShareSDK.getPlatform(QQ.NAME);
				qzone.setPlatformActionListener(new shareCallBack(lottery.getId()));
				qzone.share(sp);
			}
		});
		
		sinaBtn.setOnClickListener(new MyShareClick(title, content, image) {
			@Override
			public void onClick(View arg0) {
				ShareSDK.initSDK(mContext);
				
				if (mShareDialog != null)
					mShareDialog.dismiss();
				
				Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
				// Weibo share runs only when isClientValid reports a usable client. Otherwise a
				// toast is shown and nothing is shared. The link is also embedded directly in the
				// text.
				if (qzone.isClientValid()) {
					SinaWeibo.ShareParams ssp=new SinaWeibo.ShareParams();
					ssp.setTitle("卧趣竞猜");
					ssp.setTitleUrl(shareUrl);
					ssp.setImageUrl(this.imageUrl);
					String lottery_name=this.content;
					ssp.setText("#卧趣竞猜#"+lottery_name + "@DemoAccount" +shareUrl);
					ssp.setSite(this.title);
					ssp.setSiteUrl(shareUrl);
					qzone.share(ssp);
					qzone.setPlatformActionListener(new shareCallBack(lottery.getId()));
				} else {
					CommonUtils.UtilToast(mContext, "未安装新浪客户端！");
				}
			}
		});
		
		// The window is configured after show(): the content view, full-width layout, 0.8 alpha
		// and bottom animation are all applied to the shown dialog's window.
		mShareDialog=new AlertDialog.Builder(mContext).create();
		mShareDialog.setCanceledOnTouchOutside(true);
		mShareDialog.show();
		
		// The exit view only closes the dialog and shares nothing.
		quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mShareDialog != null)
					mShareDialog.dismiss();
			}
		});
		
        Window win = mShareDialog.getWindow();

        win.setGravity(Gravity.BOTTOM);
        win.setContentView(shareNoti1);
        WindowManager m = win.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Display.getWidth gives the screen width in pixels, so the sheet spans the screen while
        // its height wraps its content.
        int width = d.getWidth();
        mShareDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp = mShareDialog.getWindow().getAttributes();
        lp.alpha = 0.8f;
        mShareDialog.getWindow().setAttributes(lp);
        win.setWindowAnimations(R.style.personal_info_bottom_dialog);
	}
	
	/**
	 * Carries the entry id through to setShare. onError and onCancel do nothing. Only onComplete
	 * closes the dialog, shows a toast and reports the share.
	 */
	private class shareCallBack implements PlatformActionListener {
		private String id="";
		public shareCallBack(String id) {
			this.id=id;
		}
		
		@Override
		public void onError(Platform platform, int action, Throwable t) {

		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			if (mShareDialog != null)
				mShareDialog.dismiss();

			ToastUtils.show("分享成功");
			setShare(id);
			return;
		}

		@Override
		public void onCancel(Platform platform, int action) {

		}
	}
	
	
	/**
	 * Posts to the commit_share endpoint for this id, with parameters added by appendUrlForPost. A
	 * response with return code 1 is shown as a toast mapped from its error code; other codes stay
	 * silent. Volley network or parse failures appear as a short toast.
	 */
	private void setShare(String id) {
		String url = HttpUtil.getHttpsUrl() + "/ooch/lottery/commit_share/" + id;
		url = CommonUtils.appendUrlForPost(url, mContext);
		Logger.d(TAG, "分享竞猜URL-->" + url);

		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(
				com.android.volley.Request.Method.POST, url,
				BaseEntity.class, null,
				new Response.Listener<BaseEntity>() {

					@Override
					public void onResponse(BaseEntity response) {
						if (response.getReturn_code() == 1) {
							String errorMessage = OochErrorHelper
									.getMessage(mContext,
											response.getError_code());
							ToastUtils.show(errorMessage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								mContext,
								VolleyErrorHelper.getMessage(error, mContext),
								Toast.LENGTH_SHORT).show();
					}
				});

		// Nothing is sent until the request joins the application's shared queue.
		OochApplication.getRequestQueue(mContext).add(request);
	}
	
	/**
	 * Scans the lottery's options in order and returns the title of the first one whose id equals
	 * ChoiceId. For example, ChoiceId "b" with options "a" and "b" returns the title of "b". An
	 * empty id or no match yields an empty string.
	 */
	private String getOptionNameById(String ChoiceId, Lottery lottery) {
		if (ChoiceId == null || ChoiceId.equals(""))
			return "";

		List<LotteryOption> options = lottery.getLottery_options();
		String optionName = "";
		for (int i = 0; i < options.size(); i++) {
			LotteryOption option = options.get(i);
			if (ChoiceId.equals(option.getId())) {
				optionName = option.getOption_title();
				return optionName;
			}
		}

		return optionName;
	}
}
