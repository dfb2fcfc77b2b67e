package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 其他用户的资料
 */
public class OtherUser implements Serializable {
	private String user_id;
	private String user_name;
	private String nick_name;
	private String avatar;
	private String signature;
	private String gender;
	private String birthday;
	private String popstar_id;
	private String popstar_room;
	private double popstar_price;
	private int is_popstar;
	private int user_lv;
	private int follower_count;
	private int following_count;
	private boolean verified;
	private boolean is_following;
	private boolean is_blacked;
	private boolean is_adoption;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSignature() {
		return signature;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPopstar_id() {
		return popstar_id;
	}

	public String getPopstar_room() {
		return popstar_room;
	}

	public double getPopstar_price() {
		return popstar_price;
	}

	public int getIs_popstar() {
		return is_popstar;
	}

	public int getUser_lv() {
		return user_lv;
	}

	public int getFollower_count() {
		return follower_count;
	}

	public int getFollowing_count() {
		return following_count;
	}

	public boolean isVerified() {
		return verified;
	}

	public boolean is_following() {
		return is_following;
	}

	public boolean is_blacked() {
		return is_blacked;
	}

	public boolean is_adoption() {
		return is_adoption;
	}

	public void setIs_adoption(boolean is_adoption) {
		this.is_adoption = is_adoption;
	}
}
