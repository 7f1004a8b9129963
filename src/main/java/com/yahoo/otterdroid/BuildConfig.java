package com.yahoo.otterdroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yahoo.otterdroid";
  public static final String BUILD_TYPE = "release";
  public static final int BUILD_ID = 46298214;
  public static final int VERSION_CODE = 635;
  public static final int SCREWDRIVER_BUILD_NUMBER = 635;
  public static final String VERSION_NAME = "1.3.7";
  public static final String UA_TEMPLATE = "ExampleMobileApp/%s (Android App; %s) (%s; %s; %s; %s/%s)";
  public static final String GIT_COMMIT_SHA = "b57ca27ef315657d3e19c40356b44a628ff2ff5c";
  public static final boolean DOGFOOD = false;
  public static final boolean RELEASE = true;
  public static final int YEAR_BUILT = 2022;
}
