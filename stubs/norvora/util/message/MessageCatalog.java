// Stand-in for the absent norvora platform: a message catalog read from classpath properties files.
package norvora.util.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A catalog whose texts are in {baseName}[_locale].properties on the classpath (UTF-8).
 */
public class MessageCatalog {

  /** Loaded properties by resource path (an empty Properties when absent). */
  private static final Map<String, Properties> stFiles = new ConcurrentHashMap<>();

  /** The base name, e.g. "norvora/util/message/INFRASTRUCTURE". */
  private final String baseName;

  /**
   * Creates the catalog.
   *
   * @param baseName classpath path without ".properties"
   */
  public MessageCatalog(final String baseName) {
    this.baseName = baseName;
  }

  /**
   * Returns the entry for an id.
   *
   * @param id the message id
   * @return the entry
   */
  public CatEntry entry(final String id) {
    return new CatEntry(this, id);
  }

  /**
   * Returns the catalog name.
   *
   * @return the base name
   */
  public String getCatalogName() {
    return baseName;
  }

  /**
   * Returns the raw text of an id, trying baseName_ll_CC, baseName_ll, baseName.
   *
   * @param id the message id
   * @param locale the locale or null
   * @return the text, or the id when no file has it
   */
  String getText(final String id, final String locale) {
    String suffix = locale == null ? "" : locale;
    while (true) {
      final String path = suffix.isEmpty() ? baseName : baseName + "_" + suffix;
      final String text = load(path).getProperty(id);
      if (text != null) {
        return text;
      }
      if (suffix.isEmpty()) {
        return id;
      }
      final int cut = suffix.lastIndexOf('_');
      suffix = cut < 0 ? "" : suffix.substring(0, cut);
    }
  }

  /**
   * Loads a properties file from the classpath once.
   *
   * @param path the path without ".properties"
   * @return the properties, empty when absent
   */
  private static Properties load(final String path) {
    return stFiles.computeIfAbsent(path, p -> {
      final Properties properties = new Properties();
      try (InputStream in = MessageCatalog.class.getClassLoader()
        .getResourceAsStream(p + ".properties")) {
        if (in != null) {
          properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
      } catch (final IOException e) {
        // an unreadable file counts as absent
      }
      return properties;
    });
  }
}
