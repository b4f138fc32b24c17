package norvora.ieg.xmlbinding.impl;

/**
 * This Class contains functionality specific to marshal/unmarshal between XML
 * and the objects for the IEG Request and Response
 */
public final class IEGPlayerBinding extends IEGBinding {

  /**
   * This is a lazily created single instance. Being an IEGPlayerBinding is what makes
   * marshalObject set the player-marshalling flag on scripts.
   */
  private static IEGPlayerBinding stIEGPlayerBinding;

  /**
   * Private constructor because class is a singleton
   */
  private IEGPlayerBinding() {
  }

  /**
   * Returns the IEGPlayerBinding singleton and creates one if needed.
   *
   * @return A IEGPlayerBinding singleton instance
   */
  public synchronized static IEGPlayerBinding getInstance() {
    if (stIEGPlayerBinding == null) {
      stIEGPlayerBinding = new IEGPlayerBinding();
    }
    return stIEGPlayerBinding;
  }
}
