// Stand-in for the absent norvora platform: the XML attribute of norvora.common.util.xml.dom (over JDOM2).
package norvora.common.util.xml.dom;

/**
 * An XML attribute, a thin wrapper over a JDOM2 attribute.
 */
public class Attribute {

  /** The wrapped JDOM2 attribute. */
  private final org.jdom2.Attribute jdom;

  /**
   * Wraps a JDOM2 attribute.
   *
   * @param jdom the JDOM2 attribute
   */
  public Attribute(final org.jdom2.Attribute jdom) {
    this.jdom = jdom;
  }

  /**
   * Returns the wrapped JDOM2 attribute.
   *
   * @return the JDOM2 attribute
   */
  public org.jdom2.Attribute toJDOM() {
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
   * Returns the value.
   *
   * @return the value
   */
  public String getValue() {
    return jdom.getValue();
  }

  /**
   * Removes this attribute from its element.
   *
   * @return this attribute
   */
  public Attribute detach() {
    jdom.detach();
    return this;
  }
}
