/*
 * Works out the person tabs for a loop over Person entities: one entry per person in the store,
 * which of them is the current iteration, and how many tabs to show in total. The outer loop and
 * its index, plus any inner index, come from the current page path, and the loop's mapping
 * criteria pick the persons that belong to the loop. getLoopSize estimates how many iterations the
 * loop has from its type, and tabs are added beyond the stored persons for iterations not yet
 * stored. The result is put on the execution as "person-tab-details".
 */
package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.RelationshipPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.ControlQuestionValue;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.VisitedLoop;
import norvora.ieg.player.impl.IEGPerson;
import norvora.ieg.player.impl.IEGPersonTabDetails;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/*
 * Prepares the information for the person details tab.
 */
public class GetPersonTabDetailsCommand implements IEGCommand {

  /**
   * This is set at the start of each execute call so getLoopSize and evaluateInt can read the
   * current page, visited loops and control questions; each call overwrites it.
   */
  private IEGScriptExecution execution;

  /**
   * {@inheritDoc}
   *
   * @see
   * norvora.ieg.commands.impl.IEGCommand#execute(norvora.ieg.impl.IEGScriptExecution)
   */
  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException {
    this.execution = execution;

    new InitCommand().execute(execution);

    IEGPersonTabDetails personTabDetails = new IEGPersonTabDetails();
    ScriptElement scriptElement;
    // The value -1 stays when the path holds no element with a loop index.
    int currentLoopIndex = -1;
    int innerIndex = -1;

    int numberOfTabs = 0;

    Store store = (Store) execution.getContextObject("store");
    Entity rootEntity = IEGExecutionUtil.getRootEntity(store, execution);
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(execution.getScriptIdentifier());

    PagePath currentPagePath =
      new PagePath(execution.getCurrentQuestionPage());
    currentPagePath.setScript(scriptDefinition);

    List<PagePathElement> elements = currentPagePath.getPagePathElements();

    // find which is the loop facet which shows the tabs
    scriptElement = null;
    boolean foundOuterLoop = false;
    // The first path element with a loop index is the tab loop, the second one (if any) gives the
    // inner index, and later ones are ignored.
    for (PagePathElement element : elements) {
      if (element.getLoopIndex() == -1) {
        continue;
      }
      if (foundOuterLoop) {
        innerIndex = (int) element.getLoopIndex();
        personTabDetails.setInnerIndex(innerIndex);
        break;
      }
      scriptElement = element.getPathElement();
      currentLoopIndex = (int) element.getLoopIndex();
      foundOuterLoop = true;
    }

    List<Entity> personEntitiesBasedOnCriteria = new ArrayList<Entity>();
    List<Entity> allPersonEntitiesOnStore = new ArrayList<Entity>();
    String mappingCriteria = "";
    // A script element that is not a loop, such as a relationship page, keeps the empty criteria.
    if (scriptElement instanceof LoopDefinition) {
      mappingCriteria = ((LoopDefinition) scriptElement).getMappingCriteria();
    }

    personEntitiesBasedOnCriteria =
      rootEntity.getRelatedEntities("Person", mappingCriteria);
    allPersonEntitiesOnStore = rootEntity.getRelatedEntities("Person");
    int numberOfAllPersonsOnStore = allPersonEntitiesOnStore.size();
    int numberOfPersonsBasedOnCriteria = personEntitiesBasedOnCriteria.size();
    int loopSize = getLoopSize(scriptElement, personEntitiesBasedOnCriteria,
        currentLoopIndex);
    // The count starts with every stored person, then adds tabs for loop iterations that have no
    // matching person; for example, 3 stored, 2 matching and a loop size of 4 give 3 + 2 = 5.
    numberOfTabs = numberOfAllPersonsOnStore;
    if (loopSize > numberOfPersonsBasedOnCriteria) {
      numberOfTabs += (loopSize - numberOfPersonsBasedOnCriteria);
    }
    int indexOnPersonEntitiesFromCriteria = 0;
    boolean currentIsInStore = false; //used for the last one being entered but not yet stored
    for (int i = 0; i < numberOfAllPersonsOnStore; i++) {
      IEGPerson person = new IEGPerson();
      Entity currentPersonOnStore = allPersonEntitiesOnStore.get(i);
      person.setName(currentPersonOnStore.getAttributeValue("firstName"));
      person.setImageRef(IEGExecutionUtil.getPersonImageReference(
          currentPersonOnStore, scriptDefinition));
      person.setDateOfBirth(IEGExecutionUtil.getOptionalAttributeValue(
          currentPersonOnStore, "dateOfBirth"));
      // The stored list and the criteria list are walked together, which assumes the matching
      // persons appear in the same relative order in both; a stored person advances the criteria
      // index only when it is the next matching person.
      if (numberOfPersonsBasedOnCriteria > indexOnPersonEntitiesFromCriteria) {
        Entity currentPersonFromCriteria =
          personEntitiesBasedOnCriteria.get(indexOnPersonEntitiesFromCriteria);
        if (currentPersonFromCriteria != null && currentPersonOnStore
            .getUniqueID() == currentPersonFromCriteria.getUniqueID()) {
          // The person whose position among the matching persons equals the loop index is marked
          // as the current tab.
          if (currentLoopIndex == indexOnPersonEntitiesFromCriteria) {
            person.setIsCurrent(true);
            currentIsInStore = true;
          }
          indexOnPersonEntitiesFromCriteria++;
        }
      }
      personTabDetails.getPersons().add(person);
    } // for
    // When the current iteration has no stored person and the loop size did not already add tabs,
    // one extra tab is counted for the person being entered; for example, 3 stored, 2 matching, a
    // loop size of 2 and index 2 give 4.
    if (!currentIsInStore && loopSize <= numberOfPersonsBasedOnCriteria) {
      numberOfTabs += 1;
    }
    personTabDetails.setNumberOfTabs(numberOfTabs);
    execution.putContextObject("person-tab-details", personTabDetails);

    return false;
  }

  /**
   * Getting the loop size for the current script element.
   * 
   * @param scriptElement current loop's script element
   * @param personEntities can be null in the case of FOR and While
   * @param currentLoopIndex the current loop index element
   * 
   * @return the loop size
   * 
   * @throws AppException general application exception
   * @throws InformationalException general informational exception
   */
  private int getLoopSize(ScriptElement scriptElement,
      List<Entity> personEntities, long currentLoopIndex)
    throws AppException, InformationalException {
    LoopDefinition loopDefinition = null;
    // For a relationship page, the loop size is the number of persons matching the criteria.
    if (scriptElement instanceof RelationshipPageDefinition) {
      return personEntities.size();
    } else {
      loopDefinition = (LoopDefinition) scriptElement;
    }
    if (loopDefinition.getLoopType().equals("for")) {
      // Reset this loop's index in the path before comparing it with the
      // visited loops.
      PagePath currentPath = new PagePath(execution.getCurrentQuestionPage());
      // Path elements are parsed as longs to compare them with the loop's internal ID, so a
      // non-numeric element would throw NumberFormatException.
      for (PagePathElement elem :currentPath.getPagePathElements()) {
          if (Long.parseLong(elem.getElement()) == loopDefinition.getInternalID()) {
            elem.setLoopIndex(0);
            break;
          }
      }

      String identifier = "";
      List<String> identifiers = IEGExpressionUtil.getExpressionIdentifiers(loopDefinition.getLoopExpression());
      // Only a single-identifier expression is matched against visited loops; otherwise the empty
      // identifier is compared.
      if (identifiers.size() == 1) {
        identifier = identifiers.get(0);
      }
      // Once this loop has finished its first pass for the same path and identifier, the person
      // loop size stored on the execution is reused instead of evaluating again.
      for (VisitedLoop loop : execution.getVisitedLoops()) {
        /* check to see if the expression has been run before. */
        if (loop.getID().equals(currentPath.toString())
            && loop.getQuestionID().equals(identifier)
            && loop.getType().equals(loopDefinition.getLoopType())
            && loop.getFirstPassDone()) {
          return execution.getPersonLoopsize();
        }
      }

      // Otherwise the loop expression is evaluated afresh after the resolver is initialised.
      return evaluateInt(loopDefinition);
    } else if (loopDefinition.getLoopType().equals("for-each")) {
      // For-each loops use the person loop size held on the execution.
      return execution.getPersonLoopsize();
    } else if (loopDefinition.getLoopType().equals("while")) {
      // When the current control answer continues the loop and the next one
      // is not answered yet, the loop has one more iteration.
      List<String> identifiers = IEGExpressionUtil.getExpressionIdentifiers(loopDefinition.getLoopExpression());
      if (identifiers.size() == 1) {
        // Control answers are keyed by identifier and iteration in the form id[index].
        ControlQuestionValue cqv = execution.getControlQuestions().get(
            identifiers.get(0) + "[" + currentLoopIndex + "]");

        if (cqv != null) {
          String booleanType = "_BOOLEAN";
          String trueValue;
          // Boolean control questions continue the loop on "true", and other types continue on the
          // code table value taken from the while expression.
          if (cqv.getType().endsWith(booleanType)) {
            trueValue = "true";
          } else {
            trueValue = IEGExpressionUtil.extractCodetableValueFromWhileLoopExpression(scriptElement);
          }
          if (cqv.getValue() != null && cqv.getValue().equals(trueValue)) {
            ControlQuestionValue nextCqv = execution.getControlQuestions().get(
                identifiers.get(0) + "[" + (currentLoopIndex + 1) + "]");
            if (nextCqv == null || nextCqv.getValue() == null) {
              // The loop then spans the iterations up to the current one plus one more; for
              // example, index 1 gives 1 + 2 = 3.
              return new Long(currentLoopIndex).intValue() + 2;
            }
          }
        }
      }
    }
    // Other loop types, and while loops that do not continue into an unanswered iteration, give 0,
    // so the loop size adds no extra tabs.
    return 0;
  }

  /*
   * Run the command of InitResolverCommand and evaluate the IntExpression
   */
  private int evaluateInt(LoopDefinition loopDefinition)
    throws AppException, InformationalException {

    // Initialise the resolver;
    new InitResolverCommand().execute(execution);

    return loopDefinition.evaluateInt(execution);
  }
}
