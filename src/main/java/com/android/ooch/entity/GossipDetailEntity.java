/*
 * Bundles a Gossip held in the field bagua with its reply list, reply and tracker counts, a
 * current-user tracking flag, and a user_gender and user_birthday. It extends BaseEntity and adds
 * only stored fields with plain accessors.
 */
package com.android.ooch.entity;

import java.util.ArrayList;

public class GossipDetailEntity extends BaseEntity {

	private static final long serialVersionUID = -2211507788818369319L;
	private Gossip bagua;
	private boolean current_user_tracking;
	/**
	 * Set independently of reply_list; nothing here keeps this count equal to reply_list.size().
	 */
	private int reply_num;
	/**
	 * Likewise separate from current_user_tracking: changing the flag does not change this count.
	 */
	private int tracker_num;
	private ArrayList<GossipReply> reply_list;
	private String user_gender;
	private int user_birthday;

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public int getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(int user_birthday) {
		this.user_birthday = user_birthday;
	}

	public ArrayList<GossipReply> getReply_list() {
		return reply_list;
	}

	public void setReply_list(ArrayList<GossipReply> reply_list) {
		this.reply_list = reply_list;
	}

	public Gossip getBagua() {
		return bagua;
	}

	public void setBagua(Gossip bagua) {
		this.bagua = bagua;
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

	public int getTracker_num() {
		return tracker_num;
	}

	public void setTracker_num(int tracker_num) {
		this.tracker_num = tracker_num;
	}

}
