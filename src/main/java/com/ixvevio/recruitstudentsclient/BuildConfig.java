package com.ixvevio.recruitstudentsclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
