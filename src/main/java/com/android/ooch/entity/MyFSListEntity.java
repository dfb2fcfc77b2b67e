package com.android.ooch.entity;

import java.util.List;

public class MyFSListEntity extends BaseEntity {
	private List<MyFSEntity> my_artist_schedule;

	public List<MyFSEntity> getMy_artist_schedule() {
		return my_artist_schedule;
	}
}
