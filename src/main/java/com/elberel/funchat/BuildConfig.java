package com.elberel.funchat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elberel.funchat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String BUILD_TIME = "2022-01-04 16:58";
  public static final int VERSION_CODE = 32600;
  public static final String VERSION_NAME = "3.2.6";

  public static final String[] HOSTNAMES = new String[]{"https://apis40.chat-app.example"};
  public static final boolean IS_HTTPS = true;
  public static final String API_URL = "https://apis40.chat-app.example";
  public static final boolean SHOW_LOG = false;
  public static final boolean DEBUG_SDK = false;
}
