package norvora.ieg.definition.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DatabaseException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Provides fields and methods used to collect row data.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class RowHelp {

  /** Reference to the row. */
  private String id;

  /** List of help texts. */
  private List<AliasText> helpTexts = new ArrayList<AliasText>();

  /** Internal id. */
  private long internalID;

  /**
   * Gets the row id.
   *
   * @return The row id.
   */
  @XmlAttribute(name = "id")
  public String getID() {

    return this.id;
  }


  /**
   * Setter for the row id.
   *
   * @param id
   *          The row id.
   */
  public void setID(final String id) {

    this.id = id;
  }

  /**
   * Gets the list of help text.
   *
   * @return List of help text.
   */
  @XmlElement(name = "help-text")
  public List<AliasText> getHelpTexts() {

    return this.helpTexts;
  }

  /**
   * Setter for the list of help text.
   *
   * @param helps
   *          List of help text.
   */
  public void setHelpTexts(final List<AliasText> helps) {

    // Stores the caller's list reference as is. Passing null replaces the default empty list,
    // after which getHelpTexts returns null.
    this.helpTexts = helps;
  }

  /**
   * Gets the internal ID.
   *
   * @return The internal ID.
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {

    // Zero means "not yet allocated". The first read, including one made during marshalling,
    // allocates an ID and stores it, so later reads return that same value.
    if (this.internalID == 0) {

      // If allocation fails, the exception is swallowed: the field stays 0, this call returns 0,
      // and the next call tries again.
      try {

        this.internalID = UniqueID.nextUniqueID();

      } catch (final DatabaseException e) {

        // If no ID can be allocated, leave the internal ID unset.
      } catch (final AppRuntimeException e) {

        // If no ID can be allocated, leave the internal ID unset.
      } catch (final AppException e) {

        // If no ID can be allocated, leave the internal ID unset.
      }
    }

    return this.internalID;
  }

  /**
   * Setter for the internal ID attribute.
   *
   * @param internalID
   *          The internal ID attribute to be set.
   */
  public void setInternalID(final long internalID) {

    // Setting 0 clears the ID, so the next getInternalID call allocates a new one.
    this.internalID = internalID;
  }

}
