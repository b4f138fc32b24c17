// Stand-in for the absent norvora platform: the identifier source of the expression evaluator.
package norvora.expression.impl;

import norvora.util.exception.AppException;

/**
 * Gives the values of the identifiers in an expression.
 */
public interface Resolver {

  /**
   * Tells whether the identifier has a value here.
   *
   * @param identifier the identifier, e.g. Person.firstName
   * @return true if it can be resolved
   */
  boolean isResolvable(String identifier);

  /**
   * Returns the identifier's value: String, Boolean, Number, Date, DateTime, Money, Entity or null.
   *
   * @param identifier the identifier
   * @return the value, or null
   * @throws AppException if the resolution fails
   */
  Object resolve(String identifier) throws AppException;

  /**
   * Returns the identifier's value for the record matching the criteria; by default ignores them.
   *
   * @param identifier the identifier
   * @param criteria name-value pairs of attributes
   * @return the value, or null
   * @throws AppException if the resolution fails
   */
  default Object resolve(final String identifier, final String... criteria) throws AppException {
    return resolve(identifier);
  }

  /**
   * Returns the resolver's name; by default the class name.
   *
   * @return the name
   */
  default String getName() {
    return getClass().getName();
  }
}
