package ir.lorleria.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "ir.lorleria.app";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 10;

  public static final String VERSION_NAME = "1.9.0";

  public static final String BASE_URL = "https://api.tasks-host.example/v1/";

  public static final String WEB_BASE_URL = "https://tasks-host.example/";

  public static final boolean LEGACY_EMAIL_LOGIN = Boolean.parseBoolean("false");
}
