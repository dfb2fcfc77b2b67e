package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 视频的点赞人
 */
public class VideoPriaser implements Serializable {
	private String user_avatar;

	public String getUser_avatar() {
		return user_avatar;
	}
}
