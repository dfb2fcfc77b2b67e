// Stand-in for RongCloud IM's message content (io.rong.imlib.model.MessageContent), which no
// registry serves: a text, and the sender's profile when messages carry it.
package io.rong.imlib.model;

public class MessageContent {
	private final String text;
	private final UserInfo userInfo;

	public MessageContent(String text, UserInfo userInfo) {
		this.text = text;
		this.userInfo = userInfo;
	}

	public String getText() {
		return text;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
