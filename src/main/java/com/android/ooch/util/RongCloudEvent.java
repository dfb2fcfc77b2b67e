package com.android.ooch.util;

import android.content.Context;
import android.net.Uri;

import com.android.ooch.db.news.ChatNews;
import com.android.ooch.db.news.NewsDaoUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Sets up Rong IM once the user is connected: the chat partners stored in ChatNews are handed to
 * the kit, so that their conversations show their names and avatars.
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
	}
}
