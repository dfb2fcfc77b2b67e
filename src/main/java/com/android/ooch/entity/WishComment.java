/*
 * Models one comment on a wish with the same fields as VideoReply: text, comment id, writer and
 * addressee names and ids, verified flags, creation time and an int is_popstar. It has both a full
 * constructor and an empty one. The empty one leaves every String null, both flags false and
 * is_popstar 0, so callers that use it must set what they need. It is Serializable and is the
 * element type of WishDetailEntity's comment_details.
 */
package com.android.ooch.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so a field change alters the computed version and older
 * serialized comments stop loading.
 */
public class WishComment implements Serializable {

    private String content;

    private String comment_id;

    private String from_user_avatar;

    private boolean from_user_verified;

    private String to_user_name;

    private String to_user_id;

    private String create_time;

    private String from_user_name;

    private boolean to_user_verified;

    private String from_user_id;
    
    /**
     * Neither constructor sets this, so it reads 0 until setIs_popstar is called.
     */
    private int is_popstar;
    
    /**
     * The parameters take comment_id second and the verified flags from-user then to-user, which
     * differs from the field order above. With mostly String parameters, a swapped pair still
     * compiles and stores values in the wrong fields.
     */
    public WishComment(String content, String comment_id, String from_user_avatar, boolean from_user_verified,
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

    /**
     * Lets an instance exist before its values are known, whereas the other constructor requires
     * all ten arguments at once.
     */
    public WishComment() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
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

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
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

    public boolean isTo_user_verified() {
        return to_user_verified;
    }

    public void setTo_user_verified(boolean to_user_verified) {
        this.to_user_verified = to_user_verified;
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
