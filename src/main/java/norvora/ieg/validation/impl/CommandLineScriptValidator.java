package norvora.ieg.validation.impl;

import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;
import norvora.common.util.xml.dom.input.SAXBuilder;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.GeneralConstants;
import norvora.util.resources.Trace;
import norvora.util.resources.XMLParserCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Validates an IEG script from the command line.
 *
 * The class parses a script.file string and creates a docoument to pass to the
 * IEGScriptValidator class. The IEGScriptValidator returns warnings details
 * that are written to the console log.
 */

public final class CommandLineScriptValidator {

  /**
   * script file path parameter which will be populated when the script runs
   */
  private static String stScriptFilePath;

  /**
   * script file parameter which will be populated when the script runs
   */
  private static String stScriptFileName;

  /**
   * File object to be populated in this program
   */
  private static File stScriptFile;

  /**
   * Hidden constructor.
   */
  private CommandLineScriptValidator() {

  }

  /**
   * Main method that creates the IEGScriptValidator class.
   *
   * @param arguments
   * arguments passed in through the command line
   *
   * @throws FileNotFoundException
   * when the file cannot be found
   * @throws AppException
   * if anything else goes awry
   */
  public static void main(final String[] arguments)
    throws FileNotFoundException, AppException {
    // The instance exists only to call the instance helpers. The script path and names are held in
    // static fields.
    final CommandLineScriptValidator validatorCaller =
      new CommandLineScriptValidator();

    // parsing any arguments
    validatorCaller.parseArguments(arguments);

    // arguments should be populated
    stScriptFileName =
      stScriptFilePath.substring(stScriptFilePath
        .lastIndexOf(File.separator) + 1);

    final Document iegScriptDocument = validatorCaller.createIEGScriptDocument();

    // check if the document is actually an ieg-script
    if (!isIegScript(iegScriptDocument)) {
      // Ignore files that are not IEG Scripts
      return;
    }

    // create instance of the validator
    List<ValidationWarning> validationWarningsList;
    final IEGScriptValidator validator = new IEGScriptValidator();

    try {
      // validate the script and return validation details
      validationWarningsList =
        validator.validateFromCommandLine(iegScriptDocument);
    } catch (final InformationalException infoException) {
      // BuildException is unchecked, so the informational failure leaves main without being
      // declared.
      throw new BuildException(infoException);
    }

    outputValidationResultsToConsoleAndExit(validationWarningsList);
  }

  /**
   * parses the parameters passed in to the command line
   *
   * @param arguments
   * parameters that may be passed in to the command line
   */
  private void parseArguments(final String[] arguments) {

    for (int i = 0; i < arguments.length; i++) {
      // The option name matches case-insensitively and must be followed by the path. Later
      // occurrences replace earlier ones.
      if (arguments[i].equalsIgnoreCase("-script.file")) {
        i++;
        stScriptFilePath = arguments[i];
      }
    }
  }

  /**
   * Creats a norvora.common.util.xml.dom.Document as requried by the IEGScript
   * validator.
   *
   * @throws BuildException if the script file cannot be parsed
   *
   * @returns the document object to use as the input into the validator.
   */
  private Document createIEGScriptDocument() {

    // This builder disallows all DTDs in the script file.
    final SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();

    Document iegScriptDoc = null;

    try {
      // passing the file into the builder here
      stScriptFile = new File(stScriptFilePath);
      iegScriptDoc = builder.build(stScriptFile);
    } catch (final DOMException dOMException) {
      // Parse failures surface as BuildException, which the method signature does not declare.
      throw new BuildException(dOMException);
    }

    return iegScriptDoc;
  }

  /**
   * Output the results to the console.
   *
   * @param warnDtls
   * validations warning details
   */
  private static void outputValidationResultsToConsoleAndExit(
    final List<ValidationWarning> warnDtls) {

    final boolean headingEnabled = !warnDtls.isEmpty();
    // No warnings: the "valid" message is logged at error level, and the method returns without
    // calling System.exit.
    if (!headingEnabled) {
      Trace.kRulesLogger.error(
        new LocalisableString(IEG.CMD_LINE_VALIDATOR_VALID)
          .arg(stScriptFilePath).getMessage() + GeneralConstants.kLineSeparator);
      return;

    } else if (headingEnabled) {
      Trace.kRulesLogger
        .error(GeneralConstants.kLineSeparator
          + new LocalisableString(IEG.CMD_LINE_VALIDATOR_HEADER).arg(
            stScriptFilePath).getMessage() + GeneralConstants.kLineSeparator);

    }

    Trace.kRulesLogger.info("************* "
      + new LocalisableString(IEG.CMD_LINE_VALIDATOR_SCRIPT).arg(
        stScriptFileName).getMessage() + " *************"
      + GeneralConstants.kLineSeparator);

    Trace.kRulesLogger
      .info(GeneralConstants.kLineSeparator
        + "------------------------ "
        + new LocalisableString(IEG.CMD_LINE_VALIDATOR_WARNINGS).getMessage()
        + " --------------------------");

    // The prefixes are built once and reused for every warning.
    final String warningMsgPrefixDeprecation = new LocalisableString(
      IEG.CMD_LINE_VALIDATOR_WARNING_PREFIX_DEPRECATION).arg(stScriptFilePath)
      .getMessage();
    final String warningMsgPrefix =
      new LocalisableString(IEG.CMD_LINE_VALIDATOR_WARNING_PREFIX).arg(
        stScriptFilePath).getMessage();

    final Iterator<ValidationWarning> warnIter = warnDtls.iterator();

    while (warnIter.hasNext()) {
      final ValidationWarning validationWarning = warnIter.next();
      Trace.kRulesLogger
        .info("------------------------------------------------------------");
      // Deprecation warnings use their own prefix and text getter.
      if (validationWarning.isDeprecationWarning()) {
        Trace.kRulesLogger.info('\t'
          + warningMsgPrefixDeprecation
          + validationWarning.getDeprecationValidationWarning());
      } else {
        Trace.kRulesLogger.info('\t' + warningMsgPrefix
          + validationWarning.getValidationWarning());
      }
      Trace.kRulesLogger
        .info("------------------------------------------------------------");
    }

    if (headingEnabled) {
      Trace.kRulesLogger.info("************* "
        + new LocalisableString(IEG.CMD_LINE_VALIDATOR_END).getMessage()
        + " ***************" + GeneralConstants.kLineSeparator
        + GeneralConstants.kLineSeparator);
    }

    // exit the VM
    System.exit(0);
  }

  /**
   * Determines if the document is an ieg-script. Only validates if the xml
   * document is indeed a script
   *
   * @param iegScriptDocument
   * the Document to examine
   * @return true if it is an ieg-script document. False otherwise
   */
  private static boolean isIegScript(
    final Document iegScriptDocument) {
    final String rootElementName =
      iegScriptDocument.getRootElement().getName();
    // Exact, case-sensitive match on the root element name.
    return "ieg-script"
      .equals(rootElementName);
  }
}
