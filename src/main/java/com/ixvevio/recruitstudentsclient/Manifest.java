/*
 * Permission name strings kept as constants in a nested permission class, for use from code.
 */
package com.ixvevio.recruitstudentsclient;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.ixvevio.recruitstudentsclient.permission.JPUSH_MESSAGE";
    }
}
