/*
 * Pairs an int type tag with an untyped content object. Callers must cast content to whatever
 * class matches the type, since nothing here checks that pairing.
 */
package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 点击其它界面的那些item进入到的详情或头部
 */
public class OtherDetail implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_HEAD 			= 0;//详情头部
	
	public static final int TYPE_ITS_STAR 			= 1;//它出演的明星的单个头像
	public static final int TYPE_ITS_STARS 			= 2;//它出演的明星的头像组
	public static final int TYPE_ITS_STAR_MORE 		= 3;//它出演的明星的更多
	
	public static final int TYPE_ITS_GOSSIP 		= 4;//它的八卦的单个图片
	public static final int TYPE_ITS_GOSSIPS 		= 5;//它的八卦的图片组
	public static final int TYPE_ITS_GOSSIP_MORE 	= 6;//它的八卦的更多
	
	public static final int TYPE_NODATA				= 7;//无数据时显示
	
	/**
	 * Lists all eight types in value order, so TYPE_REPLY_ARR[i] == i; for example, index 7 holds
	 * TYPE_NODATA.
	 */
	public static final int[] TYPE_REPLY_ARR = {TYPE_HEAD,TYPE_ITS_STAR,TYPE_ITS_STARS,TYPE_ITS_STAR_MORE,
												TYPE_ITS_GOSSIP,TYPE_ITS_GOSSIPS,TYPE_ITS_GOSSIP_MORE,TYPE_NODATA};
	
	/**
	 * Defaults to TYPE_HEAD with content null.
	 */
	private int type = TYPE_HEAD;
	private Object content;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Object getContent() {
		return content;
	}
	public void setContent(Object content) {
		this.content = content;
	}
	
	
}
