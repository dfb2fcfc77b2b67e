package com.android.ooch.entity;

/**
 * 列表的一行：type 为行类型，data 为该行的数据（0 视频详情 VideoDetailEntity，1 评论 VideoReply）
 */
public class VideoReplyEntity {

	public static final int[] SEARCHTYPEARY = {0, 1};

	private int type;
	private Object data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
