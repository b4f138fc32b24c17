// Stand-in for the absent norvora platform: a set of domains that can be filled.
package norvora.util.common.domain;

/**
 * Domains by name.
 */
public interface MutableDomains {

  /**
   * Returns a domain.
   *
   * @param name the name
   * @return the domain
   * @throws DomainException when there is no such domain
   */
  Domain getDomain(String name) throws DomainException;

  /**
   * Adds (or replaces) a domain.
   *
   * @param domain the domain
   */
  void addDomain(Domain domain);
}
