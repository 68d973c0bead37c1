package com.dorvivio.android.font;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorvivio.android.font.bundle13";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bundle13";
  public static final int VERSION_CODE = 207;
  public static final String VERSION_NAME = "2.7";
}
