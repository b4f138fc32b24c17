// Stand-in for the absent norvora platform: the datastore's view of a domain.
package norvora.datastore.impl;

import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;

/** A domain of an attribute, over a {@link Domain} of the domain XML. */
public class DomainType {

  /**
   * The base data types: one per SVR_* root, KEY for SVR_KEY (keys and references), and CODETABLEROOT for
   * code-table domains (option datatype=CODETABLEROOT on IEG_CODETABLE_CODE, inherited).
   */
  public enum Base { STRING, BOOLEAN, DATE, DATETIME, INT8, INT16, INT32, INT64, FLOAT, DOUBLE, MONEY, CHAR, KEY,
    CODETABLEROOT }

  /** Domain options read through {@link #getOption}. */
  public enum Option {
    /** The code table of a code-table domain ("code-table-name"). */
    CODE_TABLE_NAME("code-table-name");

    /** The option name in the domain XML. */
    private final String optionName;

    /** Creates the constant. */
    Option(final String optionName) {
      this.optionName = optionName;
    }
  }

  /** The domain. */
  private final Domain domain;

  /** Creates the domain type. */
  public DomainType(final Domain domain) {
    this.domain = domain;
  }

  /** Returns the name. */
  public String getName() {
    return domain.getName();
  }

  /** Returns the parent. */
  public DomainType getParent() {
    return domain.getParent() == null ? null : new DomainType(domain.getParent());
  }

  /** Tells whether this is a base (root) domain. */
  public boolean isBaseDomain() {
    return domain.getParent() == null;
  }

  /** Returns the data type: the "datatype" option when set (inherited), else that of the root. */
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

  /** Returns an option. */
  public String getOption(final Option option) {
    return option(option.optionName);
  }

  /** Returns an option by name (own or inherited). */
  private String option(final String name) {
    try {
      return ((DomainOptions) domain.getPlugIn(Domain.kOptionsPlugIn)).getOption(name);
    } catch (final DomainException e) {
      return null;
    }
  }
}
