package norvora.ieg.facade.base;

/**
 * The base of the IEGSubdirectoryImport facade implementation.
 */
public abstract class IEGSubdirectoryImport
  implements norvora.ieg.facade.intf.IEGSubdirectoryImport {

  /**
   * Creates the facade.
   */
  public IEGSubdirectoryImport() {
  }
}
