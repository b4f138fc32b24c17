package norvora.ieg.facade.base;

/**
 * The base of the IEGScriptExport facade implementation.
 */
public abstract class IEGScriptExport implements norvora.ieg.facade.intf.IEGScriptExport {

  /**
   * Creates the facade.
   */
  public IEGScriptExport() {
  }
}
