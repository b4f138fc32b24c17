// Stand-in for the absent norvora platform: the XML document of norvora.common.util.xml.dom (over JDOM2).
package norvora.common.util.xml.dom;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.filter.Filters;

/**
 * An XML document, a thin wrapper over a JDOM2 document.
 */
public class Document {

  /** The wrapped JDOM2 document. */
  private final org.jdom2.Document jdom;

  /**
   * Wraps a JDOM2 document.
   *
   * @param jdom the JDOM2 document
   */
  public Document(final org.jdom2.Document jdom) {
    this.jdom = jdom;
  }

  /**
   * Returns the wrapped JDOM2 document.
   *
   * @return the JDOM2 document
   */
  public org.jdom2.Document toJDOM() {
    return jdom;
  }

  /**
   * Returns the root element.
   *
   * @return the root element
   */
  public Element getRootElement() {
    return new Element(jdom.getRootElement());
  }

  /**
   * Returns every element of the document in document order, the root first.
   *
   * @return the elements
   */
  public List<Element> getAllElements() {
    final List<Element> elements = new ArrayList<>();
    for (final org.jdom2.Element element : jdom.getDescendants(Filters.element())) {
      elements.add(new Element(element));
    }
    return elements;
  }
}
