package norvora.ieg.rest.facade.impl;

import norvora.util.resources.StringUtil;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * An object used to represent a read only section of the page
 */
public class ReadOnly extends PageItem implements JSONSchemaForm {

  private static final long serialVersionUID = -2073619233910253330L;

  /**
   * expression of this item
   */
  private String expression;

  /**
   * cluster id of this item
   */
  private String clusterId;

  /**
   * question id of this item
   */
  private String questionId;

  private boolean initiallyEnabled;

  /**
   *
   * @return the expression
   */
  public String getExpression() {
    return expression;
  }

  /**
   * @param expression the expression to set
   */
  public void setExpression(String expression) {
    this.expression = expression;
  }

  /**
   *
   * @return the clusterId
   */
  public String getClusterId() {
    return clusterId;
  }

  /**
   * @param clusterId the clusterId to set
   */
  public void setClusterId(String clusterId) {
    this.clusterId = clusterId;
  }

  /**
   *
   * @return the questionId
   */
  public String getQuestionId() {
    return questionId;
  }

  /**
   * @param questionId the questionId to set
   */
  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public boolean isInitiallyEnabled() {
    return initiallyEnabled;
  }

  public void setInitiallyEnabled(boolean initiallyEnabled) {
    this.initiallyEnabled = initiallyEnabled;
  }

  /**
   * This item adds nothing to the schema or form data; only its UI schema is used.
   */
  @Override
  public JSONObject getJSONSchema()
    throws JSONException {
    return null;
  }

  @Override
  public JSONObject getUISchema()
    throws JSONException {

    JSONObject targetJson = new JSONObject();
    JSONObject readOnlyUISchemaJson = new JSONObject();

    // The expression is copied as is, and the target always names the cluster.
    readOnlyUISchemaJson.put("expression", getExpression());
    targetJson.put("cluster", getClusterId());

    // Without a question id, the target is the whole cluster rather than one field.
    if (!StringUtil.isNullOrEmpty(questionId)) {
      targetJson.put("field", getQuestionId());
    }

    readOnlyUISchemaJson.put("target", targetJson);

    return readOnlyUISchemaJson;
  }

  @Override
  public Object getFormData()
    throws JSONException {
    return null;
  }

}
