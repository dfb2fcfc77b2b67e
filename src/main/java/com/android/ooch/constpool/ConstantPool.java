package com.android.ooch.constpool;

/**
 * Compile-time constant: classes using it inline the value, so they must be rebuilt after a
 * change.
 */
public class ConstantPool {

	/*********普通相关**********/
	public static final String DB_NAME = "ooch";
}
