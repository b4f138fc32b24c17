package norvora.ieg.facade.base;

/**
 * The base of the IEGScriptImport facade implementation.
 */
public abstract class IEGScriptImport implements norvora.ieg.facade.intf.IEGScriptImport {

  /**
   * Creates the facade.
   */
  public IEGScriptImport() {
  }
}
