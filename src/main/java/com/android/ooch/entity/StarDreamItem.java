/*
 * Holds one item with an adoption flag, ids, URLs, a count and a price, and is Parcelable so it
 * can pass through Android Parcels and Bundles. writeToParcel flattens the fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. StarDreamList uses
 * CREATOR to rebuild lists of these items.
 */
package com.android.ooch.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StarDreamItem implements Parcelable {

    private boolean is_adoption;
    private String popstar_id;
    private String video_picture_url;
    private String popstar_room;;
    private String video_url;
    private int adoption_num;
    private String video_upload_time;
    /**
     * adoption_price is a double, written and read with writeDouble and readDouble, so its exact
     * binary value survives the round trip.
     */
    private double adoption_price;
    private String video_name;
    private String user_avatar;
    private String user_hash_id;
    
    public String getUser_hash_id() {
		return user_hash_id;
	}

	public void setUser_hash_id(String user_hash_id) {
		this.user_hash_id = user_hash_id;
	}

	public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    /**
     * The no-argument constructor leaves every field at its default of false, null or zero, for
     * code that fills the item through setters.
     */
    public StarDreamItem() {
    }

    /**
     * The getter for is_adoption is named is_adoption(), keeping the field name, while the setter
     * is named setIs_adoption.
     */
    public boolean is_adoption() {
        return is_adoption;
    }

    public void setIs_adoption(boolean is_adoption) {
        this.is_adoption = is_adoption;
    }

    public String getPopstar_id() {
        return popstar_id;
    }

    public void setPopstar_id(String popstar_id) {
        this.popstar_id = popstar_id;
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

    public int getAdoption_num() {
        return adoption_num;
    }

    public void setAdoption_num(int adoption_num) {
        this.adoption_num = adoption_num;
    }

    public String getVideo_upload_time() {
        return video_upload_time;
    }

    public void setVideo_upload_time(String video_upload_time) {
        this.video_upload_time = video_upload_time;
    }

    public double getAdoption_price() {
        return adoption_price;
    }

    public void setAdoption_price(double adoption_price) {
        this.adoption_price = adoption_price;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getPopstar_room() {
        return popstar_room;
    }

    public void setPopstar_room(String popstar_room) {
        this.popstar_room = popstar_room;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, 1 for true and 0 for false, and the reader turns
        // any nonzero byte back into true.
        dest.writeByte(this.is_adoption ? (byte) 1 : (byte) 0);
        // Strings may be null: writeString records a null, and readString returns null for it, so
        // unset fields come back as null.
        dest.writeString(this.popstar_id);
        dest.writeString(this.video_picture_url);
        dest.writeString(this.video_url);
        dest.writeInt(this.adoption_num);
        dest.writeString(this.video_upload_time);
        dest.writeDouble(this.adoption_price);
        dest.writeString(this.video_name);
        dest.writeString(this.user_avatar);
        dest.writeString(this.popstar_room);
        dest.writeString(this.user_hash_id);
    }

    /**
     * Reads in the order written: flag, popstar_id, picture URL, video URL, adoption_num, upload
     * time, price, name, avatar, room, user hash id. A new field goes at the same position in both methods.
     */
    protected StarDreamItem(Parcel in) {
        this.is_adoption = in.readByte() != 0;
        this.popstar_id = in.readString();
        this.video_picture_url = in.readString();
        this.video_url = in.readString();
        this.adoption_num = in.readInt();
        this.video_upload_time = in.readString();
        this.adoption_price = in.readDouble();
        this.video_name = in.readString();
        this.user_avatar = in.readString();
        this.popstar_room = in.readString();
        this.user_hash_id = in.readString();
    }

    public static final Creator<StarDreamItem> CREATOR = new Creator<StarDreamItem>() {
        @Override
        public StarDreamItem createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which must consume exactly what
            // writeToParcel wrote.
            return new StarDreamItem(source);
        }

        @Override
        public StarDreamItem[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator requires.
            return new StarDreamItem[size];
        }
    };
}
