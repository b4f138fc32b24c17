package norvora.ieg.rest.facade.impl;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Decorator for JSON Schema object and Data object. Delegates all calls to
 * the decorated JSONSchemaForm object.
 */
public abstract class JSONSchemaFormDecorator implements JSONSchemaForm {

  /**
   * Protected so subclasses can override selected methods and delegate the rest.
   */
  protected JSONSchemaForm decoratedJSONSchemaForm;

  /**
   * Constructor.
   *
   * @param decoratedJSONSchemaForm The form to decorate.
   *
   */
  public JSONSchemaFormDecorator(JSONSchemaForm decoratedJSONSchemaForm) {
    // Not checked for null; a null form fails on the first delegated call.
    this.decoratedJSONSchemaForm = decoratedJSONSchemaForm;
  }

  /**
   * @inheritDoc
   * @see JSONSchemaForm#getJSONSchema()
   */
  @Override
  public JSONObject getJSONSchema() throws JSONException {

    return decoratedJSONSchemaForm.getJSONSchema();
  }

  /**
   * @inheritDoc
   * @see JSONSchemaForm#getUISchema()
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    return decoratedJSONSchemaForm.getUISchema();
  }

  /**
   * @inheritDoc
   * @see JSONSchemaForm#getFormData()
   */
  @Override
  public Object getFormData() throws JSONException {

    return decoratedJSONSchemaForm.getFormData();
  }

  /**
   * @inheritDoc
   * @see JSONSchemaForm#getId()
   */
  @Override
  public String getId() {

    return decoratedJSONSchemaForm.getId();
  }
}
