/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.melrenex.parent;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melrenex.parent.permission.JPUSH_MESSAGE";
    }
}
