// Stand-in for the absent norvora platform: the JSON object of org.apache.commons.json (API of wink-json4j 1.4).
package org.apache.commons.json;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object: a map of names to values (String, Boolean, Number, JSONObject, JSONArray, other maps and
 * collections, or null). Like wink-json4j's it extends the raw HashMap, so that the checked put overloads
 * below do not override HashMap.put.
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
    final StringBuilder out = new StringBuilder();
    write(out, this);
    return out.toString();
  }

  /**
   * Writes a value as JSON.
   *
   * @param out the output
   * @param value the value
   */
  static void write(final StringBuilder out, final Object value) {
    if (value == null) {
      out.append("null");
    } else if (value instanceof Map) {
      out.append('{');
      boolean first = true;
      for (final Object entry : ((Map) value).entrySet()) {
        if (!first) {
          out.append(',');
        }
        first = false;
        writeString(out, String.valueOf(((Map.Entry) entry).getKey()));
        out.append(':');
        write(out, ((Map.Entry) entry).getValue());
      }
      out.append('}');
    } else if (value instanceof Collection || value instanceof Object[]) {
      final Collection<?> items = value instanceof Collection
        ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
      out.append('[');
      boolean first = true;
      for (final Object item : items) {
        if (!first) {
          out.append(',');
        }
        first = false;
        write(out, item);
      }
      out.append(']');
    } else if (value instanceof Boolean || value instanceof Number) {
      final String text = value.toString();
      out.append("NaN".equals(text) || text.contains("Infinity") ? "null" : text);
    } else {
      writeString(out, value.toString());
    }
  }

  /**
   * Writes a quoted, escaped JSON string.
   *
   * @param out the output
   * @param text the text
   */
  private static void writeString(final StringBuilder out, final String text) {
    out.append('"');
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      switch (c) {
        case '"':
          out.append("\\\"");
          break;
        case '\\':
          out.append("\\\\");
          break;
        case '\n':
          out.append("\\n");
          break;
        case '\r':
          out.append("\\r");
          break;
        case '\t':
          out.append("\\t");
          break;
        case '\b':
          out.append("\\b");
          break;
        case '\f':
          out.append("\\f");
          break;
        default:
          if (c < 0x20 || c == '\u2028' || c == '\u2029') {
            out.append(String.format("\\u%04x", (int) c));
          } else {
            out.append(c);
          }
      }
    }
    out.append('"');
  }
}
