package com.garsavik.ColaDog;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garsavik.kelegou.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "adNormal";
  public static final int VERSION_CODE = 169;
  public static final String VERSION_NAME = "1.6.9";
  public static final boolean DEBUG_MODE = false;
}
