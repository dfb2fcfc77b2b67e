package com.android.ooch.entity;

import java.util.List;

public class TransactionEntity extends BaseEntity {
	private List<Transaction> transaction_list;

	public List<Transaction> getTransaction_list() {
		return transaction_list;
	}
}
