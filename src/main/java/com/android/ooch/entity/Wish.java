package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 我的愿望：status 2 未审核，3 已过期，4 已实现，5 实现中，6 筹集中；media_type 0 图片，1 视频
 */
public class Wish implements Serializable {
	private String wish_id;
	private String title;
	private String media_url;
	private String video_picture_url;
	private int status;
	private int media_type;
	private float amount;
	private float price;

	public String getWish_id() {
		return wish_id;
	}

	public String getTitle() {
		return title;
	}

	public String getMedia_url() {
		return media_url;
	}

	public String getVideo_picture_url() {
		return video_picture_url;
	}

	public int getStatus() {
		return status;
	}

	public int getMedia_type() {
		return media_type;
	}

	public float getAmount() {
		return amount;
	}

	public float getPrice() {
		return price;
	}
}
