package norvora.ieg.rest.facade.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.facade.impl.IEGGenericEngine;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.message.impl.RESTAPIIEGERRORMESSAGESExceptionCreator;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.builder.impl.PageBuilder;
import norvora.ieg.rest.builder.impl.PageBuilderFactoryImpl;
import norvora.ieg.rest.builder.impl.RelationshipPageBuilder;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.SchemaFactory;
import norvora.ieg.utility.impl.PagePath;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.Collection;
import java.util.Map;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * Builds the JSON page of the REST API for a page of a script execution: the
 * page model comes from the page builders (PageBuilderFactoryImpl), the
 * sections from IEGSectionsParser.
 *
 * The page is one JSON object: {"id", "scriptId", "schema", "uiSchema",
 * "formData", "sections", "metadata"}.
 */
public class IEGScriptJSONParser {

  /**
   * The engine response for the page, or null.
   */
  private IEGResponse iegResponse;

  /**
   * The locale the texts are given in.
   */
  private String locale;

  /**
   * @param iegResponse the engine response for the page.
   */
  public void setIEGResponse(final IEGResponse iegResponse) {

    this.iegResponse = iegResponse;
  }

  /**
   * @param locale the locale the texts are given in.
   */
  public void setLocale(final String locale) {

    this.locale = locale;
  }

  /**
   * Builds the page model of a page of the execution's script.
   *
   * @param execution the script execution.
   * @param pageID the ID of the page (the current page of the execution).
   * @param schemaName the datastore schema of the execution.
   * @return the page model.
   * @throws AppException if the page does not exist in the script.
   * @throws InformationalException if the page cannot be built.
   */
  public PageDefinition getPageDefinition(final IEGScriptExecution execution,
    final String pageID, final String schemaName)
    throws AppException, InformationalException {

    final QuestionPageDefinition questionPageDefinition =
      findQuestionPage(execution, pageID, schemaName);

    final PageBuilder pageBuilder = PageBuilderFactoryImpl.instance()
      .createPageBuilder(questionPageDefinition);

    // Only relationship page builders get the execution's relationships, and these are fetched
    // before build.
    if (pageBuilder instanceof RelationshipPageBuilder) {
      ((RelationshipPageBuilder) pageBuilder).relationships(
        IEGGenericEngine.getInstance("RestAPI")
          .getRelationships(execution.getExecutionID()));
    }

    // The response and locale are passed on as set. If their setters were not called, they are
    // null.
    return pageBuilder.iegResponse(iegResponse).locale(locale).build();
  }

  /**
   * Builds the JSON page of a page of the execution's script.
   *
   * @param execution the script execution.
   * @param pageID the ID of the page (the current page of the execution).
   * @param schemaName the datastore schema of the execution.
   * @return the JSON page as a string.
   * @throws JSONException if the JSON cannot be built.
   * @throws AppException if the page does not exist in the script.
   * @throws InformationalException if the page cannot be built.
   */
  public String parseScript(final IEGScriptExecution execution,
    final String pageID, final String schemaName)
    throws JSONException, AppException, InformationalException {

    final PageDefinition page =
      getPageDefinition(execution, pageID, schemaName);

    final JSONObject jsonPage = new JSONObject();
    jsonPage.put("id", page.getId());
    putOptionalElement(jsonPage, "scriptId", page.getScriptID());
    jsonPage.put("schema", page.getJSONSchema());
    jsonPage.put("uiSchema", page.getUISchema());
    jsonPage.put("formData", page.getFormData());

    final Metadata metadata = page.getMetadata();
    // Sections are built only when the page has configuration metadata. Otherwise an empty array
    // is written, so "sections" is always present.
    if (metadata != null && metadata.getIEGConfigMetadata() != null) {
      jsonPage.put("sections",
        IEGSectionsParser.toJSONArray(page.getSections()));
    } else {
      jsonPage.put("sections", new JSONArray());
    }
    jsonPage.put("metadata", getMetadataJSON(page));

    return jsonPage.toString();
  }

  /**
   * Puts a value unless it is null, an empty string or an empty JSON object
   * or array (any empty map or collection).
   *
   * @param json the JSON object to put into.
   * @param key the key.
   * @param value the value, may be null.
   * @throws JSONException if the value cannot be put.
   */
  public static void putOptionalElement(final JSONObject json,
    final String key, final Object value) throws JSONException {

    // && binds tighter than ||, so each type check pairs with its own isEmpty. Only null, "" and
    // empty maps or collections are dropped, and that includes empty JSONObject and JSONArray.
    // false, 0 and whitespace-only strings are kept.
    if (value == null
      || value instanceof String && ((String) value).isEmpty()
      || value instanceof Map && ((Map<?, ?>) value).isEmpty()
      || value instanceof Collection && ((Collection<?>) value).isEmpty()) {
      return;
    }
    json.put(key, value);
  }

  /**
   * Puts the UI schema of a form under its ID, unless it has none.
   *
   * @param uiSchema the UI schema to put into.
   * @param form the form.
   * @throws JSONException if the UI schema cannot be built.
   */
  public static void putUISchema(final JSONObject uiSchema,
    final JSONSchemaForm form) throws JSONException {

    putOptionalElement(uiSchema, form.getId(), form.getUISchema());
  }

  /**
   * Puts the data of a form under its ID, unless it has none.
   *
   * @param formData the form data to put into.
   * @param form the form.
   * @throws JSONException if the form data cannot be built.
   */
  public static void putFormData(final JSONObject formData,
    final JSONSchemaForm form) throws JSONException {

    final Object data = form.getFormData();
    // Only null is dropped here. An empty form-data object is still written, unlike with
    // putOptionalElement.
    if (data != null) {
      formData.put(form.getId(), data);
    }
  }

  /**
   * Finds the question page: the current element of the execution when it is
   * the page asked for (this covers pages of sub-scripts), otherwise the page
   * with that ID in the execution's script.
   *
   * @param execution the script execution.
   * @param pageID the ID of the page.
   * @param schemaName the datastore schema giving the questions' data types.
   * @return the question page.
   * @throws AppException if there is no such page or schema.
   * @throws InformationalException if the script cannot be read.
   */
  private QuestionPageDefinition findQuestionPage(
    final IEGScriptExecution execution, final String pageID,
    final String schemaName) throws AppException, InformationalException {

    final IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(execution.getScriptIdentifier());
    try {
      // Data types from the named schema are set on the script before the page is looked up, so
      // the page built from it carries them. The NoSuchSchemaException is replaced, and its cause
      // is not kept.
      scriptDefinition.setQuestionDataTypes(
        SchemaFactory.newInstance().getSchema(schemaName));
    } catch (final NoSuchSchemaException e) {
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }

    QuestionPageDefinition questionPage = null;

    // The execution's current element is tried first. It is used only when it is a question page
    // with the requested ID. Otherwise the script is searched by ID.
    if (execution.getCurrentQuestionPage() != null) {
      final ScriptElement current = scriptDefinition.iterator(
        new PagePath(execution.getCurrentQuestionPage()), execution).current();
      if (current instanceof QuestionPageDefinition
        && ((QuestionPageDefinition) current).getID().equals(pageID)) {
        questionPage = (QuestionPageDefinition) current;
      }
    }

    if (questionPage == null) {
      questionPage = scriptDefinition.getQuestionPageDefinition(pageID);
    }

    if (questionPage == null) {
      // If neither lookup finds the page, the request fails as HTTP 400 "page not available".
      throw RESTAPIIEGERRORMESSAGESExceptionCreator
        .HTTP_400_IEG_PAGE_NOT_AVAILABLE();
    }
    return questionPage;
  }

  /**
   * Builds the "metadata" entry of the JSON page: navigation targets,
   * messages, read-only state, and the buttons, person tabs, progress and
   * section settings.
   *
   * @param page the page model.
   * @return the metadata JSON object.
   * @throws JSONException if the JSON cannot be built.
   */
  private JSONObject getMetadataJSON(final PageDefinition page)
    throws JSONException {

    final JSONObject metadataJSON = new JSONObject();
    // These three flags are always present, even when the page has no metadata.
    metadataJSON.put("readOnly", page.isReadOnly());
    metadataJSON.put("summaryPage", page.isSummaryPage());
    metadataJSON.put("relationshipPage", page.isRelationshipPage());

    final Metadata metadata = page.getMetadata();
    if (metadata == null) {
      return metadataJSON;
    }

    putOptionalElement(metadataJSON, "finishPage", metadata.getFinishPage());
    putOptionalElement(metadataJSON, "quitPage", metadata.getQuitPage());
    metadataJSON.put("validateSaveAndExit",
      metadata.isValidateSaveAndExit());
    putOptionalElement(metadataJSON, "firstVisitedPageId",
      metadata.getFirstVisitedPageId());
    // "messages" is always written, possibly as an empty array.
    metadataJSON.put("messages", new JSONArray(metadata.getMessages()));

    final IEGConfigMetadata config = metadata.getIEGConfigMetadata();
    if (config != null) {
      final JSONObject configJSON = new JSONObject();
      // A null button is left out. A built button always holds "visible", so it is never dropped
      // as empty.
      putOptionalElement(configJSON, "backButton",
        getButtonJSON(config.getBackButtonMetadata()));
      putOptionalElement(configJSON, "nextButton",
        getButtonJSON(config.getNextButtonMetadata()));
      putOptionalElement(configJSON, "exitButton",
        getButtonJSON(config.getExitButtonMetadata()));
      putOptionalElement(configJSON, "saveExitButton",
        getButtonJSON(config.getSaveExitButtonMetadata()));
      // Household content is written even when empty. A false showSections is kept, because
      // putOptionalElement only drops null and empty values.
      if (config.getHouseholdContent() != null) {
        configJSON.put("householdContent", config.getHouseholdContent());
      }
      putOptionalElement(configJSON, "progressIndicator",
        config.getProgressIndicator());
      putOptionalElement(configJSON, "showSections", config.getShowSections());
      metadataJSON.put("config", configJSON);
    }
    return metadataJSON;
  }

  /**
   * Builds the JSON object of a navigation button: {"text", "visible"}.
   *
   * @param button the button, may be null.
   * @return the JSON object, or null when the button is null.
   * @throws JSONException if the JSON cannot be built.
   */
  private static JSONObject getButtonJSON(final ButtonMetadata button)
    throws JSONException {

    if (button == null) {
      return null;
    }
    final JSONObject buttonJSON = new JSONObject();
    putOptionalElement(buttonJSON, "text", button.getText());
    buttonJSON.put("visible", button.isVisible());
    return buttonJSON;
  }
}
