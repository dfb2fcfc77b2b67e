/*
 * Holds one record of eleven String fields, each with a getter and setter that store and return
 * the value unchanged. StarDreamDetailEntity holds one of these, and because every field is a
 * String, ids and URLs get no format checks.
 */
package com.android.ooch.entity;

import java.io.Serializable;

/**
 * The class is Serializable but declares no serialVersionUID, so Java computes one from the class
 * shape. Adding, removing or retyping a field changes that value, and instances serialized before
 * the change then fail to read back.
 */
public class PopStar implements Serializable{
    private String video_name;
    private String video_id;
    private String user_avatar;
    private String video_picture_url;
    private String video_url;
    private String user_name;
    private String user_gender;
    private String popstar_description;
    private String popstar_hash_id;
    
    private String user_location;
    private String user_hash_id;
    
	public String getVideo_name() {
		return video_name;
	}
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public String getVideo_picture_url() {
		return video_picture_url;
	}
	public void setVideo_picture_url(String video_picture_url) {
		this.video_picture_url = video_picture_url;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_gender() {
		return user_gender;
	}
	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}
	public String getPopstar_description() {
		return popstar_description;
	}
	public void setPopstar_description(String popstar_description) {
		this.popstar_description = popstar_description;
	}
	public String getPopstar_hash_id() {
		return popstar_hash_id;
	}
	public void setPopstar_hash_id(String popstar_hash_id) {
		this.popstar_hash_id = popstar_hash_id;
	}
	public String getUser_location() {
		return user_location;
	}
	public void setUser_location(String user_location) {
		this.user_location = user_location;
	}
	public String getUser_hash_id() {
		return user_hash_id;
	}
	public void setUser_hash_id(String user_hash_id) {
		this.user_hash_id = user_hash_id;
	}
	
}
