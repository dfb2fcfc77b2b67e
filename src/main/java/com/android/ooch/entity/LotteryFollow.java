package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 合买：发起人创建的份数与已售份数
 */
public class LotteryFollow implements Serializable {
	private String copay_id;
	private String lottery_option_id;
	private String user_nickname;
	private String user_avatar;
	private boolean verified;
	private double max_amount;
	private double amount_sold;

	public String getCopay_id() {
		return copay_id;
	}

	public String getLottery_option_id() {
		return lottery_option_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public boolean isVerified() {
		return verified;
	}

	public double getMax_amount() {
		return max_amount;
	}

	public double getAmount_sold() {
		return amount_sold;
	}
}
