/*
 * Declares an empty public class with no members.
 */
package com.android.ooch.adapter;

public class Test {}
