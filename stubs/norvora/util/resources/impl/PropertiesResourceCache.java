// Stand-in for the absent norvora platform: the cache of key=value resources read from the resource store.
package norvora.util.resources.impl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.internal.resources.fact.AppResourceFactory;
import norvora.util.internal.resources.intf.AppResource;
import norvora.util.internal.resources.struct.NSResourceDetails;
import norvora.util.internal.resources.struct.NSResourceKey;
import norvora.util.resources.RESOURCES;
import norvora.util.transaction.TransactionInfo;

/**
 * Properties resources from the AppResource store: lines "key=value" (blank lines and lines starting with #
 * or ! are skipped). A look-up for en_GB merges the resources without locale, "en" and "en_GB", the more
 * specific winning. Results are cached by resource name and locale until reset.
 */
public final class PropertiesResourceCache {

  /** The instance. */
  private static final PropertiesResourceCache stInstance = new PropertiesResourceCache();

  /** The cached value of a resource that no fall-back locale has. */
  private static final Map<String, String> kAbsent = Collections.unmodifiableMap(new HashMap<>());

  /** Cached properties by resource name, then locale. */
  private final Map<String, Map<String, Map<String, String>>> cache = new ConcurrentHashMap<>();

  /**
   * Not instantiated from outside.
   */
  private PropertiesResourceCache() {
  }

  /**
   * Returns the cache.
   *
   * @return the instance
   * @throws AppException declared by the platform API
   * @throws InformationalException declared by the platform API
   */
  public static PropertiesResourceCache getInstance() throws AppException, InformationalException {
    return stInstance;
  }

  /**
   * Returns a property in the program locale.
   *
   * @param resource the resource name
   * @param key the property key
   * @return the value, or null when the resource lacks the key
   * @throws AppException when the resource is absent in every fall-back locale
   * @throws InformationalException declared by the platform API
   */
  public String getProperty(final String resource, final String key)
    throws AppException, InformationalException {
    return getProperty(resource, key, programLocale());
  }

  /**
   * Returns a property in a locale.
   *
   * @param resource the resource name
   * @param key the property key
   * @param locale the locale
   * @return the value, or null when the resource lacks the key
   * @throws AppException when the resource is absent in every fall-back locale
   * @throws InformationalException declared by the platform API
   */
  public String getProperty(final String resource, final String key, final Locale locale)
    throws AppException, InformationalException {
    final Map<String, String> properties = load(resource, locale);
    if (properties == null) {
      throw new AppException(RESOURCES.ID_PROPERTIES_RESOURCE_NOT_FOUND).arg(resource).arg(locale);
    }
    return properties.get(key);
  }

  /**
   * Returns all properties of a resource in the program locale.
   *
   * @param resource the resource name
   * @return a copy of the properties, empty when the resource is absent
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  public Map<String, String> getProperties(final String resource)
    throws AppException, InformationalException {
    return getProperties(resource, programLocale());
  }

  /**
   * Returns all properties of a resource in a locale.
   *
   * @param resource the resource name
   * @param locale the locale
   * @return a copy of the properties, empty when the resource is absent
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  public Map<String, String> getProperties(final String resource, final Locale locale)
    throws AppException, InformationalException {
    final Map<String, String> properties = load(resource, locale);
    return properties == null ? new HashMap<>() : new HashMap<>(properties);
  }

  /**
   * Forgets the cached properties of one resource.
   *
   * @param resource the resource name
   */
  public void resetCache(final String resource) {
    if (resource != null) {
      cache.remove(resource);
    }
  }

  /**
   * Forgets all cached properties.
   */
  public void resetCache() {
    cache.clear();
  }

  /**
   * Returns the merged properties of a resource, loading them on first use.
   *
   * @param resource the resource name
   * @param locale the locale (null: no locale)
   * @return the properties, or null when no fall-back locale has the resource
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  private Map<String, String> load(final String resource, final Locale locale)
    throws AppException, InformationalException {
    final String localeText = locale == null ? "" : locale.toString();
    final Map<String, Map<String, String>> byLocale =
      cache.computeIfAbsent(resource, r -> new ConcurrentHashMap<>());
    final Map<String, String> cached = byLocale.get(localeText);
    if (cached != null) {
      return cached == kAbsent ? null : cached;
    }
    final Map<String, String> merged = new HashMap<>();
    boolean found = false;
    final AppResource store = AppResourceFactory.newInstance();
    // the no-locale resource first, then "en", then "en_GB": the more specific overrides
    final String[] parts = localeText.split("_");
    for (int level = 0; level <= parts.length; level++) {
      final String candidate = level == 0 ? "" : String.join("_", Arrays.copyOf(parts, level));
      if (level > 0 && candidate.isEmpty()) {
        continue;
      }
      final NSResourceKey key = new NSResourceKey();
      key.name = resource;
      key.localeIdentifier = candidate;
      key.localeIsNull = candidate.isEmpty();
      try {
        final NSResourceDetails details = store.readByNameAndLocale(key);
        merged.putAll(parse(new String(details.content.copyBytes(), StandardCharsets.UTF_8)));
        found = true;
      } catch (final RecordNotFoundException e) {
        // fall back to the less specific locale
      }
    }
    if (!found) {
      // a resource the store does not hold yet: its shipped default content, if any
      try (InputStream in = PropertiesResourceCache.class.getClassLoader()
        .getResourceAsStream(resource + ".properties")) {
        if (in != null) {
          merged.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
          found = true;
        }
      } catch (final IOException e) {
        // an unreadable default counts as absent
      }
    }
    byLocale.put(localeText, found ? merged : kAbsent);
    return found ? merged : null;
  }

  /**
   * Parses key=value lines.
   *
   * @param content the text
   * @return the properties
   */
  private static Map<String, String> parse(final String content) {
    final Map<String, String> properties = new HashMap<>();
    for (final String rawLine : content.split("\r?\n|\r")) {
      final String line = rawLine.startsWith("\uFEFF") ? rawLine.substring(1) : rawLine;
      final String trimmed = line.trim();
      final int separator = line.indexOf('=');
      if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!") || separator < 0) {
        continue;
      }
      properties.put(line.substring(0, separator).trim(), line.substring(separator + 1));
    }
    return properties;
  }

  /**
   * Returns the program locale.
   *
   * @return the locale
   */
  private static Locale programLocale() {
    return Locale.forLanguageTag(TransactionInfo.getProgramLocale().replace('_', '-'));
  }
}
