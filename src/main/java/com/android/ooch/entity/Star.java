package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 明星签到列表中的明星；popular 为热度
 */
public class Star implements Serializable {
	private int artist_id;
	private String nick_name;
	private String avatar;
	private String popular;
	private boolean is_sign;

	public int getArtist_id() {
		return artist_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPopular() {
		return popular;
	}

	public void setPopular(String popular) {
		this.popular = popular;
	}

	public boolean isIs_sign() {
		return is_sign;
	}

	public void setIs_sign(boolean is_sign) {
		this.is_sign = is_sign;
	}
}
