package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * This class is for alias text. Stores the identifier, alias type and alias
 * text type of a single alias text.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class AliasTextHelper {

  /**
   * Enum for alias text type - question and help text
   */
  public enum AliasTextType {
    /**
     * Only two kinds exist; a helper whose type was never set returns null from getAliasTextType.
     */
    QUESTION, HELPTEXT
  };

  /**
   * External identifier.
   */
  private String identifier;

  /**
   * Alias type.
   */
  private String aliasType;

  /**
   * Alias text type.
   */
  private AliasTextType aliasTextType;

  /**
   * Gets the identifier.
   *
   * @return identifier
   */
  public String getIdentifier() {

    return identifier;
  }

  /**
   * Gets alias type.
   *
   * @return alias type
   */
  public String getAliasType() {

    return aliasType;
  }

  /**
   * Gets the alias Text type
   *
   * @return alias text type
   */
  public AliasTextType getAliasTextType() {

    return aliasTextType;
  }

  /**
   * Sets the identifier.
   *
   * @param theIdentifer the identifier
   */
  public void setIdentifier(final String theIdentifer) {

    // No check is made here, so null or empty values are stored as given. The same holds for the
    // other setters.
    identifier = theIdentifer;
  }

  /**
   * Sets the aliasType.
   *
   * @param theAliasType the alias type
   */
  public void setAliasType(final String theAliasType) {

    aliasType = theAliasType;

  }

  /**
   * Sets the alias Text type.
   *
   * @param aAliasTextType Text type represents Question or Helptext.
   */
  public void setAliasTextType(final AliasTextType aAliasTextType) {

    aliasTextType = aAliasTextType;

  }

}
