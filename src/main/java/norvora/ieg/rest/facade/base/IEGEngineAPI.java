package norvora.ieg.rest.facade.base;

/**
 * The base of the IEGEngineAPI REST facade implementation.
 */
@SuppressWarnings("deprecation")
public abstract class IEGEngineAPI
  implements norvora.ieg.rest.facade.intf.IEGEngineAPI {

  /**
   * Creates the facade.
   */
  public IEGEngineAPI() {
  }
}
