/*
 * Holds one mutable static int used as a request code.
 */
package com.android.ooch.qupai.common;

public class RequestCode {

	public static int RECORDE_SHOW = 10001;
}
