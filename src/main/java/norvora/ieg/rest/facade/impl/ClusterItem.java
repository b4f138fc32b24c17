package norvora.ieg.rest.facade.impl;

/**
 * ClusterItem -- An item placed in a cluster: a question, container, display
 * text or explainer.
 */
public class ClusterItem extends PageItem {

  private static final long serialVersionUID = -3861187640214421862L;

  /**
   * The cluster holding the item.
   */
  protected Cluster cluster;

  /**
   * Whether an answer is required.
   */
  private boolean required;

  /**
   * The client widget that renders the item, or null for the default one.
   */
  private String widgetType;

  /**
   * @param cluster the cluster holding the item.
   */
  public void setCluster(final Cluster cluster) {

    this.cluster = cluster;
  }

  /**
   * @return true if an answer is required.
   */
  public boolean getRequired() {

    return required;
  }

  /**
   * @param required whether an answer is required.
   */
  public void setRequired(final boolean required) {

    this.required = required;
  }

  /**
   * @return the client widget, or null.
   */
  public String getWidgetType() {

    return widgetType;
  }

  /**
   * @param widgetType the client widget to set.
   */
  public void setWidgetType(final String widgetType) {

    this.widgetType = widgetType;
  }
}
