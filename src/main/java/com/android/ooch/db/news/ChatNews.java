package com.android.ooch.db.news;

import java.io.Serializable;

/**
 * A row of the CHAT_NEWS table, mapped by ChatNewsDao: a user the signed-in user chats with.
 */
public class ChatNews implements Serializable {
    private Long id;
    private String user_id;
    private String nick_name;
    private String avatar;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
