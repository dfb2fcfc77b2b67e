/*
 * Declares an empty class with no fields or methods.
 */
package com.android.ooch.util;

public class EditFile {
}
