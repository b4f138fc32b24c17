/*
 * An explanatory block with an optional title and description. Its JSON schema is an object with
 * an empty properties map plus the title, description and an empty metadata object, each passed
 * through IEGScriptJSONParser.putOptionalElement. Its UI schema selects the explainer field and
 * passes the layout's class names under ui:options. It returns an empty object as form data rather
 * than null.
 */
package norvora.ieg.rest.facade.impl;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class Explainer extends ClusterItem implements JSONSchemaForm {

  private static final long serialVersionUID = -7971500791090370503L;

  private String            title;

  private String            description;

  public String getTitle() {

    return this.title;
  }

  public void setTitle(final String title) {

    this.title = title;
  }

  public String getDescription() {

    return this.description;
  }

  public void setDescription(final String description) {

    this.description = description;
  }

  @Override
  public boolean isExplainer() {

    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getJSONSchema() throws JSONException {

    // schemaPropItem and metadata are never filled; they are passed on empty.
    final JSONObject propExplainerObj = new JSONObject();
    final JSONObject schemaPropItem = new JSONObject();
    final JSONObject metadata = new JSONObject();

    IEGScriptJSONParser.putOptionalElement(propExplainerObj, "title",
      getTitle());

    IEGScriptJSONParser.putOptionalElement(propExplainerObj, "description",
      getDescription());

    propExplainerObj.put("properties", schemaPropItem);

    IEGScriptJSONParser.putOptionalElement(propExplainerObj, "metadata",
      metadata);

    return propExplainerObj;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    final JSONObject uischemaExplainer = new JSONObject();

    uischemaExplainer.put("ui:field", "explainer-field");

    final JSONObject uioptions = new JSONObject();
    // Without a layout, ui:options is built with no classNames entry.
    if (getLayout() != null) {

      IEGScriptJSONParser.putOptionalElement(uioptions, "classNames",
        getLayout().getClassNames());
    }
    IEGScriptJSONParser.putOptionalElement(uischemaExplainer, "ui:options",
      uioptions);

    return uischemaExplainer;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getFormData() throws JSONException {

    return new JSONObject();
  }

}
