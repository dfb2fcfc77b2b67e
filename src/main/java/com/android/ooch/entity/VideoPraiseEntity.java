/*
 * Carries a like count, an avatar string and a video id on a BaseEntity subclass, read and written
 * only through plain getters and setters.
 */
package com.android.ooch.entity;

public class VideoPraiseEntity extends BaseEntity {

  
    /**
	 * @fields serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
    private int like_num;
    private String user_avatar;
    private String popstar_video_id;
	
    public int getLike_num() {
        return like_num;
    }
    
    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
    
    public String getUser_avatar() {
        return user_avatar;
    }
    
    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }
    
    public String getPopstar_video_id() {
        return popstar_video_id;
    }
    
    public void setPopstar_video_id(String popstar_video_id) {
        this.popstar_video_id = popstar_video_id;
    }

    
    
    
}
