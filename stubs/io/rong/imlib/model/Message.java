// Stand-in for RongCloud IM's message model (io.rong.imlib.model.Message), which no registry serves:
// one text sent by a user of this process to another.
package io.rong.imlib.model;

public class Message {
	private final String senderUserId;
	private final String targetId;
	private final MessageContent content;
	/** Told to the receiver's listener once; read once the receiver opens the conversation. */
	public boolean delivered, read;

	public Message(String senderUserId, String targetId, MessageContent content) {
		this.senderUserId = senderUserId;
		this.targetId = targetId;
		this.content = content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}
}
