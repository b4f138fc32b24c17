package norvora.ieg.facade.base;

/**
 * The base of the IEGScriptAdmin facade implementation.
 */
public abstract class IEGScriptAdmin implements norvora.ieg.facade.intf.IEGScriptAdmin {

  /**
   * Creates the facade.
   */
  public IEGScriptAdmin() {
  }
}
