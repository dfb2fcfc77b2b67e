package com.android.ooch.entity;

public class ObjectEntity {
	/**
	 * imgId 图片加载内容
	 */
	public int imgId;
	
	/**
	 * hideImage starts false, and imgId and desc start at 0.
	 */
	public boolean hideImage;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 注释
	 */
	public int desc;

}
