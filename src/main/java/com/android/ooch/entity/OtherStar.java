/*
 * Holds one record of snake_case fields with plain getters and setters that store and return
 * values unchanged. OtherStars carries a list of these, and Serializable lets instances pass
 * through Java object streams.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

public class OtherStar implements Serializable {
	private static final long serialVersionUID = 1L;
	private String avatar;
	private String artist_description;
	private String artist_id;
	private String nick_name;
	private List<String> pictures;
	private String update_time;
	private String latest_schedule_time;
	private int popular;
	/**
	 * schedule_ids is a plain int array passed in and handed out by reference, so edits made
	 * through getSchedule_ids show up in this object.
	 */
	private int[] schedule_ids;
	private boolean is_tracked;
	private String latest_schedule;
	private int unread_num;
	
	
	public int getUnread_num() {
		return unread_num;
	}
	public void setUnread_num(int unread_num) {
		this.unread_num = unread_num;
	}
	public String getLatest_schedule() {
		return latest_schedule;
	}
	public void setLatest_schedule(String latest_schedule) {
		this.latest_schedule = latest_schedule;
	}
	/**
	 * is_tracked uses isIs_tracked and setIs_tracked, the bean-style names built from the field
	 * name with its is_ prefix kept.
	 */
	public boolean isIs_tracked() {
		return is_tracked;
	}
	public void setIs_tracked(boolean is_tracked) {
		this.is_tracked = is_tracked;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public List<String> getPictures() {
		return pictures;
	}
	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	/**
	 * This accessor pair is spelled Lastest but reads and writes the latest_schedule_time field.
	 * Code that looks the value up by getter name must use that spelling.
	 */
	public String getLastest_schedule_time() {
		return latest_schedule_time;
	}
	public void setLastest_schedule_time(String lastest_schedule_time) {
		this.latest_schedule_time = lastest_schedule_time;
	}
	public int getPopular() {
		return popular;
	}
	public void setPopular(int popular) {
		this.popular = popular;
	}
	public int[] getSchedule_ids() {
		return schedule_ids;
	}
	public void setSchedule_ids(int[] schedule_ids) {
		this.schedule_ids = schedule_ids;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getArtist_description() {
		return artist_description;
	}
	public void setArtist_description(String artist_description) {
		this.artist_description = artist_description;
	}
	public String getArtist_id() {
		return artist_id;
	}
	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}
}
