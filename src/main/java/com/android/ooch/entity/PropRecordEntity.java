package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 道具的使用记录；数值都以字符串返回
 */
public class PropRecordEntity implements Serializable {
	private String amount;
	private String price;
	private String date_created;

	public String getAmount() {
		return amount;
	}

	public String getPrice() {
		return price;
	}

	public String getDate_created() {
		return date_created;
	}
}
