package talvovex.org.baduanjin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "talvovex.org.baduanjin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "KuAn";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "2020.06.27";
}
