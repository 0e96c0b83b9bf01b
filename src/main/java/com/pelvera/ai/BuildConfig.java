package com.pelvera.ai;

public final class BuildConfig {

    /**
     * If this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * The value of the application id (package name).
     */
    public static final String APPLICATION_ID = "com.pelvera.ai";

    /**
     * The build type (debug or release).
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The version code.
     */
    public static final int VERSION_CODE = 15;

    /**
     * The version name.
     */
    public static final String VERSION_NAME = "1.2.0";
}
