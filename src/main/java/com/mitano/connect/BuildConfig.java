package com.mitano.connect;

/**
 * Build constants, as the Android Gradle plugin would generate them for this app; the Maven
 * build has one build type, release.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mitano.connect";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
