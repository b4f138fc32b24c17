// Stand-in for the absent norvora platform: creates value adaptors.
package norvora.util.rules.functor;

import norvora.util.type.Date;

/**
 * Creates the typed value adaptors.
 */
public final class AdaptorFactory {

  /**
   * No instances.
   */
  private AdaptorFactory() {
  }

  /**
   * Returns a boolean value adaptor.
   *
   * @param value the value
   * @return the adaptor
   */
  public static Adaptor getBooleanAdaptor(final boolean value) {
    return new Adaptor.BooleanAdaptor(value);
  }

  /**
   * Returns the typed adaptor for a value: Boolean, Integer, Long, other numbers as Double, String, Date;
   * any other object in a plain Adaptor.
   *
   * @param value the value
   * @return the adaptor, or null for null
   */
  public static Adaptor getAdaptor(final Object value) {
    if (value == null || value instanceof Adaptor) {
      return (Adaptor) value;
    } else if (value instanceof Boolean) {
      return new Adaptor.BooleanAdaptor((Boolean) value);
    } else if (value instanceof Integer) {
      return new Adaptor.IntegerAdaptor((Integer) value);
    } else if (value instanceof Long) {
      return new Adaptor.LongAdaptor((Long) value);
    } else if (value instanceof Number) {
      return new Adaptor.DoubleAdaptor(((Number) value).doubleValue());
    } else if (value instanceof String) {
      return new Adaptor.StringAdaptor((String) value);
    } else if (value instanceof Date) {
      return new Adaptor.DateAdaptor((Date) value);
    }
    return new Adaptor(value);
  }
}
