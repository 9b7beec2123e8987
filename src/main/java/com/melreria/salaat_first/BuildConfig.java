package com.melreria.salaat_first;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.muslim_app.salaat_first";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10500;
  public static final String VERSION_NAME = "1.5.0";
}
