/*
 * Holds one video's display data as private fields behind plain getters and setters: uploader name
 * and avatar, thumbnail and video links, upload time, like and comment counts, the liked flag and
 * a list of VideoReply comments. VideoDetailEntity holds one of these next to its own comment and
 * like lists.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes older serialized Video objects fail to read back.
 */
public class Video implements Serializable {

    private String user_avatar; // 用户头像
    private String video_picture_url; // 视频的缩略图url
    private String video_url; // 视频链接
    private String popstar_video_id; // 明星视频id
    private int like_num; // 点赞数量
    private int comment_num; // 评论数量
    private boolean is_liked; // 是否已经点过赞了
    private String video_upload_time; // 视频上传时间
    private String user_name; // 用户名字
    private String video_name; // 视频名
    /**
     * Stays null until setComments is called. Nothing here ties it to comment_num, so the stored
     * count and the list size can differ.
     */
    private List<VideoReply> comments; // 评论列表

    public List<VideoReply> getComments() {
	return comments;
    }

    public void setComments(List<VideoReply> comments) {
	this.comments = comments;
    }

    public String getUser_avatar() {
	return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
	this.user_avatar = user_avatar;
    }

    public String getVideo_picture_url() {
	return video_picture_url;
    }

    public void setVideo_picture_url(String video_picture_url) {
	this.video_picture_url = video_picture_url;
    }

    public String getVideo_url() {
	return video_url;
    }

    public void setVideo_url(String video_url) {
	this.video_url = video_url;
    }

    public String getPopstar_video_id() {
	return popstar_video_id;
    }

    public void setPopstar_video_id(String popstar_video_id) {
	this.popstar_video_id = popstar_video_id;
    }

    public int getLike_num() {
	return like_num;
    }

    public void setLike_num(int like_num) {
	this.like_num = like_num;
    }

    public int getComment_num() {
	return comment_num;
    }

    public void setComment_num(int comment_num) {
	this.comment_num = comment_num;
    }

    public boolean is_liked() {
	return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
	this.is_liked = is_liked;
    }

    public String getVideo_upload_time() {
	return video_upload_time;
    }

    public void setVideo_upload_time(String video_upload_time) {
	this.video_upload_time = video_upload_time;
    }

    public String getUser_name() {
	return user_name;
    }

    public void setUser_name(String user_name) {
	this.user_name = user_name;
    }

    public String getVideo_name() {
	return video_name;
    }

    public void setVideo_name(String video_name) {
	this.video_name = video_name;
    }

}
