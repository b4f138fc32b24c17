// Stand-in for the absent norvora platform: the value/functor base class of the rules engine.
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Date;

/**
 * A value (the nested typed subclasses) or a functor that computes one (CustomFunctor).
 */
public class Adaptor {

  /** The held value, or null for a functor. */
  private final Object value;

  /**
   * Creates an adaptor holding no value (used by functors).
   */
  public Adaptor() {
    this(null);
  }

  /**
   * Creates an adaptor holding a value.
   *
   * @param value the value
   */
  public Adaptor(final Object value) {
    this.value = value;
  }

  /**
   * Computes the value adaptor; a value adaptor returns itself.
   *
   * @param rulesParameters the evaluation context
   * @return the value adaptor, or null for a null value
   * @throws AppException if the evaluation fails
   * @throws InformationalException if the evaluation reports informationals
   */
  public Adaptor getAdaptorValue(final RulesParameters rulesParameters)
    throws AppException, InformationalException {
    return this;
  }

  /**
   * Returns the held value as a Java object (Boolean, Integer, Long, Double, String, Date or other).
   *
   * @return the value
   */
  public Object getObjectValue() {
    return value;
  }

  /**
   * Returns the held value as a string (dates as yyyyMMdd).
   *
   * @param rulesParameters the evaluation context
   * @return the string, or null for no value
   */
  public String getStringValue(final RulesParameters rulesParameters) {
    return value == null ? null : value.toString();
  }

  /**
   * A boolean value.
   */
  public static class BooleanAdaptor extends Adaptor {

    /**
     * Creates the value.
     *
     * @param value the value
     */
    public BooleanAdaptor(final boolean value) {
      super(value);
    }

    /**
     * Returns the value.
     *
     * @param rulesParameters the evaluation context
     * @return the value
     */
    public boolean getValue(final RulesParameters rulesParameters) {
      return (Boolean) getObjectValue();
    }
  }

  /**
   * A string value.
   */
  public static class StringAdaptor extends Adaptor {

    /**
     * Creates the value.
     *
     * @param value the value
     */
    public StringAdaptor(final String value) {
      super(value);
    }

    /**
     * Returns the value.
     *
     * @param rulesParameters the evaluation context
     * @return the value
     */
    public String getValue(final RulesParameters rulesParameters) {
      return (String) getObjectValue();
    }
  }

  /**
   * An int value.
   */
  public static class IntegerAdaptor extends Adaptor {

    /**
     * Creates the value.
     *
     * @param value the value
     */
    public IntegerAdaptor(final int value) {
      super(value);
    }

    /**
     * Returns the value.
     *
     * @param rulesParameters the evaluation context
     * @return the value
     */
    public int getValue(final RulesParameters rulesParameters) {
      return (Integer) getObjectValue();
    }
  }

  /**
   * A long value.
   */
  public static class LongAdaptor extends Adaptor {

    /**
     * Creates the value.
     *
     * @param value the value
     */
    public LongAdaptor(final long value) {
      super(value);
    }

    /**
     * Returns the value.
     *
     * @param rulesParameters the evaluation context
     * @return the value
     */
    public long getValue(final RulesParameters rulesParameters) {
      return (Long) getObjectValue();
    }
  }

  /**
   * A double value.
   */
  public static class DoubleAdaptor extends Adaptor {

    /**
     * Creates the value.
     *
     * @param value the value
     */
    public DoubleAdaptor(final double value) {
      super(value);
    }

    /**
     * Returns the value.
     *
     * @param rulesParameters the evaluation context
     * @return the value
     */
    public double getValue(final RulesParameters rulesParameters) {
      return (Double) getObjectValue();
    }
  }

  /**
   * A date value.
   */
  public static class DateAdaptor extends Adaptor {

    /**
     * Creates the value.
     *
     * @param value the value
     */
    public DateAdaptor(final Date value) {
      super(value);
    }

    /**
     * Returns the value.
     *
     * @param rulesParameters the evaluation context
     * @return the value
     */
    public Date getValue(final RulesParameters rulesParameters) {
      return (Date) getObjectValue();
    }
  }
}
