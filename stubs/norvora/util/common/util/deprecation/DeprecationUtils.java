// Stand-in for the absent norvora platform: answers deprecation questions from deprecation data.
package norvora.util.common.util.deprecation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import norvora.util.resources.Configuration;

/**
 * Answers from deprecation data: classpath properties files with lines "uim.PAGE=message" and
 * "class.CLASSNAME=message". UIM pages are looked up in the client data the setting kDataSetting names;
 * without the setting (the client has not been built) a UIM look-up throws DeprecationException. Classes
 * are looked up in the platform's own data, kClassData, which is always there.
 */
public final class DeprecationUtils {

  /** The setting naming the deprecation data resource. */
  public static final String kDataSetting = "norvora.deprecation.data";

  /** The platform's deprecation data of classes. */
  private static final String kClassData = "norvora/util/common/util/deprecation/deprecation.properties";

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
    final String resource = Configuration.getProperty(kDataSetting);
    if (resource == null || resource.trim().isEmpty()) {
      throw new DeprecationException("no deprecation data: " + kDataSetting + " is not set");
    }
    return new DeprecationDetails(load(resource.trim()).getProperty("uim." + page));
  }

  /**
   * Returns the deprecation details of a class.
   *
   * @param className the fully qualified class name
   * @return the details
   * @throws DeprecationException when the deprecation data is not readable
   */
  public static DeprecationDetails getClassDeprecationDetails(final String className)
    throws DeprecationException {
    return new DeprecationDetails(load(kClassData).getProperty("class." + className));
  }

  /**
   * Loads deprecation data.
   *
   * @param resource the classpath resource
   * @return the data
   * @throws DeprecationException when not readable
   */
  private static Properties load(final String resource) throws DeprecationException {
    final Properties data = new Properties();
    try (InputStream in = DeprecationUtils.class.getClassLoader().getResourceAsStream(resource)) {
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
