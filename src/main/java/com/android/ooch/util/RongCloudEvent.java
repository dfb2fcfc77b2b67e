package com.android.ooch.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.ooch.db.news.ChatNews;
import com.android.ooch.db.news.NewsDaoUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Sets up Rong IM once the user is connected: the chat partners stored in ChatNews are handed to
 * the kit, so that their conversations show their names and avatars. A message that arrives adds
 * its sender to ChatNews (趣聊) and is announced by the "HAVE_MSG" broadcast (the red points).
 */
public class RongCloudEvent
{
	public static void init(Context context)
	{
		RongIM rongIM = RongIM.getInstance();
		if (rongIM == null)
		{
			return;
		}
		for (ChatNews chat : NewsDaoUtils.getInstance(context).queryChats())
		{
			rongIM.refreshUserInfoCache(new UserInfo(chat.getUser_id(), chat.getNick_name(),
					Uri.parse(chat.getAvatar())));
		}
		final Context app = context.getApplicationContext();
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener()
		{
			@Override
			public boolean onReceived(Message message, int left)
			{
				UserInfo sender = message.getContent().getUserInfo();
				if (sender != null)
				{
					ChatNews chat = new ChatNews();
					chat.setUser_id(sender.getUserId());
					chat.setNick_name(sender.getName());
					chat.setAvatar(String.valueOf(sender.getPortraitUri()));
					NewsDaoUtils.getInstance(app).insertIntoChat(chat);
					RongIM.getInstance().refreshUserInfoCache(sender);
				}
				app.sendBroadcast(new Intent("HAVE_MSG"));
				return false;
			}
		});
	}
}
