package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 可赠送的道具
 */
public class Prop implements Serializable {
	private int id;
	private int price;
	private String title;

	public int getId() {
		return id;
	}

	public int getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}
}
