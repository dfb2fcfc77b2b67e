/*
 * Holds a copay_list of LotteryFollow items, added to whatever the BaseEntity superclass carries.
 */
package com.android.ooch.entity;

import java.util.List;

public class AddHemaiEntity extends BaseEntity {
	
	
	private List<LotteryFollow> copay_list;

	public List<LotteryFollow> getCopay_list() {
		return copay_list;
	}

	/**
	 * Keeps the caller's list by reference, not a copy, and accepts null.
	 */
	public void setCopay_list(List<LotteryFollow> copay_list) {
		this.copay_list = copay_list;
	}
}
