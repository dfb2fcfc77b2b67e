/*
 * Groups one Video with a comment list and a like-record list for it, as fields on a BaseEntity
 * subclass; each stays null until its setter runs.
 */
package com.android.ooch.entity;

import java.util.List;

public class VideoDetailEntity extends BaseEntity {
    /**
     * These fields are package-private, so code in the same package can read or replace them
     * without going through the setters.
     */
    Video popstar_video;
    List<VideoReply> comment_details;
    List<VideoPriaser> like_records;

    public Video getPopstar_video() {
	return popstar_video;
    }

    public void setPopstar_video(Video popstar_video) {
	this.popstar_video = popstar_video;
    }

    public List<VideoReply> getComment_details() {
	return comment_details;
    }

    public void setComment_details(List<VideoReply> comment_details) {
	this.comment_details = comment_details;
    }

    public List<VideoPriaser> getLike_records() {
	return like_records;
    }

    public void setLike_records(List<VideoPriaser> like_records) {
	this.like_records = like_records;
    }

}
