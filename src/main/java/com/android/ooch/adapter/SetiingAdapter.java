/*
 * Drives a settings list of three row kinds, chosen by each SettingEntity's type. These are a
 * header with follow and fan counts, a bold divider, and menu items with an icon, a title, an
 * optional bottom line and an unread badge. The header's two count areas use this adapter as their
 * click listener. onClick sends a signed-out user to SignInActivity and otherwise opens
 * MeFocusFansActivity for the stored user's follows or fans.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.MeFocusFansActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.SettingEntity;
import com.android.ooch.util.SPUtil;

import java.util.List;

public class SetiingAdapter extends BaseAdapter implements OnClickListener {
	private static final String TAG = SetiingAdapter.class.getSimpleName();
	private List<SettingEntity> data;
	private Context mContext;

	public SetiingAdapter(List<SettingEntity> data, Context context) {
		this.data = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {

		// Every type returned by getItemViewType must be below this length, or ListView's recycler
		// fails.
		return SettingEntity.ARRAY_TYPE.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parant) {
		ViewHolder vh = null;
		SettingEntity se = data.get(position);
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.me_setting_top, parant, false);
				vh.follow = (TextView) convertView
						.findViewById(R.id.me_focus_num_text);
				vh.fans = (TextView) convertView
						.findViewById(R.id.me_fans_num_text);
				// Listeners are attached only when the header is first inflated; a recycled header
				// keeps them.
				convertView.findViewById(R.id.me_first_llayout)
						.setOnClickListener(this);
				convertView.findViewById(R.id.me_second_llayout)
						.setOnClickListener(this);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Empty or null counts show "0" instead of blank text.
			vh.fans.setText(TextUtils.isEmpty(se.getFansNum()) ? "0" : se
					.getFansNum());
			vh.follow.setText(TextUtils.isEmpty(se.getFollowNum()) ? "0" : se
					.getFollowNum());
			break;
		case 1:
			if (convertView == null) {
				// Divider rows need no holder; a recycled divider is returned as is.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_line_bold, parant, false);
			}
			break;
		case 2:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_layout_me, parant, false);
				vh.icon = (ImageView) convertView.findViewById(R.id.item_me_iv);
				vh.title = (TextView) convertView.findViewById(R.id.item_me_tv);
				vh.unreadNum = (TextView) convertView
						.findViewById(R.id.me_mail_num_text);
				vh.line = convertView.findViewById(R.id.item_me_bottom);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.icon.setImageDrawable(mContext.getResources().getDrawable(
					se.getImgId()));
			vh.title.setText(se.getTitle());
			if (se.isShowLine()) {
				vh.line.setVisibility(View.VISIBLE);
			} else {
				vh.line.setVisibility(View.GONE);
			}
			// Badge rule: 0 or less hides it, 1 to 99 show the number, and larger values show
			// "99+", so 150 becomes "99+".
			if (se.getUnreadNum() > 0) {
				vh.unreadNum.setVisibility(View.VISIBLE);
				if (se.getUnreadNum() > 99) {
					vh.unreadNum.setText("99+");
				} else {
					vh.unreadNum.setText(se.getUnreadNum() + "");
				}
			} else {
				vh.unreadNum.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// An empty or null user id counts as signed out, whichever area was tapped.
		if (TextUtils.isEmpty(SPUtil
				.getUserId())) {
			// 非登录界面
			Intent toIntent = new Intent(mContext, SignInActivity.class);
			// Passes tab index 3 under this literal key string.
			toIntent.putExtra("OochConfig.BundleKey.TAB_INDEX", 3);
			mContext.startActivity(toIntent);
		} else {
			switch (view.getId()) {
			case R.id.me_first_llayout:
				// 跳转到关注
				Intent toIntent = new Intent(mContext,
						MeFocusFansActivity.class);
				Bundle bundle = new Bundle();
				// Both areas open the same activity with user_type "me" and the stored user id;
				// only activity_type differs, "focus" here and "fans" below.
				bundle.putString("activity_type", "focus");
				bundle.putString("user_type", "me");
				bundle.putString("user_id", SPUtil
						.getUserId());
				toIntent.putExtras(bundle);
				mContext.startActivity(toIntent);
				break;
			case R.id.me_second_llayout:
				Intent toIntent2 = new Intent(mContext,
						MeFocusFansActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("activity_type", "fans");
				bundle2.putString("user_type", "me");
				bundle2.putString("user_id", SPUtil
						.getUserId());
				toIntent2.putExtras(bundle2);
				mContext.startActivity(toIntent2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces the list reference and redraws; getCount has no null check, so data must not be
	 * null.
	 */
	public void setData(List<SettingEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Shared by header and menu rows; the header fills only fans and follow, and menu rows fill
	 * the other four.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView title;
		View line;
		TextView unreadNum;
		TextView fans;
		TextView follow;
	}
}
