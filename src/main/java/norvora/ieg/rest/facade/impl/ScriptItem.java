package norvora.ieg.rest.facade.impl;

import java.io.Serializable;
import java.util.Objects;

/**
 * ScriptItem -- The root of the JSON page model: an item built from a script
 * element, known by its internal ID and by the ID it is rendered under. Two
 * items are equal when their IDs are equal.
 */
public class ScriptItem implements Serializable {

  private static final long serialVersionUID = -1927415046335160744L;

  /**
   * The internal ID of the script element the item is built from.
   */
  protected long internalId;

  /**
   * The ID the item is rendered under.
   */
  protected String id;

  /**
   * The rendering hints of the item, or null.
   */
  private Layout layout;

  /**
   * ScriptItem -- Default constructor.
   */
  public ScriptItem() {

    // Use default constructor
  }

  /**
   * ScriptItem -- Constructor.
   *
   * @param internalId The internal identifier.
   * @param id The identifier as defined in the script.
   */
  public ScriptItem(final long internalId, final String id) {

    this.internalId = internalId;
    this.id = id;
  }

  /**
   * @return the internal ID.
   */
  public long getInternalId() {

    return internalId;
  }

  /**
   * @return the ID the item is rendered under.
   */
  public String getId() {

    return id;
  }

  /**
   * @param id the ID to set.
   */
  public void setId(final String id) {

    this.id = id;
  }

  /**
   * Sets both the internal ID and the ID (its decimal form).
   *
   * @param internalId the internal ID to set.
   */
  public void setId(final long internalId) {

    this.internalId = internalId;
    this.id = Long.toString(internalId);
  }

  /**
   * @return the rendering hints, or null.
   */
  public Layout getLayout() {

    return layout;
  }

  /**
   * @param layout the rendering hints to set.
   */
  public void setLayout(final Layout layout) {

    this.layout = layout;
  }

  /**
   * @return true if the item is a question.
   */
  public boolean isQuestion() {

    return false;
  }

  /**
   * @return true if the item is a container.
   */
  public boolean isContainer() {

    return false;
  }

  /**
   * @return true if the item is a display text.
   */
  public boolean isDisplayText() {

    return false;
  }

  /**
   * @return true if the item is an explainer.
   */
  public boolean isExplainer() {

    return false;
  }

  /**
   * Two script items are equal when their IDs are equal.
   *
   * @param obj the object to compare with.
   * @return true if obj is a script item with the same ID.
   */
  @Override
  public boolean equals(final Object obj) {

    return obj instanceof ScriptItem
      && Objects.equals(id, ((ScriptItem) obj).id);
  }

  /**
   * @return the hash code of the ID.
   */
  @Override
  public int hashCode() {

    return Objects.hashCode(id);
  }
}
