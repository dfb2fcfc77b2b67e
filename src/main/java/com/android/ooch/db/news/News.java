/*
 * A plain serializable record for one notification row, which NewsDao stores in the NEWS table.
 * The type text decides which list a row belongs to: NewsDaoUtils reads and deletes "reply" rows
 * and "follow" rows separately.
 */
package com.android.ooch.db.news;

import java.io.Serializable;

public class News implements Serializable {
    /**
     * Set explicitly so Java serialization does not derive a version from the class shape.
     */
    private static final long serialVersionUID = -4920406798577351027L;
    /**
     * Null until the row is inserted; NewsDao.updateKeyAfterInsert then fills it with the new row
     * id.
     */
    private Long id;
    private String head_icon;
    private String type;//消息类型follow关注，reply回复
    private String comment_name;//回复名字
    private String repeat_name;//要求名字
    private String receive_repeat_name;//接收要求名字
    private String content;//内容
    private String bagua_img;//帖子图片
    private String bagua_content;//帖子内容
    private String bagua_id;//帖子id
    private String fans_name;//粉丝名字
    /**
     * Defaults to "0". The value is stored as TEXT and sorted as text by queryNews, so in
     * descending order "9" ranks above "10" unless both values have the same length.
     */
    private String date = "0";
    private String verified;//是否认证

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRepeat_name() {
        return repeat_name;
    }

    public void setRepeat_name(String repeat_name) {
        this.repeat_name = repeat_name;
    }

    public String getReceive_repeat_name() {
        return receive_repeat_name;
    }

    public void setReceive_repeat_name(String receive_repeat_name) {
        this.receive_repeat_name = receive_repeat_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBagua_img() {
        return bagua_img;
    }

    public void setBagua_img(String bagua_img) {
        this.bagua_img = bagua_img;
    }

    public String getBagua_content() {
        return bagua_content;
    }

    public void setBagua_content(String bagua_content) {
        this.bagua_content = bagua_content;
    }

    public String getBagua_id() {
        return bagua_id;
    }

    public void setBagua_id(String bagua_id) {
        this.bagua_id = bagua_id;
    }

    public String getFans_name() {
        return fans_name;
    }

    public void setFans_name(String fans_name) {
        this.fans_name = fans_name;
    }

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

}
