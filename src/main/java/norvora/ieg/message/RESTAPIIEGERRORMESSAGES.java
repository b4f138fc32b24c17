package norvora.ieg.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * The error messages of the IEG REST API.
 * Texts in RESTAPIIEGERRORMESSAGES.properties beside this class.
 */
public final class RESTAPIIEGERRORMESSAGES {

  /** The catalog. */
  private static final MessageCatalog stCatalog =
    new MessageCatalog("norvora/ieg/message/RESTAPIIEGERRORMESSAGES");

  /** The locale {locale} does not support spelled-out ordinal numbers. */
  public static final CatEntry ERR_LOCALE_DOES_NOT_SUPPORT_ORDINAL_SPELLING =
    stCatalog.entry("ERR_LOCALE_DOES_NOT_SUPPORT_ORDINAL_SPELLING");

  /** The value of the question {questionID} is not in the right format. */
  public static final CatEntry ERR_QUESTION_INCORRECT_VALUE =
    stCatalog.entry("ERR_QUESTION_INCORRECT_VALUE");

  /** The requested page is not available. */
  public static final CatEntry HTTP_400_IEG_PAGE_NOT_AVAILABLE =
    stCatalog.entry("HTTP_400_IEG_PAGE_NOT_AVAILABLE");

  /** The page is out of sync with the script execution; reload the current page. */
  public static final CatEntry HTTP_400_IEG_PAGE_OUT_OF_SYNC =
    stCatalog.entry("HTTP_400_IEG_PAGE_OUT_OF_SYNC");

  /**
   * Not instantiated.
   */
  private RESTAPIIEGERRORMESSAGES() {
  }
}
