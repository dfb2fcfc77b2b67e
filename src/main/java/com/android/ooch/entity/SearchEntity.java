/*
 * Holds a return code, error code and message alongside a Search result. The three status fields
 * are public, and error_msg has no accessor, so it can only be read directly.
 */
package com.android.ooch.entity;

public class SearchEntity {
	public int return_code;
	public String error_code;
	public String error_msg;
	private Search search_result;

	public SearchEntity() {
	}

	public int getReturn_code() {
		return return_code;
	}

	public void setReturn_code(int return_code) {
		this.return_code = return_code;
	}

	public Search getSearch_result() {
		return search_result;
	}

	public void setSearch_result(Search search_result) {
		this.search_result = search_result;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

}
