package norvora.ieg.validation.impl;

import antlr.collections.AST;

import norvora.common.util.xml.dom.Attribute;
import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;
import norvora.common.util.xml.dom.Element;
import norvora.common.util.xml.dom.output.Format;
import norvora.common.util.xml.dom.output.XMLOutputter;
import norvora.common.util.xml.dom.xpath.XPath;
import norvora.expression.impl.ExpressionEvaluator;
import norvora.ieg.dataaccess.impl.ScriptDataAccess;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.utility.impl.IEGSubscriptUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.common.util.deprecation.DeprecationDetails;
import norvora.util.common.util.deprecation.DeprecationException;
import norvora.util.common.util.deprecation.DeprecationUtils;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalElement;
import norvora.util.exception.InformationalException;
import norvora.util.exception.InformationalManager;
import norvora.util.exception.LocalisableString;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.Configuration;
import norvora.util.resources.ProgramLocale;
import norvora.util.resources.StringUtil;
import norvora.util.resources.XMLUtil;
import norvora.util.rules.grammar.Main;
import norvora.util.transaction.TransactionInfo;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Validates IEG scripts.
 * <p>
 * The validation checks the subscript references, the script definition
 * itself, the data store and the XML schema.
 */
public class IEGScriptValidator {

  /**
   * Localised and translated type strings
   */
  private static final String kSectionIdentifierType =
    new LocalisableString(IEG.ID_SCRIPT_VALIDATOR_SECTION).getMessage();

  private static final String kPageIdentifierType =
    new LocalisableString(IEG.ID_SCRIPT_VALIDATOR_PAGE).getMessage();

  /**
   * Validates a script from its identifier.
   * <p>
   * The script is loaded through the script data access.
   *
   * @param scriptIdentifier
   *          The ID, version and type of the script to validate.
   * @param schemaName
   *          The name of the schema used to validate the script.
   * @return A List containing the details of any errors.
   *
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   * @throws InformationalException
   *           Not normally expected.
   */
  public List<ValidationError> validate(IEGScriptIdentifier scriptIdentifier,
    String schemaName)
    throws AppException, InformationalException {

    final List<ValidationError> listOfErrors = new ArrayList<ValidationError>();
    final ScriptDataAccess scriptAccess = ScriptDataAccess.getInstance();

    // Subscript references are checked on the script as stored, before it is loaded with its
    // subscripts. Any subscript error is returned alone, and the definition, store and schema
    // checks are then skipped.
    ValidationError error =
      validateSubscripts(scriptAccess.getScript(scriptIdentifier));
    if (error != null) {
      listOfErrors.add(error);
      return listOfErrors;
    }

    final IEGScriptDefinition scriptDefinition =
      scriptAccess.getScriptWithSubscripts(scriptIdentifier);

    IEGUtil.integrateProperties(scriptDefinition);

    final String scriptXML =
      IEGDefinitionBinding.getInstance().getMarshalledObject(scriptDefinition);

    // The XML is marshalled after properties are integrated, so the schema check sees the
    // integrated definition. Passing false means this is not an editor validation, so a clean
    // result also records the "definition valid" informational message.
    listOfErrors.addAll(doValidation(scriptIdentifier.getScriptID(),
      schemaName, scriptDefinition, scriptXML, false));

    return listOfErrors;
  }

  /**
   * Method to validate a script from its script ID and XML text.
   *
   * @param scriptID
   *          The name of the script file being validated.
   * @param schemaName
   *          The name of the schema to use for validation.
   * @param scriptXML
   *          The script to be validated in XML form.
   * @return A List containing the details of any errors, empty if no errors
   *         were detected.
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   * @throws InformationalException
   *           Not normally expected.
   */
  public List<ValidationError> validate(String scriptID, String schemaName,
    String scriptXML) throws AppException, InformationalException {
    return validate(scriptID, schemaName, scriptXML, false);
  }

  /**
   * Method to check a script in DOM form for deprecations. Used from
   * Command line
   * <p>
   * It returns a list of validation warnings that contain the type of warning.
   * For example, whether the warning is for a deprecated UIM page or a
   * deprecated custom function.
   * <p>
   * If the warning is for a UIM page then it also includes the title of the
   * warning and the deprecation comment for the page.
   * <p>
   * If the warning is for a custom function then it also includes the custom
   * function warning and the identifier of the page that custom function
   * belongs to.
   *
   * @param scriptDom
   *          The script to be validated in DOM document form.
   * @return A List containing the details of any warnings, empty if no
   *         warnings were detected or deprecation reporting is disabled.
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   * @throws InformationalException
   *           Not normally expected.
   */
  public List<ValidationWarning> validateFromCommandLine(
    final Document scriptDom) throws AppException, InformationalException {

    final List<ValidationWarning> warnings = new ArrayList<ValidationWarning>();

    // Reporting is on unless the property is explicitly false.
    if (!Configuration.getBooleanProperty("norvora.deprecation.reporting",
      true)) {
      return warnings;
    }

    // Only UIM page deprecations need the client. The expression checks below run either way, and
    // without the client a single "client not built" warning is added instead.
    if (isClientBuilt()) {
      Element scriptElement = scriptDom.getRootElement();

      // check for finish page deprecation
      checkDeprecatedUIM(warnings, scriptElement, "finish-page");

      // check for quit page deprecation
      checkDeprecatedUIM(warnings, scriptElement, "quit-page");

    } else {
      String locale = ProgramLocale.getDefaultServerLocale();
      String message;

      if (locale != null) {
        // parameterised message with locale
        message = INFRASTRUCTURE.ID_DEPRECATION_CLIENT_NOT_BUILT
          .getMessageText(locale);
      } else {
        // parameterised message with default locale
        message = INFRASTRUCTURE.ID_DEPRECATION_CLIENT_NOT_BUILT
          .getMessageText();
      }
      warnings.add(new ValidationWarning(message));
    }

    // check condition nodes
    ExpressionEvaluator expressionEvaluator =
      ExpressionEvaluator.getInstance();

    try {
      warnings
        .addAll(checkExpressions(scriptDom, "//condition/@expression",
          expressionEvaluator, kSectionIdentifierType));

      // check loop-expression attribute
      warnings.addAll(checkExpressions(scriptDom,
        "//loop/@loop-expression", expressionEvaluator,
        kSectionIdentifierType));

      // check the visibility attribute of sections
      warnings.addAll(checkExpressions(scriptDom, "//section/@visible",
        expressionEvaluator, kSectionIdentifierType));

      // check set-attribute expressions
      warnings.addAll(checkExpressions(scriptDom,
        "//set-attribute/@expression", expressionEvaluator,
        kPageIdentifierType));

      // check validation expressions
      warnings.addAll(checkExpressions(scriptDom,
        "//validation/@expression", expressionEvaluator,
        kPageIdentifierType));

      // check callout expressions
      warnings
        .addAll(checkExpressions(scriptDom, "//callout/@expression",
          expressionEvaluator, kSectionIdentifierType));

      // check default-value-expression
      warnings.addAll(checkExpressions(scriptDom,
        "//question/@default-value-expression", expressionEvaluator,
        kPageIdentifierType));

      // check criteria
      warnings
        .addAll(checkExpressions(scriptDom, "//@criteria",
          expressionEvaluator, kSectionIdentifierType));

      // check readOnly expressions
      warnings
        .addAll(checkExpressions(scriptDom, "//@read-only-expression",
          expressionEvaluator, kSectionIdentifierType));
    } catch (DOMException e) {
      // An XPath failure discards every warning collected so far.
      throw new AppException(
        IEG.ID_DEPRECATION_CANNOT_VALIDATE_SCRIPT);
    }

    // This switches off the custom-function-only mode turned on per expression in checkExpression.
    // It is reached only when every check completes.
    expressionEvaluator.initValidation(false);

    return warnings;
  }

  /**
   * Adds a warning if the UIM page named by the given script attribute is
   * deprecated.
   *
   * @param warnings
   *          the list of warnings to add to
   * @param scriptElement
   *          the root <code>Element</code> of the script
   * @param attributeName
   *          the name of the attribute to check
   */
  private void checkDeprecatedUIM(final List<ValidationWarning> warnings,
    Element scriptElement, final String attributeName) {
    final String uimPage = scriptElement.getAttributeValue(attributeName);

    // A missing or empty attribute is skipped. The deprecation details are looked up twice, once
    // here and once for the comment.
    if (!StringUtil.isNullOrEmpty(uimPage) && isDeprecatedUIM(uimPage)) {
      final String comment = getDeprecationComment(uimPage);

      warnings
        .add(new ValidationWarning(uimPage, // title
          new LocalisableString(
            IEG.ID_SCRIPT_VALIDATOR_SCRIPT_ATTRIBUTE)
              .getMessage(),
          attributeName, comment));
    }
  }

  /**
   * Method to check each expression in the script document
   *
   * @param scriptDom
   *          The script to be validated in DOM document form.
   * @param xPathExpression
   *          The xpath expression that needs to be validated
   * @param expressionEvaluator
   *          The expression evaluator used to do expression validation
   * @param identifierType
   *          the type of the identifier that existing in the correct
   *          expression.
   *          This is used to display in the warning. The caller of this method
   *          is responsible of providing it correctly.
   * @return A List containing the details of any warnings, empty if no
   *         warnings were detected.
   * @throws DOMException
   *           If the xpath expression cannot be evaluated.
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   */
  private List<ValidationWarning> checkExpressions(
    final Document scriptDom, final String xPathExpression,
    final ExpressionEvaluator expressionEvaluator,
    final String identifierType) throws DOMException, AppException {

    final XPath xpath = new XPath(xPathExpression);

    // select all attributes matching the path
    final List<Attribute> expressions = xpath.selectNodes(scriptDom);

    return checkExpression(expressions, expressionEvaluator, identifierType);
  }

  /**
   * Method to check each expression in the List of attributes
   *
   * @param expressions
   *          A list of attributes whose value contains an expression
   * @param expressionEvaluator
   *          The expression evaluator used to do expression validation
   * @param identifierType
   *          the type of the identifier that existing in the correct
   *          expression.
   *          This is used to display in the warning. The caller of this method
   *          is responsible of providing it correctly.
   * @return A List containing the details of any warnings, empty if no
   *         warnings were detected.
   * @throws AppException
   *           If an expression could not be validated.
   */
  private List<ValidationWarning> checkExpression(
    final List<Attribute> expressions,
    final ExpressionEvaluator expressionEvaluator,
    final String identifierType) throws AppException {
    final List<ValidationWarning> warnings =
      new ArrayList<ValidationWarning>();

    // declare the identifier variable
    String identifierPath = "";

    // assign the correct path
    if (identifierType.equals(kPageIdentifierType)) {
      // Page warnings are identified by the id of the enclosing question-page, and section
      // warnings by the id of the enclosing section's title. The match is on the localised type
      // text, so any other type leaves the path empty.
      identifierPath = "./ancestor-or-self::question-page/@id";
    } else if (identifierType.equals(kSectionIdentifierType)) {
      identifierPath = "./ancestor-or-self::section/title/@id";
    }

    // Iterate each expression and validate it
    for (Attribute expression : expressions) {

      // initialize the validation at each iterate to clear up the old custom
      // function that had being collected
      // true means only get the custom function
      expressionEvaluator.initValidation(true);

      AST ast = null;

      try {
        // get the AST from the expression
        ast = Main.runRulesOn(expression.getValue());

        // evaluate the AST to collect the custom functions it uses
        expressionEvaluator.evaluate(ast, new IEGResolver());

        // Check for deprecated Custom functions
        for (String customFunction : expressionEvaluator
          .getCustomFunctions()) {
          if (isDeprecatedCustomFunction(customFunction)) {
            // get the identifier for this expression node
            XPath xPath = new XPath(identifierPath);
            // The cast requires the identifier path to select an attribute.
            String identifier =
              ((Attribute) xPath.selectSingleDOMNode(expression)).getValue();

            // Add warning to list
            warnings.add(new ValidationWarning(customFunction,
              identifierType, identifier, null));
          }
        }

      } catch (Exception e) {
        // could not parse the expression, throw an exception
        throw new AppException(
          IEG.ID_DEPRECATION_CANNOT_VALIDATE_EXPRESSION)
            .arg(expression.getValue());
      }
    }

    return warnings;
  }

  /**
   * Method to check if a UIM page has been deprecated.
   *
   * @param uimPage
   *          The full page name and package of the UIM page to check
   * @return true if the page is deprecated, false otherwise or if its
   *         deprecation details cannot be loaded
   */
  private boolean isDeprecatedUIM(final String uimPage) {
    boolean isDeprecated = false;
    DeprecationDetails details = null;

    try {
      // A DeprecationException counts as "not deprecated", so pages whose details cannot be loaded
      // never produce a warning.
      details = DeprecationUtils.getUIMDeprecationDetails(uimPage);
      isDeprecated = details.isDeprecated();
    } catch (DeprecationException e) {
      // treated as not deprecated
    }

    return isDeprecated;
  }

  /**
   * Method to check if custom function had being deprecated
   *
   * @param customFunction
   *          The class name of the custom function
   * @return true when the custom function is deprecated or false otherwise
   */
  private boolean isDeprecatedCustomFunction(final String customFunction) {
    boolean isDeprecated = false;
    DeprecationDetails details = null;

    try {
      // As with UIM pages, a function whose details cannot be loaded is treated as not deprecated.
      details = DeprecationUtils.getClassDeprecationDetails(customFunction);
      isDeprecated = details.isDeprecated();
    } catch (DeprecationException e) {
      // treated as not deprecated
    }

    return isDeprecated;
  }

  /**
   * Method to get any deprecated comment for UIM page.
   *
   * @param uimPage
   *          The full page name and package of the UIM page to check
   * @return the deprecation message, or an empty string if the page is not
   *         deprecated
   */
  private String getDeprecationComment(final String uimPage) {
    // The comment stays empty when the page is not deprecated or the lookup fails.
    String comment = "";
    DeprecationDetails details = null;

    try {
      details = DeprecationUtils.getUIMDeprecationDetails(uimPage);
      if (details.isDeprecated()) {
        comment = details.getDeprecationMessage();
      }
    } catch (DeprecationException e) {
      // do nothing if the UIM Deprecation Details cannot be loaded
    }

    return comment;
  }

  /**
   * Method to check if the UIM information is available for deprecation
   * checking.
   *
   * @return true : if UIM Information is available
   *         false : if UIM Information is not available
   */
  private boolean isClientBuilt() {
    boolean answer = true;

    try {
      // Any DeprecationException from this lookup is taken to mean the UIM information is
      // unavailable; a lookup that returns normally means it is available.
      DeprecationUtils.getUIMDeprecationDetails("");
    } catch (DeprecationException e) {
      answer = false;
    }

    return answer;
  }

  /**
   * See {@link IEGScriptValidator#validate(String, String, String)}. The
   * added parameter editorValidation indicates whether or not this validation
   * is performed on an editor context.
   *
   * @param scriptID
   *          Script identifier
   * @param schemaName
   *          the name of the schema to use for validation
   * @param scriptXML
   *          The script to be validated in XML form.
   * @param editorValidation
   *          for checking if this validation call come from editor
   * @return A List containing the details of any errors, empty if no errors
   *         were detected.
   *
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   * @throws InformationalException
   *           Not normally expected.
   */
  public List<ValidationError> validate(String scriptID, String schemaName,
    String scriptXML, boolean editorValidation)
    throws AppException, InformationalException {

    final List<ValidationError> listOfErrors = new ArrayList<ValidationError>();

    // The script definition is unmarshalled here, not in doValidation, so
    // that its properties can be integrated before validation when not
    // validating from the editor.
    final Reader scriptReader = new StringReader(scriptXML);
    final IEGScriptDefinition scriptDefinition =
      (IEGScriptDefinition)IEGDefinitionBinding.getInstance()
        .getUnMarshalledDefinitionObject(new InputSource(scriptReader));

    // Unlike the identifier overload, subscripts are checked on the definition parsed from the
    // given XML, not on the stored script. The first subscript error is returned alone.
    ValidationError error = validateSubscripts(scriptDefinition);
    if (error != null) {
      listOfErrors.add(error);
      return listOfErrors;
    }

    // Subscript replacement needs an identifier; XML that carries none skips it.
    if (scriptDefinition.getIdentifier() != null) {
      IEGSubscriptUtil.replaceSubscriptReferences(scriptDefinition);
    }

    // Properties are integrated only outside the editor. Subscript replacement and integration
    // change only the definition; doValidation still receives the original scriptXML text, so the
    // schema check never sees those changes.
    if (!editorValidation) {
      IEGUtil.integrateProperties(scriptDefinition);
    }

    listOfErrors
      .addAll(doValidation(scriptID, schemaName, scriptDefinition,
        scriptXML, editorValidation));
    return listOfErrors;
  }

  /**
   * Checks that all Subscript references internally and externally (all links
   * between scripts) are all valid. Valid means that no script references
   * itself or one of its parent scripts, and no subscript is referenced more
   * than once, either within a script or across the script hierarchy.
   *
   * @param scriptDefinition
   *          the script whose subscripts are checked
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   * @throws InformationalException
   *           Not normally expected.
   *
   * @return the first validation error found, or null if the references are
   *         valid
   */
  private ValidationError validateSubscripts(
    final IEGScriptDefinition scriptDefinition)
    throws AppException, InformationalException {

    final List<IEGScriptIdentifier> subscriptIdentifiersList =
      scriptDefinition.getAllSubscriptIDs();

    // no-operation when no sub-script
    if (subscriptIdentifiersList.isEmpty()) {
      return null;
    }

    final ScriptDataAccess scriptAccess = ScriptDataAccess.getInstance();
    // The map keys each visited script to its subscript list and is shared by the whole recursion.
    final HashMap<IEGScriptIdentifier, List<IEGScriptIdentifier>> subscriptsMap =
      new HashMap<IEGScriptIdentifier, List<IEGScriptIdentifier>>();

    return extractAndCheckAllSubscriptReferences(scriptDefinition,
      subscriptIdentifiersList, subscriptsMap, scriptAccess);
  }

  /**
   * Method recursively look at all the Subscripts and Sub-Subscripts.
   * If any other further (deeper) subscripts found, do the same to them as well
   * all the way down. Checks to make sure all rules are valid.
   *
   * @param scriptDefinition
   *          the script being checked
   * @param subIdentifierList
   *          the subscripts referenced by the script
   * @param subscriptsMap
   *          the scripts already checked, mapped to their subscripts
   * @param scriptAccess
   *          used to load the subscripts
   * @return the first validation error found, or null if none
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   * @throws InformationalException
   *           Not normally expected.
   */
  private ValidationError extractAndCheckAllSubscriptReferences(
    IEGScriptDefinition scriptDefinition,
    List<IEGScriptIdentifier> subIdentifierList,
    HashMap<IEGScriptIdentifier, List<IEGScriptIdentifier>> subscriptsMap,
    ScriptDataAccess scriptAccess) throws AppException, InformationalException {

    ValidationError validationError = null;

    validationError = doSubscriptSelfValidation(scriptDefinition, subIdentifierList);
    if (validationError != null) {
      return validationError;
    }

    // This runs after the self checks and before this script is recorded in the map. Because the
    // script is not yet a key, its own list is never compared with itself.
    validationError = doSubscriptValidationWithParentScripts(scriptDefinition, subIdentifierList, subscriptsMap);
    if (validationError != null) {
      return validationError;
    }

    // The script is recorded before its subscripts are visited, so its children see it as a key
    // and its other subscripts as values. Example: with A->[B,C] and B->[C], visiting B finds C
    // already in A's list, which is a duplicate error. With A->[B] and B->[A], visiting B finds A
    // among the keys, which is a parent reference error. Any cycle therefore meets a key that is
    // already present, so the recursion ends. The map is shared across the whole depth-first walk,
    // so "parent" here means any script visited earlier, siblings' subtrees included.
    subscriptsMap.put(scriptDefinition.getIdentifier(), subIdentifierList);

    for (IEGScriptIdentifier subIdentifier : subIdentifierList) {
      IEGScriptDefinition subScriptDef = null;
      try {
        subScriptDef = scriptAccess.getScript(subIdentifier);
      } catch (RecordNotFoundException excep) {
        // A missing subscript record stops the walk with an error that names the ID, version and
        // type. The two-argument overload leaves the identifier empty.
        AppException appException = EDITORExceptionCreator.
          ID_SUBSCRIPT_DOES_NOT_EXIST(subIdentifier.getScriptID(),
          subIdentifier.getScriptVersion(), subIdentifier.getType());
        return getValidationError(appException, subIdentifier.getInternalID());
      }
      validationError = extractAndCheckAllSubscriptReferences(
        subScriptDef, subScriptDef.getAllSubscriptIDs(), subscriptsMap,
        scriptAccess);
      if(validationError != null) {
        return validationError;
      }
    }
    return validationError;
  }

  /**
   * Rule: Each of the scripts reference to a sub-script must exist once only.
   * Does not check self-referencing or duplicate subscripts in the same
   * script.
   * - A subscript can be referenced by one and one script only.
   * - A parent script cannot be references by any sub-script.
   *
   * @param scriptDefinition
   *          the script being checked
   * @param subIdentifierList
   *          the subscripts referenced by the script
   * @param subscriptsMap
   *          the scripts already checked, mapped to their subscripts
   * @return the validation error if a rule is broken, or null otherwise
   */
  private ValidationError doSubscriptValidationWithParentScripts(
    IEGScriptDefinition scriptDefinition,
    List<IEGScriptIdentifier> subIdentifierList,
    HashMap<IEGScriptIdentifier, List<IEGScriptIdentifier>> subscriptsMap) {

    // Check thru: circular and duplicated reference
    for (IEGScriptIdentifier subIdentifier : subIdentifierList) {

      Set<IEGScriptIdentifier> keys = subscriptsMap.keySet();

      for (IEGScriptIdentifier keyIdent : keys) {
        List<IEGScriptIdentifier> values = subscriptsMap.get(keyIdent);
        // Each subscript is first matched against the lists of every script visited so far. Only
        // if none contains it is it checked against the visited scripts themselves, so a duplicate
        // is reported before a parent reference for the same subscript.
        if (values.contains(subIdentifier)) {
          IEGScriptIdentifier scriptIdentifier =
            scriptDefinition.getIdentifier();

          AppException appException = EDITORExceptionCreator.
            ID_DUPLICATE_REFERENCES_TO_THE_SUBSCRIPT(
            subIdentifier.getScriptID(),
            scriptIdentifier.getScriptID(),
            keyIdent.getScriptID());
          return getValidationError(appException,
            subIdentifier.getScriptID(), subIdentifier.getInternalID());
        }
      }
      if (keys.contains(subIdentifier)) {
        IEGScriptIdentifier scriptIdentifier =
          scriptDefinition.getIdentifier();
        AppException appException = EDITORExceptionCreator.
          ID_INVALID_REFERENCE_TO_PARENT_SCRIPT(
          subIdentifier.getScriptID(), scriptIdentifier.getScriptID());
        return getValidationError(appException,
          scriptIdentifier.getScriptID(), subIdentifier.getInternalID());
      }
    }
    return null;
  }

  /**
   * Rules: No self-reference. I.e. cannot reference sub-scripts to itself.
   * Within the same script the same subscripts reference cannot be repeated.
   *
   * @param scriptDefinition
   *          the script being checked
   * @param subIdentifierList
   *          the subscripts referenced by the script
   * @return the validation error if a rule is broken, or null otherwise
   */
  private ValidationError doSubscriptSelfValidation(
    IEGScriptDefinition scriptDefinition,
    List<IEGScriptIdentifier> subIdentifierList) {

    if (subIdentifierList.isEmpty()) {
      return null;
    }

    final HashSet<IEGScriptIdentifier> tempSet = new HashSet<IEGScriptIdentifier>();

    // Self checking.
    // cannot contain script reference to itself.
    int index = subIdentifierList.indexOf(scriptDefinition.getIdentifier());
    if (index != -1) {
      IEGScriptIdentifier subIden = subIdentifierList.get(index);
      IEGScriptIdentifier scriptIden = scriptDefinition.getIdentifier();
      AppException appException = EDITORExceptionCreator.
        ID_INVALID_REFERENCE_TO_PARENT_SCRIPT(scriptIden.getScriptID(),
         scriptIden.getScriptID());
      return getValidationError(appException,
        scriptIden.getScriptID(), subIden.getInternalID());
    }

    // check for duplicate reference within the same script.
    for (IEGScriptIdentifier subIdentifier : subIdentifierList) {
      // add returns false on the second occurrence, so the reported internal ID is that of the
      // repeated reference.
      if (!tempSet.add(subIdentifier)) {
        IEGScriptIdentifier scriptIden = scriptDefinition.getIdentifier();
        AppException appException = EDITORExceptionCreator.
          ID_DUPLICATE_REFERENCES(subIdentifier.getScriptID(), scriptIden.getScriptID());
        return getValidationError(appException,
          scriptIden.getScriptID(), subIdentifier.getInternalID());
      }
    }
    tempSet.clear();
    return null;
  }

  /**
   * Validates a script against the XML schema only.
   *
   * @param scriptXML
   *          The script to be validated in XML form.
   * @return A List containing the details of any errors, empty if no errors
   *         were detected.
   * @throws AppException
   *           If a serious implementation or runtime error occurred.
   */
  public List<ValidationError> validateAgainstSchema(final String scriptXML)
    throws AppException {

    final SchemaValidator schemaValidator = new SchemaValidator();
    final List<ValidationError> errors = new ArrayList<ValidationError>();

    try {
      // Only the first AppException is reported. Unlike doValidation, the XML is checked as given,
      // internal-id attributes included.
      schemaValidator.validateAgainstSchema(scriptXML);
    } catch (AppException ae) {
      final ValidationError validationError = new ValidationError(ae);
      errors.add(validationError);
    }

    return errors;
  }

  protected static ValidationError getValidationError(
    AppException appException, String identifier, long internalID) {

    ValidationError validationError = new ValidationError(appException);

    // A null identifier is stored as an empty string.
    if (identifier == null) {
      validationError.setIdentifier("");
    } else {
      validationError.setIdentifier(identifier);
    }
    validationError.setInternalID(internalID);
    return validationError;
  }

  protected static ValidationError getValidationError(
    AppException appException, long internalID) {

    return getValidationError(appException, "", internalID);
  }

  private List<ValidationError> doValidation(final String scriptID,
    final String schemaName, final IEGScriptDefinition scriptDefinition,
    final String scriptXML, boolean editorValidation)
    throws AppException, InformationalException {

    List<ValidationError> listOfErrors = new ArrayList<ValidationError>();
    // The definition's own checks come first. The store checks run only when the script has an
    // identifier, and the schema check runs only if nothing has failed so far. Schema errors are
    // therefore never mixed with the others.
    listOfErrors.addAll(scriptDefinition.getValidationDetails());

    if (scriptDefinition.getIdentifier() != null) {
      StoreValidator datastoreValidator = new StoreValidator();
      listOfErrors.addAll(datastoreValidator
        .getValidationDetails(scriptDefinition, schemaName));
    }

    if (listOfErrors.size() == 0) {

      final SchemaValidator schemaValidator = new SchemaValidator();

      // the internal IDs are removed before validating against the schema
      final String scriptXMLWithoutIDs = removeInternalIDs(scriptXML);
      try {

        schemaValidator.validateAgainstSchema(scriptXMLWithoutIDs);
      } catch (AppException ae) {
        final ValidationError validationError =
          new ValidationError(scriptID, ae);
        listOfErrors.add(validationError);
      }
    }

    // On success outside the editor, the "definition valid" message is added to the transaction as
    // an informational of type kWarning.
    if (listOfErrors.size() == 0 && !editorValidation) {
      final InformationalManager informationalManager = TransactionInfo
        .getInformationalManager();
      final AppException informationalMessage =
        IEGExceptionCreator.INFO_ID_IEG_SCRIPT_DEFINITION_VALID();
      informationalManager.addInformationalMsg(informationalMessage, "",
        InformationalElement.InformationalType.kWarning);
    }

    return listOfErrors;
  }

  /**
   * Method that removes the internal IDs in the XML string.
   *
   * @param xmlText Input xml that will be parsed and modified.
   * @return String with all internal-id attributes removed, or the input
   *         unchanged if it could not be written out.
   * @throws AppException be signalled during processing
   */
  private String removeInternalIDs(String xmlText) throws AppException {

    String returnText = null;

    try {
      Document document = XMLUtil.convertStringToDOMDocument(xmlText);

      for (Element element : document.getAllElements()) {

        List<Attribute> attributes = element.getAttributes();
        for (Attribute attribute : attributes) {
          if (attribute.getName().equals("internal-id")) {
            attribute.detach();
            // The loop stops right after detaching, so the attribute list is not iterated further
            // once it has changed. Only the first internal-id attribute of each element is
            // removed.
            break;
          }
        }
      }

      // The document is written back pretty-printed, so line numbers in schema errors refer to the
      // reformatted text, not to the caller's XML.
      XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
      final StringWriter xmlWriter = new StringWriter();
      outputter.output(document, xmlWriter);

      returnText = xmlWriter.toString();

    } catch (IOException e) {
      // If writing fails, the input is returned unchanged, with its internal-id attributes still
      // present.
      returnText = xmlText;
    }

    return returnText;
  }
}
