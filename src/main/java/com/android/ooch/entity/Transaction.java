package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 趣币交易记录
 */
public class Transaction implements Serializable {
	private int transaction_type;
	private Double transaction_amount;
	private Double transaction_timestamp;

	public int getTransaction_type() {
		return transaction_type;
	}

	public Double getTransaction_amount() {
		return transaction_amount;
	}

	public Double getTransaction_timestamp() {
		return transaction_timestamp;
	}
}
