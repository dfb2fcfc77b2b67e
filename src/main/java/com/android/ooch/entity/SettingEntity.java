package com.android.ooch.entity;

/**
 * “我”页面的一行：0 头部，1 分割线，2 菜单项（默认）
 */
public class SettingEntity {

	public static final int[] ARRAY_TYPE = {0, 1, 2};

	private int type = 2;
	private String title;
	private int imgId;
	private boolean showLine;
	private String fansNum;
	private String followNum;
	private int unreadNum;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public boolean isShowLine() {
		return showLine;
	}

	public void setIsShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getFollowNum() {
		return followNum;
	}

	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
}
