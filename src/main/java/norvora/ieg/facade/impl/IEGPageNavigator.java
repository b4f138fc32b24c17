/*
 * Serves a running script execution to callers as XML strings. Each read method asks the engine
 * instance named "JavaRenderer" for one view of the execution (current page, relationships,
 * relationships summary or person tab details), marshals it through IEGPlayerBinding and returns
 * it with the execution ID. move turns the submitted page XML into a request, submits it to the
 * engine when the action is "next", then lets the engine move and reports whether the script
 * completed. getScript reads a definition from IEGScriptCache instead, and types its questions
 * against a named schema before marshalling. The injected event dispatcher raises a display or
 * store event before getCurrentPage and move do their work.
 */
package norvora.ieg.facade.impl;

import com.google.inject.Inject;
import com.google.inject.Injector;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.facade.struct.GetScriptKey;
import norvora.ieg.facade.struct.IEGAnswers;
import norvora.ieg.facade.struct.IEGMoveResult;
import norvora.ieg.facade.struct.IEGPageAnswers;
import norvora.ieg.facade.struct.IEGPersonTabDetails;
import norvora.ieg.facade.struct.IEGRelationships;
import norvora.ieg.facade.struct.IEGRelationshipsSummary;
import norvora.ieg.facade.struct.IEGRuntimeScript;
import norvora.ieg.facade.struct.IEGScriptExecutionIdentifier;
import norvora.ieg.player.impl.IEGPlayerEvents;
import norvora.ieg.player.impl.IEGRelationshipsList;
import norvora.ieg.player.impl.IEGRequest;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.SchemaFactory;
import norvora.ieg.xmlbinding.impl.IEGPlayerBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * Page Navigator implementation.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGPageNavigator extends
    norvora.ieg.facade.base.IEGPageNavigator {

  /**
   * Has no initializer and is filled by the constructor's member injection; getCurrentPage and
   * move both look up the IEGPlayerEvents dispatcher through it.
   */
  @Inject
  private EventDispatcherFactory<IEGPlayerEvents> iegEventDispatcher;

  /**
   * Constructor of IEGPageNavigator.
   */
  public IEGPageNavigator() {
    // The constructor fetches the shared Guice injector and injects this object's @Inject fields;
    // without it iegEventDispatcher stays null and the first event raised in getCurrentPage or
    // move throws NullPointerException.
    Injector injector = GuiceWrapper.getInjector();
    injector.injectMembers(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGPageAnswers getCurrentPage(IEGScriptExecutionIdentifier execution)
    throws AppException,
    InformationalException {
    ((IEGPlayerEvents) this.iegEventDispatcher.get(IEGPlayerEvents.class))
      .displayIEGPage(execution);
    // The display event has already fired at this point, so listeners see it even if the engine
    // call below throws.
    IEGPageAnswers pageDetails = new IEGPageAnswers();
    pageDetails.executionID = execution.executionID;
    IEGResponse response = IEGGenericEngine
      .getInstance("JavaRenderer")
      .getCurrentPage(execution.executionID);
    pageDetails.pageInformation =
      IEGPlayerBinding.getInstance()
        .getMarshalledObject(response);
    return pageDetails;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGMoveResult move(IEGAnswers answers) throws AppException,
    InformationalException {
    ((IEGPlayerEvents) this.iegEventDispatcher.get(IEGPlayerEvents.class))
      .storeIEGPage(answers);
    IEGRequest request = null;
    // The request stays null when no page answers were supplied
    if (answers.currentPageAnswers != null
        && !answers.currentPageAnswers.equals("")) { //$NON-NLS-1$
      // The unmarshalled object is cast to IEGRequest, so page XML that binds to any other type
      // fails here with ClassCastException.
      request =
        (IEGRequest) IEGPlayerBinding.getInstance()
          .getUnMarshalledRequestObject(
            new InputSource(new StringReader(
              answers.currentPageAnswers)));
      // The caller's sync token goes onto the request; when no answers were sent there is no
      // request and the token is not passed on.
      request.setSyncToken(answers.syncToken);
    }
    IEGMoveResult result = new IEGMoveResult();
    // The action is compared with equals on the field itself, so a null action throws
    // NullPointerException; only the exact string "next" submits answers, and any other action
    // moves without submitting.
    if (answers.action
      .equals("next")) {
      IEGGenericEngine
        .getInstance("JavaRenderer")
        .submitAnswers(answers.executionID, request);
    }
    // The engine moves for every action, with the request or null, and its boolean becomes
    // scriptCompleted; the other fields of the result keep their defaults.
    result.scriptCompleted =
      IEGGenericEngine
        .getInstance("JavaRenderer")
        .move(answers, answers.executionID, request);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGRuntimeScript getScript(GetScriptKey key)
    throws AppException,
    InformationalException {
    IEGRuntimeScript returnedScript = new IEGRuntimeScript();
    IEGScriptIdentifier scriptID =
      new IEGScriptIdentifier(key.scriptID, key.scriptType,
        key.scriptVersion);
    Schema schema = null;
    try {
      // The schema is resolved before the cache is read, so an unknown schema name fails as
      // ID_SCHEMA_NOT_FOUND before any script is loaded.
      schema = SchemaFactory.newInstance().getSchema(key.schemaName);
    } catch (NoSuchSchemaException e) {
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(scriptID);
    // Question data types are set on the definition from the cache before marshalling, so the
    // returned XML carries the schema's types.
    scriptDefinition.setQuestionDataTypes(schema);
    returnedScript.script =
      IEGPlayerBinding.getInstance().getMarshalledObject(
        scriptDefinition);
    return returnedScript;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGRelationships getRelationships(
    IEGScriptExecutionIdentifier execution) throws AppException,
    InformationalException {
    IEGRelationships pageDetails = new IEGRelationships();
    pageDetails.executionID = execution.executionID;
    // The fully qualified name keeps the engine's relationships type apart from the facade struct
    // of the same simple name that this method returns.
    norvora.ieg.player.impl.IEGRelationships iegRelationships =
      IEGGenericEngine
        .getInstance("JavaRenderer")
        .getRelationships(execution.executionID);
    pageDetails.pageInformation =
      IEGPlayerBinding.getInstance().getMarshalledObject(
        iegRelationships);
    return pageDetails;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGRelationshipsSummary getRelationshipsSummary(
    IEGScriptExecutionIdentifier execution) throws AppException,
    InformationalException {
    IEGRelationshipsSummary pageDetails =
      new IEGRelationshipsSummary();
    pageDetails.executionID = execution.executionID;
    IEGRelationshipsList relationshipsList =
      IEGGenericEngine
        .getInstance("JavaRenderer")
        .getRelationshipsSummary(execution.executionID);
    pageDetails.pageInformation =
      IEGPlayerBinding.getInstance().getMarshalledObject(
        relationshipsList);
    return pageDetails;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGPersonTabDetails getPersonTabDetails(
    IEGScriptExecutionIdentifier execution) throws AppException,
    InformationalException {
    norvora.ieg.player.impl.IEGPersonTabDetails iegPersonTabDetails =
      IEGGenericEngine
        .getInstance("JavaRenderer")
        .getPersonTabDetails(execution.executionID);
    IEGPersonTabDetails pageDetails = new IEGPersonTabDetails();
    pageDetails.executionID = execution.executionID;
    pageDetails.pageInformation =
      IEGPlayerBinding.getInstance().getMarshalledObject(
        iegPersonTabDetails);
    return pageDetails;
  }

}
