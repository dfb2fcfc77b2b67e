package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分：服务端的回复，也是积分列表的一行
 */
public class GroupData extends BaseEntity {

	public static final int TYPE_TOP = 0;//等级与排名
	public static final int TYPE_ITEM = 1;//积分明细
	public static final int TYPE_TODAY = 2;//今日积分
	public static final int[] TYPE_REPLY_ARR = {TYPE_TOP, TYPE_ITEM, TYPE_TODAY};

	private int type;
	private int user_integral;
	public int today_integral;
	public String title;
	private List<IntegralInfo> integral_info;
	private List<RankEntity> rank;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUser_integral() {
		return user_integral;
	}

	public int getToday_integral() {
		return today_integral;
	}

	public void setToday_integral(int today_integral) {
		this.today_integral = today_integral;
	}

	public List<IntegralInfo> getIntegral_info() {
		return integral_info;
	}

	public List<RankEntity> getRank() {
		return rank;
	}

	public static class IntegralInfo implements Serializable {
		private String title;
		private int integral;

		public String getTitle() {
			return title;
		}

		public int getIntegral() {
			return integral;
		}
	}
}
