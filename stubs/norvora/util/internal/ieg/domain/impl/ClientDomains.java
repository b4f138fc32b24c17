// Stand-in for the absent norvora platform: the client's domain definitions.
package norvora.util.internal.ieg.domain.impl;

import norvora.ieg.impl.ServerDomains;
import norvora.util.common.domain.Domain;
import norvora.util.exception.AppException;

/**
 * The client's domains: here the same as the server's.
 */
public final class ClientDomains {

  /**
   * Not instantiated.
   */
  private ClientDomains() {
  }

  /**
   * Returns a domain.
   *
   * @param name the domain name
   * @return the domain
   * @throws AppException when no such domain exists
   */
  public static Domain getDomain(final String name) throws AppException {
    return ServerDomains.getDomain(name);
  }
}
