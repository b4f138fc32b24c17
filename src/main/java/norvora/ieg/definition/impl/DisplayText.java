package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * This class represents script text which is displayed on the client.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "display-text")
public class DisplayText extends ScriptElement {

  /**
   * The ID of the text resolved when localized.
   */
  private String id;

  /**
   * The text value component of the mixed content.
   */
  private List<Object> mixedContent = new ArrayList<Object>();

  /**
   * No-argument constructor used by JAXB when unmarshalling.
   */
  public DisplayText() {

  }

  /**
   * The value is placed at position 0 of the mixed content.
   */
  public DisplayText(final String id, final String value) {

    setID(id);

    setValue(value);
  }

  /**
   * Gets the ID of the display text.
   *
   * @return The ID of the display text.
   */
  @XmlAttribute(name = "id")
  public String getID() {

    return id;
  }

  /**
   * Sets the ID of the display text.
   *
   * @param id The ID of the display text.
   */
  public void setID(final String id) {

    this.id = id;
  }

  /**
   * Gets the list of mixed content parameters in case this is a parameterized
   * string display text.
   * <p>All {@link ArgumentDefinition}s must be the same object reference that
   * are listed as a sub-element in this object model tree.
   * @return the mixed content
   */
  @XmlElementRef(name = "argument", type = ArgumentDefinition.class)
  @XmlMixed
  public List<Object> getMixedContent() {

    return mixedContent;
  }

  public void setMixedContent(final List<Object> mixedContent) {

    this.mixedContent = mixedContent;
  }

  /**
   * Gets the explicit text value of the mixed content.
   *
   * @return the first non-blank text value, trimmed, or null if there is none
   */
  @XmlTransient
  public String getValue() {

    // Returns the first string entry that is not blank, trimmed, and skips arguments. For mixed
    // content of "  ", an argument and " Hi ", the result is "Hi".
    for (final Object content : mixedContent) {
      if (content instanceof String
        && !((String)content).trim().isEmpty()) {
        return ((String)content).trim();
      }
    }

    return null;
  }

  /**
   * Sets the actual literal display text value.
   *
   * @param value The value to set in localized text.
   */
  public void setValue(final String value) {

    // Position 0 is the literal text slot; whatever entry is already there, of any type, is
    // replaced.
    if (mixedContent.isEmpty()) {
      mixedContent.add(value);
    } else {
      mixedContent.set(0, value);
    }
  }

  /**
   * Get all arguments for the display text.
   *
   * @return A list of all arguments for the Display Text.
   */
  @XmlTransient
  public List<ArgumentDefinition> getArguments() {

    final List<ArgumentDefinition> arguments = new ArrayList<ArgumentDefinition>();

    for (final Object entry : mixedContent) {
      if (entry instanceof ArgumentDefinition) {
        arguments.add((ArgumentDefinition)entry);
      }
    }

    return arguments;
  }

  /**
   * Set the arguments of the display text.
   *
   * @param arguments The list of arguments to be set.
   */
  public void setArguments(final List<ArgumentDefinition> arguments) {

    // Appends after the existing content without clearing it, so calling this twice adds the
    // arguments twice.
    this.mixedContent.addAll(arguments);
  }

  /**
   * This text comes first, followed by texts from child elements.
   */
  @Override
  public List<DisplayText> getTexts() {

    final List<DisplayText> returnTexts = new ArrayList<DisplayText>();

    returnTexts.add(this);

    returnTexts.addAll(super.getTexts());

    return returnTexts;
  }

  @Override
  public boolean isDisplayText() {

    return true;
  }
}
