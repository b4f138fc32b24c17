// Stand-in for the absent norvora platform: answers deprecation questions from deprecation data.
package norvora.util.common.util.deprecation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import norvora.util.resources.Configuration;

/**
 * Reads the deprecation data named by the setting kDataSetting: a classpath properties file with
 * lines "uim.PAGE=message" and "class.CLASSNAME=message". Without the setting (the client has not
 * been built) every look-up throws DeprecationException.
 */
public final class DeprecationUtils {

  /** The setting naming the deprecation data resource. */
  public static final String kDataSetting = "norvora.deprecation.data";

  /**
   * Not instantiated.
   */
  private DeprecationUtils() {
  }

  /**
   * Returns the deprecation details of a UIM page.
   *
   * @param page the page name
   * @return the details
   * @throws DeprecationException when no deprecation data is configured or readable
   */
  public static DeprecationDetails getUIMDeprecationDetails(final String page)
    throws DeprecationException {
    return new DeprecationDetails(load().getProperty("uim." + page));
  }

  /**
   * Returns the deprecation details of a class.
   *
   * @param className the fully qualified class name
   * @return the details
   * @throws DeprecationException when no deprecation data is configured or readable
   */
  public static DeprecationDetails getClassDeprecationDetails(final String className)
    throws DeprecationException {
    return new DeprecationDetails(load().getProperty("class." + className));
  }

  /**
   * Loads the deprecation data.
   *
   * @return the data
   * @throws DeprecationException when not configured or not readable
   */
  private static Properties load() throws DeprecationException {
    final String resource = Configuration.getProperty(kDataSetting);
    if (resource == null || resource.trim().isEmpty()) {
      throw new DeprecationException("no deprecation data: " + kDataSetting + " is not set");
    }
    final Properties data = new Properties();
    try (InputStream in = DeprecationUtils.class.getClassLoader()
      .getResourceAsStream(resource.trim())) {
      if (in == null) {
        throw new DeprecationException("deprecation data not found: " + resource);
      }
      data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (final IOException e) {
      throw new DeprecationException("deprecation data not readable: " + resource);
    }
    return data;
  }
}
