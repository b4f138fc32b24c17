// Stand-in for the absent norvora platform: the application settings.
package norvora.util.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Settings from the classpath resource /norvora.properties, overridden by Java system properties.
 */
public final class Configuration {

  /** Row limit for readmulti when the setting is absent. */
  public static final int kDefaultReadMultiMax = 1000;

  /** The settings file's properties. */
  private static final Properties stSettings = load();

  /**
   * Not instantiated.
   */
  private Configuration() {
  }

  /**
   * Loads /norvora.properties (UTF-8).
   *
   * @return the properties, empty when the file is absent
   */
  private static Properties load() {
    final Properties properties = new Properties();
    try (InputStream in = Configuration.class.getResourceAsStream("/norvora.properties")) {
      if (in != null) {
        properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      }
    } catch (final IOException e) {
      throw new IllegalStateException("norvora.properties cannot be read", e);
    }
    return properties;
  }

  /**
   * Returns a setting.
   *
   * @param key the key
   * @return the value (trimmed), or null when absent
   */
  public static String getProperty(final String key) {
    String value = System.getProperty(key);
    if (value == null) {
      value = stSettings.getProperty(key);
    }
    return value == null ? null : value.trim();
  }

  /**
   * Returns a setting that cannot change at run time (same as getProperty here).
   *
   * @param key the key
   * @return the value, or null when absent
   */
  public static String getStaticProperty(final String key) {
    return getProperty(key);
  }

  /**
   * Returns a boolean setting.
   *
   * @param key the key
   * @return true when the value is "true" (any case); false otherwise or when absent
   */
  public static boolean getBooleanProperty(final String key) {
    return getBooleanProperty(key, false);
  }

  /**
   * Returns a boolean setting.
   *
   * @param key the key
   * @param defaultValue the value when absent
   * @return the value
   */
  public static boolean getBooleanProperty(final String key, final boolean defaultValue) {
    final String value = getProperty(key);
    return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
  }

  /**
   * Returns the row limit for readmulti operations (setting norvora.db.readmulti.max).
   *
   * @return the limit
   */
  public static int getReadMultiMax() {
    final String value = getProperty("norvora.db.readmulti.max");
    return value == null || value.isEmpty() ? kDefaultReadMultiMax : Integer.parseInt(value);
  }

  /**
   * Tells whether the code runs in an application server: never here.
   *
   * @return false
   */
  public static boolean runningInAppServer() {
    return false;
  }
}
