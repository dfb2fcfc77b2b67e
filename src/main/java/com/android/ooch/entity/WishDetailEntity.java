/*
 * Pairs one WishDetail with its list of WishComment entries on a BaseEntity subclass; both stay
 * null until their setters run.
 */
package com.android.ooch.entity;

import java.util.List;

public class WishDetailEntity extends BaseEntity {

    private WishDetail wish;

    private List<WishComment> comment_details;

    public WishDetail getWish() {
        return wish;
    }

    public void setWish(WishDetail wish) {
        this.wish = wish;
    }

    public List<WishComment> getComment_details() {
        return comment_details;
    }

    public void setComment_details(List<WishComment> comment_details) {
        this.comment_details = comment_details;
    }

}
