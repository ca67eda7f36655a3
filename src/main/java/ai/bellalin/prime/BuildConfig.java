package ai.bellalin.prime;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ai.bellalin.prime";
  public static final String BUILD_TYPE = "release";
  public static final String ROW_CONFIG_END_POINT = "https://wc.adplatform.example/configs";
  public static final String ROW_AD_SERVER_URL = "https://wa.adplatform.example/bid";
  public static final String ANALYTICS_END_POINT = "https://we.adplatform.example/analyticsEvent";
  public static final String CN_AD_SERVER_URL = "https://wa.adplatform-cn.example/bid";
  public static final boolean IS_SNAPSHOT = false;
  public static final String CN_CONFIG_END_POINT = "https://wc.adplatform-cn.example/configs";
  public static final String BELLALIN_SDK_COMPATIBILITY_VERSION = "2";
  public static final String VERSION_NAME = "1.0.0-beta11";
}
