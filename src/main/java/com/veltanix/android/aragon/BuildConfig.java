package com.veltanix.android.aragon;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.veltanix.android.aragon";
}
