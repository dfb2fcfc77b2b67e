/*
 * Holds one reply tied to a lottery_id: its content, author id, nickname and avatar, the user id
 * and name it replies to, a creation time, and verification and is_popstar markers. The only
 * constructor fills nine fields and leaves reply_to_verified and is_popstar for their setters.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class LotteryReply implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	private String lottery_id;
	private String user_nickname;
	private String user_id;
	private String reply_to_user_id;
	/**
	 * A boxed Boolean that the constructor never sets, so it stays null until setReply_to_verified
	 * runs. Unboxing getReply_to_verified() into a boolean before then throws
	 * NullPointerException.
	 */
	private Boolean reply_to_verified;
	private long date_created;
	private String avatar;
	private String reply_to_name;
	/**
	 * A primitive boolean, unlike reply_to_verified, so it is never null.
	 */
	private boolean verified;
	private int is_popstar;

	/**
	 * As the only constructor, every new LotteryReply call must supply all nine values. The list
	 * has runs of adjacent Strings (user_nickname, user_id, reply_to_user_id, and avatar,
	 * reply_to_name), so swapped arguments compile without complaint.
	 */
	public LotteryReply(String content, String lottery_id,
			String user_nickname, String user_id, String reply_to_user_id,
			long date_created, String avatar, String reply_to_name,
			boolean verified) {
		this.content = content;
		this.lottery_id = lottery_id;
		this.user_nickname = user_nickname;
		this.user_id = user_id;
		this.reply_to_user_id = reply_to_user_id;
		this.date_created = date_created;
		this.avatar = avatar;
		this.reply_to_name = reply_to_name;
		this.verified = verified;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLottery_id() {
		return lottery_id;
	}

	public void setLottery_id(String lottery_id) {
		this.lottery_id = lottery_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getReply_to_user_id() {
		return reply_to_user_id;
	}

	public void setReply_to_user_id(String reply_to_user_id) {
		this.reply_to_user_id = reply_to_user_id;
	}

	public Boolean getReply_to_verified() {
		return reply_to_verified;
	}

	public void setReply_to_verified(Boolean reply_to_verified) {
		this.reply_to_verified = reply_to_verified;
	}

	public long getDate_created() {
		return date_created;
	}

	public String getReply_to_name() {
		return reply_to_name;
	}

	public void setReply_to_name(String reply_to_name) {
		this.reply_to_name = reply_to_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDate_created(long date_created) {
		this.date_created = date_created;
	}

	public int getIs_popstar() {
		return is_popstar;
	}

	public void setIs_popstar(int is_popstar) {
		this.is_popstar = is_popstar;
	}

}
