package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * Item Layout.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ItemLayout {

  /**
   * The defaults are static and shared. Every new layout points at these same Text objects, so
   * changing a default's arguments changes it for all layouts that still use it.
   */
  private static final Text kDefaultFirstIdentifier = new Text(
      "FirstIdentifier", "%1s %2s");

  private static final Text kDefaultSecondIdentifier = new Text(
      "SecondIdentifier", "Age %1s");

  /**
   * A layout keeps the shared default until a setter or unmarshalling replaces it.
   */
  private Text firstIdentifier = kDefaultFirstIdentifier;

  private Text secondIdentifier = kDefaultSecondIdentifier;

  /**
   * Gets the first identifier.
   * @return First identifier of the item Layout.
   */
  @XmlElement(name = "first-identifier")
  public Text getFirstIdentifier() {
    return firstIdentifier;
  }

  /**
   * Sets the first identifier
   *@param firstIdentifier First identifier to set.
   */
  public void setFirstIdentifier(Text firstIdentifier) {
    this.firstIdentifier = firstIdentifier;
  }

  /**
   * Gets the second identifier.
   * @return Second identifier of the item Layout.
   */
  @XmlElement(name = "second-identifier")
  public Text getSecondIdentifier() {
    return secondIdentifier;
  }

  /**
   * Sets the second identifier.
   * @param secondIdentifier Second identifier to set.
   */
  public void setSecondIdentifier(Text secondIdentifier) {
    this.secondIdentifier = secondIdentifier;
  }

  static {
    // This block runs after the static field initializers above it, because static initialization
    // follows textual order. The default Texts therefore exist before setArguments is called.
    List<ArgumentDefinition> firstIdentifierArgs = new ArrayList<ArgumentDefinition>();
    // Default first identifier arguments.
    ArgumentDefinition firstIdentifierFirstArg = new ArgumentDefinition();
    // Argument order matches the placeholders: first name fills %1s and last name fills %2s.
    firstIdentifierFirstArg.setID("Person.firstName");
    firstIdentifierArgs.add(firstIdentifierFirstArg);
    ArgumentDefinition firstIdentifierSecondArg = new ArgumentDefinition();
    firstIdentifierSecondArg.setID("Person.lastName");
    firstIdentifierArgs.add(firstIdentifierSecondArg);

    List<ArgumentDefinition> secondIdentifierArgs = new ArrayList<ArgumentDefinition>();
    // Default second identifier arguments.
    ArgumentDefinition secondIdentifierFirstArg = new ArgumentDefinition();
    // The single age argument fills "Age %1s". An age of 42 renders as "Age 42".
    secondIdentifierFirstArg.setID("Person.age");
    secondIdentifierArgs.add(secondIdentifierFirstArg);

    kDefaultFirstIdentifier.setArguments(firstIdentifierArgs);
    kDefaultSecondIdentifier.setArguments(secondIdentifierArgs);
  }

}
