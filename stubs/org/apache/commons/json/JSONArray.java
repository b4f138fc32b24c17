// Stand-in for the absent norvora platform: the JSON array of org.apache.commons.json (API of wink-json4j 1.4).
package org.apache.commons.json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A JSON array. Like wink-json4j's it extends the raw ArrayList, so that iterator() can be taken as an
 * Iterator of JSONObject.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JSONArray extends ArrayList {

  private static final long serialVersionUID = 1L;

  /**
   * Creates an empty array.
   */
  public JSONArray() {
  }

  /**
   * Creates an array holding the items of a collection.
   *
   * @param items the items
   * @throws JSONException when the collection is null
   */
  public JSONArray(final Collection items) throws JSONException {
    if (items == null) {
      throw new JSONException("A JSON array cannot be made from null");
    }
    addAll(items);
  }

  /**
   * Creates an array holding the items of an array.
   *
   * @param items the items
   * @throws JSONException when the array is null
   */
  public JSONArray(final Object[] items) throws JSONException {
    if (items == null) {
      throw new JSONException("A JSON array cannot be made from null");
    }
    addAll(Arrays.asList(items));
  }

  /**
   * Appends a value.
   *
   * @param value the value
   * @return this array
   * @throws JSONException declared as in wink-json4j; not thrown here
   */
  public JSONArray put(final Object value) throws JSONException {
    add(value);
    return this;
  }

  /**
   * Returns the JSON text of this array.
   *
   * @return the JSON text
   */
  @Override
  public String toString() {
    try {
      return new org.apache.wink.json4j.JSONArray(this).toString();
    } catch (final org.apache.wink.json4j.JSONException e) {
      throw new IllegalStateException(e);
    }
  }
}
