/*
 * Key strings for Intent extras, so senders and receivers use identical names for image data.
 */
package com.android.ooch.util;

public class IntentConstants
{
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	
	public static final String EXTRA_IMAGE_LIST = "image_list";
	
	
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position" ; 
}
