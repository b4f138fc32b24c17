package norvora.ieg.facade.base;

/**
 * The base of the IEGScriptEditing facade implementation.
 */
public abstract class IEGScriptEditing implements norvora.ieg.facade.intf.IEGScriptEditing {

  /**
   * Creates the facade.
   */
  public IEGScriptEditing() {
  }
}
