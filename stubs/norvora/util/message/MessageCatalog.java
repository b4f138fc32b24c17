// Stand-in for the absent norvora platform: a message catalog read from classpath properties files.
package norvora.util.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.transaction.TransactionInfo;

/**
 * A catalog whose texts are in {baseName}[_locale].properties on the classpath (UTF-8). A catalog named
 * "IEGRS.&lt;resource&gt;" takes its texts from that properties resource of the resource store instead.
 */
public class MessageCatalog {

  /** The name prefix of catalogs kept in the resource store. */
  private static final String kResourcePrefix = "IEGRS.";

  /** The resource-store resource such catalogs fall back to. */
  private static final String kConfigResource = "ieg-config-properties";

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
    if (baseName.startsWith(kResourcePrefix)) {
      return resourceText(baseName.substring(kResourcePrefix.length()), id, locale);
    }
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
   * Returns a text of a resource-store properties resource, falling back to the resource
   * ieg-config-properties.
   *
   * @param resource the resource name
   * @param id the key
   * @param locale the locale or null
   * @return the text, or the id when absent
   */
  static String resourceText(final String resource, final String id, final String locale) {
    final Locale resourceLocale = Locale.forLanguageTag(
      (locale == null ? TransactionInfo.getProgramLocale() : locale).replace('_', '-'));
    for (final String name : new String[] {resource, kConfigResource}) {
      try {
        final String text = PropertiesResourceCache.getInstance().getProperty(name, id, resourceLocale);
        if (text != null) {
          return text;
        }
      } catch (final AppException | InformationalException e) {
        // the resource is absent: try the next one
      }
    }
    return id;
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
