// Stand-in for the absent norvora platform: a classic-script text in several languages.
package norvora.util.internal.ieg.impl.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * The translations of a text, in the order added.
 */
public class MultiLanguageTextList {

  /** The translations. */
  private final List<Text> translations = new ArrayList<>();

  /**
   * Creates an empty list.
   */
  public MultiLanguageTextList() {
  }

  /**
   * Adds a translation.
   *
   * @param locale the locale
   * @param text the words
   */
  public void addTranslation(final String locale, final String text) {
    translations.add(new Text(locale, text));
  }

  /**
   * Returns the translations (live).
   *
   * @return the translations
   */
  public List<Text> getTranslations() {
    return translations;
  }

  /**
   * Returns the locales of the translations, in order.
   *
   * @return the locales
   */
  public List<String> getLocales() {
    final List<String> locales = new ArrayList<>();
    for (final Text translation : translations) {
      locales.add(translation.getID());
    }
    return locales;
  }
}
