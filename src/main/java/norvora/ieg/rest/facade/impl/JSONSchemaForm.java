package norvora.ieg.rest.facade.impl;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Interface for classes which render JSON Schema form data.
 *
 */
public interface JSONSchemaForm {

  /**
   * Gets JSON Schema object.
   *
   * @return JSON Schema.
   * @throws JSONException
   */
  JSONObject getJSONSchema() throws JSONException;

  /**
   * Gets UI Schema object.
   *
   * @return UI Schema.
   * @throws JSONException
   */
  JSONObject getUISchema() throws JSONException;

  /**
   * Gets data object.
   *
   * @return Form data.
   * @throws JSONException
   */
  Object getFormData() throws JSONException;

  /**
   * Gets the string representation of the form data object type.
   *
   * @return String representation of the form data object type.
   */
  String getId();

}
