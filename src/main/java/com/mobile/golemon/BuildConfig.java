package com.mobile.golemon;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
