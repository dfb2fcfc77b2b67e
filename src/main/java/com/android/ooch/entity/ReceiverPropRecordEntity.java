package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 收到道具的记录：赠送人与数量
 */
public class ReceiverPropRecordEntity implements Serializable {
	private String user_id;
	private String nick_name;
	private String avatar;
	private String gender;
	private String birthday;
	private String receive_amount;
	private String date_created;
	private int user_lv;
	private boolean verified;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getReceive_amount() {
		return receive_amount;
	}

	public String getDate_created() {
		return date_created;
	}

	public int getUser_lv() {
		return user_lv;
	}

	public boolean isVerified() {
		return verified;
	}
}
