// Stand-in for RongCloud IM's kit (io.rong.imkit.RongIM), which no registry serves. Nothing leaves
// the machine: connect() succeeds for a non-empty token and fails for an empty one, and
// startConversation opens the stand-in's own ConversationActivity. It is also the IM server of
// this process: a message sent to a user reaches that user's receive listener once that user is
// the current one, and counts as unread until the conversation is opened.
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
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static RongIM instance = new RongIM();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private RongIMClient client;
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final List<Message> messages = new ArrayList<Message>();
	private RongIMClient.OnReceiveMessageListener receiveListener;

	public static RongIM getInstance() {
		return instance;
	}

	/** The client exists once a connect() has succeeded. */
	public RongIMClient getRongIMClient() {
		return client;
	}

	/** The stand-in has no token service: a non-empty token connects, as the user whom the app then sets (setCurrentUserInfo). */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					instance.client = new RongIMClient();
					instance.currentUserInfo = null;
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
		deliver();
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		instance.receiveListener = listener;
		instance.deliver();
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

	private String me() {
		return currentUserInfo == null ? null : currentUserInfo.getUserId();
	}

	/** Hands the current user's new messages to the receive listener. */
	private void deliver() {
		if (receiveListener == null || me() == null) {
			return;
		}
		List<Message> arrived = new ArrayList<Message>();
		for (Message message : messages) {
			if (!message.delivered && me().equals(message.getTargetId())) {
				message.delivered = true;
				arrived.add(message);
			}
		}
		for (int i = 0; i < arrived.size(); i++) {
			receiveListener.onReceived(arrived.get(i), arrived.size() - 1 - i);
		}
	}

	/** The messages to the current user that no opened conversation has shown yet. */
	public int getUnreadCount() {
		int unread = 0;
		for (Message message : messages) {
			if (!message.read && me() != null && me().equals(message.getTargetId())) {
				unread++;
			}
		}
		return unread;
	}

	/** The lines of the conversation with targetId, each with its sender's name when messages carry it; they are read now. */
	List<String> getMessages(String targetId) {
		List<String> lines = new ArrayList<String>();
		for (Message message : messages) {
			boolean sent = message.getTargetId().equals(targetId) && message.getSenderUserId().equals(me());
			boolean received = message.getSenderUserId().equals(targetId) && message.getTargetId().equals(me());
			if (sent || received) {
				message.read |= received;
				UserInfo sender = message.getContent().getUserInfo();
				lines.add(sender != null ? sender.getName() + ": " + message.getContent().getText() : message.getContent().getText());
			}
		}
		return lines;
	}

	/** A message from the current user to targetId, with the sender's profile when user info is attached to messages. */
	void send(String targetId, String text) {
		messages.add(new Message(me() == null ? "" : me(), targetId,
				new MessageContent(text, messageAttachedUserInfo ? currentUserInfo : null)));
	}
}
