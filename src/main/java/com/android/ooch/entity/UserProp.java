package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 用户拥有的道具，作为 Intent 的 "prop" 传递
 */
public class UserProp implements Serializable {

	private static final long serialVersionUID = 1L;
	private int virtual_goods_id;
	private String title;
	private int amount;

	public int getVirtual_goods_id() {
		return virtual_goods_id;
	}

	public String getTitle() {
		return title;
	}

	public int getAmount() {
		return amount;
	}
}
