package net.pellemex.raced;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "admin.teachermonitor";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.14";
  public static final int VERSION_CODE = 88;
}
