/*
 * An element of Lottery's lottery_options list, holding a title, a float amount, an id, an
 * option_index and a users_count. Being Serializable lets it travel inside a serialized Lottery.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class LotteryOption implements Serializable{


	private static final long serialVersionUID = 1L;
	private String option_title;
	/**
	 * A float, so large or fractional sums keep only about seven significant digits.
	 */
	private float amount;
	private String id;
	private int option_index;
	private int users_count;

	public String getOption_title() {
		return option_title;
	}

	public void setOption_title(String option_title) {
		this.option_title = option_title;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOption_index() {
		return option_index;
	}

	public void setOption_index(int option_index) {
		this.option_index = option_index;
	}

	public int getUsers_count() {
		return users_count;
	}

	public void setUsers_count(int users_count) {
		this.users_count = users_count;
	}
}
