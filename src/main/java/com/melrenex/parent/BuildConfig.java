package com.melrenex.parent;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melrenex.parent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "1.3.2.150";
  public static final boolean LB_DEBUG = false;
  public static final String BASE_HOST_URL = "https://app.example";
  public static final String BASE_QINIU_HW_URL = "http://homework.example/";
  public static final String BASE_QINIU_URL = "http://pics2.example/";
  public static final String JPUSH_PREFIX = "";
}
