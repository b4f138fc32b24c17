package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An empty place in a cluster or in a list footer row.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "skip-field")
public class SkipField extends ScriptElement {

  /** Returns {@code true}: this is a skip field. */
  @Override
  public boolean isSkipField() {
    return true;
  }
}
