/*
 * Collects the values for publishing a lottery into one Serializable object filled by setters. It
 * has only the default constructor, so every field starts at null or zero until it is set.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传抽奖需要用的样式类
 */
public class PublishLotteryParam implements Serializable {

	/**
	 * An explicit, fixed serialVersionUID keeps the serialized form readable across builds only
	 * while this value is unchanged.
	 */
	private static final long serialVersionUID = -6640237062439295078L;

	private String title;
	private String description;
	private ArrayList<LotteryOption> lottery_options;
	private int amount;
	/**
	 * lottery_option_index is stored as given. Nothing here checks it against the size of
	 * lottery_options, so an index of 3 with a two-element list is accepted.
	 */
	private int lottery_option_index;
	private long lottery_endtime;
	private String picture_file_name;
	/**
	 * picture_file_data is held as a String, and the setter does no encoding, so callers must
	 * supply it already in the text form they need.
	 */
	private String picture_file_data;
	private long lottery_deadline;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<LotteryOption> getLottery_options() {
		return lottery_options;
	}

	public void setLottery_options(ArrayList<LotteryOption> lottery_options) {
		this.lottery_options = lottery_options;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getLottery_option_index() {
		return lottery_option_index;
	}

	public void setLottery_option_index(int lottery_option_index) {
		this.lottery_option_index = lottery_option_index;
	}

	public long getLottery_endtime() {
		return lottery_endtime;
	}

	public void setLottery_endtime(long lottery_endtime) {
		this.lottery_endtime = lottery_endtime;
	}

	public String getPicture_file_name() {
		return picture_file_name;
	}

	public void setPicture_file_name(String picture_file_name) {
		this.picture_file_name = picture_file_name;
	}

	public String getPicture_file_data() {
		return picture_file_data;
	}

	public void setPicture_file_data(String picture_file_data) {
		this.picture_file_data = picture_file_data;
	}

	public long getLottery_deadline() {
		return lottery_deadline;
	}

	public void setLottery_deadline(long lottery_deadline) {
		this.lottery_deadline = lottery_deadline;
	}

}
