package com.brilavia.wastickerapps;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brilavia.wastickerapps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "80";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.brilavia.wastickerapps.stickercontentprovider";
}
