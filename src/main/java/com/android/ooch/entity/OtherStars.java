/*
 * Wraps a list of OtherStar records and the is_more flag, each stored and returned exactly as set.
 * The list stays null until setArtists_result is called.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

public class OtherStars implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<OtherStar> artists_result;
	private boolean is_more;
	
	
	
	public List<OtherStar> getArtists_result() {
		return artists_result;
	}



	public void setArtists_result(List<OtherStar> artists_result) {
		this.artists_result = artists_result;
	}



	public boolean isIs_more() {
		return is_more;
	}



	public void setIs_more(boolean is_more) {
		this.is_more = is_more;
	}



	public OtherStars(){
		
	}
}
