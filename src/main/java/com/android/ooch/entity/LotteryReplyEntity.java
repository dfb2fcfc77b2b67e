package com.android.ooch.entity;

public class LotteryReplyEntity extends BaseEntity {
	private int reply_num;

	public int getReply_num() {
		return reply_num;
	}
}
