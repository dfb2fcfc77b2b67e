/*
 * Holds a deposit record as seven Strings: amount, date_created, and deposit id, sign,
 * transaction, type and uuid. Each accessor stores or returns its value unchanged, so amount and
 * date_created are never parsed or validated here.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class Order  implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * These fields have no access modifier, so any class in com.android.ooch.entity can read or
	 * change them directly without going through the setters.
	 */
	String amount;
	String date_created;
	String deposit_id;
	String deposit_sign;
	String deposit_transaction;
	String deposit_type;
	String deposit_uuid;
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getDate_created() {
		return date_created;
	}
	public void setDate_created(String date_created) {
		this.date_created = date_created;
	}
	public String getDeposit_id() {
		return deposit_id;
	}
	public void setDeposit_id(String deposit_id) {
		this.deposit_id = deposit_id;
	}
	public String getDeposit_sign() {
		return deposit_sign;
	}
	public void setDeposit_sign(String deposit_sign) {
		this.deposit_sign = deposit_sign;
	}
	public String getDeposit_transaction() {
		return deposit_transaction;
	}
	public void setDeposit_transaction(String deposit_transaction) {
		this.deposit_transaction = deposit_transaction;
	}
	public String getDeposit_type() {
		return deposit_type;
	}
	public void setDeposit_type(String deposit_type) {
		this.deposit_type = deposit_type;
	}
	public String getDeposit_uuid() {
		return deposit_uuid;
	}
	public void setDeposit_uuid(String deposit_uuid) {
		this.deposit_uuid = deposit_uuid;
	}
	
}
