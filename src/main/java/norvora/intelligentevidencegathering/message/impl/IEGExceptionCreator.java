package norvora.intelligentevidencegathering.message.impl;

import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;

/**
 * Creates ready exceptions for the IEG catalog, one method per message.
 */
public final class IEGExceptionCreator {

  /**
   * Returns the exception for IEG.ID_CLONE_SCRIPT_IDENTIFIER_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_CLONE_SCRIPT_IDENTIFIER_NOT_SUPPLIED() {
    return new AppException(IEG.ID_CLONE_SCRIPT_IDENTIFIER_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_CLONE_SCRIPT_TYPE_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_CLONE_SCRIPT_TYPE_NOT_SUPPLIED() {
    return new AppException(IEG.ID_CLONE_SCRIPT_TYPE_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_CLONE_SCRIPT_VERSION_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_CLONE_SCRIPT_VERSION_NOT_SUPPLIED() {
    return new AppException(IEG.ID_CLONE_SCRIPT_VERSION_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_NOT_PRESENT.
   *
   * @param attribute the attribute argument
   * @param entity the entity argument
   * @return the exception
   */
  public static AppException ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_NOT_PRESENT(
    final String attribute, final String entity) {
    return new AppException(
      IEG.ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_NOT_PRESENT)
      .arg(attribute)
      .arg(entity);
  }

  /**
   * Returns the exception for IEG.ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_NOT_PRESENT.
   *
   * @param entity the entity argument
   * @return the exception
   */
  public static AppException ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_NOT_PRESENT(
    final String entity) {
    return new AppException(
      IEG.ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_NOT_PRESENT)
      .arg(entity);
  }

  /**
   * Returns the exception for IEG.ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY.
   *
   * @param attribute the attribute argument
   * @param entity the entity argument
   * @return the exception
   */
  public static AppException ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
    final String attribute, final String entity) {
    return new AppException(
      IEG.ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY)
      .arg(attribute)
      .arg(entity);
  }

  /**
   * Returns the exception for IEG.ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE.
   *
   * @param entity the entity argument
   * @return the exception
   */
  public static AppException ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE(
    final String entity) {
    return new AppException(
      IEG.ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE)
      .arg(entity);
  }

  /**
   * Returns the exception for IEG.ID_INVALID_SCRIPT_DEFINITION_MULTIPLE_RELATIONSHIP_PARENT.
   *
   * @param otherParent the otherParent argument
   * @param entity the entity argument
   * @return the exception
   */
  public static AppException ID_INVALID_SCRIPT_DEFINITION_MULTIPLE_RELATIONSHIP_PARENT(
    final String otherParent, final String entity) {
    return new AppException(
      IEG.ID_INVALID_SCRIPT_DEFINITION_MULTIPLE_RELATIONSHIP_PARENT)
      .arg(otherParent)
      .arg(entity);
  }

  /**
   * Returns the exception for IEG.ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP.
   *
   * @param parentEntity the parentEntity argument
   * @param childEntity the childEntity argument
   * @return the exception
   */
  public static AppException ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP(
    final String parentEntity, final String childEntity) {
    return new AppException(
      IEG.ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP)
      .arg(parentEntity)
      .arg(childEntity);
  }

  /**
   * Returns the exception for IEG.ID_LOCALE_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_LOCALE_NOT_SUPPLIED() {
    return new AppException(IEG.ID_LOCALE_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_QUESTION_CANNOT_BE_FOUND_ON_PAGE.
   *
   * @param questionID the questionID argument
   * @param pageID the pageID argument
   * @return the exception
   */
  public static AppException ID_QUESTION_CANNOT_BE_FOUND_ON_PAGE(
    final String questionID, final String pageID) {
    return new AppException(
      IEG.ID_QUESTION_CANNOT_BE_FOUND_ON_PAGE)
      .arg(questionID)
      .arg(pageID);
  }

  /**
   * Returns the exception for IEG.ID_QUESTION_IDENTIFIER_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_QUESTION_IDENTIFIER_NOT_SUPPLIED() {
    return new AppException(IEG.ID_QUESTION_IDENTIFIER_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_QUESTION_PAGE_IDENTIFIER_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_QUESTION_PAGE_IDENTIFIER_NOT_SUPPLIED() {
    return new AppException(IEG.ID_QUESTION_PAGE_IDENTIFIER_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_FOR_QUESTION_NOT_PRESENT.
   *
   * @param attribute the attribute argument
   * @param entity the entity argument
   * @return the exception
   */
  public static AppException ID_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_FOR_QUESTION_NOT_PRESENT(
    final String attribute, final String entity) {
    return new AppException(
      IEG.ID_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_FOR_QUESTION_NOT_PRESENT)
      .arg(attribute)
      .arg(entity);
  }

  /**
   * Returns the exception for IEG.ID_SCHEMA_NAME_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_SCHEMA_NAME_NOT_SUPPLIED() {
    return new AppException(IEG.ID_SCHEMA_NAME_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_DEFINITION_CANNOT_BE_VALIDATED_AGAINST_SELECTED_SCHEMA.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_DEFINITION_CANNOT_BE_VALIDATED_AGAINST_SELECTED_SCHEMA() {
    return new AppException(
      IEG.ID_SCRIPT_DEFINITION_CANNOT_BE_VALIDATED_AGAINST_SELECTED_SCHEMA);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_DEFINITION_INVALID_AGAINST_IEG_SCRIPT_DEFINITION_SCHEMA.
   *
   * @param reason the reason argument
   * @return the exception
   */
  public static AppException ID_SCRIPT_DEFINITION_INVALID_AGAINST_IEG_SCRIPT_DEFINITION_SCHEMA(
    final String reason) {
    return new AppException(
      IEG.ID_SCRIPT_DEFINITION_INVALID_AGAINST_IEG_SCRIPT_DEFINITION_SCHEMA)
      .arg(reason);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_DEFINITION_TO_BE_CLONED_DOES_NOT_EXIST.
   *
   * @param scriptID the scriptID argument
   * @param scriptVersion the scriptVersion argument
   * @param scriptType the scriptType argument
   * @return the exception
   */
  public static AppException ID_SCRIPT_DEFINITION_TO_BE_CLONED_DOES_NOT_EXIST(
    final String scriptID, final String scriptVersion, final String scriptType) {
    return new AppException(
      IEG.ID_SCRIPT_DEFINITION_TO_BE_CLONED_DOES_NOT_EXIST)
      .arg(scriptID)
      .arg(scriptVersion)
      .arg(scriptType);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_DEFINITION_TO_CLONE_TO_ALREADY_EXISTS.
   *
   * @param scriptID the scriptID argument
   * @param scriptVersion the scriptVersion argument
   * @param scriptType the scriptType argument
   * @return the exception
   */
  public static AppException ID_SCRIPT_DEFINITION_TO_CLONE_TO_ALREADY_EXISTS(
    final String scriptID, final String scriptVersion, final String scriptType) {
    return new AppException(
      IEG.ID_SCRIPT_DEFINITION_TO_CLONE_TO_ALREADY_EXISTS)
      .arg(scriptID)
      .arg(scriptVersion)
      .arg(scriptType);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED() {
    return new AppException(IEG.ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_EXECUTION_NOT_FOUND.
   *
   * @param executionID the executionID argument
   * @return the exception
   */
  public static AppException ID_SCRIPT_EXECUTION_NOT_FOUND(final String executionID) {
    return new AppException(IEG.ID_SCRIPT_EXECUTION_NOT_FOUND).arg(executionID);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_IDENTIFIER_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_IDENTIFIER_NOT_SUPPLIED() {
    return new AppException(IEG.ID_SCRIPT_IDENTIFIER_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_NAME_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_NAME_NOT_SUPPLIED() {
    return new AppException(IEG.ID_SCRIPT_NAME_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_QUESTION_TYPE_BOOLEAN_AND_MANDATORY.
   *
   * @param questionID the questionID argument
   * @param internalID the internalID argument
   * @return the exception
   */
  public static AppException ID_SCRIPT_QUESTION_TYPE_BOOLEAN_AND_MANDATORY(
    final String questionID, final String internalID) {
    return new AppException(
      IEG.ID_SCRIPT_QUESTION_TYPE_BOOLEAN_AND_MANDATORY)
      .arg(questionID)
      .arg(internalID);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_TYPE_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_TYPE_NOT_SUPPLIED() {
    return new AppException(IEG.ID_SCRIPT_TYPE_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.ID_SCRIPT_VERSION_NOT_SUPPLIED.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_VERSION_NOT_SUPPLIED() {
    return new AppException(IEG.ID_SCRIPT_VERSION_NOT_SUPPLIED);
  }

  /**
   * Returns the exception for IEG.INFO_ID_IEG_SCRIPT_DEFINITION_VALID.
   *
   * @return the exception
   */
  public static AppException INFO_ID_IEG_SCRIPT_DEFINITION_VALID() {
    return new AppException(IEG.INFO_ID_IEG_SCRIPT_DEFINITION_VALID);
  }

  /**
   * Not instantiated.
   */
  private IEGExceptionCreator() {
  }
}
