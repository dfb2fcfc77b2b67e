package com.android.ooch.entity;

import java.util.List;

public class FSListEntity extends BaseEntity {
	private List<FSEntity> artists;

	public List<FSEntity> getArtists() {
		return artists;
	}
}
