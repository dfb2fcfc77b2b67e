/*
 * Holds one record of flat, snake_case-named fields, each reached through a plain getter and
 * setter that store or return the value unchanged with no validation. OtherGossips carries a list
 * of these records, and the class is Serializable so whole instances can pass through Java object
 * streams.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

public class OtherGossip implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization reads streams written by earlier builds only while this
	 * value stays the same; changing it makes reading those instances fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String bagua_id;
	/**
	 * date_created is a long that the setter stores exactly as given, with no conversion or range
	 * check.
	 */
	private long date_created;
	private String user_gender;
	private String user_id;
	private int tracker_num;
	private String title;
	private String share_url;
	private String content;
	/**
	 * The getters for thumbnail_url and image_url return the stored list itself, not a copy, so a
	 * caller that edits it changes this record. Either list stays null until its setter is called.
	 */
	private List<String> thumbnail_url;
	private List<String> image_url;
	private boolean popular;
	private String user_name;
	private String user_logo;
	private boolean current_user_tracking;
	private int reply_num;
	private boolean important;
	/**
	 * Unlike the boolean flags around it, is_popstar is an int, and its setter accepts any value.
	 */
	private int is_popstar;
	/**
	 * user_lv is an int with no range check, so negative or very large values are stored as given.
	 */
	private int user_lv;
	private boolean verified;
	
	

	public int getUser_lv() {
		return user_lv;
	}

	public void setUser_lv(int user_lv) {
		this.user_lv = user_lv;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public boolean isCurrent_user_tracking() {
		return current_user_tracking;
	}

	public void setCurrent_user_tracking(boolean current_user_tracking) {
		this.current_user_tracking = current_user_tracking;
	}

	public int getReply_num() {
		return reply_num;
	}

	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}

	public String getBagua_id() {
		return bagua_id;
	}

	public void setBagua_id(String bagua_id) {
		this.bagua_id = bagua_id;
	}

	public long getDate_created() {
		return date_created;
	}

	public void setDate_created(long date_created) {
		this.date_created = date_created;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getTracker_num() {
		return tracker_num;
	}

	public void setTracker_num(int tracker_num) {
		this.tracker_num = tracker_num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(List<String> thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public List<String> getImage_url() {
		return image_url;
	}

	public void setImage_url(List<String> image_url) {
		this.image_url = image_url;
	}

	public boolean isPopular() {
		return popular;
	}

	public void setPopular(boolean popular) {
		this.popular = popular;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public int getIs_popstar() {
		return is_popstar;
	}

	public void setIs_popstar(int is_popstar) {
		this.is_popstar = is_popstar;
	}
}
