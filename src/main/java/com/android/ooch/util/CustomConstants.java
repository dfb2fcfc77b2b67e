package com.android.ooch.util;

/**
 * Compile-time constants: callers inline these values, so changing one needs those callers
 * recompiled.
 */
public class CustomConstants {
	// Define the shared preference key and name
	public final static String PREF_TEMP_IMAGES = "pref_temp_images";
	public final static String APPLICATION_NAME = "myApp";
	// The maximum number of images that the app allows the user to send
	public final static int MAX_IMAGE_SIZE = 6;
}
