package norvora.ieg.definition.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DatabaseException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base class to associate actions with script elements
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class ActionLink {

  /**
   * The internal ID of the action link.
   */
  private long internalID;

  /**
   * The containing page for actions
   */
  private ScriptElement parent;

  /**
   * Returns the internal ID of the action link. If no ID has been set yet, a
   * new unique ID is generated; failures to generate one are ignored.
   *
   * @return the internal ID
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {
    // Zero means no ID has been assigned yet. The first read generates one, and later reads return
    // the same value. If generation fails, the field stays zero, so the next call tries again.
    if (internalID == 0l) {
      try {
        internalID = UniqueID.nextUniqueID();
      } catch (final DatabaseException e) {
      } catch (final AppRuntimeException e) {
      } catch (final AppException e) {
      }
    }

    return internalID;
  }

  /**
   * Sets the internalID property
   *
   * @param internalID
   */
  public void setInternalID(final long internalID) {
    // Setting zero here makes the next getInternalID call generate a fresh unique ID.
    this.internalID = internalID;
  }

  /**
   * Test if the action is an Edit Link
   *
   * @return true if the action is an Edit Link, false otherwise
   */
  public boolean isEditLink() {
    // The base answers false to all three type tests. Each subclass overrides only the test that
    // matches its own type.
    return false;
  }

  /**
   * Test if the action is an Add Link
   *
   * @return true if the action is an Add Link, false otherwise
   */
  public boolean isAddLink() {
    return false;
  }

  /**
   * Test if the action is an Delete Link.
   *
   * @return true if the action is an Delete Link, false otherwise
   */
  public boolean isDeleteLink() {
    return false;
  }

  /**
   * The containing page for actions
   */
  @XmlTransient
  public ScriptElement getParent() {
    return parent;
  }

  /**
   * The parent is XmlTransient, so unmarshalling never sets it. The containing element has to set
   * it, as ClusterDefinition.afterUnmarshal does.
   */
  public void setParent(final ScriptElement parent) {
    this.parent = parent;
  }

}
