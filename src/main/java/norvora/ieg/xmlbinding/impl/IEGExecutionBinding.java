package norvora.ieg.xmlbinding.impl;

/**
 * This Class contains functionality specific to marshal/unmarshal between XML
 * and the objects for the IEG Execution classes
 */
public final class IEGExecutionBinding extends IEGBinding {

  /**
   * This is created lazily, and the synchronized getInstance keeps concurrent first calls from
   * creating two instances.
   */
  private static IEGExecutionBinding stIEGExecutionBinding;

  /**
   * Private constructor because class is a singleton
   */
  private IEGExecutionBinding() {
  }

  /**
   * Returns the IEGExecutionBinding singleton and creates one if needed.
   *
   * @return A IEGExecutionBinding singleton instance
   */
  public synchronized static IEGExecutionBinding getInstance() {
    if (stIEGExecutionBinding == null) {
      stIEGExecutionBinding = new IEGExecutionBinding();
    }
    return stIEGExecutionBinding;
  }
}
