/*
 * Builds a multi-line report of a failed script execution and writes it at INFO level to the "IEG"
 * logger. The one-argument entry point looks up the script's properties resource name in the
 * script cache, then passes it to the two-argument method. That method reads every template and
 * error text through getConfigProperty. It fills each template with one field of the execution,
 * and when reading a field fails it uses the unavailable text and logs the matching error line.
 * getConfigProperty reads a key for the server locale and falls back to the default resource when
 * the key is absent.
 */
package norvora.ieg.utility.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.ProgramLocale;
import norvora.util.resources.StringUtil;
import norvora.util.resources.impl.PropertiesResourceCache;

import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Utility class to handle logging related activities.
 */
public final class IEGLoggingUtil {

  /**
   * Logger name used by log, so the error lines and the final report all go to this one named
   * logger.
   */
  private static final String kIEG = "IEG";

  /**
   * Message to be logged in case of an execution failure of a Script
   */
  private static final String kExecutionFailedMessage =
    "logging.execution.failed.message";

  /**
   * Holds newline for formating log messages
   */
  private static final String kLineSeparator =
    "logging.execution.line.separator";

  /**
   * Script identifier
   */
  private static final String kScriptIdentifier =
    "logging.script.identifier";

  /**
   * Script Version
   */
  private static final String kScriptVersion = "logging.script.version";

  /**
   * Script Type
   */
  private static final String kScriptType = "logging.script.type";

  /**
   * Question page identifier
   */
  private static final String kQuestionPage = "logging.question.page";

  /**
   * No value available message
   */
  private static final String kLoggingUnavailable =
    "logging.unavailable.message";

  /**
   * Error message for script identifier
   */
  private static final String kLoggingErrorScriptIdentifier =
    "logging.error.script.identifier";

  /**
   * Error message for script version
   */
  private static final String kLoggingErrorScriptVersion =
    "logging.error.script.version";

  /**
   * Error message for question pages
   */
  private static final String kLoggingErrorQuestionPage =
    "logging.error.question.page";

  /**
   * Error message for script type
   */
  private static final String kLoggingErrorScriptType =
    "logging.error.script.type";

  /**
   * Avoid creating instances of this util class.
   */
  private IEGLoggingUtil() {

    // Nothing to do
  }

  /**
   * Method to log the details of the Script.
   *
   * @param execution IEGScriptExecution
   */
  public static void logIEGScriptDetails(IEGScriptExecution execution) {

    String propFileName, tempPropFileName;
    // Any exception from the cache lookup or its chained calls, such as a script missing from the
    // cache, selects the default resource name instead of stopping the report.
    try {
      tempPropFileName =
        IEGScriptCache.getInstance()
          .getScript(execution.getScriptIdentifier())
          .getConfigProperties();
    } catch (Exception e) {
      tempPropFileName = "ieg-config-properties";
    }
    propFileName = tempPropFileName;

    logIEGScriptDetails(propFileName, execution);
  }

  public static void logIEGScriptDetails(String propFileName,
    IEGScriptExecution execution) {

    // Each template below is passed to String.format with exactly one argument. A key missing from
    // both resources yields an empty template and so an empty segment in the report.
    String executionFailed =
      getConfigProperty(propFileName, kExecutionFailedMessage);

    String lineSeparator =
      getConfigProperty(propFileName, kLineSeparator);
    String scriptIdentifierMessage =
      getConfigProperty(propFileName, kScriptIdentifier);
    String scriptVersionMessage =
      getConfigProperty(propFileName, kScriptVersion);
    String scriptTypeMessage = getConfigProperty(propFileName, kScriptType);
    String questionPageMessage =
      getConfigProperty(propFileName, kQuestionPage);
    String scriptIdentifierError =
      getConfigProperty(propFileName, kLoggingErrorScriptIdentifier);
    String scriptVersionError =
      getConfigProperty(propFileName, kLoggingErrorScriptVersion);
    String scriptTypeError =
      getConfigProperty(propFileName, kLoggingErrorScriptType);
    String questionPageError =
      getConfigProperty(propFileName, kLoggingErrorQuestionPage);
    String unavailable =
      getConfigProperty(propFileName, kLoggingUnavailable);

    // The catch also covers a null script identifier. The fallback formats the same template with
    // the unavailable text in place of the field.
    try {
      scriptIdentifierMessage =
        String.format(
          scriptIdentifierMessage,
          execution.getScriptIdentifier().getScriptID());
    } catch (Exception e) {
      scriptIdentifierMessage =
        String.format(scriptIdentifierMessage, unavailable);
      // Error lines are logged as each field fails, so they appear above the report in the log.
      log(scriptIdentifierError);
    }

    try {
      scriptVersionMessage =
        String.format(
          scriptVersionMessage,
          execution.getScriptIdentifier().getScriptVersion());
    } catch (Exception e) {
      scriptVersionMessage =
        String.format(scriptVersionMessage, unavailable);
      log(scriptVersionError);
    }

    try {
      scriptTypeMessage =
        String.format(
          scriptTypeMessage,
          execution.getScriptIdentifier().getType());
    } catch (Exception e) {
      scriptTypeMessage = String.format(scriptTypeMessage, unavailable);
      log(scriptTypeError);
    }

    try {
      // The page ID is taken from the execution's current question page, which may not be set when
      // the failure occurred.
      questionPageMessage =
        String.format(questionPageMessage, execution.getPageID(execution
          .getCurrentQuestionPage()));
    } catch (Exception e) {
      questionPageMessage = String.format(questionPageMessage, unavailable);
      log(questionPageError);
    }

    // The layout is separator, headline, separator, then the four field segments joined with no
    // separator between them, then a closing separator.
    final String executionFailedMessage =
      lineSeparator + executionFailed + lineSeparator
        + scriptIdentifierMessage + scriptVersionMessage + scriptTypeMessage
        + questionPageMessage + lineSeparator;

    log(executionFailedMessage);
  }

  /**
   * Reads a property from the given properties resource, falling back to the
   * default IEG configuration properties when none is given.
   */
  private static String getConfigProperty(String configProperties,
    String propertyName) {

    // Every lookup uses the server's default locale, not the locale of the current transaction.
    final Locale locale = new Locale(ProgramLocale.getDefaultServerLocale());
    String configProp = configProperties;
    // A null or empty resource name maps to the default resource.
    if(StringUtil.isNullOrEmpty(configProperties)) {
      configProp = "ieg-config-properties";
    }
    String value = "";
    try {
      final Map<String, String> prop =
        PropertiesResourceCache.getInstance().getProperties(configProp,
          locale);

      value = prop.get(propertyName);
      // A missing key in a non-default resource recurses once with null, which maps to the default
      // resource. A key missing there ends with an empty string, so recursion is at most two
      // levels deep.
      if (value == null) {
        value = "ieg-config-properties".equals(configProp) ? ""
          : getConfigProperty(null, propertyName);
      }
    } catch (final AppException ae) {
      value = "";
    } catch (final InformationalException ie) {
      value = "";
    }
    return value;
  }

  /**
   * Writes messages to the IEG logger.
   *
   * @param message
   */
  private static void log(String message) {

    Logger kIEGLogger = Logger.getLogger(kIEG);
    kIEGLogger.info(message);
  }

}
