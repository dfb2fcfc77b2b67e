/*
 * Records an amount with a lottery_option_id and a copay_id.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class Follow  implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int amount;
	private String lottery_option_id;
	private String copay_id;
	
	/**
	 * Leaves amount at 0 and both ids null until the setters run.
	 */
	public Follow(){
		
	}
	
	/**
	 * Arguments come in the order amount, lottery_option_id, copay_id. The two Strings can be
	 * swapped without a compile error.
	 */
	public Follow(int amount,String lottery_option_id,String copay_id){
		this.amount=amount;
		this.lottery_option_id=lottery_option_id;
		this.copay_id=copay_id;
	}
	
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getLottery_option_id() {
		return lottery_option_id;
	}
	public void setLottery_option_id(String lottery_option_id) {
		this.lottery_option_id = lottery_option_id;
	}
	public String getCopay_id() {
		return copay_id;
	}
	public void setCopay_id(String copay_id) {
		this.copay_id = copay_id;
	}
	
	
}
