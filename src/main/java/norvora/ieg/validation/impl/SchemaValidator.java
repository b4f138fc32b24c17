package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.exception.AppException;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 *
 * This class validates the scripts against the xml schema for the script
 * language.
 *
 */
public class SchemaValidator {

  /**
   * Validates the IEG Script XML of a IEG Script Definition against the xml
   * schema for the script language.
   *
   * @param scriptDefinition
   *          IEG Script being validated
   *
   * @throws AppException
   */
  public void validateAgainstSchema(IEGScriptDefinition scriptDefinition)
    throws AppException {

    // The definition is marshalled to XML so it is checked in the same string form that the other
    // overloads receive.
    IEGScriptIdentifier scriptIdentifier = scriptDefinition.getIdentifier();
    // marshall the script definition object
    String iegScriptXML = IEGDefinitionBinding.getInstance()
      .getMarshalledObject(scriptDefinition);

    IEGXMLParseErrorHandler iegXMLParseErrorHandler = new IEGXMLParseErrorHandler(
      scriptIdentifier.getScriptID(),
      scriptIdentifier.getScriptVersion(),
      scriptIdentifier.getType());
    doSchemaValidation(iegXMLParseErrorHandler, iegScriptXML);
  }

  /**
   * Validates the IEG Script XML against the xml schema for the script
   * language.
   *
   * @param scriptID
   *          ID of the IEG Script
   * @param scriptVersionNumber
   *          version of the IEG Script
   * @param scriptType
   *          type of the IEG Script
   * @param iegScriptXML
   *          IEG Script XML string being validated
   *
   * @throws AppException
   */
  public void validateAgainstSchema(String scriptID, String scriptVersionNumber,
    String scriptType, String iegScriptXML) throws AppException {

     // The handler carries the script's identity.
     IEGXMLParseErrorHandler iegXMLParseErrorHandler = new
        IEGXMLParseErrorHandler(scriptID, scriptVersionNumber,
        scriptType);
    doSchemaValidation(iegXMLParseErrorHandler, iegScriptXML);
  }

  /**
   * Validates the IEG Script XML against the xml schema for the script
   * language.
   *
   * @param iegScriptXML
   *          IEG Script XML string being validated
   *
   * @throws AppException
   */
  public void validateAgainstSchema(String iegScriptXML) throws AppException {

    // With no script identity available, the handler is built without script details.
    IEGXMLParseErrorHandler iegXMLParseErrorHandler = new IEGXMLParseErrorHandler();
    doSchemaValidation(iegXMLParseErrorHandler, iegScriptXML);
  }

  /**
   * Validates the IEG Script XML against the IEG script definition xsd file.
   *
   * @param iegXMLParseErrorHandler
   * @param iegScriptXML
   * @throws AppException
   */
  private void doSchemaValidation(
    IEGXMLParseErrorHandler iegXMLParseErrorHandler, String iegScriptXML)
    throws AppException {

    XMLReader reader = null;

    // Initialize xml reader.
    try {
      // Any failure while preparing the reader is rethrown as the schema-invalid AppException,
      // carrying the cause's message.
      reader = IEGClasspathResources.getIEGScriptSchemaReader();
      // Set custom error handler.
      reader.setErrorHandler(iegXMLParseErrorHandler);
      // Set custom entity resolver.
      reader.setEntityResolver(new IEGEntityResolver());
    } catch (Exception e) {
      throw IEGExceptionCreator
        .ID_SCRIPT_DEFINITION_INVALID_AGAINST_IEG_SCRIPT_DEFINITION_SCHEMA(
          e.getMessage());
    }

    // Initialize input source.
    StringReader stringReader = new StringReader(iegScriptXML);
    InputSource in = new InputSource(stringReader);

    // Parse IEG script XML.
    try {
      // The result is judged afterwards from what the handler recorded, not from what parse
      // throws.
      if (reader != null) {
        reader.parse(in);
      }
    } catch (Exception e) {
    }

    // Check if any parsing errors/warning exists
    Exception parseError = null;
    // An error takes precedence over a warning, and only one message is reported. A warning alone
    // still fails validation.
    if (iegXMLParseErrorHandler.getError() != null) {
      parseError = new Exception(iegXMLParseErrorHandler.getError());
    } else if (iegXMLParseErrorHandler.getWarning() != null) {
      parseError = new Exception(iegXMLParseErrorHandler.getWarning());
    }

    if (parseError != null) {
      AppException ae = IEGExceptionCreator
        .ID_SCRIPT_DEFINITION_INVALID_AGAINST_IEG_SCRIPT_DEFINITION_SCHEMA(
          parseError.getMessage());
      throw ae;
    }
  }

}
