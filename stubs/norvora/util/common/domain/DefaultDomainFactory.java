// Stand-in for the absent norvora platform: creates domains for the domain loader.
package norvora.util.common.domain;

/** Creates {@link Domain} objects. */
public class DefaultDomainFactory {

  /** Creates a domain. */
  public Domain newDomain(final String name, final Domain parent, final DomainOptions options) {
    return new Domain(name, parent, options);
  }
}
