package norvora.ieg.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * The log messages of the IEG engine.
 * Texts in IEGLOGGING.properties beside this class.
 */
public final class IEGLOGGING {

  /** The catalog. */
  private static final MessageCatalog stCatalog =
    new MessageCatalog("norvora/ieg/message/IEGLOGGING");

  /**
   * The submitted answer {answer} was removed because it is not on the page {pageID} of the script {script}.
   */
  public static final CatEntry LOG_SUBMITTED_ANSWER_WAS_REMOVED =
    stCatalog.entry("LOG_SUBMITTED_ANSWER_WAS_REMOVED");

  /**
   * The submitted answer {answer} was removed because the page {pageID} of the script {script} is a summary page.
   */
  public static final CatEntry LOG_SUBMITTED_ANSWER_WAS_REMOVED_FROM_SUMMARY_PAGE =
    stCatalog.entry("LOG_SUBMITTED_ANSWER_WAS_REMOVED_FROM_SUMMARY_PAGE");

  /**
   * Not instantiated.
   */
  private IEGLOGGING() {
  }
}
