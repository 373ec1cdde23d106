package com.bravovio.mcd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravovio.mcd";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 34009;
  public static final String VERSION_NAME = "3.40.09";
}
