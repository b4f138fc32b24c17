/*
 * Models a footer-row script element; its child script elements map to and from XML through the
 * element list it inherits from ScriptElement.
 */
package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/** Footer Row Element provides a web page footer. */
@AccessLevel(AccessLevelType.INTERNAL)
@XmlRootElement(name = "footer-row")
public class FooterRowDefinition extends ScriptElement {

  /**
   * Lax any-element binding lets XML children bind as known script elements here.
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {

    return getElements();
  }

  public void setSuperElements(final List<ScriptElement> elements) {

    setElements(elements);
  }

  /**
   * Marks this element as a footer row for ScriptElement type checks.
   */
  @Override
  public boolean isFooterRow() {

    return true;
  }
}
