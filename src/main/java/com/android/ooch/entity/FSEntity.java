/*
 * Describes one entry of the follow view, tagged by type as either a search entry or a normal one.
 * It also carries an artist's id, avatar, nickname, latest schedule text and pictures, popularity,
 * unread count, update time and tracked flag. Every accessor just reads or writes its own field,
 * and nothing here derives one value from another.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注页面的实体
 */
public class FSEntity implements Serializable{

	
	private static final long serialVersionUID = -4306082956206458020L;
	public static final int TYPE_SEARCH 	= 0;	//搜索
	public static final int TYPE_NORMAL		= 1;	//一般类型
	/**
	 * Listed in value order, so TYPE_ARRY[i] == i: index 0 is TYPE_SEARCH and index 1 is
	 * TYPE_NORMAL. An appended type keeps that true only if it takes the value 2.
	 */
	public static final int[] TYPE_ARRY		= {TYPE_SEARCH,TYPE_NORMAL};
	/**
	 * Defaults to TYPE_NORMAL, so an entry counts as a search entry only after
	 * setType(TYPE_SEARCH).
	 */
	private int type			= TYPE_NORMAL;
	
	
	private String artist_id;
	private String avatar;
	private String latest_schedule;
	private String nick_name;
	private int  popular;
	private int unread_num;
	private long update_time;
	private List<String> latest_schedule_picture;
	/**
	 * Boolean here, read through isTracked and written through setTracked.
	 */
	private boolean is_tracked;
	
	/**
	 * These Lastest-spelled accessors are the only way to reach latest_schedule_picture, and they
	 * hand the list out and store it by reference.
	 */
	public List<String> getLastest_schedule_picture() {
		return latest_schedule_picture;
	}
	public void setLastest_schedule_picture(List<String> lastest_schedule_picture) {
		this.latest_schedule_picture = lastest_schedule_picture;
	}
	
	public String getArtist_id() {
		return artist_id;
	}
	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getLatest_schedule() {
		return latest_schedule;
	}
	public void setLatest_schedule(String latest_schedule) {
		this.latest_schedule = latest_schedule;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public int getPopular() {
		return popular;
	}
	public void setPopular(int popular) {
		this.popular = popular;
	}
	public int getUnread_num() {
		return unread_num;
	}
	public void setUnread_num(int unread_num) {
		this.unread_num = unread_num;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public boolean isTracked() {
		return is_tracked;
	}
	public void setTracked(boolean is_tracked) {
		this.is_tracked = is_tracked;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
	
	
}
