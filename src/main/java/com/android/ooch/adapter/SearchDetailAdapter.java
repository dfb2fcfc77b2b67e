/*
 * Shows search results as a mixed list in which each SearchShowEntity's type picks both the row
 * layout and the class its data is cast to: 0 a section title, 1 a forum post, 2 a divider, 3 a
 * star, 4 a user, 5 a lottery and 6 a "more" row. Types 0, 1, 3, 4 and 5 reuse recycled rows
 * through a ViewHolder, and rows with an avatar skip reloading it when the view's tag already
 * holds that picture's URL. Post content, star briefs and lottery titles pass through the
 * Emoticon1 helper before display. setData swaps the whole list and refreshes.
 */
package com.android.ooch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.Search;
import com.android.ooch.entity.SearchShowEntity;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;

import java.util.ArrayList;

/**
 * 结果界面详情适配器
 * 
 */
public class SearchDetailAdapter extends BaseAdapter {
	private static final String TAG = SearchDetailAdapter.class.getSimpleName();
	/**
	 * Must not be null, since getCount and getItem use it without a check.
	 */
	private ArrayList<SearchShowEntity> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	private OochImageLoader mImageLoader;
	/**
	 * One holder class serves every type; each case fills only the views its layout has, so the
	 * other fields stay null.
	 */
	private static class ViewHolder {
		TextView title;
		CustomImageView headIcon;
		ImageView levelIcon;
		TextView content;
		ImageView statusIv;
	}
	
	private Emoticon1 mEmoticon;
	public SearchDetailAdapter(Context context, ArrayList<SearchShowEntity> data){
		this.mData = data;
		this.mContext = context;
		this.mImageLoader = OochApplication.getInstance()
				.getImageLoader();
		this.mEmoticon = Emoticon1.getInstance(context);
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to lie between 0 and this count minus
		// one, so entity types must stay inside the range of SEARCHTYPEARY.
		return SearchShowEntity.SEARCHTYPEARY.length;
	}
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getType();
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder vh = null;
		SearchShowEntity mode = mData.get(position);
		// Recycled rows are only handed back for the same view type, so the tag cast in each case
		// finds a holder built by that same case.
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_search_title, parentView, false);
				vh.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Type 0 rows must carry a String as data, or the cast fails.
			vh.title.setText((String)mode.getData());
			
			break;
		case 1:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_search_bagua, parentView, false);
				vh.headIcon = (CustomImageView) convertView
						.findViewById(R.id.headicon);
				vh.content = (TextView) convertView.findViewById(R.id.bagua_content);
				vh.levelIcon = (ImageView)convertView.findViewById(R.id.iv_upV);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Sets 2dp, converted to pixels, on the avatar on every bind, whether the row is new
			// or recycled.
			vh.headIcon.setAdius(DensityUtil.dip2px(mContext, 2));
			Search.SForum.Search_result_forum forum = (Search.SForum.Search_result_forum) mode.getData();
			if (forum.verified) {
				vh.levelIcon.setVisibility(View.VISIBLE);
			} else {
				vh.levelIcon.setVisibility(View.GONE);
			}
			// user_logo must not be null, since equals is called on it; the tag is updated only
			// after a new load is started.
			if (!forum.user_logo.equals(vh.headIcon.getTag())) {
				mImageLoader.displayImage((ImageView) vh.headIcon,
						forum.user_logo);
				vh.headIcon.setTag(forum.user_logo);
			}
			
			// Emoticon size is 1.4 times the text size in pixels, truncated: 30px text gives 42px
			// icons.
			CharSequence content = mEmoticon.getSmileyCharSequence(
					forum.content,
					(int) (vh.content
							.getTextSize() * 1.4), true);
			vh.content.setText(content);
			break;
		case 2:
			// Divider rows ignore convertView and inflate a new view on every call.
			convertView = mInflater
					.inflate(R.layout.item_line, parentView, false);
			
			break;
		case 3:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_search_zuixing, parentView, false);
				vh.headIcon = (CustomImageView) convertView.findViewById(R.id.headicon);
				vh.content = (TextView) convertView.findViewById(R.id.zuixing_content);
				vh.title = (TextView) convertView.findViewById(R.id.zuixing_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.headIcon.setAdius(DensityUtil.dip2px(mContext, 2));
			Search.SArtist.Search_result_star star = (Search.SArtist.Search_result_star) mode.getData();
			if (!star.artist_logo.equals(vh.headIcon.getTag())) {
				mImageLoader.displayImage((ImageView) vh.headIcon,
						star.artist_logo);
				vh.headIcon.setTag(star.artist_logo);
			}
			
			CharSequence stxt = mEmoticon.getSmileyCharSequence(
					star.artist_schedule_brief,
					(int) (vh.content
							.getTextSize() * 1.4), false);
			vh.content.setText(stxt);
			vh.title.setText(star.artist_nickname);
			break;
		case 4:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_search_user, parentView, false);
				vh.headIcon = (CustomImageView) convertView.findViewById(R.id.headicon);
				vh.content = (TextView) convertView.findViewById(R.id.user_name);
				vh.levelIcon = (ImageView) convertView.findViewById(R.id.iv_upV);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Search.SUser.Search_result_user user = (Search.SUser.Search_result_user) mode.getData();
			// Badge visibility and name colour are set in both branches, because a recycled row
			// may still show the previous user's state.
			int color = 0;
			if(user.verified){
				vh.levelIcon.setVisibility(View.VISIBLE);
						color = mContext.getResources().getColor(R.color.reply_link);
			}else{
				vh.levelIcon.setVisibility(View.GONE);
				color = mContext.getResources().getColor(R.color.black);
			}
			vh.content.setTextColor(color);
			if (!user.avatar.equals(vh.headIcon.getTag())) {
				mImageLoader.displayImage((ImageView) vh.headIcon,
						user.avatar);
				vh.headIcon.setTag(user.avatar);
			}
			vh.content.setText(user.nick_name);
			vh.headIcon.setAdius(DensityUtil.dip2px(mContext, 2));
			break;
		case 5:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_search_lottery, parentView, false);
				vh.headIcon = (CustomImageView) convertView
						.findViewById(R.id.headicon);
				vh.content = (TextView) convertView.findViewById(R.id.bagua_content);
				vh.statusIv = (ImageView) convertView.findViewById(R.id.lv_lottery_item_state_iv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.headIcon.setAdius(DensityUtil.dip2px(mContext, 2));
			Search.SLottery.Search_result_lottery lottery = (Search.SLottery.Search_result_lottery) mode.getData();
			// setStatus sets visibility in both branches, so a recycled row never keeps an old
			// status icon.
			setStatus(lottery, vh.statusIv);
			if (!lottery.picture.equals(vh.headIcon.getTag())) {
				mImageLoader.displayImage((ImageView) vh.headIcon,
						lottery.picture);
				vh.headIcon.setTag(lottery.picture);
			}
			
			CharSequence contents = mEmoticon.getSmileyCharSequence(
					lottery.title,
					(int) (vh.content
							.getTextSize() * 1.4), false);
			vh.content.setText(contents);
			break;
		case 6:
			// Like type 2, the "more" row is inflated anew each time.
			convertView = mInflater
					.inflate(R.layout.item_otherdetail_more, parentView, false);
			
			break;
		default:
			// An unknown type returns convertView unchanged, which is null when no row was
			// recycled.
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Shows the icon only for a lottery that is no longer active and has its result published;
	 * every other case hides it with INVISIBLE, keeping its space in the row.
	 */
	private void setStatus(
			Search.SLottery.Search_result_lottery lottery,
			ImageView giftHadIv) {
		if (!lottery.is_active && lottery.is_lottery_published) {
			giftHadIv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.yikaijiang_icon));
			giftHadIv.setVisibility(View.VISIBLE);
		}else{
			giftHadIv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Replaces the list reference rather than copying it, then asks the list to redraw.
	 */
	public void setData(ArrayList<SearchShowEntity> data) {
		this.mData = data;
		notifyDataSetChanged();
	}
}
