package com.android.ooch.entity;

import java.util.List;
import java.util.Map;

/**
 * 搜索结果：八卦、明星、用户、竞猜四组，每组最多若干条及是否有更多
 */
public class Search {
	private SForum forum;
	private SArtist artist;
	private SUser user;
	private SLottery lottery;

	public SForum getForum() {
		return forum;
	}

	public SArtist getArtist() {
		return artist;
	}

	public SUser getUser() {
		return user;
	}

	public SLottery getLottery() {
		return lottery;
	}

	public static class SForum {
		public List<Search_result_forum> search_result;
		public boolean is_more;

		public static class Search_result_forum {
			public String bagua_id;
			public String content;
			public String user_logo;
			public boolean verified;
		}
	}

	public static class SArtist {
		public List<Search_result_star> search_result;
		public boolean is_more;

		public static class Search_result_star {
			public String artist_id;
			public String artist_nickname;
			public String artist_logo;
			public String artist_schedule_brief;
		}
	}

	public static class SUser {
		public List<Search_result_user> search_result;
		public boolean is_more;

		public static class Search_result_user {
			public String user_id;
			public String nick_name;
			public String avatar;
			public boolean verified;
		}
	}

	public static class SLottery {
		public List<Search_result_lottery> search_result;
		public boolean is_more;

		public static class Search_result_lottery {
			public double total_amount;
			public String title;
			public int total_users_count;
			public String id;
			public String description;
			public long date_created;
			public String picture;
			public List<LotteryOption> lottery_options;
			public double price;
			public String lottery_result;
			public double lottery_endtime;
			public double lottery_deadline;
			public String lottery_reward;
			public Map<String, String> purchase_history;
			public boolean is_active;
			public boolean is_lottery_cancelled;
			public boolean is_lottery_published;
			public String user_nickname;
		}
	}
}
