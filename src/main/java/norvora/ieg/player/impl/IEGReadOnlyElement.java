package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A read-only page, cluster, question or list question of the current page.
 * Static elements are read-only outright; dynamic ones carry a client function
 * that decides at run time.
 */
public class IEGReadOnlyElement {

  /**
   * The ID of the element (question ID, or the internal ID of a page or
   * cluster as a string).
   */
  private String id;

  /**
   * The internal ID of the element.
   */
  private long internalID;

  /**
   * The element type: "question-page", "cluster", "question" or
   * "list-question".
   */
  private String type;

  /**
   * Whether the read-only state is decided on the client.
   */
  private boolean dynamic;

  /**
   * Whether a dynamic element is enabled when the page is first shown.
   */
  private boolean initiallyEnabled;

  /**
   * The client function that evaluates the read-only expression, if any.
   */
  private String function;

  /**
   * Creates an empty element.
   */
  public IEGReadOnlyElement() {

  }

  /**
   * Creates the element with the given ID.
   *
   * @param id the ID of the element.
   */
  public IEGReadOnlyElement(final String id) {

    this.id = id;
  }

  /**
   * @return the ID of the element.
   */
  @XmlAttribute(name = "id")
  public String getID() {

    return id;
  }

  /**
   * @param id the ID to set.
   */
  public void setID(final String id) {

    this.id = id;
  }

  /**
   * @return the internal ID of the element.
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {

    return internalID;
  }

  /**
   * @param internalID the internal ID to set.
   */
  public void setInternalID(final long internalID) {

    this.internalID = internalID;
  }

  /**
   * @return the element type.
   */
  @XmlAttribute(name = "type")
  public String getType() {

    return type;
  }

  /**
   * @param type the element type to set.
   */
  public void setType(final String type) {

    this.type = type;
  }

  /**
   * @return true if the read-only state is decided on the client.
   */
  @XmlAttribute(name = "dynamic")
  public boolean isDynamic() {

    return dynamic;
  }

  /**
   * @param dynamic whether the read-only state is decided on the client.
   */
  public void setDynamic(final boolean dynamic) {

    this.dynamic = dynamic;
  }

  /**
   * @return true if the element is enabled when the page is first shown.
   */
  @XmlAttribute(name = "initially-enabled")
  public boolean isInitiallyEnabled() {

    return initiallyEnabled;
  }

  /**
   * @param initiallyEnabled whether the element is enabled when the page is
   * first shown.
   */
  public void setInitiallyEnabled(final boolean initiallyEnabled) {

    this.initiallyEnabled = initiallyEnabled;
  }

  /**
   * @return the client function, or null.
   */
  @XmlAttribute(name = "function")
  public String getFunction() {

    return function;
  }

  /**
   * @param function the client function to set.
   */
  public void setFunction(final String function) {

    this.function = function;
  }
}
