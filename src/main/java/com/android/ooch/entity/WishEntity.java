package com.android.ooch.entity;

import java.util.ArrayList;

public class WishEntity extends BaseEntity {
	private ArrayList<Wish> user_wishes;

	public ArrayList<Wish> getUser_wishes() {
		return user_wishes;
	}
}
