package com.renneren.gotiananmen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renneren.gotiananmen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.3.6";
}
