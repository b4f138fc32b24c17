package norvora.ieg.facade.base;

/**
 * The base of the IEGClientDomainHierarchy facade implementation.
 */
public abstract class IEGClientDomainHierarchy
  implements norvora.ieg.facade.intf.IEGClientDomainHierarchy {

  /**
   * Creates the facade.
   */
  public IEGClientDomainHierarchy() {
  }
}
