package norvora.ieg.facade.base;

/**
 * The base of the IEGPageNavigator facade implementation.
 */
public abstract class IEGPageNavigator implements norvora.ieg.facade.intf.IEGPageNavigator {

  /**
   * Creates the facade.
   */
  public IEGPageNavigator() {
  }
}
