package norvora.ieg.message.impl;

import norvora.ieg.message.RESTAPIIEGERRORMESSAGES;
import norvora.util.exception.AppException;

/**
 * Creates ready exceptions for the RESTAPIIEGERRORMESSAGES catalog, one method per message.
 */
public final class RESTAPIIEGERRORMESSAGESExceptionCreator {

  /**
   * Returns the exception for RESTAPIIEGERRORMESSAGES.ERR_LOCALE_DOES_NOT_SUPPORT_ORDINAL_SPELLING.
   *
   * @param locale the locale argument
   * @return the exception
   */
  public static AppException ERR_LOCALE_DOES_NOT_SUPPORT_ORDINAL_SPELLING(
    final String locale) {
    return new AppException(
      RESTAPIIEGERRORMESSAGES.ERR_LOCALE_DOES_NOT_SUPPORT_ORDINAL_SPELLING)
      .arg(locale);
  }

  /**
   * Returns the exception for RESTAPIIEGERRORMESSAGES.HTTP_400_IEG_PAGE_NOT_AVAILABLE.
   *
   * @return the exception
   */
  public static AppException HTTP_400_IEG_PAGE_NOT_AVAILABLE() {
    return new AppException(RESTAPIIEGERRORMESSAGES.HTTP_400_IEG_PAGE_NOT_AVAILABLE);
  }

  /**
   * Returns the exception for RESTAPIIEGERRORMESSAGES.HTTP_400_IEG_PAGE_OUT_OF_SYNC.
   *
   * @return the exception
   */
  public static AppException HTTP_400_IEG_PAGE_OUT_OF_SYNC() {
    return new AppException(RESTAPIIEGERRORMESSAGES.HTTP_400_IEG_PAGE_OUT_OF_SYNC);
  }

  /**
   * Not instantiated.
   */
  private RESTAPIIEGERRORMESSAGESExceptionCreator() {
  }
}
