package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents script text which is displayed on the client which
 * the tag name is {@code <divider>}.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "divider")
public class Divider extends DisplayText {
}
