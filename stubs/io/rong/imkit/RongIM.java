// Stand-in for RongCloud IM's kit (io.rong.imkit.RongIM), which no registry serves. Nothing leaves
// the machine: connect() succeeds for a non-empty token and fails for an empty one, and
// startConversation opens the stand-in's own ConversationActivity.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private RongIMClient client;
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final Map<String, List<String>> messages = new HashMap<String, List<String>>();

	public static RongIM getInstance() {
		return instance;
	}

	/** The client exists once a connect() has succeeded. */
	public RongIMClient getRongIMClient() {
		return client;
	}

	/** The stand-in has no token service: a non-empty token connects, and stands for its user id. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					instance.client = new RongIMClient();
					callback.onSuccess(token);
				}
			}
		});
	}

	/** The stand-in's conversation screen has no extension panel. */
	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		UserInfo target = userInfoCache.get(targetId);
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra(ConversationActivity.TARGET_ID, targetId);
		intent.putExtra(ConversationActivity.TITLE, target != null && target.getName() != null ? target.getName() : title);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The messages sent in the conversation with targetId, kept while the process lives. */
	List<String> getMessages(String targetId) {
		List<String> list = messages.get(targetId);
		if (list == null) {
			list = new ArrayList<String>();
			messages.put(targetId, list);
		}
		return list;
	}

	/** A sent message, with the sender's name in front when user info is attached to messages. */
	void send(String targetId, String text) {
		String sender = messageAttachedUserInfo && currentUserInfo != null ? currentUserInfo.getName() : null;
		getMessages(targetId).add(sender != null ? sender + ": " + text : text);
	}
}
