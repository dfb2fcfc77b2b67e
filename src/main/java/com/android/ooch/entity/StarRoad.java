package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 星路中的星宝
 */
public class StarRoad implements Serializable {
	private String picture_url;
	private String name;
	private int adoption_num;

	public String getPicture_url() {
		return picture_url;
	}

	public String getName() {
		return name;
	}

	public int getAdoption_num() {
		return adoption_num;
	}
}
