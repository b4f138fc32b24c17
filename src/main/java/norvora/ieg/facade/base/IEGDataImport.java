package norvora.ieg.facade.base;

/**
 * The base of the IEGDataImport facade implementation.
 */
public abstract class IEGDataImport implements norvora.ieg.facade.intf.IEGDataImport {

  /**
   * Creates the facade.
   */
  public IEGDataImport() {
  }
}
