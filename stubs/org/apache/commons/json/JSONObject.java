// Stand-in for the absent norvora platform: the JSON object of org.apache.commons.json (API of wink-json4j 1.4).
package org.apache.commons.json;

import java.util.Collection;
import java.util.HashMap;

/**
 * A JSON object: a map of names to values (String, Boolean, Number, JSONObject, JSONArray, other maps and
 * collections, or null). Like wink-json4j's it extends the raw HashMap, so that the checked put overloads
 * below do not override HashMap.put. Its JSON text is written by wink-json4j.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JSONObject extends HashMap {

  private static final long serialVersionUID = 1L;

  /**
   * Creates an empty object.
   */
  public JSONObject() {
  }

  /**
   * Sets a value.
   *
   * @param key the name
   * @param value the value
   * @return this object
   * @throws JSONException when the name is null
   */
  public JSONObject put(final String key, final Object value) throws JSONException {
    if (key == null) {
      throw new JSONException("A JSON name cannot be null");
    }
    super.put(key, value);
    return this;
  }

  /**
   * Sets a boolean value.
   *
   * @param key the name
   * @param value the value
   * @return this object
   * @throws JSONException when the name is null
   */
  public JSONObject put(final String key, final boolean value) throws JSONException {
    return put(key, (Object) Boolean.valueOf(value));
  }

  /**
   * Sets an int value.
   *
   * @param key the name
   * @param value the value
   * @return this object
   * @throws JSONException when the name is null
   */
  public JSONObject put(final String key, final int value) throws JSONException {
    return put(key, (Object) Integer.valueOf(value));
  }

  /**
   * Sets a collection value (written as an array).
   *
   * @param key the name
   * @param value the collection
   * @return this object
   * @throws JSONException when the name is null
   */
  public JSONObject put(final String key, final Collection value) throws JSONException {
    return put(key, (Object) value);
  }

  /**
   * Sets a value only when it is not null.
   *
   * @param key the name
   * @param value the value or null
   * @return this object
   * @throws JSONException when the name is null
   */
  public JSONObject putOpt(final String key, final Object value) throws JSONException {
    return value == null ? this : put(key, value);
  }

  /**
   * Returns a value as a string.
   *
   * @param key the name
   * @return the value's text
   * @throws JSONException when the value is absent or null
   */
  public String getString(final String key) throws JSONException {
    final Object value = get(key);
    if (value == null) {
      throw new JSONException("The value for key: [" + key + "] was null.  Object required.");
    }
    return value.toString();
  }

  /**
   * Returns a boolean value.
   *
   * @param key the name
   * @return the value
   * @throws JSONException when the value is absent or not a boolean
   */
  public boolean getBoolean(final String key) throws JSONException {
    final Object value = get(key);
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    if ("true".equalsIgnoreCase(String.valueOf(value))) {
      return true;
    }
    if ("false".equalsIgnoreCase(String.valueOf(value))) {
      return false;
    }
    throw new JSONException("The value for key: [" + key + "] is not a boolean.");
  }

  /**
   * Returns a value as a string, or null when absent or null.
   *
   * @param key the name
   * @return the value's text or null
   */
  public String optString(final String key) {
    final Object value = get(key);
    return value == null ? null : value.toString();
  }

  /**
   * Returns the JSON text of this object.
   *
   * @return the JSON text
   */
  @Override
  public String toString() {
    return new org.apache.wink.json4j.JSONObject(this).toString();
  }
}
