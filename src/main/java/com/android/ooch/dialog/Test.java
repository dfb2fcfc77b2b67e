package com.android.ooch.dialog;

/**
 * Empty class with no fields or methods.
 */
public class Test {
}
