package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The display state of a cluster or list on the current page that sits under a
 * condition: hidden when the condition failed, or shown and driven by a client
 * function when the condition refers to questions on the same page.
 */
public class IEGConditionalElement {

  /**
   * The internal ID of the cluster or list.
   */
  private long internalID;

  /**
   * Whether the element is visible.
   */
  private boolean visible = true;

  /**
   * Whether the element is displayed when the page is first shown.
   */
  private boolean initiallyDisplayed = true;

  /**
   * The element type: "cluster" or "list".
   */
  private String type;

  /**
   * The client function that evaluates the condition, if any.
   */
  private String function;

  /**
   * Creates an empty element (for the XML binding).
   */
  public IEGConditionalElement() {

  }

  /**
   * Creates the element for the given cluster or list.
   *
   * @param internalID the internal ID of the cluster or list.
   */
  public IEGConditionalElement(final long internalID) {

    this.internalID = internalID;
  }

  /**
   * @return the internal ID of the cluster or list.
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
   * @return true if the element is visible.
   */
  @XmlAttribute(name = "visible")
  public boolean isVisible() {

    return visible;
  }

  /**
   * @param visible whether the element is visible.
   */
  public void setVisible(final boolean visible) {

    this.visible = visible;
  }

  /**
   * @return true if the element is displayed when the page is first shown.
   */
  @XmlAttribute(name = "initially-displayed")
  public boolean isInitiallyDisplayed() {

    return initiallyDisplayed;
  }

  /**
   * @param initiallyDisplayed whether the element is displayed when the page
   * is first shown.
   */
  public void setInitiallyDisplayed(final boolean initiallyDisplayed) {

    this.initiallyDisplayed = initiallyDisplayed;
  }

  /**
   * @return the element type ("cluster" or "list").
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
   * @return the client function that evaluates the condition, or null.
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
