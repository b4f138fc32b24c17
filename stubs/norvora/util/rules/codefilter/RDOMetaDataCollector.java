// Stand-in for the absent norvora platform: the classic rules data object (RDO) metadata registry.
package norvora.util.rules.codefilter;

import norvora.util.rules.editor.data.RDO;

/**
 * Gives the metadata of classic rules data objects. The stand-in holds none: every RDO has no items.
 */
public final class RDOMetaDataCollector {

  /** The single instance. */
  private static final RDOMetaDataCollector stInstance = new RDOMetaDataCollector();

  /**
   * Use getInstance().
   */
  private RDOMetaDataCollector() {
  }

  /**
   * Returns the single instance.
   *
   * @return the collector
   */
  public static RDOMetaDataCollector getInstance() {
    return stInstance;
  }

  /**
   * Returns the RDO of the given name.
   *
   * @param name the RDO name
   * @return the RDO (with no items in the stand-in)
   */
  public RDO getRDOByName(final String name) {
    return new RDO();
  }
}
