package com.android.ooch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.android.ooch.configration.OochConfig;
import com.android.ooch.db.news.News;
import com.android.ooch.db.news.NewsDaoUtils;
import com.google.gson.Gson;

/**
 * The app's push messages (JPush custom messages): a notice of a new reply ("reply") or a new fan
 * ("follow"), in the fields of News, is kept in the local NEWS table, and the screens that show
 * them are told (HAVE_NEWS, HAVE_FANS).
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		News news = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), News.class);
		NewsDaoUtils.getInstance(context).insertIntoNews(news);
		context.sendBroadcast(new Intent("follow".equals(news.getType()) ? OochConfig.HAVE_FANS : OochConfig.HAVE_NEWS));
	}
}
