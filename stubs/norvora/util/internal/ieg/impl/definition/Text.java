// Stand-in for the absent norvora platform: one translation of a classic-script text.
package norvora.util.internal.ieg.impl.definition;

/**
 * A translation: its id is the locale, its value the words.
 */
public class Text {

  /** The locale. */
  private final String id;

  /** The words. */
  private String value;

  /**
   * Creates the translation.
   *
   * @param id the locale
   * @param value the words
   */
  public Text(final String id, final String value) {
    this.id = id;
    this.value = value;
  }

  /**
   * Returns the locale.
   *
   * @return the locale
   */
  public String getID() {
    return id;
  }

  /**
   * Returns the words.
   *
   * @return the words
   */
  public String getValue() {
    return value;
  }

  /**
   * Replaces the words.
   *
   * @param newValue the words
   */
  public void setValue(final String newValue) {
    this.value = newValue;
  }
}
