/*
 * Holds an error_code, error_msg and return_code together with three account totals, all stored as
 * Strings. No method parses or checks them, so callers must convert the text before doing
 * arithmetic and cope with values that are not numbers.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class MyOochEntity implements Serializable {
	
	private static final long serialVersionUID = 1263825576216714277L;
	
	
	
	private String error_code;
	private String error_msg;
	/**
	 * An int, unlike error_code, which is a String; nothing here derives one from the other.
	 */
	private int return_code;
	
	public int getReturn_code() {
		return return_code;
	}

	public void setReturn_code(int return_code) {
		this.return_code = return_code;
	}


	/** 参与购彩总额*/
	private String purchase_num_all;
	
	/** 账户余额*/
	private String balance;
	
	/** 预期得彩总额*/
	private String receive_num_all;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public String getPurchase_num_all() {
		return purchase_num_all;
	}

	public void setPurchase_num_all(String purchase_num_all) {
		this.purchase_num_all = purchase_num_all;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getReceive_num_all() {
		return receive_num_all;
	}

	public void setReceive_num_all(String receive_num_all) {
		this.receive_num_all = receive_num_all;
	}


	
	

}
