/*
 * Holds one schedule record plus a type code that marks how an entry is shown in a list. The TYPE_
 * constants give the codes, and type starts at TYPE_COMMON, so a record whose type is never set
 * counts as a common entry.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int TYPE_HEAD = 0;
	public static final int TYPE_DETAIL = 1;
	public static final int TYPE_COMMON = 2;
	public static final int TYPE_HISTORY_DEVIDER = 3;
	public static final int TYPE_HISTORY = 4;
	/**
	 * The array lists all five codes in an order that differs from their numeric values: HEAD (0),
	 * COMMON (2), DETAIL (1), HISTORY_DEVIDER (3), HISTORY (4).
	 */
	public static final int[] TYPE_FOLLOWSTAR_ARR = {TYPE_HEAD, TYPE_COMMON, TYPE_DETAIL, TYPE_HISTORY_DEVIDER, TYPE_HISTORY};
	/**
	 * start_time and end_time are longs stored unchanged, and nothing checks that end_time is not
	 * before start_time.
	 */
	private long end_time;
	private String price;
	private boolean is_precise_hour;
	private List<String> schedule_picture;
	private long start_time;
	private String schedule_description;
	private String schedule_id;
	private boolean is_paid;
	
	/**
	 * 用于判别先展示哪个列表项
	 */
	private int type = TYPE_COMMON;
	
	
	/**
	 * setType accepts any int, so values outside 0 to 4 are stored without complaint.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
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
	public List<String> getSchedule_picture() {
		return schedule_picture;
	}
	public void setSchedule_picture(List<String> schedule_picture) {
		this.schedule_picture = schedule_picture;
	}
	
}
