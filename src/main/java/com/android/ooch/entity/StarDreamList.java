/*
 * Holds a return code, error details, two lists of StarDreamItem and a sign-up status, and is
 * Parcelable. writeToParcel writes the two lists first, then sign_up_status, return_code,
 * error_code and error_msg, and the Parcel constructor reads them back in that same order.
 */
package com.android.ooch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StarDreamList implements Parcelable {

    private int return_code;
    private String error_code;

    private String error_msg;
    //发起人列表
    private ArrayList<StarDreamItem> popstar_list;
    //领养列表
    private ArrayList<StarDreamItem> user_adoptions;
    //报名状态
    private int sign_up_status;

    public StarDreamList() {
    }

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }


    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public ArrayList<StarDreamItem> getPopstar_list() {
        return popstar_list;
    }

    public void setPopstar_list(ArrayList<StarDreamItem> popstar_list) {
        this.popstar_list = popstar_list;
    }

    /**
     * These accessors are spelled adpotions but read and write the user_adoptions field.
     */
    public ArrayList<StarDreamItem> getUser_adpotions() {
        return user_adoptions;
    }

    public void setUser_adpotions(ArrayList<StarDreamItem> user_adpotions) {
        this.user_adoptions = user_adpotions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each StarDreamItem through its own writeToParcel. A null list is
        // written as a -1 count, which createTypedArrayList turns back into null rather than an
        // empty list.
        dest.writeTypedList(this.popstar_list);
        dest.writeTypedList(this.user_adoptions);
        dest.writeInt(this.sign_up_status);
        dest.writeInt(this.return_code);
        dest.writeString(this.error_code);
        dest.writeString(this.error_msg);
    }

    protected StarDreamList(Parcel in) {
        // StarDreamItem.CREATOR rebuilds each element, so that class's read and write order must
        // also match for this list to decode.
        this.popstar_list = in.createTypedArrayList(StarDreamItem.CREATOR);
        this.user_adoptions = in.createTypedArrayList(StarDreamItem.CREATOR);
        // sign_up_status comes third on both sides even though its accessors sit at the end of the
        // class. Any new field must go at the same place in both methods.
        this.sign_up_status = in.readInt();
        this.return_code = in.readInt();
        this.error_code = in.readString();
        this.error_msg = in.readString();
    }

    public static final Creator<StarDreamList> CREATOR = new Creator<StarDreamList>() {
        @Override
        public StarDreamList createFromParcel(Parcel source) {
            return new StarDreamList(source);
        }

        @Override
        public StarDreamList[] newArray(int size) {
            return new StarDreamList[size];
        }
    };

    public int getSign_up_status() {
        return sign_up_status;
    }

    public void setSign_up_status(int sign_up_status) {
        this.sign_up_status = sign_up_status;
    }
}
