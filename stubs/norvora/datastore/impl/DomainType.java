// Stand-in for the absent norvora platform: the datastore's view of a domain.
package norvora.datastore.impl;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;

/**
 * A domain of an attribute, over a {@link Domain} of the domain XML.
 */
public class DomainType {

  /** The base data types. */
  public enum Base {
    /** SVR_STRING. */ STRING,
    /** SVR_BOOLEAN. */ BOOLEAN,
    /** SVR_DATE. */ DATE,
    /** SVR_DATETIME. */ DATETIME,
    /** SVR_INT8. */ INT8,
    /** SVR_INT16. */ INT16,
    /** SVR_INT32. */ INT32,
    /** SVR_INT64. */ INT64,
    /** SVR_FLOAT. */ FLOAT,
    /** SVR_DOUBLE. */ DOUBLE,
    /** SVR_MONEY. */ MONEY,
    /** SVR_CHAR. */ CHAR,
    /** SVR_KEY: entity keys and references. */ KEY,
    /** Code-table domains (option datatype=CODETABLEROOT on IEG_CODETABLE_CODE, inherited). */
    CODETABLEROOT
  }

  /** Domain options read through {@link #getOption}. */
  public enum Option {
    /** The code table of a code-table domain ("code-table-name"). */
    CODE_TABLE_NAME("code-table-name");

    /** The option name in the domain XML. */
    private final String optionName;

    /**
     * Creates the constant.
     *
     * @param optionName the option name
     */
    Option(final String optionName) {
      this.optionName = optionName;
    }
  }

  /** The domain. */
  private final Domain domain;

  /**
   * Creates the domain type.
   *
   * @param domain the domain
   */
  public DomainType(final Domain domain) {
    this.domain = domain;
  }

  /**
   * Returns the name.
   *
   * @return the name, e.g. IEG_STRING
   */
  public String getName() {
    return domain.getName();
  }

  /**
   * Returns the parent.
   *
   * @return the parent, or null for a base domain
   */
  public DomainType getParent() {
    return domain.getParent() == null ? null : new DomainType(domain.getParent());
  }

  /**
   * Tells whether this is a base (root) domain.
   *
   * @return true for SVR_* roots
   */
  public boolean isBaseDomain() {
    return domain.getParent() == null;
  }

  /**
   * Returns the data type: the "datatype" option when set (inherited), else that of the root.
   *
   * @return the data type
   */
  public Base getDatatype() {
    final String datatype = option("datatype");
    if (datatype != null) {
      return Base.valueOf(datatype);
    }
    final String root = domain.getRootDomain().getName();
    try {
      return Base.valueOf(root.substring(root.indexOf('_') + 1));
    } catch (final IllegalArgumentException e) {
      return Base.STRING;
    }
  }

  /**
   * Returns an option.
   *
   * @param option the option
   * @return the value, or null
   */
  public String getOption(final Option option) {
    return option(option.optionName);
  }

  /**
   * Returns an option by name (own or inherited).
   *
   * @param name the option name
   * @return the value, or null
   */
  private String option(final String name) {
    try {
      return ((DomainOptions) domain.getPlugIn(Domain.kOptionsPlugIn)).getOption(name);
    } catch (final DomainException e) {
      return null;
    }
  }

  /**
   * Equal when the names are.
   *
   * @param other the other object
   * @return true for a domain type of the same name
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof DomainType && ((DomainType) other).getName().equals(getName());
  }

  /**
   * Hash of the name.
   *
   * @return the hash
   */
  @Override
  public int hashCode() {
    return getName().hashCode();
  }
}
