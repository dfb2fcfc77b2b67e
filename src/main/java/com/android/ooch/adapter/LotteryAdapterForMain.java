/*
 * Adapter that fills a list with Lottery entries of three row kinds, chosen by each entry's type:
 * lottery rows, section titles and a search header. Lottery rows reuse a ViewHolder, get a
 * background colour that cycles with position, and show status and a divider depending on the
 * visiable flag. A share path builds a bottom dialog whose buttons send the lottery to ShareSDK
 * platforms; a completed share dismisses the dialog held in mShareDialog and records the share on
 * the server through setShare. The list is held by reference, so refresh swaps it and addList
 * appends to it in place.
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
import com.android.ooch.view.CircleImageView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LotteryAdapterForMain extends BaseAdapter {

	private List<Lottery> mData;
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction: true selects setStatus and shows the divider line, false selects
	 * setStatusCanYu and hides it.
	 */
	private boolean visiable;
	private Context mContext;
	private OochImageLoader mImageLoader;
	/**
	 * Most recent share dialog; every share button, the close view and shareCallBack dismiss this
	 * one instance, and each showMenuWindow call replaces it.
	 */
	private Dialog mShareDialog;
	private static final String TAG = LotteryAdapterForMain.class
			.getSimpleName();

	public LotteryAdapterForMain(Context context, List<Lottery> data,
			boolean visiable) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.visiable = visiable;
		this.mContext = context;
		mImageLoader = OochApplication.getInstance().getImageLoader();
	}

	public void refresh(List<Lottery> data) {
		// Stores the caller's list itself, so later changes the caller makes appear on the next
		// notify; null is allowed because getCount then reports 0.
		mData = data;
		this.notifyDataSetChanged();
	}

	public void addList(List<Lottery> lotteries) {
		// Appends to whatever list mData currently refers to, which may be the caller's own list;
		// throws NullPointerException if mData is null.
		mData.addAll(lotteries);
		this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView recycles views per type, so every type value an entry returns must lie below
		// getViewTypeCount.
		switch (getItemViewType(position)) {
		case Lottery.TYPE_NORMAL:
			ViewHolder vh;
			// A recycled view handed back for this type was built by this branch, so its tag is
			// always a ViewHolder.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_lottery_for_main, parent, false);
				vh.countTv = (TextView) convertView
						.findViewById(R.id.lv_lottery_item_count_tv);
				vh.dateTv = (TextView) convertView
						.findViewById(R.id.lv_lottery_item_date_tv);
				vh.titleTv = (TextView) convertView
						.findViewById(R.id.lv_lottery_item_name_tv);
				vh.portraitIv = (CircleImageView) convertView
						.findViewById(R.id.lv_lottery_item_portrait_iv);
				vh.lineView = convertView
						.findViewById(R.id.lv_lottery_item_lineview);
				vh.statusIv = (TextView) convertView
						.findViewById(R.id.lv_lottery_item_state_iv);
				vh.right_ll = (RelativeLayout) convertView
						.findViewById(R.id.right_ll);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Lottery lottery = mData.get(position);
			setBG(position, vh.right_ll);
			if (visiable) {
				setStatus(lottery, vh.statusIv);
				vh.lineView.setVisibility(View.VISIBLE);
			} else {
				setStatusCanYu(lottery, vh.statusIv);
				vh.lineView.setVisibility(View.GONE);
			}
			vh.countTv.setText("(" + lottery.getTotal_users_count() + ")");
			// date_created is parsed with Long.valueOf, so a non-numeric value throws
			// NumberFormatException here.
			vh.dateTv.setText(DateUtil.getInterval(Long.valueOf(lottery.getDate_created())));
			vh.titleTv.setText(lottery.getTitle());

			String url = lottery.getPicture();
			// A missing picture becomes a fixed placeholder key, so the tag comparison below and
			// the loader always get a non-null string.
			if (url == null || url.equals("")) {
				url = "no_url";
			}
			// The tag remembers the URL last drawn in this recycled view; the image is reloaded
			// only when the URL changes, so scrolling back to the same row skips the reload.
			if (!url.equals(vh.portraitIv.getTag())) {
				mImageLoader.displayImage(vh.portraitIv, url);
				vh.portraitIv.setTag(url);
			}
			break;

		case Lottery.TYPE_TITLE:
			// Title rows ignore convertView and inflate a fresh view every time, so the height and
			// margin set below never carry over to another title.
			convertView = mInflater.inflate(R.layout.item_lottery_title,
					parent, false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.title);
			textView.setText(mData.get(position).getTitle());
			RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.root);
			// Only the heading with this fixed text gets a 40dp height and a 10dp top margin;
			// dip2px converts those to pixels for the screen density.
			if("所有竞猜".equals(mData.get(position).getTitle())){

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40f));
				lp.setMargins(0, DensityUtil.dip2px(mContext, 10f), 0, 0);
				root.setLayoutParams(lp);
			}
			break;

		case Lottery.TYPE_SEARCH:
			// The search header has no per-row content, so a recycled view is returned unchanged.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_main, parent,
						false);
			}
			break;
		}

		return convertView;
	}

	private void setStatusCanYu(Lottery lottery, TextView statusIv) {
		if (lottery.Is_lottery_cancelled()) {
		} else if (lottery.Is_active() && !lottery.Is_lottery_published()) {
		} else if (lottery.Is_active() && lottery.Is_lottery_published()) {
		} else if (lottery.Is_active()) {
		} else if (!lottery.Is_lottery_published()) {
		}
	}

	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// One view type per element of TYPE_LOTTERY_ARR.
		return Lottery.TYPE_LOTTERY_ARR.length;
	}

	/**
	 * 弹出菜单
	 * 
	 * @param lottery
	 */
	private void showMenuWindow(final Lottery lottery) {
		// The shared link carries the lottery id and the current user's id as a query parameter.
		final String postUrl = HttpUtil.getHttpsUrl() + "/ooch/share_lottery/"
				+ lottery.getId() + "?user=" + SPUtil.getUserId();
		final String title = "卧趣竞猜";

		String option_id = "";
		String content;
		String name;
		Map<String, String> map = lottery.getPurchase_history();
		String imageUrl;
		// option_id ends as the key of the last entry the iterator returns; with no purchase
		// history it stays empty and the option name in the text becomes empty.
		if (map != null) {
			Set<Map.Entry<String, String>> set = map.entrySet();
			Iterator<Map.Entry<String, String>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> me = iterator.next();
				option_id = me.getKey();
			}
		}


		// Titles longer than 17 characters are cut to their first 17, and "..." is always
		// appended; a 20-character title yields 17 characters plus "...", a 10-character title
		// stays whole plus "...".
		if (lottery.getTitle().length() > 17) {
			name = lottery.getTitle().substring(0, 17);
		} else {
			name = lottery.getTitle();
		}

		content = name + "... | 我选择：" + getOptionNameById(option_id, lottery);
		// An empty picture or the default lottery picture is replaced by a fixed default share
		// image.
		if (TextUtils.isEmpty(lottery.getPicture())
				|| lottery.getPicture().contains("lottery-default.jpg")) {
			imageUrl = "http://share-assets.example/default_share_bagua.png";
		} else {
			imageUrl = lottery.getPicture();
		}
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.bottom_dialog_layout, null);

		Button wx1 = (Button) layout.findViewById(R.id.share_wx1btn);
		Button wx2 = (Button) layout.findViewById(R.id.share_wx2btn);
		Button qq = (Button) layout.findViewById(R.id.share_qqbtn);
		Button sina = (Button) layout.findViewById(R.id.share_sinabtn);
		View quit = layout.findViewById(R.id.exit_shape);

		// Inside each handler, content and imageUrl resolve to the MyShareClick fields set from
		// these arguments, not to the local variables.
		wx1.setOnClickListener(new MyShareClick(title, content, imageUrl) {
			@Override
			public void onClick(View v) {
				// Each click initialises the SDK before getPlatform and closes the dialog first,
				// so the dialog is gone before the platform screen opens.
				ShareSDK.initSDK(mContext);
				if (mShareDialog != null) {
					mShareDialog.dismiss();
				}
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				// Moments puts the brand prefix and content in both title and text, while the
				// WeChat friend button uses the brand alone as title.
				sp.setTitle("卧趣竞猜" + " | " + content);
				sp.setText("卧趣竞猜" + " | " + content);
				sp.setImageUrl(imageUrl);
				sp.setUrl(postUrl);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform qzone = ShareSDK.getPlatform(WechatMoments.NAME);
				qzone.setPlatformActionListener(new shareCallBack(lottery
						.getId()));
				qzone.share(sp);
			}
		});

		wx2.setOnClickListener(new MyShareClick(title, content, imageUrl) {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(mContext);
				if (mShareDialog != null) {
					mShareDialog.dismiss();
				}
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle("卧趣竞猜");
				sp.setText(content);
				sp.setImageUrl(imageUrl);
				sp.setUrl(postUrl);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
				qzone.share(sp);
				qzone.setPlatformActionListener(new shareCallBack(lottery
						.getId()));
			}
		});

		qq.setOnClickListener(new MyShareClick(title, content, imageUrl) {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(mContext);
				if (mShareDialog != null) {
					mShareDialog.dismiss();
				}

				QQ.ShareParams sp = new QQ.ShareParams();
				sp.setTitle("卧趣竞猜");
				// QQ carries the link through the title URL and site URL instead of setUrl.
				sp.setTitleUrl(postUrl);
				Logger.i("imageUrl", imageUrl);
				sp.setImageUrl(imageUrl);
				sp.setText(content);
				sp.setSite(title);
				sp.setSiteUrl(postUrl);

				Platform qzone = ShareSDK.getPlatform(QQ.NAME);
				qzone.setPlatformActionListener(new shareCallBack(lottery
						.getId()));
				qzone.share(sp);

			}
		});

		sina.setOnClickListener(new MyShareClick(title, content, imageUrl) {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(mContext);
				if (mShareDialog != null) {
					mShareDialog.dismiss();
				}
				Platform qzone = ShareSDK.getPlatform(SinaWeibo.NAME);
				// Weibo is shared only when its client is valid; otherwise a toast is shown and
				// nothing is sent.
				boolean valid = qzone.isClientValid();
				if (valid) {
					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					sp.setTitle("卧趣竞猜");
					sp.setTitleUrl(postUrl);
					sp.setImageUrl(imageUrl);

					// Weibo text embeds the hashtag, content, a mention and the link directly,
					// since the link appears in the post text itself.
					String sineContent = "#卧趣竞猜#" + content + "@ExampleApp" + postUrl;
					sp.setText(sineContent);

					sp.setSite(title);
					sp.setSiteUrl(postUrl);
					qzone.share(sp);
					qzone.setPlatformActionListener(new shareCallBack(lottery.getId()));
				} else {
					CommonUtils.UtilToast(mContext, "未安装新浪客户端！");
				}
			}
		});

		// The dialog is shown before its content is set; the window content below then replaces
		// the default AlertDialog content with the share layout.
		mShareDialog = new AlertDialog.Builder(mContext).create();
		mShareDialog.setCanceledOnTouchOutside(true);
		mShareDialog.show();
		quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShareDialog != null) {
					mShareDialog.dismiss();
				}
			}
		});
		Window window = mShareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setContentView(layout);

		WindowManager m = window.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		int width = d.getWidth();
		// Width is the full display width and -2 is WRAP_CONTENT, so the panel spans the screen
		// bottom at its natural height.
		mShareDialog.getWindow().setLayout(width, -2);
		WindowManager.LayoutParams p = mShareDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Alpha 0.8 makes the whole dialog window partly transparent.
		p.alpha = 0.8f;
		mShareDialog.getWindow().setAttributes(p); // 设置透明度

		window.setWindowAnimations(R.style.personal_info_bottom_dialog); // 添加动画
	}

	private void setShare(String id) {
		// The share record URL is extended by CommonUtils.appendUrlForPost before it is logged and
		// sent.
		String url = HttpUtil.getHttpsUrl() + "/ooch/lottery/commit_share/" + id;
		url = CommonUtils.appendUrlForPost(url, mContext);
		Logger.d(TAG, "分享竞猜URL-->" + url);
		GsonRequest<BaseEntity> request = new GsonRequest<BaseEntity>(
				Request.Method.POST, url, BaseEntity.class, null,
				new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						// Only return_code 1 is reported, with a message looked up from the error
						// code; any other code produces no feedback.
						if (response.getReturn_code() == 1) {
							String errorMsg = OochErrorHelper.getMessage(
									mContext, response.getError_code());
							ToastUtils.show(errorMsg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext,
								VolleyErrorHelper.getMessage(error, mContext),
								Toast.LENGTH_SHORT).show();
					}
				});

		// The request goes on the application's Volley queue, which delivers both listeners on the
		// main thread, so the toasts are safe to show there.
		OochApplication.getRequestQueue(mContext).add(request);
	}

	/**
	 * Completion dismisses the dialog, shows a success toast and records the share through
	 * setShare with the captured lottery id; errors and cancels do nothing.
	 */
	private class shareCallBack implements PlatformActionListener {

		private String id;

		public shareCallBack(String id) {
			this.id = id;
		}

		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> hashMap) {
			if (mShareDialog != null) {
				mShareDialog.dismiss();
			}
			ToastUtils.show("分享成功");
			setShare(id);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {

		}

		@Override
		public void onCancel(Platform platform, int i) {

		}
	}

	/**
	 * Click listener that opens the share dialog for the lottery it was built with.
	 */
	class ShareClick implements View.OnClickListener {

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
	 * Abstract so each share button supplies its own onClick; the three fields are captured once
	 * when the dialog is built.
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

	private String getOptionNameById(String option_id,
			Lottery lottery) {
		// Null or empty id gives an empty name without touching the option list.
		if (option_id == null || option_id.equals("")) {
			return "";
		}

		List<LotteryOption> options = lottery
				.getLottery_options();
		String option_name = "";
		// Linear scan that stops at the first option whose id matches; no match leaves the name
		// empty.
		for (int i = 0; i < options.size(); i++) {
			LotteryOption option = options.get(i);
			if (option_id.equals(option.getId())) {
				option_name = option.getOption_title();
				break;
			}
		}
		return option_name;
	}

	private void setBG(int position, View view) {
		// position % 4 cycles red, yellow, green, mi; position 5 gives 1, so yellow. Title and
		// search rows count toward position, so colours follow list position rather than the
		// lottery's index.
		switch (position % 4) {
		case 0:
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.rectangle_red_bg));
			break;
		case 1:
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.rectangle_yellow_bg));
			break;
		case 2:
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.rectangle_green_bg));
			break;
		case 3:
			view.setBackground(mContext.getResources().getDrawable(
					R.drawable.rectangle_mi_bg));
			break;

		}
	}

	private void setStatus(Lottery lottery, TextView view) {
		// In MyLotteryActivity visibility is never changed here; elsewhere the status view starts
		// visible and is hidden only for an active, published lottery.
		if (!(mContext instanceof MyLotteryActivity)) {
			view.setVisibility(View.VISIBLE);
		}
		if (lottery.Is_lottery_cancelled()) {
		} else if (lottery.Is_active() && !lottery.Is_lottery_published()) {
		} else if (lottery.Is_active() && lottery.Is_lottery_published()) {
			if (!(mContext instanceof MyLotteryActivity)) {
				view.setVisibility(View.GONE);
			}
		} else if (lottery.Is_active()) {
		} else if (!lottery.Is_lottery_published()) {
		} else if (lottery.Is_lottery_published()) {
			if (!(mContext instanceof MyLotteryActivity)) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Caches the child views of a lottery row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView countTv;
		TextView dateTv;
		TextView titleTv;
		TextView statusIv;
		CircleImageView portraitIv;
		View lineView;
		RelativeLayout right_ll;
	}
}
