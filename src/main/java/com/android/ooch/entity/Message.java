package com.android.ooch.entity;

/**
 * 聊天室中的一条消息：发送人、内容、是否为礼物
 */
public class Message {

	private int type;
	private String username;
	private String message;
	private boolean isGift;

	public int getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public String getMessage() {
		return message;
	}

	public boolean isGift() {
		return isGift;
	}

	public static class Builder {
		private final int type;
		private String username;
		private String message;
		private boolean isGift;

		public Builder(int type) {
			this.type = type;
		}

		public Builder username(String username) {
			this.username = username;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder isGift(boolean isGift) {
			this.isGift = isGift;
			return this;
		}

		public Message build() {
			Message m = new Message();
			m.type = type;
			m.username = username;
			m.message = message;
			m.isGift = isGift;
			return m;
		}
	}
}
