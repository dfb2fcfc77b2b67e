package com.android.ooch.entity;

import java.util.List;

public class StarPicEntity extends BaseEntity {
	private List<StarPic> artist_schedule_pictures;

	public List<StarPic> getArtist_schedule_pictures() {
		return artist_schedule_pictures;
	}
}
