package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 服务端返回的公共部分：return_code 0 为成功，1 为失败（附 error_code 与 error_msg）
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int return_code;
	private String error_code;
	private String error_msg;
	/**
	 * 赠送道具后的余额
	 */
	private double balance;

	public int getReturn_code() {
		return return_code;
	}

	public String getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public double getBalance() {
		return balance;
	}
}
