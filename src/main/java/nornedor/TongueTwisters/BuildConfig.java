package nornedor.TongueTwisters;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nornedor.TongueTwisters";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "TT1.4";
  public static final int VERSION_CODE = 5;
}
