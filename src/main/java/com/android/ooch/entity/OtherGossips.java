/*
 * Wraps a list of OtherGossip records together with the is_more flag. Both are stored and returned
 * exactly as set, and the list stays null until setBagua_result is called.
 */
package com.android.ooch.entity;

import java.io.Serializable;
import java.util.List;

public class OtherGossips implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<OtherGossip> bagua_result;
	private boolean is_more;
	public List<OtherGossip> getBagua_result() {
		return bagua_result;
	}
	public void setBagua_result(List<OtherGossip> bagua_result) {
		this.bagua_result = bagua_result;
	}
	public boolean isIs_more() {
		return is_more;
	}
	public void setIs_more(boolean is_more) {
		this.is_more = is_more;
	}

}
