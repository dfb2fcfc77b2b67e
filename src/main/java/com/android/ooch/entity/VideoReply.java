/*
 * Models one reply on a video: the reply text, the creation time, the comment id, who wrote it,
 * who it answers and both users' verified flags, plus an int is_popstar value. The single
 * constructor sets every field except is_popstar, and setters can change them afterwards. Because
 * there is no no-argument constructor, every instance must be built through that constructor. It
 * is Serializable and is the element type of Video's comments list and VideoDetailEntity's
 * comment_details.
 */
package com.android.ooch.entity;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any field change alters the computed version and breaks
 * reading older serialized replies.
 */
public class VideoReply implements Serializable {

    private String content;               // 回复内容
    private String from_user_avatar;      // 回复人的用户头像
    private boolean from_user_verified;   // 回复人的认证标识
    private boolean to_user_verified;     // 被回复人的认证标识
    private String to_user_id;            // 被回复人的id
    private String to_user_name;          // 被回复人的姓名
    private String create_time;           // 回复日期
    private String from_user_name;        // 回复人的姓名
    private String comment_id;            // 评论id
    private String from_user_id;          // 评论者id
    /**
     * The constructor leaves this at 0; only setIs_popstar gives it another value.
     */
    private int is_popstar;               // 是否为明星
    
    
    
    /**
     * The parameter order does not follow the field order: comment_id comes second, right after
     * content, and the two booleans go from-user first, then to-user. Since most parameters are
     * Strings, swapping two of them still compiles and silently stores the wrong value; passing
     * from_user_id where to_user_id belongs is one example.
     */
    public VideoReply(String content, String comment_id, String from_user_avatar, boolean from_user_verified,
        boolean to_user_verified, String to_user_id, String to_user_name, String create_time, String from_user_name,
        String from_user_id) {
        super();
        this.content = content;
        this.from_user_avatar = from_user_avatar;
        this.from_user_verified = from_user_verified;
        this.to_user_verified = to_user_verified;
        this.to_user_id = to_user_id;
        this.to_user_name = to_user_name;
        this.create_time = create_time;
        this.from_user_name = from_user_name;
        this.comment_id = comment_id;
        this.from_user_id = from_user_id;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getFrom_user_avatar() {
        return from_user_avatar;
    }
    
    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }
    
    public boolean isFrom_user_verified() {
        return from_user_verified;
    }
    
    public void setFrom_user_verified(boolean from_user_verified) {
        this.from_user_verified = from_user_verified;
    }
    
    public boolean isTo_user_verified() {
        return to_user_verified;
    }
    
    public void setTo_user_verified(boolean to_user_verified) {
        this.to_user_verified = to_user_verified;
    }
    
    public String getTo_user_id() {
        return to_user_id;
    }
    
    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }
    
    public String getTo_user_name() {
        return to_user_name;
    }
    
    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }
    
    public String getCreate_time() {
        return create_time;
    }
    
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    
    public String getFrom_user_name() {
        return from_user_name;
    }
    
    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }
    
    public String getComment_id() {
        return comment_id;
    }
    
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
    
    public String getFrom_user_id() {
        return from_user_id;
    }
    
    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

	public int getIs_popstar() {
		return is_popstar;
	}

	public void setIs_popstar(int is_popstar) {
		this.is_popstar = is_popstar;
	}
    
    
}
