package norvora.ieg.impl;

import norvora.util.rules.RulesParameters;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IEG2Context is used to get extra info from server-side. It is transferred
 * between the server and external applications within the RulesParameters
 * object. List question values are propagated via Map inside IEG2Context,
 * rootEntityID is sent to identify IEGCase, currentEntityID is sent to indicate
 * on which person the IEGCase is opened for, executionID is sent to identify
 * the IEGExecution object.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public class IEG2Context extends RulesParameters implements Serializable {

  /**
   * Serial Version UID.
   */
  private static final long serialVersionUID = 575L;

  private long rootEntityID;

  private long currentEntityID;

  private long executionID;

  /**
   * Keys are idOrLinkEntity + "/" + entity. Each list element maps entity IDs to value strings,
   * where "true" marks a selected entity.
   */
  private Map<String, List<Map<Long, String>>> listQuestions =
    new HashMap<String, List<Map<Long, String>>>();

  /**
   * Get rootEntityID.
   * 
   * @return rootEntityID
   */
  public long getRootEntityID() {
    return rootEntityID;
  }

  /**
   * Set rootEntityID.
   * 
   * @param rootEntityID
   */
  public void setRootEntityID(long rootEntityID) {
    this.rootEntityID = rootEntityID;
  }

  /**
   * Get currentEntityID.
   * 
   * @return currentEntityID
   */
  public long getCurrentEntityID() {
    return currentEntityID;
  }

  /**
   * Set currentEntityID.
   * 
   * @param currentEntityID
   */
  public void setCurrentEntityID(long currentEntityID) {
    this.currentEntityID = currentEntityID;
  }

  /**
   * Get executionID.
   * 
   * @return executionID
   */
  public long getExecutionID() {
    return executionID;
  }

  /**
   * Set executionID.
   * 
   * @param executionID
   */
  public void setExecutionID(long executionID) {
    this.executionID = executionID;
  }

  /**
   * Put list of entity id-value pairs for a list question into listQuestions
   * Map.
   * 
   * @param idOrLinkEntity
   * @param entity
   * @param listQuestion
   */
  public void addListQuestion(String idOrLinkEntity, String entity,
    List<Map<Long, String>> listQuestion) {
    // Replaces any list already stored under the same key. The caller's list is stored by
    // reference, so later changes to it show here.
    listQuestions.put(getListQuestionIdentifier(idOrLinkEntity, entity),
      listQuestion);
  }

  /**
   * Get list of entity IDs selected for a list question from listQuestions Map.
   * 
   * @param idOrLinkEntity
   * @param entity
   * @return list of entity IDs that have selected for a list question.
   */
  public List<Long> getListQuestionSelectedEntityIDs(String idOrLinkEntity,
    String entity) {
    List<Map<Long, String>> listQuestion =
      listQuestions.get(getListQuestionIdentifier(idOrLinkEntity, entity));
    // Null means the question was never added. An empty list is returned when it was added but
    // nothing is selected.
    if (listQuestion == null) {
      return null;
    }
    List<Long> result = new ArrayList<Long>();
    for (Map<Long, String> entityEntry : listQuestion) {
      for (Map.Entry<Long, String> entry : entityEntry.entrySet()) {
        // Only the exact lowercase "true" counts as selected. "TRUE", "yes" or null all count as
        // not selected.
        if ("true".equals(entry.getValue())) {
          result.add(entry.getKey());
        }
      }
    }
    return result;
  }

  /**
   * Get values for a list question, includes: entity IDs of those have been
   * selected or not selected.
   * 
   * @param idOrLinkEntity
   * @param entity
   * @return entity ids value list, each entry includes entity ID and value for
   *         a list question.
   */
  public List<Map<Long, String>> getListQuestionValues(String idOrLinkEntity,
    String entity) {
    // Returns the stored list itself, or null if none was added under this key.
    return listQuestions.get(getListQuestionIdentifier(idOrLinkEntity, entity));
  }

  /**
   * Get the key of a list question in listQuestions Map by concatenating
   * idOrLinkEntity with entity.
   * 
   * @param idOrLinkEntity
   * @param entity
   * @return key of a list question.
   */
  private String getListQuestionIdentifier(String idOrLinkEntity,
    String entity) {
    // For example, ("household", "Person") gives the key "household/Person".
    return idOrLinkEntity + "/" + entity;
  }
}
