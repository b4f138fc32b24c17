// Stand-in for the absent norvora platform: the XML element of norvora.common.util.xml.dom (over JDOM2).
package norvora.common.util.xml.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element, a thin wrapper over a JDOM2 element.
 */
public class Element {

  /** The wrapped JDOM2 element. */
  private final org.jdom2.Element jdom;

  /**
   * Wraps a JDOM2 element.
   *
   * @param jdom the JDOM2 element
   */
  public Element(final org.jdom2.Element jdom) {
    this.jdom = jdom;
  }

  /**
   * Returns the wrapped JDOM2 element.
   *
   * @return the JDOM2 element
   */
  public org.jdom2.Element toJDOM() {
    return jdom;
  }

  /**
   * Returns the local name.
   *
   * @return the name
   */
  public String getName() {
    return jdom.getName();
  }

  /**
   * Returns the value of an attribute without namespace.
   *
   * @param name the attribute name
   * @return the value, or null when absent
   */
  public String getAttributeValue(final String name) {
    return jdom.getAttributeValue(name);
  }

  /**
   * Returns the attributes; detaching one removes it from this element.
   *
   * @return the attributes, in order
   */
  public List<Attribute> getAttributes() {
    final List<Attribute> attributes = new ArrayList<>();
    for (final org.jdom2.Attribute attribute : jdom.getAttributes()) {
      attributes.add(new Attribute(attribute));
    }
    return attributes;
  }
}
