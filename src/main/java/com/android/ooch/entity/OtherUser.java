package com.android.ooch.entity;

/**
 * 其他用户的资料：用户资料加上明星房间、领养价格和与我的关系
 */
public class OtherUser extends UserinfoEntity {
	private String popstar_room;
	private double popstar_price;
	private boolean is_following;
	private boolean is_blacked;
	private boolean is_adoption;

	public String getPopstar_room() {
		return popstar_room;
	}

	public double getPopstar_price() {
		return popstar_price;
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
