package app.dalvario.dev;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "app.dalvario.yy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yy";
  public static final int VERSION_CODE = 187;
  public static final String VERSION_NAME = "1.3.17";
  public static final String APPLICATION_UUID = "";
  public static final String APPLICATION_ORGANISATION_ID = "";
  public static final String SDK_UUID = "";
  public static final String CREDENTIAL_MANAGER_SERVICE_URL = "";
  public static final int AAMK_LOCK_SERVICE_CODE = 1;
  public static final String AAMK_APP_ID = "YOUR_ORIGO_APP_ID";
  public static final String AAMK_APP_ID_DESCRIPTION = "YOUR_ORIGO_APP_ID";
  public static final String AAMK_EMAIL_LOGS_MAIL = "test@mail.example";
  public static final String BRIVO_SELECTED_SITE = "";
  public static final String BRIVO_SELECTED_SITE_ID = "";
  public static final String BRIVO_CLIENT_ID = "";
  public static final String BRIVO_CLIENT_SECRET = "";
}
