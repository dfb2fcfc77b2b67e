package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 黑名单中的用户
 */
public class BlackEntity implements Serializable {
	private String user_id;
	private String nick_name;
	private String avatar;
	private boolean verified;
	private int is_popstar;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isVerified() {
		return verified;
	}

	public int getIs_popstar() {
		return is_popstar;
	}
}
