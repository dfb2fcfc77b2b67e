package com.android.ooch.entity;

/**
 * 列表的一行：type 为行类型，data 为该行的数据（0 标题，1 八卦，2 分割线，3 明星，4 用户，5 竞猜，6 更多）
 */
public class SearchShowEntity {

	public static final int[] SEARCHTYPEARY = {0, 1, 2, 3, 4, 5, 6};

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
