package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.player.impl.IEGRelationship;
import norvora.ieg.player.impl.IEGRelationships;
import norvora.ieg.player.impl.IEGRelationshipsList;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to get/view relationships (all people summary) overview implementation
 */
public class GetRelationshipsSummaryCommand implements IEGCommand {

  /**
   * Lists every person that has at least one Relationship entity, with one entry per relationship.
   * It stores the list under "relationships-list" and always returns SUCCESS.
   */
  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException {

    // Puts the "store" context object in place before it is read below.
    new InitCommand().execute(execution);

    final IEGRelationshipsList listOfRelationships =
      new IEGRelationshipsList();

    final List<IEGRelationships> personRelationships =
      new ArrayList<IEGRelationships>();

    final Store store = (Store) execution.getContextObject("store");

    final Entity rootEntity = IEGExecutionUtil.getRootEntity(store, execution);

    // get all persons
    final List<Entity> personEntities = rootEntity.getRelatedEntities("Person");

    final int numberOfPeople = personEntities.size();

    // Looked up once and reused for every person's image reference.
    final IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(execution.getScriptIdentifier());

    // go through all the people and find their relationship info
    for (int i = 0; i < numberOfPeople; i++) {
      final Entity currentPerson = personEntities.get(i);
      // The position in the full Person list, matching the loop index GetRelationshipsCommand uses
      // to pick a person.
      final Integer loopIndex = Integer.valueOf(i);

      // get all relationships for the person, e.g. all people the person is a
      // parent to
      final List<IEGRelationship> currentPersonRelationships =
        getAllRelationshipDataForPerson(store, currentPerson, scriptDefinition);

      // only add this person to data list if they have at least one
      // relationship
      if (!currentPersonRelationships.isEmpty()) {
        // People with no relationships are skipped, so the loop indexes in the result can have
        // gaps, e.g. 0 and 2.
        final IEGRelationships relationships = new IEGRelationships();

        relationships.setPersonID(currentPerson.getUniqueID());
        relationships.setPersonName(currentPerson
          .getAttributeValue("firstName"));
        relationships.setPersonImageRef(IEGExecutionUtil
          .getPersonImageReference(currentPerson, scriptDefinition));
        relationships.setLoopIndex(loopIndex);
        relationships.setDateOfBirth(IEGExecutionUtil
          .getOptionalAttributeValue(currentPerson, "dateOfBirth"));
        relationships.setLastName(IEGExecutionUtil.getOptionalAttributeValue(
          currentPerson, "lastName"));
        // The list built for this person is handed over as is, without a copy.
        relationships.setRelationships(currentPersonRelationships);

        personRelationships.add(relationships);
      } // if
    } // for i

    // only set the relationship list if there are relationships captured
    if ((!personRelationships.isEmpty())) {

      // With nobody related, the list object is stored without its relationships list being set.
      listOfRelationships.setRelationshipsList(personRelationships);
    }

    // Stored even when empty, so readers of this key always find an object.
    execution.putContextObject("relationships-list", listOfRelationships);

    return IEGCommand.SUCCESS;
  }

  /**
   * Get all relationship data for a given person (this is the "parent" for whom
   * we are finding the relationship data).
   * 
   * @param store the data store from which to fetch data values
   * @param currentPerson the person to find all relationships for
   * @param scriptDefinition the ieg script definition associated to the model
   * @return a list of all relationship data for the person
   * @throws AppException generic exception
   * @throws InformationalException generic exception
   */
  private List<IEGRelationship> getAllRelationshipDataForPerson(
    final Store store, final Entity currentPerson, IEGScriptDefinition scriptDefinition)
    throws AppException, InformationalException {

    // Builds one entry per Relationship entity, in store order. Several relationships to the same
    // person give several entries.
    final List<IEGRelationship> currentPersonRelationships =
      new ArrayList<IEGRelationship>();

    // get all relationships for this person, e.g. the person's parents or
    // children
    final List<Entity> relationshipEntities =
      currentPerson.getRelatedEntities("Relationship");

    // The new empty list is returned, so callers never get null.
    if (relationshipEntities.isEmpty()) {
      // No relationships found
      return currentPersonRelationships;
    }

    final int numberOfRelationships = relationshipEntities.size();

    // get all the relationships for the current person
    for (int i = 0; i < numberOfRelationships; i++) {
      final IEGRelationship iegRelationship = new IEGRelationship();

      final Entity currentRelationship = relationshipEntities.get(i);
      // The type is read before the referenced person. A missing reference still fails the whole
      // command at the check below.
      iegRelationship.setType(currentRelationship
        .getAttributeValue("relationshipType"));

      String caretakerInd = "";

      // only set caretaker data value if isCaretaker data element has 'true'
      // value selected
      try {

        // A missing attribute is tolerated; caretakerInd then stays "".
        caretakerInd =
          currentRelationship.getAttributeValue("isNonParentPrimaryCaretaker");
      } catch (final NoSuchAttributeException e) {
        // do nothing
      }

      // set the caretaker indicator
      if ((!StringUtil.isNullOrEmpty(caretakerInd))
        && (caretakerInd.equals("true"))) {

        // Set only for the exact string "true"; otherwise the flag is never set.
        iegRelationship.setCaretakerInd(Boolean.valueOf(caretakerInd));
      }

      // get the child, i.e. the person that has a relationship to the current
      // person
      final Entity relationshipChild =
        currentRelationship.getReferencedEntity("personID");

      // This should never happen, but check just in case
      if (relationshipChild == null) {
        // One unresolved reference aborts the whole summary, not just this person.
        throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
      }

      iegRelationship.setPersonID(relationshipChild.getUniqueID());
      iegRelationship.setPersonName(relationshipChild
        .getAttributeValue("firstName"));
      iegRelationship.setPersonImageRef(IEGExecutionUtil
        .getPersonImageReference(relationshipChild, scriptDefinition));
      iegRelationship.setDateOfBirth(IEGExecutionUtil
        .getOptionalAttributeValue(relationshipChild, "dateOfBirth"));
      iegRelationship.setLastName(IEGExecutionUtil.getOptionalAttributeValue(
        relationshipChild, "lastName"));
      currentPersonRelationships.add(iegRelationship);

    } // for i

    return currentPersonRelationships;
  } // getAllRelationshipDataForPerson(
}
