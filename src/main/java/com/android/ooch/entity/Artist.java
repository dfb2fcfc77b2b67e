/*
 * Pairs an artist_id with an int is_tracked flag. No serialVersionUID is declared, so Java
 * computes one from the class shape, and any field change stops older serialized copies from
 * reading back.
 */
package com.android.ooch.entity;

import java.io.Serializable;

public class Artist implements Serializable{

	private String artist_id;
	private int is_tracked;
	public String getArtist_id() {
		return artist_id;
	}
	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}
	public int getIs_tracked() {
		return is_tracked;
	}
	public void setIs_tracked(int is_tracked) {
		this.is_tracked = is_tracked;
	}
	
	
}
