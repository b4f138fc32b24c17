package norvora.ieg.utility.impl;

import norvora.codetable.GENDER;
import norvora.datastore.impl.Datastore;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.Callout;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.Validation;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.store.impl.StoreFactory;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.resources.StringUtil;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * This is a utility class that helps in "Execution" of an IEG.
 *
 */
public final class IEGExecutionUtil {

  /**
   * Static utility class, never instantiated.
   */
  private IEGExecutionUtil() {

  }

  /**
   * Method to get the generic store that has to be interfaced with
   *
   * @param schemaName
   * @return store
   * @throws AppException
   */
  public static Store getStore(final String schemaName) throws AppException {

    Store store = null;
    try {
      // The checked schema exception becomes an AppException with the original kept as its cause.
      store = StoreFactory.newInstance().getStore(schemaName);
    }
    catch (final NoSuchSchemaException e) {
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND, e);
    }
    return store;
  }

  /**
   * Method to get the root entity.
   *
   * @param store The generic store from which the root entity is to be
   * retrieved
   * @param execution the execution object that stores the details of the
   * current execution run.
   *
   * @return root entity
   *
   * @throws AppException if the root entity is not found
   */
  public static Entity
      getRootEntity(final Store store, final IEGScriptExecution execution)
          throws AppException {

    // The boxed ID is unboxed for readEntity(long), so a null ID throws NullPointerException
    // before the lookup.
    final Long applicationID = execution.getRootEntityID();
    final Entity rootEntity = store.readEntity(applicationID);

    // A null result means no entity has that ID.
    if (rootEntity == null) {
      throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
    }
    return rootEntity;
  }

  /**
   * Method to get the root entity from the datastore.
   *
   * @param datastore The datastore from which the root entity is to be
   * retrieved
   * @param execution the execution object that stores the details of the
   * current execution run.
   *
   * @return root entity
   *
   * @throws AppException if the root entity is not found
   */
  public static norvora.datastore.impl.Entity getDataStoreRootEntity(
      final Datastore datastore, final IEGScriptExecution execution)
          throws AppException {

    final norvora.datastore.impl.Entity rootEntity =
        datastore.readEntity(execution.getRootEntityID());

    // A null result means the datastore holds no entity with the root ID.
    if (rootEntity == null) {
      throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
    }
    return rootEntity;
  }


  /**
   * Returns the age of the Person Entity in years.
   *
   * @param currentPerson
   * @return age in years, or -1 if no date of birth is recorded
   */
  public static int getPersonAge(final Entity currentPerson) {

    final String dateOfBirth = currentPerson.getAttributeValue("dateOfBirth");
    // A missing or empty date of birth gives -1. The image lookup treats that as an adult, because
    // it requires age >= 0 for the child images.
    if (StringUtil.isNullOrEmpty(dateOfBirth)) {
      return -1;
    } else {
      return IEGExecutionUtil.getPersonAge(Date.fromISO8601(dateOfBirth));
    }
  }

  /**
   * Gets the age of the person based on the date of birth and the current date
   * (today's date).
   *
   * @param dateOfBirth persons date of birth.
   *
   * @return age of person.
   */
  public static int getPersonAge(final Date dateOfBirth) {

    final Date currentDate = Date.getCurrentDate();

    int personAge = 0;

    Calendar gregDateOfCalculation =
      new GregorianCalendar();

    gregDateOfCalculation = currentDate.getCalendar();

    // Start from the year difference, then subtract one if this year's birthday has not been
    // reached. Example: born in month 5 on day 20, and today is 30 years later. Month 4 gives 29,
    // month 5 day 10 gives 29, and month 5 day 20 gives 30.
    personAge =
      gregDateOfCalculation.get(Calendar.YEAR) -
        dateOfBirth.getCalendar().get(Calendar.YEAR);

    // Both sides use the same zero-based Calendar.MONTH, so comparing them directly is consistent.
    if (gregDateOfCalculation.get(Calendar.MONTH) <
      dateOfBirth.getCalendar().get(Calendar.MONTH)) {

      personAge--;
    }

    if (gregDateOfCalculation.get(Calendar.MONTH) ==
      dateOfBirth.getCalendar().get(Calendar.MONTH) &&
      gregDateOfCalculation.get(Calendar.DAY_OF_MONTH) <
        dateOfBirth.getCalendar().get(Calendar.DAY_OF_MONTH)) {

      personAge--;
    }

    return personAge;
  }

  /**
   * Utility method to get the image corresponding to the gender and age of the
   * person
   *
   * @param gender Gender of the person for which the image reference is to be
   * returned
   * @param dateOfBirth Date of birth of the person for which the image
   * reference is to be returned
   * @param scriptDefinition Script definition for the IEG
   * @return Reference to the image in the web context that is available for the
   * given age and @param gender
   * @throws AppException
   * @throws InformationalException
   */
  public static String getPersonImageReference(final String gender,
    final Date dateOfBirth, final IEGScriptDefinition scriptDefinition)
      throws AppException, InformationalException {

    // Today's age in whole years decides the image.
    final int age = getPersonAge(dateOfBirth);
    return getPersonImageReference(gender, age, scriptDefinition);
  }

  /**
   * Utility method to get the image corresponding to the gender and age of the
   * person
   *
   * @param gender Gender of the person for which the image reference is to be
  * returned
   * @param age Age of the person for which the image reference is to be
  * returned
   * @param scriptDefinition Script definition for the IEG
   * @return Reference to the image in the web context that is available for the
   * given @param age and @param gender
   * @throws AppException
   * @throws InformationalException
   */
  public static String getPersonImageReference(final String gender,
    final int age, final IEGScriptDefinition scriptDefinition)
      throws AppException, InformationalException {


    String scriptProperties = scriptDefinition.getConfigProperties();
    if ((scriptProperties == null) || (scriptProperties.equals(""))) {
      scriptProperties = "ieg-config-properties";
    }
    boolean isExternal = false;
    // Default image for any gender other than the male and female codes.
    String personImageRef = "icon_genperson.png";

    // person.adultAge must be configured and numeric, otherwise parseInt throws
    // NumberFormatException.
    final String adultAge = Configuration.getProperty("person.adultAge");
    final int kAdultChildAgeMarker = Integer.parseInt(adultAge);

    // gender must not be null. The marker age itself counts as a child: with adultAge 17, age 17
    // gives "boy.png" and 18 gives "man.png". An age of -1 gives the adult image.
    if (gender.equals(GENDER.MALE)) {
      if ((age <= kAdultChildAgeMarker) && (age >= 0)) {
        personImageRef = "boy.png";
      } else {
        personImageRef = "man.png";
      }
    } else if (gender.equals(GENDER.FEMALE)) {
      if ((age <= kAdultChildAgeMarker) && (age >= 0)) {
        personImageRef = "girl.png";
      } else {
        personImageRef = "woman.png";
      }

    }
    return personImageRef;
  }

  /**
   * Get Image Reference based on the person's Age and Gender
   *
   * @param person
   *
   * @throws AppException
   */
  public static String getPersonImageReference(final Entity person,
    final IEGScriptDefinition scriptDefinition)
      throws AppException, InformationalException {

    final String gender = person.getAttributeValue("gender");
    // An absent date of birth arrives here as -1 and selects the adult image.
    final int age = getPersonAge(person);

    return getPersonImageReference(gender, age, scriptDefinition);
  }

  /**
   * Get Image reference for a given entity in page.
   *
   * @param entity
   *
   * @return image reference derived from the entity type
   */
  public static String getImageReference(final Entity entity) {

    final String entityType = entity.getName();

    // e.g. an entity named Person gives "Person_image.png".
    return entityType + "_image.png";
  }

  /**
   * Method to check if an answer to a question question is part of a
  * ListQuestion relationship to another question
   *
   * @param page page on which the question to be checked is present
   * @param questionEntityName Entity name of the question that needs to be
  * checked
   * @param linkEntityName Entity name that is linked to the relationship
  * (Linked using questions in the listQuestionDefintion)
   */
  public static boolean
      isListQuestionRelationshipAnswer(final QuestionPageDefinition page,
    final String questionEntityName, final String linkEntityName) {

    final List<ScriptElement> listQuestions =
      page.getAllQuestionsInScriptElement(page,
        "ListQuestion");

    for (final ScriptElement element : listQuestions) {

      // The cast assumes every element returned for "ListQuestion" is a ListQuestionDefinition.
      final ListQuestionDefinition listQuestionDefinition =
        (ListQuestionDefinition) element;

      // Skipping list questions without a link entity guarantees getLinkEntity is non-empty at the
      // comparison below.
      if (StringUtil.isNullOrEmpty(listQuestionDefinition.getLinkEntity())) {
        continue;
      }

      // If we have the link to the linkentity, return true.
      if (listQuestionDefinition.getEntityName().equals(questionEntityName)) {
        // The entity name and the link entity must both match. The first match returns
        // immediately.
        if (listQuestionDefinition.getLinkEntity().equals(linkEntityName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Method to check if an answer to a question question is part of a
  * ListQuestion relationship to another question
   *
   * @param page page on which the question to be checked is present
   * @param questionEntityName Entity name of the question that needs to be
  * checked
   * @param attributeName Attribute name that is linked to the relationship
  * (Linked using questions in the listQuestionDefintion)
   */
  public static boolean isListQuestionAnswer(final QuestionPageDefinition page,
    final String questionEntityName, final String attributeName) {
    final List<ScriptElement> listQuestions =
      page.getAllQuestionsInScriptElement(page,
        "ListQuestion");

    for (final Iterator iterator = listQuestions.iterator(); iterator
        .hasNext();) {
      final ScriptElement element = (ScriptElement) iterator.next();
      final ListQuestionDefinition listQuestionDefinition =
        (ListQuestionDefinition) element;

      // Unlike the link check, this match needs no link entity; only the entity name and the
      // question ID must match.
      if (listQuestionDefinition.getEntityName().equals(questionEntityName)
        && listQuestionDefinition.getID().equals(attributeName)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Method used to check whether a relationship exists between the page
  * entity and the entity that is being evaluated
  *
   * @param execution the execution object that stores the details of the
  * current execution run.
   * @param resolver Current resolver that can be used to get the appropriate
  * query context
   * @param pageEntityName the base entity name for which the question that
  * is being evaluated belongs to
   * @param linkEntityName the entity name that is used to add the
  *            relationship
   * @param currentEntity entity that is being evaluated
   *
   * @return "true" if the relationship exists, otherwise an empty string
   */
  public static String getValueForListQuestionRelationship(
    final IEGScriptExecution execution, final IEGResolver resolver,
    final String pageEntityName, final String linkEntityName,
    final Entity currentEntity) throws AppException {

    // linkEntityName must have the form "Relationship.attribute", split at the first period.
    // Example: "Rel.personID" gives "Rel" and "personID". Without a period, substring(0, -1)
    // throws StringIndexOutOfBoundsException.
    final int periodIndex = linkEntityName.indexOf(".");
    final String relationshipEntityName =
      linkEntityName.substring(0, periodIndex);
    final String linkAttributeName = linkEntityName
      .substring(periodIndex + 1, linkEntityName.length());
    // Only the first query context is consulted, so the list must not be empty.
    final QueryContext context =
      (QueryContext) resolver.getQueryContextManager().getQueryContexts()
        .get(0);

    // Checking if a relationship exists between the question entity and
    // currentEntity
    final Entity currentRelationshipFromEntity =
      context.getEntity(pageEntityName);

    // If we don't have a relationship from entity we cant check if there is
    // a relationship
    if (currentRelationshipFromEntity != null) {
      // Both the current entity and every related entity must hold a numeric value in the link
      // attribute, otherwise Long.valueOf throws NumberFormatException.
      final long relationshipToEntityID =
        Long.valueOf(currentEntity.getAttributeValue(linkAttributeName));

      final List<Entity> currentRelationships =
        currentRelationshipFromEntity.getRelatedEntities(relationshipEntityName);

      for (int i = 0; i < currentRelationships.size(); i++) {
        final Entity currentRelationship = currentRelationships.get(i);
        final long currentRelationshipID =
          Long.valueOf(currentRelationship.getAttributeValue(linkAttributeName));

        // Compared as primitive longs, so equal IDs match by value.
        if (currentRelationshipID == relationshipToEntityID) {
          return "true";
        }
      }
    }
    // No match, or no from-entity, gives an empty string rather than "false".
    return "";

  }

  /**
   * Method to get all the validation elements within a question page
   *
   * @return List of validation script elements that can be applied to this
  * page
   */
  public static List<Validation>
      getAllValidationElementsForPage(final ScriptElement currentScriptElement) {
    final List<Validation> validatonScriptElements = new ArrayList<>();
    final List<ScriptElement> scriptElements =
      currentScriptElement.getElements();

    // Only direct child elements are collected; validations nested deeper are not.
    for (final ScriptElement element : scriptElements) {

      if (element instanceof Validation) {
        validatonScriptElements.add((Validation) element);
      }

    }

    return validatonScriptElements;
  }


  /**
   * Method to check if we need to reverse lookup a value from a while loop.
  * This will occur when the question is within a while loop.
  *
   * @param element The question element that needs to be evaluated
   * @param currentValue : The value of the entity attribute that is
  * referenced in the loop expression
   * @param type The data type of the attribute that is being used in the loop
  * expression
   * @return the obtained value that will be used in the copied answers
   *
   *
   */
  public static String extractReverseCodetableValueFromWhileLoopExpression(
    final ScriptElement element, final String currentValue, final String type)
      throws AppException, InformationalException {

    String whileLoopExpression = null;

    // Getting the loop definition, if it exists
    ScriptElement parent = element;
    // Walks up from the element itself and stops at the nearest enclosing while loop. Loops of
    // other types are passed over.
    for (; ((parent != null) && (whileLoopExpression == null));
      parent = parent.getParent()) {

      if (parent instanceof LoopDefinition) {

        final LoopDefinition loop = (LoopDefinition) parent;

        if (loop.getLoopType().equals("while")) {

          whileLoopExpression = loop.getLoopExpression();
        }
      }
    }

    // No enclosing while loop gives null, meaning no reverse lookup applies.
    if (whileLoopExpression != null) {

      final String codetableName = IEGUtil.getCodetableNameFromAnswerDataType(type);
      String codetableValue;

      // Getting the reverse value for string
      if (type.equals("IEG_STRING")) {
        codetableValue = currentValue;
      } else {

        codetableValue = IEGExpressionUtil
            .getReverseExpressionConstant(whileLoopExpression, codetableName,
            currentValue);
      }
      return codetableValue;
    }
    // The value is not involved in a while loop implying that we don't need
    // to do a reverse look up
    return null;
  }

  /**
   * Method use to get all answers captured for a multi select list question
  * which will have to be used if a user decides not to answer these
  * questions on all occurrences of a parent loop
   *
   * @param execution the execution object that stores the details of the
  * current execution run.
   * @param currentPageResolver The resolver that will be used to evaluate the
  * query contexts defined in the expression
   * @param question QuestionDefinition object that has been answered
   */
  public static List<IEGAnswer> getAnswersForMultiSelectListQuestion(
    final IEGScriptExecution execution, final IEGResolver currentPageResolver,
    final QuestionDefinition question) throws AppException,
      InformationalException {

    final List<IEGAnswer> multiSelectListQuestionAnswers = new ArrayList<>();

    // List questions hold relationships to other entities. Therefore we need
    // to get relationships from
    // this list question and get answers captured for all entities that are
    // related to the parent entity
    final String questionID = question.getQualifiedID();
    final String childEntityName = IEGUtil.getEntityFromQuestionID(questionID);
    final String attributeName = IEGUtil.getAttributeFromQuestionID(questionID);
    String parentEntityName = "";

    // Walk up the script to the element mapped to the child entity; its
    // parent holds the parent entity
    ScriptElement parentElement = question.getParent();
    // An ancestor mapped to childEntityName must exist, otherwise getParent eventually returns
    // null and this throws NullPointerException.
    while (!parentElement.getMappedEntityName().equals(childEntityName)) {
      parentElement = parentElement.getParent();
    }

    // The parent entity name comes from the element one level above the mapped element.
    parentEntityName = parentElement.getParent().getEntityName();

    // Getting the entity for the parent entity name.
    final QueryContext context =
      (QueryContext) currentPageResolver.getQueryContextManager()
        .getQueryContexts().get(0);
    // Only the first query context is consulted.
    final Entity parentEntity = context.getEntity(parentEntityName);

    // The result is an empty list, never null, when there is no parent entity or no children.
    if (parentEntity == null) {
      return multiSelectListQuestionAnswers;
    }

    // Getting answers for each of these related entity
    final List<Entity> childEntities =
      parentEntity.getRelatedEntities(childEntityName);

    if (childEntities.isEmpty()) {
      return multiSelectListQuestionAnswers;
    }

    // One answer per child entity, in related-entity order. Each answer carries the same question
    // ID and the mapped element's internal ID.
    for (final Entity currentChildEntity : childEntities) {

      final IEGAnswer iegAnswer = new IEGAnswer();
      final String attributeValue =
        currentChildEntity.getAttributeValue(attributeName);
      iegAnswer.setQuestionID(questionID);
      iegAnswer.setValue(attributeValue);
      iegAnswer.setInternalID(parentElement.getInternalID());

      multiSelectListQuestionAnswers.add(iegAnswer);
    }

    return multiSelectListQuestionAnswers;
  }


    /**
     * Method that first sets the loop type and attribute and then calls on the
     * 'evaluate' method to process the callout.
     *
     * @param execution
     * @param callout
     * @param path
     * @throws AppException
     * @throws InformationalException
     */
    public static void
        processCallout(final IEGScriptExecution execution,
            final Callout callout, final PagePath path)
                throws AppException, InformationalException {

      final List<PagePathElement> pagePathElements = path.getPagePathElements();
      String loopType = null;
      String entityName = null;
      final IEGScriptDefinition scriptDefinition =
        IEGScriptCache.getInstance().getScript(execution.getScriptIdentifier());

      // Evaluate parent loop / loop type
      final ScriptElement element =
        IEGExpressionUtil.getScriptElementParentLoop(callout);
        // Without a parent loop, loopType and entityName stay null and are still passed to
        // evaluate.
        if (element != null) {
          // getScriptElementParentLoop is expected to return a LoopDefinition; any other type
          // fails this cast.
          final LoopDefinition loop = (LoopDefinition) element;
          loopType = loop.getLoopType();
          entityName = loop.getEntityName();

          // Walk back through the page path, starting before the last
          // element, to find the parent loop
          int pathIndex = pagePathElements.size() - 2;
          boolean indexFound = false;

          while (!indexFound && pathIndex > -1) {
            final PagePathElement pathElement = pagePathElements.get(pathIndex);
            final ScriptElement actualElement = (ScriptElement) scriptDefinition
                .getElementsIndex().get(pathElement.getElement());
            if (actualElement instanceof LoopDefinition) {
              if (actualElement
                  .getActualInternalID() == element
                      .getActualInternalID()) {
                indexFound = true;
                break;
              }
            }
            pathIndex--;
          }
        }
        //Call "evaluate" method based on entity name and loop type

        callout.evaluate(execution, loopType, entityName, path);
    }

  /**
   * Method to get attribute value without throwing an exception if it doesn't
  * exist
  *
   * @param entity the entity from which the attribute is to be read
   * @param attributeName Attribute name of the attribute to be read.
   *
   * @return Value of the attribute in the entity. null if the attribute does
  * not exist
   */
  public static String getOptionalAttributeValue(final Entity entity,
    final String attributeName) {

    String attributeValue;

    // Only NoSuchAttributeException is mapped to null. Any other failure still propagates.
    try {
      attributeValue = entity.getAttributeValue(attributeName);
    } catch (final NoSuchAttributeException e) {
      attributeValue = null;

    }

    return attributeValue;
  }

}
