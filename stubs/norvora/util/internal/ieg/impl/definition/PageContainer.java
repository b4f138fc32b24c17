// Stand-in for the absent norvora platform: a classic-script element that holds pages.
package norvora.util.internal.ieg.impl.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * A classic-script element with an id and child pages or sub-script adaptors.
 */
public class PageContainer {

  /** The element id. */
  private final String elementID;

  /** The children. */
  private final List<PageContainer> children = new ArrayList<>();

  /**
   * Creates the container.
   *
   * @param elementID the element id
   */
  public PageContainer(final String elementID) {
    this.elementID = elementID;
  }

  /**
   * Returns the element id.
   *
   * @return the id
   */
  public String getElementID() {
    return elementID;
  }

  /**
   * Returns the children (live: a caller adds to it).
   *
   * @return the children
   */
  public List<PageContainer> getChildren() {
    return children;
  }

  /**
   * Returns every question page below this element, depth first in order.
   *
   * @return the pages
   */
  public List<QuestionPageDefinition> getAllPages() {
    final List<QuestionPageDefinition> pages = new ArrayList<>();
    for (final PageContainer child : children) {
      if (child instanceof QuestionPageDefinition) {
        pages.add((QuestionPageDefinition) child);
      }
      pages.addAll(child.getAllPages());
    }
    return pages;
  }
}
