// Stand-in for the absent norvora platform: a label, possibly a hyperlink, in a classic question group.
package norvora.util.internal.ieg.impl.definition;

/**
 * A label in a question group; a hyperlink when it has a URL.
 */
public class HyperlinkLabelDefinition {

  /** The id. */
  private final String id;

  /** The URL, or null. */
  private final String url;

  /** The texts. */
  private final MultiLanguageTextList texts = new MultiLanguageTextList();

  /**
   * Creates the label.
   *
   * @param id the id
   * @param url the URL, or null for a plain label
   */
  public HyperlinkLabelDefinition(final String id, final String url) {
    this.id = id;
    this.url = url;
  }

  /**
   * Returns the id.
   *
   * @return the id
   */
  public String getID() {
    return id;
  }

  /**
   * Returns the texts (live).
   *
   * @return the texts
   */
  public MultiLanguageTextList getTexts() {
    return texts;
  }

  /**
   * Returns the URL.
   *
   * @return the URL, or null
   */
  public String getURL() {
    return url;
  }

  /**
   * Tells whether the label is a hyperlink.
   *
   * @return true when it has a URL
   */
  public boolean isHyperlink() {
    return url != null && !url.isEmpty();
  }
}
