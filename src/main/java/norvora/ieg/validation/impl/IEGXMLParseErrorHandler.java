package norvora.ieg.validation.impl;

import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.LocalisableString;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * This class gets notified of parsing errors and collect them in a string
 * buffer
 */
public class IEGXMLParseErrorHandler implements ErrorHandler {

  /** Warning string buffer to collect warning messages */
  private StringBuffer parseWarning = new StringBuffer();

  /** Error string buffer to collect error messages */
  private StringBuffer parseError = new StringBuffer();

  /**
   * Default constructor <br>
   * <br>
   */
  public IEGXMLParseErrorHandler() {
    super();
  }

  /**
   * Constructor takes identifiers of script; they are not used. <br>
   * <br>
   *
   * @param scriptID
   *          Script identifier
   * @param scriptVersion
   *          Script version
   * @param scriptType
   *          Script type
   */
  public IEGXMLParseErrorHandler(final String scriptID,
    final String scriptVersion, final String scriptType) {
    // The script identifiers are ignored; this behaves like the default constructor.
    super();
  }

  /**
   * See the specification of methods of the same name in the base class.
   */
  @Override
  public void error(final SAXParseException parseException) {
    // Recoverable errors are appended, so every one is kept, each on its own line.
    parseError
      .append(new LocalisableString(IEG.PARSER_ERROR_HANDLER)
        .arg(parseException.getLocalizedMessage())
        .arg(parseException.getLineNumber()).getMessage());
    parseError.append("\n");
  }

  /**
   * See the specification of methods of the same name in the base class.
   */
  @Override
  public void fatalError(final SAXParseException parseException) {
    // A fatal error replaces the buffer, discarding earlier errors, so only the fatal message
    // remains.
    parseError = new StringBuffer(
      new LocalisableString(IEG.PARSER_ERROR_HANDLER)
        .arg(parseException.getLocalizedMessage())
        .arg(parseException.getLineNumber()).getMessage());
    parseError.append("\n");
  }

  /**
   * See the specification of methods of the same name in the base class.
   */
  @Override
  public void warning(final SAXParseException parseException) {
    // Each warning replaces the previous one, so only the last warning is kept.
    parseWarning = new StringBuffer(
      new LocalisableString(IEG.PARSER_ERROR_HANDLER)
        .arg(parseException.getLocalizedMessage())
        .arg(parseException.getLineNumber()).getMessage());
    parseWarning.append("\n");
  }

  /**
   * Returns a string value containing the XML parser warning, or null if no
   * warning was collected <br>
   * <br>
   *
   * @return XML parser warnings
   */
  public String getWarning() {

    // Returns null, not an empty string, when nothing was collected.
    if (parseWarning.length() > 0) {
      return parseWarning.toString();
    } else {
      return null;
    }
  }

  /**
   * Returns a string value containing the XML parser errors, or null if no
   * errors were collected <br>
   * <br>
   *
   * @return XML parser errors
   */
  public String getError() {

    if (parseError.length() > 0) {
      return parseError.toString();
    } else {
      return null;
    }
  }
}
