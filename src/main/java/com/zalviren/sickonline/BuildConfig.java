package com.zalviren.sickonline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zalviren.sickonline";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.2.8";
  // Fields from build type: debug
  public static final int SERVER_MODE = 4;
  public static final boolean IS_DEBUG = true;
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String SERVERHEAD = "http://app.example/";
  public static final String SERVERHEADS = "http://web.example/patient/";
  public static final String BUILD_VERSION = "Beta_1.2.8 20210102_223735";
}
