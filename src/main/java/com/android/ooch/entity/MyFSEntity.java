/*
 * Carries an artist_id, avatar and nick_name together with a schedule_id and description, start
 * and end times, a String price, and active, paid and precise-hour flags. Values pass through the
 * isIs_, get and set accessors unchanged, with no checks between fields.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class MyFSEntity implements Serializable{
	
	
	/**
	 * Fixed at 1L, so adding a field still lets older serialized copies read back, with that field
	 * at its default.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String artist_id;
	private String avatar;
	private String nick_name;
	private boolean is_active;
	private boolean is_paid;
	private boolean is_precise_hour;
	
	/**
	 * Both are longs with no unit applied here, and nothing checks that end_time is not before
	 * start_time.
	 */
	private long start_time;
	private long end_time;
	
	/**
	 * Kept as a String, unlike Lottery's double price, so callers must parse it before doing
	 * arithmetic and handle text that is not a number.
	 */
	private String price;
	private String schedule_description;
	private String schedule_id;
	public boolean isIs_paid() {
		return is_paid;
	}
	public void setIs_paid(boolean is_paid) {
		this.is_paid = is_paid;
	}
	public boolean isIs_precise_hour() {
		return is_precise_hour;
	}
	public void setIs_precise_hour(boolean is_precise_hour) {
		this.is_precise_hour = is_precise_hour;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSchedule_description() {
		return schedule_description;
	}
	public void setSchedule_description(String schedule_description) {
		this.schedule_description = schedule_description;
	}
	public String getSchedule_id() {
		return schedule_id;
	}
	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}
	public long getEnd_time() {
		return end_time;
	}
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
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
	public boolean isIs_active() {
		return is_active;
	}
	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}

	
}
