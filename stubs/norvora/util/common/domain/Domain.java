// Stand-in for the absent norvora platform: a named data-type domain with a parent chain.
package norvora.util.common.domain;

/** A domain: a name, a parent (null at a root such as SVR_STRING) and its "options" plug-in. */
public class Domain {

  /** The plug-in name of the options. */
  public static final String kOptionsPlugIn = "options";

  /** The name. */
  private final String name;

  /** The parent, or null at a root. */
  private final Domain parent;

  /** The options (inheriting the parent's). */
  private final DomainOptions options;

  /** Creates a domain. */
  public Domain(final String name, final Domain parent, final DomainOptions options) {
    this.name = name;
    this.parent = parent;
    this.options = options;
  }

  /** Returns the name. */
  public String getName() {
    return name;
  }

  /** Returns the parent domain; null at a root. */
  public Domain getParent() {
    return parent;
  }

  /** Returns the root of the parent chain (an SVR_* base domain). */
  public Domain getRootDomain() {
    Domain domain = this;
    while (domain.parent != null) {
      domain = domain.parent;
    }
    return domain;
  }

  /** Tells whether this domain is the named one or descends from it. */
  public boolean isDescendant(final String domainName) {
    for (Domain domain = this; domain != null; domain = domain.parent) {
      if (domain.name.equals(domainName)) {
        return true;
      }
    }
    return false;
  }

  /** Returns a plug-in; only "options" (a {@link DomainOptions}) exists. */
  public Object getPlugIn(final String plugInName) throws DomainException {
    if (!kOptionsPlugIn.equals(plugInName)) {
      throw new DomainException("Domain " + name + " has no plug-in " + plugInName);
    }
    return options;
  }
}
