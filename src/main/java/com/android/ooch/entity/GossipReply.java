package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 八卦的回复；服务端的回复为 TYPE_REPLY，详情头部行为 TYPE_HEAD
 */
public class GossipReply implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_HEAD = 0;//八卦详情头部，object 为 Gossip
	public static final int TYPE_REPLY = 1;//回复
	public static final int[] TYPE_REPLY_ARR = {TYPE_HEAD, TYPE_REPLY};

	private int type = TYPE_REPLY;
	private Object object;
	private String bagua_id;
	private String content;
	private String user_logo;
	private long date_created;
	private String user_id;
	private String user_name;
	private String reply_to_user_id;
	private String reply_to_name;
	private Boolean reply_to_verified;
	private boolean verified;
	private int is_popstar;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getContent() {
		return content;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public long getDate_created() {
		return date_created;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getReply_to_user_id() {
		return reply_to_user_id;
	}

	public String getReply_to_name() {
		return reply_to_name;
	}

	public Boolean getReply_to_verified() {
		return reply_to_verified;
	}

	public void setReply_to_verified(boolean reply_to_verified) {
		this.reply_to_verified = reply_to_verified;
	}

	public boolean isVerified() {
		return verified;
	}

	public int getIs_popstar() {
		return is_popstar;
	}

	public void setIs_popstar(int is_popstar) {
		this.is_popstar = is_popstar;
	}

	public GossipReply() {
	}

	public GossipReply(int type, Object object, String bagua_id, String content, String user_logo,
			long date_created, String user_id, String user_name, String reply_to_user_id,
			String reply_to_name, boolean verified) {
		this.type = type;
		this.object = object;
		this.bagua_id = bagua_id;
		this.content = content;
		this.user_logo = user_logo;
		this.date_created = date_created;
		this.user_id = user_id;
		this.user_name = user_name;
		this.reply_to_user_id = reply_to_user_id;
		this.reply_to_name = reply_to_name;
		this.verified = verified;
	}
}
