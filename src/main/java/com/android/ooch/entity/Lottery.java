/*
 * Describes a lottery: its title, description, picture, price, totals, options, timing values,
 * result, reward, purchase history, three status flags, a user_nickname, and a type tag choosing a
 * title, normal or search entry. Values enter through either constructor or the setters and leave
 * through the getters unchanged. No method computes or checks anything, so callers must keep
 * fields consistent, for example total_amount against the options' amounts.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Lottery implements Serializable {

    /**
     * Fixed at 1L, so streams written before a field was added still read back, with the new field
     * at its default value.
     */
    private static final long serialVersionUID = 1L;

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SEARCH = 2;
    /**
     * Listed in value order, so TYPE_LOTTERY_ARR[i] == i for i = 0..2; for example, index 2 holds
     * TYPE_SEARCH.
     */
    public static final int[] TYPE_LOTTERY_ARR = {TYPE_TITLE, TYPE_NORMAL, TYPE_SEARCH};

    /**
     * Defaults to TYPE_NORMAL. Neither constructor sets it, so title and search entries need
     * setType afterwards.
     */
    private int type = TYPE_NORMAL;

    /**
     * Kept as a double, while each LotteryOption holds its amount as a float.
     */
    private double total_amount;
    private String title;
    private int total_users_count;
    private String id;
    private String description;
    private long date_created;
    private String picture;
    private List<LotteryOption> lottery_options;
    private double price;

    /**
     * Held as doubles, unlike date_created, which is a long; the code applies no unit or
     * conversion to any of them.
     */
    private double lottery_endtime;
    private String lottery_result;
    private String lottery_reward;
    /**
     * Stored by reference. Serializing a Lottery also writes this map, so the map passed in must
     * itself be Serializable or writeObject throws NotSerializableException.
     */
    private Map<String, String> purchase_history;
    private boolean is_active;
    private boolean is_lottery_cancelled;
    private boolean is_lottery_published;
    private String user_nickname;

    private double lottery_deadline;

    public double getLottery_deadline() {
        return lottery_deadline;
    }

    public void setLottery_deadline(double lottery_deadline) {
        this.lottery_deadline = lottery_deadline;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    /**
     * The three status flags are read through the Is_-prefixed methods Is_lottery_cancelled,
     * Is_lottery_published and Is_active.
     */
    public boolean Is_lottery_cancelled() {
        return is_lottery_cancelled;
    }

    public void setIs_lottery_cancelled(boolean is_lottery_cancelled) {
        this.is_lottery_cancelled = is_lottery_cancelled;
    }

    public boolean Is_lottery_published() {
        return is_lottery_published;
    }

    public void setIs_lottery_published(boolean is_lottery_published) {
        this.is_lottery_published = is_lottery_published;
    }

    /**
     * Leaves every field at its Java default (null, 0 or false) except type, which stays
     * TYPE_NORMAL.
     */
    public Lottery() {

    }

    /**
     * Sets only the nine listed fields. lottery_result, lottery_endtime, lottery_deadline,
     * lottery_reward, purchase_history, the three flags and user_nickname keep their defaults.
     */
    public Lottery(double total_amount, String title, int total_users_count, String id, String description,
                   long date_created, String picture, List<LotteryOption> lottery_options, double price) {
        this.total_amount = total_amount;
        this.title = title;
        this.total_users_count = total_users_count;
        this.id = id;
        this.description = description;
        this.date_created = date_created;
        this.picture = picture;
        // The list is kept by reference, so later changes to the caller's list show in
        // getLottery_options().
        this.lottery_options = lottery_options;
        this.price = price;
    }

    /**
     * Takes lottery_result before lottery_endtime and lottery_deadline, an order that differs from
     * the field declarations. Endtime and deadline are adjacent doubles, so swapping them compiles
     * and silently stores each in the other's field.
     */
    public Lottery(double total_amount, String title, int total_users_count, String id, String description,
                   long date_created, String picture, List<LotteryOption> lottery_options, double price,
                   String lottery_result, double lottery_endtime, double lottery_deadline, String lottery_reward,
                   Map<String, String> purchase_history, boolean is_active, boolean is_lottery_cancelled,
                   boolean is_lottery_published, String user_nickname) {
        this.total_amount = total_amount;
        this.title = title;
        this.total_users_count = total_users_count;
        this.id = id;
        this.description = description;
        this.date_created = date_created;
        this.picture = picture;
        this.lottery_options = lottery_options;
        this.price = price;
        this.lottery_result = lottery_result;
        this.lottery_endtime = lottery_endtime;
        this.lottery_deadline = lottery_deadline;
        this.lottery_reward = lottery_reward;
        this.purchase_history = purchase_history;
        this.is_active = is_active;
        this.is_lottery_cancelled = is_lottery_cancelled;
        this.is_lottery_published = is_lottery_published;
        this.user_nickname = user_nickname;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal_users_count() {
        return total_users_count;
    }

    public void setTotal_users_count(int total_users_count) {
        this.total_users_count = total_users_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<LotteryOption> getLottery_options() {
        return lottery_options;
    }

    public void setLottery_options(List<LotteryOption> lottery_options) {
        this.lottery_options = lottery_options;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public long getDate_created() {
        return date_created;
    }

    public double getLottery_endtime() {
        return lottery_endtime;
    }

    public void setLottery_endtime(double lottery_endtime) {
        this.lottery_endtime = lottery_endtime;
    }

    public String getLottery_result() {
        return lottery_result;
    }

    public void setLottery_result(String lottery_result) {
        this.lottery_result = lottery_result;
    }

    public String getLottery_reward() {
        return lottery_reward;
    }

    public void setLottery_reward(String lottery_reward) {
        this.lottery_reward = lottery_reward;
    }

    public Map<String, String> getPurchase_history() {
        return purchase_history;
    }

    public void setPurchase_history(Map<String, String> purchase_history) {
        this.purchase_history = purchase_history;
    }

    public boolean Is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setDate_created(long date_created) {
        this.date_created = date_created;
    }


}
