package com.android.ooch.entity;

/**
 * 发布竞猜时的一个答案，select 为是否选为正确答案
 */
public class Answer {
	private String title;
	private boolean select;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
