package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 八卦，作为 Intent 的 "gossip" 传递；type 决定列表中的行类型
 */
public class Gossip implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_SEARCH = 0;//搜索栏
	public static final int TYPE_NORMAL = 1;//八卦
	public static final int TYPE_TIPS = 2;//消息提示
	public static final int[] TYPE_SIZE_ARR = {TYPE_SEARCH, TYPE_NORMAL, TYPE_TIPS};

	private int type = TYPE_NORMAL;
	private String bagua_id;
	private String title;
	private String content;
	private List<String> image_url;
	private int reply_num;
	private int tracker_num;
	private boolean important;
	private boolean current_user_tracking;
	private String user_id;
	private String user_name;
	private String user_logo;
	private long date_created;
	private String user_gender;
	private String gender;
	private int user_birthday;
	private int user_lv;
	private boolean verified;
	private int is_popstar;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBagua_id() {
		return bagua_id;
	}

	public void setBagua_id(String bagua_id) {
		this.bagua_id = bagua_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImage_url() {
		return image_url;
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

	public boolean isCurrent_user_tracking() {
		return current_user_tracking;
	}

	public void setCurrent_user_tracking(boolean current_user_tracking) {
		this.current_user_tracking = current_user_tracking;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public long getDate_created() {
		return date_created;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(int user_birthday) {
		this.user_birthday = user_birthday;
	}

	public int getUser_lv() {
		return user_lv;
	}

	public boolean isVerified() {
		return verified;
	}

	public int getIs_popstar() {
		return is_popstar;
	}

	public Gossip() {
	}

	public Gossip(String bagua_id, String content, List<String> image_url, int reply_num, int tracker_num,
			boolean important, String user_id, String user_name, String user_logo, long date_created,
			boolean current_user_tracking, String title, String user_gender, int user_birthday) {
		this.bagua_id = bagua_id;
		this.content = content;
		this.image_url = image_url;
		this.reply_num = reply_num;
		this.tracker_num = tracker_num;
		this.important = important;
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_logo = user_logo;
		this.date_created = date_created;
		this.current_user_tracking = current_user_tracking;
		this.title = title;
		this.user_gender = user_gender;
		this.user_birthday = user_birthday;
	}
}
