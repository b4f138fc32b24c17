package norvora.ieg.facade.base;

/**
 * The base of the IEGRuntime facade implementation.
 */
public abstract class IEGRuntime implements norvora.ieg.facade.intf.IEGRuntime {

  /**
   * Creates the facade.
   */
  public IEGRuntime() {
  }
}
