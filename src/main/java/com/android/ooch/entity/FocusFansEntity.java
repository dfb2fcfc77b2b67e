/*
 * Holds a user name and an image URL in two private fields with no accessors.
 */
package com.android.ooch.entity;

public class FocusFansEntity  {
	
	private String userName;
	private String imageUrl;
	
}
