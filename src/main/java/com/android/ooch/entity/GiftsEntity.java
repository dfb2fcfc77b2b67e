/*
 * Wraps a list of Prop gifts and moves it across an Android Parcel. writeToParcel writes the list
 * with writeList, and the Parcel constructor, reached through CREATOR, reads it back with
 * readList.
 */
package com.android.ooch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物实体
 */
public class GiftsEntity implements Parcelable{

	private ArrayList<Prop> gifts;

	public ArrayList<Prop> getGifts() {
		return gifts;
	}

	public void setGifts(ArrayList<Prop> gifts) {
		this.gifts = gifts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(gifts);
	}

	public GiftsEntity() {
	}

	protected GiftsEntity(Parcel in) {
		// Starting from a fresh empty list means a rebuilt instance never has null gifts.
		this.gifts = new ArrayList<Prop>();
		in.readList(this.gifts, Prop.class.getClassLoader());
	}

	public static final Creator<GiftsEntity> CREATOR = new Creator<GiftsEntity>() {
		public GiftsEntity createFromParcel(Parcel source) {
			return new GiftsEntity(source);
		}

		public GiftsEntity[] newArray(int size) {
			return new GiftsEntity[size];
		}
	};
}
