package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Grouping for alternative texts that can be set.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class AliasDefinition extends ScriptElement {

  /**
   * Alias type.
   */
  private String type;

  /**
   * Stores the alias text together with any nested elements as mixed content.
   */
  private List<Object> mixedContent = new ArrayList<Object>();

  /**
   * Binds to the "type" attribute.
   *
   * @return Type of the alias.
   */
  @XmlAttribute
  public String getType() {
    return type;
  }

  public void setType(String aliasType) {
    this.type = aliasType;
  }

  /**
   * Returns the alias value text, if present. This is the first non-blank
   * String element of the mixed content list, trimmed.
   */
  @XmlTransient
  public String getValue() {
    // Mixed content interleaves text with the whitespace around nested elements, so blank strings
    // are skipped. For example, ["\n  ", " Yes ", "No"] gives "Yes". The result is null when no
    // string has non-whitespace content.
    String value = null;
    for (Object content : mixedContent) {
      if ((content instanceof String) && !((String) content).trim().isEmpty()) {
        value = ((String) content).trim();
        break;
      }
    }

    return value;
  }

  /**
   * Sets the value on the alias, prepending it to the mixed content.
   *
   * @param value
   */
  public void setValue(String value) {
    // Inserting at index 0 makes this value the first string getValue examines. A blank value is
    // still stored but skipped by getValue. Earlier strings stay in the list after it.
    mixedContent.add(0, value);
  }

  /**
   * Get the mixed content nodes.
   *
   * @return Child elements and the alias text (string list element)
   */
  @XmlMixed
  public List<Object> getMixedContent() {
    return mixedContent;
  }

  public void setMixedContent(List<Object> mixedContent) {
    this.mixedContent = mixedContent;
  }

  /**
   * Returns the list of DisplayText objects for the alias value and any
   * nested elements.
   *
   * @return List of <code>DisplayText</code> objects or empty list if none
   *         found
   */
  @Override
  public List<DisplayText> getTexts() {
    List<DisplayText> returnTexts = new ArrayList<DisplayText>();

    if (getValue() != null) {
      Text text = new Text();
      text.setValue(getValue());

      if (getParent() != null) {
        // The parent must be an AliasText, or the cast throws. The ID is the parent's ID plus this
        // alias type; for example, "q1.label" and type "short" give "q1.label.short".
        AliasText aliasText = ((AliasText) getParent());
        text.setID(aliasText.getID() + "." + this.type);
      }

      returnTexts.add(text);

    }
    // The alias's own text comes first, then those of nested elements.
    returnTexts.addAll(super.getTexts());
    return returnTexts;
  }
}
