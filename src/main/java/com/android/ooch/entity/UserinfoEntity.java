package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserinfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user_id;
	private String user_name;
	private String nick_name;
	private String avatar;
	private String signature;
	private String popstar_id;
	private String gender;
	private String birthday;
	private String country;
	private String location;
	private int user_lv;
	private int is_popstar;
	private int follower_count;
	private int following_count;
	private int relationship;
	private boolean verified;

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

	public String getPopstar_id() {
		return popstar_id;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCountry() {
		return country;
	}

	public String getLocation() {
		return location;
	}

	public int getUser_lv() {
		return user_lv;
	}

	public int getIs_popstar() {
		return is_popstar;
	}

	public int getFollower_count() {
		return follower_count;
	}

	public int getFollowing_count() {
		return following_count;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public boolean isVerified() {
		return verified;
	}
}
