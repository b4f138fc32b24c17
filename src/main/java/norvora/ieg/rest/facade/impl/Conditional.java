package norvora.ieg.rest.facade.impl;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * An object used to represent a cluster shown or hidden on the client by an
 * expression over questions of the same page.
 */
public class Conditional extends PageItem {

  private static final long serialVersionUID = -6453129874470121208L;

  /**
   * The client expression deciding whether the cluster is shown.
   */
  private String expression;

  /**
   * The ID of the target cluster.
   */
  private String clusterId;

  /**
   * Whether the cluster is shown when the page is first displayed.
   */
  private boolean initiallyDisplayed;

  /**
   * @param expression the client expression to set.
   */
  public void setExpression(final String expression) {

    this.expression = expression;
  }

  /**
   * @return the ID of the target cluster.
   */
  public String getClusterId() {

    return clusterId;
  }

  /**
   * @param clusterId the ID of the target cluster.
   */
  public void setClusterId(final String clusterId) {

    this.clusterId = clusterId;
  }

  /**
   * @param initiallyDisplayed whether the cluster is shown when the page is
   * first displayed.
   */
  public void setInitiallyDisplayed(final boolean initiallyDisplayed) {

    this.initiallyDisplayed = initiallyDisplayed;
  }

  /**
   * Gets the entry of the page's "ui:conditionals" array:
   * {"expression": ..., "target": {"cluster": ...}, "initiallyDisplayed": ...}.
   *
   * @return the UI schema of the conditional.
   * @throws JSONException if the JSON cannot be built.
   */
  public JSONObject getUISchema() throws JSONException {

    // The expression and cluster ID are put directly, without the null or empty check of
    // putOptionalElement.
    final JSONObject targetJson = new JSONObject();
    targetJson.put("cluster", clusterId);

    final JSONObject conditionalJson = new JSONObject();
    conditionalJson.put("expression", expression);
    conditionalJson.put("target", targetJson);
    conditionalJson.put("initiallyDisplayed", initiallyDisplayed);

    return conditionalJson;
  }
}
