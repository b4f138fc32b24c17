package norvora.ieg.rest.facade.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGConditionalElement;
import norvora.ieg.player.impl.IEGReadOnlyElement;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.SchemaFactory;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.util.StringUtils;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Helper/Utility Class for IEGEngine. Not for use directly by Script Developers.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class IEGEngineHelper {

  private static IEGEngineHelper stIEGEngineHelper;

  private final static String kMarkUpRegex = "\\<.*?>"; //Pattern to strip
                                                        // Markup: <br> etc.

  private final Map<String, Map<String, Domain>> domainMap = new ConcurrentHashMap<>();

  /**
   * Private constructor for Helper class.
   */
  private IEGEngineHelper() {
  }

  /**
   * The getInstance() method returns the singleton instance of IEGEngineHelper
   * instance.
   *
   * @return singleton helper class instance.
   *
   */
  public static IEGEngineHelper getInstance() {
    if (stIEGEngineHelper == null) {
      stIEGEngineHelper = new IEGEngineHelper();
    }
    return stIEGEngineHelper;
  }

  /**
   * buildAnswers
   *
   * @param execution
   *
   * @param submitAnswerRequest
   *
   * @return List<IEGAnswer>
   * @throws AppException, InformationalException
   */
  public List<IEGAnswer> buildAnswers(final IEGScriptExecution execution,
    final IEGSubmitAnswerRequest submitAnswerRequest)
    throws AppException, InformationalException {

    final List<IEGAnswer> iegAnswers = new ArrayList<>();

    for (final norvora.ieg.rest.facade.struct.IEGAnswer answer : submitAnswerRequest.answers) {

      // IDs starting with "ieg-" are skipped. The remaining answers keep their submitted order.
      if (isDisplayTextOrContainer(answer)) {
        continue;
      }

      final IEGAnswer iegAnswer =
        getFormattedAnswer(execution.getScriptIdentifier(),
          execution.getSchemaName(), answer);
      iegAnswers.add(iegAnswer);

    }

    return iegAnswers;
  }

  /**
   * For a given question ID, get the domain for the answer.
   *
   * @param scriptIdentifier
   *
   * @param schemaName
   *
   * @param questionID
   *
   * @return Domain
   * @throws AppException, InformationalException
   */
  private Domain getDomain(final IEGScriptIdentifier scriptIdentifier,
    final String schemaName, final String questionID)
    throws AppException, InformationalException {

    // The cache is keyed per script and schema, so the same question ID in another script or
    // schema gets its own domain.
    final String scriptKey = scriptIdentifier.getCacheKey() + "/" + schemaName;

    if (domainMap.get(scriptKey) == null) {
      Map<String, Domain> map = new ConcurrentHashMap<>();
      domainMap.put(scriptKey, map);
    }

    Map<String, Domain> scriptDomainMap = domainMap.get(scriptKey);

    if (scriptDomainMap.get(questionID) == null) {
      try {
        Schema schema = SchemaFactory.newInstance().getSchema(schemaName);

        int periodIndex = questionID.indexOf(".");
        int openSquareBraceIndex = questionID.indexOf("[");

        String dataType = null;
        if (periodIndex > -1) {
          String entityName = questionID.substring(0, periodIndex);

          String attributeName = questionID.substring(periodIndex + 1);

          if (openSquareBraceIndex != -1) {
            // A subscript is cut off, so "Person.name[2]" resolves to entity "Person" and
            // attribute "name".
            attributeName =
              questionID.substring(periodIndex + 1, openSquareBraceIndex);
          } else {
            attributeName = questionID.substring(periodIndex + 1);
          }

          dataType = NumberUtils.isCreatable(entityName) ? ""
            : schema.getDataType(entityName, attributeName);
        } else {
          // An ID without a period is treated as a control question and searched across all pages
          // of the script.
          IEGScriptDefinition script =
            IEGScriptCache.getInstance().getScript(scriptIdentifier);

          for (QuestionPageDefinition page : script.getAllPages(false)) {
            for (ScriptElement element : page.getAllQuestionsInPage(page)) {
              if (element.isQuestion()) {
                QuestionDefinition question = (QuestionDefinition) element;

                if (question.getControlQuestion()
                  && question.getID().equals(questionID)) {
                  dataType = question.getControlQuestionType();
                  // This break only leaves the inner loop, so the search carries on through the
                  // remaining pages.
                  break;
                }
              }
            }
          }

        }

        // Only a found data type is cached. A question with no data type, including one whose
        // entity name is numeric, is looked up again on every call and yields null.
        if (!StringUtil.isNullOrEmpty(dataType)) {
          Domain domain = ServerDomains.getDomain(dataType);
          scriptDomainMap.put(questionID, domain);
        }

      } catch (NoSuchSchemaException e) {
        // A missing schema is reported as the data store not being opened.
        throw new AppException(IEG.ID_DATA_STORE_NOT_OPENED);
      }

    }

    return scriptDomainMap.get(questionID);
  }

  /**
   * For a given schemaName and question ID, get the data type of the required
   * entity attribute. Build IEG Answer object that is formatted.
   *
   * @param scriptIdentifier
   *
   * @param schemaName
   *
   * @param answer
   *
   * @return IEGAnswer object.
   * @throws AppException, InformationalException
   */
  private IEGAnswer getFormattedAnswer(
    final IEGScriptIdentifier scriptIdentifier, final String schemaName,
    final norvora.ieg.rest.facade.struct.IEGAnswer answer)
    throws AppException, InformationalException {
    // The value is set before formatting, so on a null domain or any caught exception the raw
    // value is returned, with only the question ID reformatted.
    final IEGAnswer iegAnswer = new IEGAnswer();
    iegAnswer.setValue(answer.value);
    iegAnswer.setQuestionID(getFormattedQuestionId(answer.questionId));
    try {
      Domain domain =
        getDomain(scriptIdentifier, schemaName, iegAnswer.getQuestionID());

      if (domain == null) {
        return iegAnswer;
      }

      if (!StringUtil.isNullOrEmpty(answer.value)) {
        DomainOptions options =
          (DomainOptions) domain.getPlugIn("options");
        String formattedAnswer = answer.value.replaceAll(kMarkUpRegex, "");

        if (Boolean.valueOf(options.getOption("trim-leading"))) {
          formattedAnswer = StringUtils.stripLeadingBlanks(formattedAnswer);
        }
        if (Boolean.valueOf(options.getOption("trim-trailing"))) {
          formattedAnswer = StringUtils.stripTrailingBlanks(formattedAnswer);
        }
        if (Boolean.valueOf(options.getOption("compress"))) {
          formattedAnswer = StringUtils.compressBlanks(formattedAnswer);
        }
        if (Boolean.valueOf(options.getOption("to-upper"))) {
          formattedAnswer = formattedAnswer.toUpperCase();
        }

        if (domain.isDescendant("SVR_DATE")) {
          // Reads the raw value by position and keeps characters 0-3, 5-6 and 8 onward, dropping
          // the separators at index 4 and 7. The value must be at least 8 characters long, and the
          // markup stripping and blank options above are discarded here.
          formattedAnswer = answer.value.substring(0, 4)
            + answer.value.substring(5, 7) + answer.value.substring(8);
        }

        if (domain.isDescendant("SVR_MONEY")) {
          NumberFormat nf = NumberFormat.getInstance(new Locale("en"));
          nf.setMaximumFractionDigits(2);
          nf.setMinimumFractionDigits(2);

          // Uses a fixed English format with exactly two decimals and grouping, for example 1234.5
          // becomes "1,234.50". A value that does not parse throws NumberFormatException, and the
          // answer keeps the raw value set above.
          formattedAnswer = nf.format(Double.parseDouble(answer.value));
        }

        // A value that ends up empty after formatting is stored as null.
        if (formattedAnswer.isEmpty()) {

          formattedAnswer = null;
        }

        iegAnswer.setValue(formattedAnswer);

      } else if (domain.isDescendant("SVR_BOOLEAN")) {
        iegAnswer.setValue("false");
      } else {
        iegAnswer.setValue(null);
      }
    } catch (DomainException e) {
      // The answer is returned unformatted.
    } catch (NoSuchAttributeException e) {
      // The answer is returned unformatted.
    } catch (NumberFormatException e) {
      // The answer is returned unformatted.
    }
    return iegAnswer;

  }

  /**
   * Re-format {} around the subscript of a mult-select entity to [] Square
   * brackets
   * 
   * @param questionId The question ID
   * @return formatted question ID
   */
  private String getFormattedQuestionId(final String questionId) {
    String formattedQuestionId = questionId;
    // Only an ID that contains both braces is rewritten, for example "Person{1}" becomes
    // "Person[1]".
    if (questionId.contains("{") && questionId.contains("}")) {
      formattedQuestionId =
        questionId.replace("{", "[").replace("}", "]");
    }
    return formattedQuestionId;
  }

  /**
   * Check if the answer is either display text or a container.
   *
   * @param answer
   *
   * @return boolean
   *
   */
  private boolean isDisplayTextOrContainer(
    final norvora.ieg.rest.facade.struct.IEGAnswer answer) {
    return !StringUtil.isNullOrEmpty(answer.questionId)
      && answer.questionId.startsWith("ieg-");
  }

  /**
   * Check if the answer is read-only.
   *
   * @param answer
   *
   * @param iegResponse
   *
   * @return boolean
   *
   */
  public boolean isReadOnlyAnswer(IEGAnswer answer,
    final IEGResponse iegResponse) {

    if (answer.getReadonly()) {
      return true;
    }

    for (final IEGReadOnlyElement element : iegResponse
      .getReadOnlyElements()) {
      // Dynamic elements are ignored. && binds tighter than ||, so a question is matched by
      // question ID and a cluster by the answer's internal ID as a string.
      if (!element.isDynamic() && (
        element.getType().equals("question")
          && element.getID().equals(answer.getQuestionID())
          || element.getType().equals("cluster")
            && element.getID()
              .equals(Long.toString(answer.getInternalID())))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Check if the answer is present in the list of answers.
   *
   * @param questionId
   *
   * @param answers
   *
   * @return boolean
   *
   */
  public boolean isAnswerPresentInList(final String questionId,
    final List<IEGAnswer> answers) {

    for (IEGAnswer answer : answers) {
      if (answer.getQuestionID().equals(questionId)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Check if the answer is visible or not.
   *
   * @param answer
   *
   * @param iegResponse
   *
   * @return boolean
   *
   */
  public boolean isVisibleAnswer(final IEGAnswer answer,
    final IEGResponse iegResponse) {

    // An answer counts as visible unless a conditional element with the same internal ID is
    // hidden.
    boolean isVisible = true;

    for (IEGConditionalElement conditionalElement : iegResponse
      .getConditionalElements()) {
      if (answer.getInternalID() == conditionalElement.getInternalID()
        && !conditionalElement.isVisible()) {
        isVisible = false;
        break;
      }
    }

    return isVisible;

  }

  /**
   * Check if the answer is multiselect answer.
   *
   * @param answer
   *
   * @param page
   *
   * @return boolean
   *
   */
  public boolean isMultiselectAnswer(final IEGAnswer answer,
    final QuestionPageDefinition page) {

    for (final ScriptElement scriptElement : page
      .getAllQuestionsInPage(page)) {
      if (scriptElement instanceof QuestionDefinition) {
        final QuestionDefinition questionDefinition =
          (QuestionDefinition) scriptElement;
        // The answer ID must equal "entity.id" of a multi-select question on the page.
        if (answer.getQuestionID().equals(
          questionDefinition.getEntityName() + "." + questionDefinition.getID())
          && questionDefinition.getMultiSelect()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Gets the IDs of lists in scriptElement.
   *
   * @param scriptElement
   *
   * @return List<String> listIDs
   *
   */
  public List<String> getListIDs(final ScriptElement scriptElement) {

    List<String> listIDs = new ArrayList<String>();

    // Depth-first: each list's ID comes before the IDs of lists nested in it. The element passed
    // in is not itself included.
    for (final ScriptElement element : scriptElement.getElements()) {
      if (element.isList()) {
        listIDs.add(Long.toString(element.getInternalID()));
      }

      listIDs.addAll(getListIDs(element));
    }
    return listIDs;
  }
}
