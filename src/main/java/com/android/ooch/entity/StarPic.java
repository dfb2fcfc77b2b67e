/*
 * Holds a return code, error details, and picture and schedule fields, and is Parcelable.
 * writeToParcel writes the eight fields in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so a field added to one method must go at
 * the same place in the other.
 */
package com.android.ooch.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StarPic implements Parcelable {
    private String error_code;

    private String error_msg;

    private int return_code;

    private int schedule_picture_amount;

    private String schedule_id;

    private String picture_url;

    private String schedule_description;

    private int picture_index;

    @Override
    public int describeContents() {
        // Returns 0 since none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings written here may be null, and writeString and readString carry the null through
        // unchanged.
        dest.writeString(this.error_code);
        dest.writeString(this.error_msg);
        dest.writeInt(this.return_code);
        dest.writeInt(this.schedule_picture_amount);
        dest.writeString(this.schedule_id);
        dest.writeString(this.picture_url);
        dest.writeString(this.schedule_description);
        // picture_index and schedule_picture_amount are independent ints. Nothing here checks that
        // the index is below the amount, so an index of 5 with an amount of 3 is carried as is.
        dest.writeInt(this.picture_index);
    }


    public static final Creator<StarPic> CREATOR = new Creator<StarPic>() {
        @Override
        public StarPic createFromParcel(Parcel source) {
            return new StarPic(source);
        }

        @Override
        public StarPic[] newArray(int size) {
            // Returns an array of nulls of the given size for the Parcelable framework to fill.
            return new StarPic[size];
        }
    };

    /**
     * Leaves every field null or zero for code that fills the object through setters.
     */
    public StarPic() {
    }

    /**
     * Must read in the order writeToParcel wrote: two strings, two ints, three strings, then one
     * int. Any mismatch would shift every later value.
     */
    protected StarPic(Parcel in) {
        this.error_code = in.readString();
        this.error_msg = in.readString();
        this.return_code = in.readInt();
        this.schedule_picture_amount = in.readInt();
        this.schedule_id = in.readString();
        this.picture_url = in.readString();
        this.schedule_description = in.readString();
        this.picture_index = in.readInt();
    }

    public String getError_code() {
        return this.error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return this.error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getReturn_code() {
        return this.return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public int getSchedule_picture_amount() {
        return this.schedule_picture_amount;
    }

    public void setSchedule_picture_amount(int schedule_picture_amount) {
        this.schedule_picture_amount = schedule_picture_amount;
    }

    public String getSchedule_id() {
        return this.schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getPicture_url() {
        return this.picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getSchedule_description() {
        return this.schedule_description;
    }

    public void setSchedule_description(String schedule_description) {
        this.schedule_description = schedule_description;
    }

    public int getPicture_index() {
        return this.picture_index;
    }

    public void setPicture_index(int picture_index) {
        this.picture_index = picture_index;
    }
}
