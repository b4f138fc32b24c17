package norvora.ieg.facade.base;

/**
 * The base of the IEGComponentImport facade implementation.
 */
public abstract class IEGComponentImport implements norvora.ieg.facade.intf.IEGComponentImport {

  /**
   * Creates the facade.
   */
  public IEGComponentImport() {
  }
}
