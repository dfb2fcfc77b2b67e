/*
 * Carries an error_code, error_msg and return_code alongside two lists of UserinfoEntity, one of
 * followings and one of followers. The getters hand back the stored ArrayList itself, so edits by
 * a caller change this object.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowEntity implements Serializable  {
	
	private static final long serialVersionUID = -6214068339837265400L;
	private String error_code;
	private String error_msg;
	/**
	 * An int, while error_code is a String; nothing here relates the two.
	 */
	private int return_code;
	private ArrayList<UserinfoEntity> followings;	//关注的人
	private ArrayList<UserinfoEntity> followers;	//被关注的人
	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public String getError_msg() {
		return error_msg;
	}
	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	public int getReturn_code() {
		return return_code;
	}
	public void setReturn_code(int return_code) {
		this.return_code = return_code;
	}
	public ArrayList<UserinfoEntity> getFollowings() {
		return followings;
	}
	public void setFollowings(ArrayList<UserinfoEntity> followings) {
		this.followings = followings;
	}
	public ArrayList<UserinfoEntity> getFollowers() {
		return followers;
	}
	public void setFollowers(ArrayList<UserinfoEntity> followers) {
		this.followers = followers;
	}
	
	 
}
