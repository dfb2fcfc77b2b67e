package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 愿望详情；media_type 0 图片，1 视频
 */
public class WishDetail implements Serializable {
	private String wish_id;
	private String title;
	private String user_name;
	private String description;
	private String end_time;
	private String media_url;
	private String video_picture_url;
	private int media_type;

	public String getWish_id() {
		return wish_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getDescription() {
		return description;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getMedia_url() {
		return media_url;
	}

	public String getVideo_picture_url() {
		return video_picture_url;
	}

	public int getMedia_type() {
		return media_type;
	}
}
