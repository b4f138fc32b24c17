package norvora.ieg.xmlbinding.impl;

import norvora.util.exception.AppException;

import java.io.FileReader;

import org.xml.sax.InputSource;

/**
 * This Class contains functionality specific to marshal/unmarshal between XML
 * and the objects for the IEG Definition script
 */
public final class IEGDefinitionBinding extends IEGBinding {

  /**
   * This is created lazily on the first getInstance call. Because getInstance is synchronized,
   * concurrent first calls still create only one instance.
   */
  private static IEGDefinitionBinding stIEGDefinitionBinding;

  /**
   * Private constructor because class is a singleton
   */
  private IEGDefinitionBinding() {
  }

  /**
   * Returns the IEGDefinitionBinding singleton and creates one if needed.
   *
   * @return A IEGDefinitionBinding singleton instance
   */
  public synchronized static IEGDefinitionBinding getInstance() {
    if (stIEGDefinitionBinding == null) {
      stIEGDefinitionBinding = new IEGDefinitionBinding();
    }
    return stIEGDefinitionBinding;
  }

  /**
   * Unmarshals given FileReader into an IEG Definition object.
   *
   * @param fileReader
   *          IEG definition script definition for the jsp we want to unmarshal
   * @return The unmarshalled object
   * @throws AppException
   */
  public Object getUnMarshalledObject(final FileReader fileReader)
    throws AppException {
    // The reader is always parsed as a script definition, using the full definition class list.
    return getUnMarshalledDefinitionObject(new InputSource(fileReader));
  }
}
