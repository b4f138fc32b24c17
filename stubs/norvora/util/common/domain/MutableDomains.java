// Stand-in for the absent norvora platform: a set of domains that can be filled.
package norvora.util.common.domain;

/** Domains by name. */
public interface MutableDomains {

  /** Returns a domain; DomainException when there is none. */
  Domain getDomain(String name) throws DomainException;

  /** Adds (or replaces) a domain. */
  void addDomain(Domain domain);
}
