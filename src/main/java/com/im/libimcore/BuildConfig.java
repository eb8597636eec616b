package com.im.libimcore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IM_DEBUG_MODE = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.im.libimcore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.8.2";
  // Field from build type: release
  public static final String LIBRARY_PACKAGE_NAME = "com.im.libimcore";
}
