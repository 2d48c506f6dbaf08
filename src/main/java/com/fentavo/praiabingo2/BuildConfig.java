package com.fentavo.praiabingo2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentavo.praiabingo2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 37000002;
  public static final String VERSION_NAME = "37.00.02";
}
