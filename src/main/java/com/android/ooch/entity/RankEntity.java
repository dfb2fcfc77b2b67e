package com.android.ooch.entity;

import java.io.Serializable;

/**
 * 等级所需的积分
 */
public class RankEntity implements Serializable {
	private int integral;

	public int getIntegral() {
		return integral;
	}
}
