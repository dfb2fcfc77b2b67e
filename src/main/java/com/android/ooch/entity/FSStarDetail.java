package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 明星详情及其档期
 */
public class FSStarDetail implements Serializable {
	private String nick_name;
	private String artist_description;
	private List<String> artist_pictures;
	private List<Schedule> schedules;
	private List<Schedule> history_schedules;

	public String getNick_name() {
		return nick_name;
	}

	public String getArtist_description() {
		return artist_description;
	}

	public List<String> getArtist_pictures() {
		return artist_pictures;
	}

	public List<Schedule> getSchedules() {
		return schedules;
	}

	public List<Schedule> getHistory_schedules() {
		return history_schedules;
	}
}
