package com.android.ooch.entity;

public class RegistEntity extends BaseEntity {
	private UserinfoEntity user;
	private String user_id;
	private String token;
	private String rytoken;

	public UserinfoEntity getUser() {
		return user;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getToken() {
		return token;
	}

	public String getRytoken() {
		return rytoken;
	}
}
