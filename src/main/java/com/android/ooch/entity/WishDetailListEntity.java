package com.android.ooch.entity;

/**
 * 列表的一行：type 为行类型，data 为该行的数据（0 愿望 WishDetail，1 发起人 WishDetail，2 评论 WishComment）
 */
public class WishDetailListEntity {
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
