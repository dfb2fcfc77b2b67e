package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 助梦的投资人
 */
public class Bidder implements Serializable {
	private String avatar;
	private String nickname;
	private double amount;

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public double getAmount() {
		return amount;
	}
}
