package norvora.ieg.utility.impl;

import norvora.common.util.xml.dom.Attribute;
import norvora.common.util.xml.dom.Document;
import norvora.common.util.xml.dom.Element;
import norvora.common.util.xml.dom.output.Format;
import norvora.common.util.xml.dom.output.XMLOutputter;
import norvora.ieg.definition.impl.AliasDefinition;
import norvora.ieg.definition.impl.AliasText;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.AliasTextHelper;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Schema;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.util.LocaleUtils;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalElement;
import norvora.util.exception.InformationalException;
import norvora.util.exception.InformationalManager;
import norvora.util.resources.XMLUtil;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.CodeTable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utilities class for Intelligent Evidence Gathering
 *
 *
 */
public final class IEGUtil {

  /**
   * Don't allow instantiation.
   */
  private IEGUtil() {

  }

  /**
   * gets the 0 based index of the answer entity for a repeatable question
   *
   * @param questionID the questionID
   * @return index of the entity (-1 if it is not a repeating question)
   */
  public static int getListQuestionEntityIndex(String questionID) {

    // Examples: "Entity.question.0" gives 0, while "Entity.question" and "question" give -1. A
    // non-numeric suffix such as "A.b.c" also gives -1, as does a literal "A.b.-1", which cannot
    // be told apart from a non-repeating question.
    int index = -1;

    int firstDot = questionID.indexOf("."); //$NON-NLS-1$
    int lastDot = questionID.lastIndexOf("."); //$NON-NLS-1$

    if (firstDot != lastDot) { //meaning more than 1 dot (repeatable question)
      String entityIndex =
        questionID.substring(lastDot + 1, questionID.length());
      try {
        index = Integer.parseInt(entityIndex);
      } catch (Exception e) {
        // no issues.
      }
    }
    return index;
  }

  /**
   * gets the question name from the full id used in answers.
   * (removes the index if necessary)
   *
   * @return the question ID without the trailing index
   */
  public static String getQuestionIDFromAnswers(String fullQuestionID) {

    String questionID = "";
    int firstDot = fullQuestionID.indexOf(".");
    int lastDot = fullQuestionID.lastIndexOf(".");

    // The last segment is removed whenever there are two or more dots, even when it is not
    // numeric. For example, "A.b.c" becomes "A.b".
    if (firstDot != lastDot) { //meaning more than 1 dot
      questionID = fullQuestionID.substring(0, lastDot);
    } else {
      questionID = fullQuestionID;
    }

    return questionID;
  }

  /**
   * removes the entity and the index from a questionID.
   *
   * example: Entity.question.0 becomes question
   *
   * @return attribute name
   * @throws AppException on error
   */
  public static String getAttributeFromQuestionID(String questionID)
    throws AppException {

    String attributeName = "";
    int firstDot = questionID.indexOf("."); //$NON-NLS-1$
    int lastDot = questionID.lastIndexOf("."); //$NON-NLS-1$

    // No dot throws here. The three-argument getDataTypeForQuestion catches this and uses the
    // whole identifier as the attribute.
    if (firstDot == -1) {
      throw new AppException(IEG.ID_INVALID_ENTITY_ID).arg(questionID);
    }

    if (firstDot != lastDot) { //meaning more than 1 dot

      //if the question is a repeating question, then the value after the last
      // dot MUST
      //be a number.
      // --> this is one for our issues, when an enitity name has a dot in it.
      boolean isLoopIndex = true;
      // Only a parseable suffix counts as a loop index. "Entity.question.0" gives "question", but
      // "Entity.a.b" keeps "a.b".
      try {
        new Integer(questionID.substring(lastDot + 1)).intValue();
      } catch (NumberFormatException ne) {
        isLoopIndex = false;
      }

      if (isLoopIndex) {
        attributeName =
          questionID.substring(firstDot + 1, lastDot);
      } else {
        attributeName = questionID.substring(firstDot + 1);
      }
    } else {
      attributeName =
        questionID.substring(firstDot + 1, questionID.length());
    }

    return attributeName;
  }

  /**
   * Get the entity name from a given questionID. Example: for
   * Entity.question.0 we would get 'Entity'
   *
   * @return entity name
   * @throws AppException on error
   */
  public static String getEntityFromQuestionID(String questionID)
    throws AppException {

    String entityName = ""; //$NON-NLS-1$

    int firstDot = questionID.indexOf("."); //$NON-NLS-1$

    if (firstDot == -1) { //no dot found
      throw new AppException(IEG.ID_INVALID_ENTITY_ID).arg(questionID);
    }

    entityName =
      questionID.substring(0, firstDot);

    return entityName;
  }

  /**
   * Displays informational exceptions caught in IEG Code.
   *
   * @param e AppException
   * @throws InformationalException
   */
  public static void displayInformationalException(AppException e)
    throws InformationalException {

    InformationalManager informationalManager =
      new InformationalManager();
    informationalManager.addInformationalMsg(e, "",
      InformationalElement.InformationalType.kError);
    informationalManager.failOperation();
  }

  /**
   * Returns the datatype of a given questionIdentifier
   *
   * @param questionIdentifier
   *          the question ID of the question (with possible entity index)
   * @return the data type of the question identifier, or an empty string
   * @throws AppException
   */
  public static String getDataTypeForQuestion(String questionIdentifier,
    String mappedEntity, Schema schema,
    IEGScriptDefinition scriptDefinition) throws AppException {

    String dataTypeForQuestion = "";

    // If we have no entity, then we need to check if this is
    // a special case of a control question. Otherwise, use the entity.
    if (mappedEntity == null) {
      // Get the control question type from the type specified in the IFD
      if (scriptDefinition != null) {
        for (QuestionPageDefinition page : scriptDefinition
          .getAllPages(false)) {
          for (ScriptElement element : page
            .getAllQuestionsInPage(page)) {
            if (element.isQuestion()) {
              QuestionDefinition question =
                (QuestionDefinition) element;

              if (question.getControlQuestion()
                && question.getID().equals(questionIdentifier)) {
                return question.getControlQuestionType();
              }
            }
          }
        }
      }
      // question is not present in the IFD
      return "";
    }
    try {
      dataTypeForQuestion =
        schema.getDataType(mappedEntity, questionIdentifier);
    } catch (NoSuchAttributeException e) {
      // Ignore caretaker indicator questions
      if (!isCaretakerIndQuestion(questionIdentifier)) {
        // rethrow new exception
        AppException appException =
          new AppException(IEG.ERR_INVALID_QUESTION_ID);
        appException.arg(questionIdentifier);
        throw appException;
      }
      // else ignore
    }

    // On the schema path a null data type is turned into an empty string.
    if (dataTypeForQuestion == null) {
      dataTypeForQuestion = ""; //$NON-NLS-1$
    }

    return dataTypeForQuestion;
  }

  /**
   * Check if the question represents a caretaker indicator i.e it's built-in
   * attribute on every entity
   *
   * @param questionIdentifier The questionIdentifier
   * @return true if this is a caretaker indicator question. false otherwise
   */
  private static boolean isCaretakerIndQuestion(String questionIdentifier) {

    return questionIdentifier.equals("caretakerInd");
  }

  /**
   *
   * @see IEGUtil#getDataTypeForQuestion(String, String, Schema,
   * IEGScriptDefinition).
   */
  public static String getDataTypeForQuestion(String questionIdentifier,
    Schema schema,
    IEGScriptDefinition scriptDefinition) throws AppException {

    String entity = null;
    String attribute = null;

    // The entity stays null for identifiers without a dot, which routes the lookup to the
    // control-question search.
    try {
      entity = IEGUtil.getEntityFromQuestionID(questionIdentifier);
    } catch (AppException ae) {
      // do nothing.
    }

    try {
      attribute =
        IEGUtil.getAttributeFromQuestionID(questionIdentifier);
    } catch (AppException ae) {
      attribute = questionIdentifier;
    }

    return getDataTypeForQuestion(attribute, entity, schema,
      scriptDefinition);
  }

  /**
   * @see IEGUtil#getDataTypeForQuestion(String, String, Schema,
   * IEGScriptDefinition).
   */
  public static String getDataTypeForQuestion(String questionIdentifier,
    String mappedEntity, Schema schema) throws AppException {
    return getDataTypeForQuestion(questionIdentifier, mappedEntity,
      schema, null);
  }

  /**
   * Pretty prints the xml string passed. If there is any error it returns the
   * xml string passed else returns the pretty printed string
   *
   * @param xmlText xml text
   * @return Pretty printed xml string
   * @throws AppException
   */
  public static String prettyPrintXML(String xmlText)
    throws AppException {

    String prettyString = null;
    try {
      Document document = XMLUtil.convertStringToDOMDocument(xmlText);

      List<Element> elements = document.getAllElements();
      for (Element element : elements) {
        List<Attribute> attributes = element.getAttributes();
        for (Attribute attribute : attributes) {
          String name = attribute.getName();
          // The loop stops at the first match, so at most one internal-id attribute is removed
          // from each element.
          if (name.equals("internal-id")) {
            attribute.detach();
            break;
          }
        }

      }

      XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
      StringWriter xmlWriter = new StringWriter();
      outputter.output(document, xmlWriter);
      prettyString = xmlWriter.toString();

    } catch (IOException ioEx) {
      prettyString = xmlText;
    } catch (AppRuntimeException enEx) {
      prettyString = xmlText;
    }
    return prettyString;
  }

  /**
   * Removes the special characters like newline, tab from the xml passed.
   * This is done by employing DOM parsing technique and then the resultant
   * DOM writer's output is returned
   *
   * @param xmlText The xml to parse and write back
   * @return The cleaned up string
   * @throws AppException On parsing exception the given xml string is returned
   */
  public static String getRawXML(String xmlText) throws AppException {

    String resultString = null;
    try {
      Document document = XMLUtil.convertStringToDOMDocument(xmlText);

      XMLOutputter outputter = new XMLOutputter(Format.getRawFormat());
      StringWriter xmlWriter = new StringWriter();
      outputter.output(document, xmlWriter);
      resultString = xmlWriter.toString();

    } catch (IOException ioEx) {
      resultString = xmlText;
    } catch (AppRuntimeException enEx) {
      resultString = xmlText;
    }
    return resultString;
  }

  /**
   * construct and return ui alias text element(s) based on given question
   * label and help text in IFD.
   *
   * @param label
   * @param helpText
   * @return list which contains all type of alias text element(s); empty in
   * case of no any alias text
   */
  public static List<AliasTextHelper> getAliasText(AliasText label,
    AliasText helpText) {

    final List<AliasTextHelper> returnTexts =
      new ArrayList<AliasTextHelper>();

    if (label != null) {
      String aliasType;
      for (AliasDefinition aliasDefinition : label.getAliases()) {
        aliasType = aliasDefinition.getType();
        final AliasTextHelper aliasTextHelper = new AliasTextHelper();
        aliasTextHelper.setAliasTextType(
          AliasTextHelper.AliasTextType.QUESTION);
        aliasTextHelper.setAliasType(aliasType);
        // Identifiers are the text ID plus the alias type. For example, ID "name" with type
        // "short" gives "name.short". Label entries come before help-text entries.
        aliasTextHelper.setIdentifier(label.getID() + "." + aliasType);
        returnTexts.add(aliasTextHelper);
      }
    }

    if (helpText != null) {
      String aliasType;
      for (AliasDefinition aliasDefinition : helpText.getAliases()) {
        aliasType = aliasDefinition.getType();
        final AliasTextHelper aliasTextHelper = new AliasTextHelper();
        aliasTextHelper.setAliasTextType(
          AliasTextHelper.AliasTextType.HELPTEXT);
        aliasTextHelper.setAliasType(aliasType);
        aliasTextHelper.setIdentifier(helpText.getID() + "." + aliasType);
        returnTexts.add(aliasTextHelper);
      }
    }

    return returnTexts;
  }

  /**
   * check if answerDataType is actually code table
   *
   * @param answerDataType data type in the question page definition
   * @return true: code table indicator. false: do not have harvard domain
   * file.
   * @throws AppException
   * @throws InformationalException
   */
  public static boolean isCodetableType(String answerDataType)
    throws AppException, InformationalException {

    /* attempt to determine the code table name from the answerDataType */
    boolean codeTableIndicator = false;

    try {
      /* check first if the answerDataType itself is a code table */
      CodeTable.getDefaultItem(answerDataType);
      codeTableIndicator = true;
    } catch (AppRuntimeException e) {
      // do nothing, indicator is false
    }

    if (!codeTableIndicator) {
      Domain domain = ServerDomains.getDomain(answerDataType);
      // A root domain never counts as a code table. Only a derived domain with a code-table-name
      // option does.
      if (!answerDataType.equals(domain.getRootDomain().getName())) {
        try {
          final DomainOptions parentOptions =
            (DomainOptions) domain.getPlugIn("options");
          if (null != parentOptions.getOption("code-table-name")) {
            codeTableIndicator = true;
          }
        } catch (DomainException domainException) {
          // do nothing, indicator is false
        }
      }
    }

    return codeTableIndicator;
  }

  /**
   * derive the code table name from answerDataType
   *
   * @param answerDataType data type in the question page definition
   * @return code table name, null if answerDataType does not have code table
   * @throws AppException
   * @throws InformationalException
   */
  public static String
    getCodetableNameFromAnswerDataType(String answerDataType)
      throws AppException, InformationalException {

    String codeTableName = null;
    try {
      /* check first if the answerDataType itself is a code table */
      CodeTable.getDefaultItem(answerDataType);
      // Must agree with isCodetableType. The result is the type itself if it is a code table,
      // otherwise the domain's code-table-name option, and otherwise null.
      codeTableName = answerDataType;
    } catch (AppRuntimeException e) {
      // not a code table itself, so look at the domain options
      Domain domain = ServerDomains.getDomain(answerDataType);
      if (!answerDataType.equals(domain.getRootDomain().getName())) {
        try {
          final DomainOptions parentOptions =
            (DomainOptions) domain.getPlugIn("options");
          codeTableName = parentOptions.getOption("code-table-name");
        } catch (DomainException domainException) {
          // do nothing.
        }
      }
    }
    return codeTableName;
  }

  /**
   * Replaces the script's texts with the properties resources loaded for the
   * program locale, keeping only the non-empty ones.
   *
   * @param script
   */
  public static void integrateProperties(IEGScriptDefinition script)
    throws AppException, InformationalException {

    final Map<String, StringWriter> propertiesResources =
      script.getAllTexts();

    final Iterator<String> iter = propertiesResources.keySet().iterator();
    Map<String, Map<String, String>> propertiesResourcesRetrieved =
      new HashMap<>();
    while (iter.hasNext()) {
      String resourceName = iter.next();
      // Uses the transaction's program locale, not the server default used for log messages.
      Map<String, String> propertiesMap =
        PropertiesResourceCache.getInstance().getProperties(resourceName,
          LocaleUtils.parseLocale(TransactionInfo.getProgramLocale()));

      // Resources that load as null or empty are dropped from the script's texts entirely rather
      // than keeping their previous content.
      if (propertiesMap != null && !propertiesMap.isEmpty()) {
        propertiesResourcesRetrieved.put(resourceName, propertiesMap);
      }
    }

    script.setAllTexts(propertiesResourcesRetrieved);
  }

}
