/*
 * Fills item_news rows from a list of News items. Each row shows a head icon loaded through
 * OochImageLoader, a verified badge and matching nickname colour, either a bagua image or
 * emoticon-rendered bagua text, emoticon-rendered content with clickable links, and a relative
 * date from DateUtil. A ViewHolder stored in the row's tag keeps the child view lookups, so reused
 * rows skip findViewById. Every visible property is set on each call, because a reused row may
 * still show an earlier item's data.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.db.news.News;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private static final String TAG = NewsAdapter.class.getSimpleName();
	private List<News> mNews;
	private Context mContext;
	private Emoticon1 mEmoticon;
	private LayoutInflater mInflater;
	private OochImageLoader mImageLoader;

	public NewsAdapter(Context context, List<News> news) {
		mNews = news;
		mContext = context;
		mEmoticon = Emoticon1.getInstance(context);
		mInflater = LayoutInflater.from(context);
		mImageLoader = OochImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mNews.size();
	}

	@Override
	public Object getItem(int position) {
		return mNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns the News object, so this cast holds.
		News news = (News) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the ListView attaches it itself.
			convertView = mInflater.inflate(R.layout.item_news, parent, false);
			holder.bagaImg = (ImageView) convertView
					.findViewById(R.id.bagua_img);
			holder.bagaText = (TextView) convertView
					.findViewById(R.id.bagua_text);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.headIcon = (CustomImageView) convertView
					.findViewById(R.id.head_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.imUp = (ImageView) convertView.findViewById(R.id.chat_upV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.headIcon.setAdius(5f);
		mImageLoader.displayImage(holder.headIcon, news.getHead_icon());
		Logger.d(TAG, "is v ==" + news.getVerified());
		// parseBoolean is true only for "true" in any case; null or any other string counts as
		// unverified, which hides the badge and uses black for the nickname.
		boolean b = Boolean.parseBoolean(news.getVerified());
		if (b) {
			holder.imUp.setVisibility(View.VISIBLE);
		} else {
			holder.imUp.setVisibility(View.GONE);
		}
		// A non-empty image URL takes precedence over the text; clearing the text keeps a reused
		// row from showing an old item's bagua text.
		if (!TextUtils.isEmpty(news.getBagua_img())) {
			holder.bagaImg.setVisibility(View.VISIBLE);
			holder.bagaText.setText("");
			mImageLoader.displayImage(holder.bagaImg, news.getBagua_img());
			Log.i("NewsAdapter", "!TextUtils.isEmpty(news.getBagua_img())");
		} else {
			holder.bagaImg.setVisibility(View.GONE);
			// Emoticons are sized from the view's text size, e.g. 20px text gives (int)(20 * 1.4)
			// = 28px.
			CharSequence content = mEmoticon.getSmileyCharSequence(
					news.getBagua_content(),
					(int) (holder.bagaText.getTextSize() * 1.4), false);
			holder.bagaText.setText(content);
		}
		if (b) {
			holder.nickname.setTextColor(mContext.getResources().getColor(
					R.color.reply_link));
		} else {
			holder.nickname.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		holder.nickname.setText(news.getComment_name() + ": ");
		SpannableString content_ss = new SpannableString(news.getContent());
		// Content emoticons use a smaller factor, e.g. 20px text gives 24px, and pass true as the
		// last flag where bagua text passes false.
		CharSequence content = mEmoticon.getSmileyCharSequence(content_ss,
				(int) (holder.content.getTextSize() * 1.2), true);
		// Without LinkMovementMethod, clickable spans in the content do not respond to taps.
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		holder.content.setText(content);
		// A null date becomes "0"; parsing as a double accepts decimal or exponent forms, which
		// longValue truncates, while any non-numeric string throws NumberFormatException.
		Double d = Double.valueOf(news.getDate() == null ? "0" : news.getDate());
        String dateStr = DateUtil.getInterval(d.longValue());
		holder.date.setText(dateStr);
		return convertView;
	}

	private final static class ViewHolder {
		CustomImageView headIcon;
		ImageView imUp;
		TextView nickname;
		TextView date;
		TextView content;
		ImageView bagaImg;
		TextView bagaText;
	}
}
