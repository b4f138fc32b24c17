// Stand-in for the absent norvora platform: creates domains for the domain loader.
package norvora.util.common.domain;

/**
 * Creates {@link Domain} objects.
 */
public class DefaultDomainFactory {

  /**
   * Creates a domain.
   *
   * @param name the name
   * @param parent the parent, or null for a root
   * @param options the options
   * @return the domain
   */
  public Domain newDomain(final String name, final Domain parent, final DomainOptions options) {
    return new Domain(name, parent, options);
  }
}
