package com.hikvision.ivms8720;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hikvision.ivms8720";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaultConfig";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "2.5.5";
  // Fields from default config.
  public static final boolean LEO_DEBUG = false;
  public static final int DATE = 20170426;
}
