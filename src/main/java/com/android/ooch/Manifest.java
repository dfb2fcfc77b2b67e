/*
 * Exposes the app's custom permission name string as a compile-time constant.
 */
package com.android.ooch;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.android.ooch.permission.JPUSH_MESSAGE";
    }
}
