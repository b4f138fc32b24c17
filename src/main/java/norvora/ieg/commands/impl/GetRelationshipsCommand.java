package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.player.impl.IEGRelationship;
import norvora.ieg.player.impl.IEGRelationships;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.List;

/**
 * Command to get/view relationships implementation
 */
public class GetRelationshipsCommand implements IEGCommand {

  /**
   * Shows one person's relationships to every person listed after them, so each pair is asked
   * about only once. The result goes under "relationships", and this always returns SUCCESS.
   */
  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException {

    // InitCommand puts the "store" context object in place, so it must run before the store is
    // read below.
    new InitCommand().execute(execution);

    final IEGRelationships relationships = new IEGRelationships();

    // Set up person name, image, dob, and relationship for this person
    PagePath path = null;

    // First, ensure the question page has been asked. If so, it will be the
    // current question page.
    if (execution.getCurrentQuestionPage() != null) {
      path = new PagePath(execution.getCurrentQuestionPage());
    }

    // The loop index of the last path element picks the person: a loop index of 2 selects the
    // third Person entity.
    final long index = ((PagePathElement) path.getPagePathElements().get(
      path.getPagePathElements().size() - 1)).getLoopIndex();

    // The long is narrowed to int because List.get takes an int index.
    final int currentPersonIndex = (int) index;

    // Present because InitCommand ran above.
    final Store store = (Store) execution.getContextObject("store");

    final Entity rootEntity = IEGExecutionUtil.getRootEntity(store, execution);

    // get all persons
    final List<Entity> personEntities = rootEntity.getRelatedEntities("Person");

    // get the current person entity
    final Entity currentPerson = personEntities.get(currentPersonIndex);

    // The current person's details are filled in once, apart from the per-pair entries built in
    // the loop.
    relationships.setPersonID(currentPerson.getUniqueID());
    relationships.setPersonName(currentPerson.getAttributeValue("firstName"));
    final IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(execution.getScriptIdentifier());
    relationships.setPersonImageRef(IEGExecutionUtil.getPersonImageReference(
      currentPerson, scriptDefinition));
    relationships.setDateOfBirth(IEGExecutionUtil.getOptionalAttributeValue(
      currentPerson, "dateOfBirth"));
    relationships.setLastName(IEGExecutionUtil.getOptionalAttributeValue(
      currentPerson, "lastName"));
    relationships.setLoopIndex(currentPersonIndex);

    IEGRelationship iegRelationShip;

    // get all relationships for this person, i.e. where the parent is the
    // current person and the child is the given person
    for (int i = currentPersonIndex + 1; i < personEntities.size(); i++) {

      // Only later persons are paired: with 4 persons and index 1, entries are built for indexes 2
      // and 3. The last person gets an empty list.
      iegRelationShip = new IEGRelationship();

      // get the child, i.e. the person that has a relationship to the current
      // person
      final Entity child = personEntities.get(i);

      iegRelationShip.setPersonID(child.getUniqueID());
      iegRelationShip.setPersonName(child.getAttributeValue("firstName"));
      iegRelationShip.setPersonImageRef(IEGExecutionUtil
        .getPersonImageReference(child, scriptDefinition));
      iegRelationShip.setDateOfBirth(IEGExecutionUtil
        .getOptionalAttributeValue(child, "dateOfBirth"));
      iegRelationShip.setLastName(IEGExecutionUtil.getOptionalAttributeValue(
        child, "lastName"));

      // get the relationship between the two people
      iegRelationShip =
        getRelationshipData("Relationship", currentPerson, child,
          iegRelationShip);

      // save data in the relationships object
      relationships.getRelationships().add(iegRelationShip);
    }

    // Key read by whoever renders the relationships page.
    execution.putContextObject("relationships", relationships);

    return IEGCommand.SUCCESS;
  }

  /**
   * Get relationship data for a given person (this is the "child" for whom we
   * are finding the relationship data).
   * 
   * @param relationshipEntityName the name of the relationship entity store
   * table; normally this will be "Relationship"
   * @param currentPerson the person to get relationship details for
   * @param child the other person in this relationship
   * @param relationship details of the relationship between the two people
   * @return an update relationship object containing data about the
   * relationship between the two people
   * @throws AppException generic exception
   */
  private IEGRelationship getRelationshipData(
    final String relationshipEntityName, final Entity currentPerson,
    final Entity child, final IEGRelationship relationship) throws AppException {

    // Sets the type on the given object and returns that same object. The type is the first
    // matching relationship's "relationshipType", or "" when none points at the child. The
    // caretaker flag is only ever set to true, never reset.
    boolean childRelationshipFound = false;
    IEGRelationship iegRelationship = relationship;

    // get all relationships for this person, e.g. the person's parents or
    // children
    final List<Entity> relationshipEntities =
      currentPerson.getRelatedEntities(relationshipEntityName);

    // No relationships at all, so the type is set empty and the loop is skipped.
    if (relationshipEntities.isEmpty()) {
      iegRelationship.setType("");

      return iegRelationship;
    }

    // there can be multiple relationships for a person, so need to find the
    // relationship with the specified child
    final int numberOfRelationships = relationshipEntities.size();

    for (int i = 0; i < numberOfRelationships; i++) {
      final Entity currentRelationship = relationshipEntities.get(i);
      final Entity childRelationship =
        currentRelationship.getReferencedEntity("personID");

      if (childRelationship == null) {
        // This check runs before the child comparison, so a relationship with no personID
        // reference fails the call even when it belongs to another child.
        throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
      }

      // check to see if this is the required relationship
      if (child.getUniqueID() != childRelationship.getUniqueID()) {
        continue;
      }

      // Reaching here means this relationship points at the child.
      childRelationshipFound = true;
      iegRelationship.setType(currentRelationship
        .getAttributeValue("relationshipType"));

      String caretakerInd = "";

      // only set caretaker data value if isCaretaker data element has 'true'
      // value selected
      try {
        // The attribute may be absent from the schema. Then caretakerInd stays "", and the
        // caretaker flag is left untouched.
        caretakerInd =
          currentRelationship.getAttributeValue("isNonParentPrimaryCaretaker");
      } catch (final NoSuchAttributeException e) {
        // do nothing
      }

      // Only the exact string "true" sets the flag. "false", "TRUE" or an empty value leave it as
      // it was.
      if ((!StringUtil.isNullOrEmpty(caretakerInd))
        && (caretakerInd.equals("true"))) {

        iegRelationship.setCaretakerInd(Boolean.valueOf(caretakerInd));
      }

      // The first match wins; later relationships to the same child are ignored.
      break;
    } // for i

    // return empty type if no relationship was found
    if (!childRelationshipFound) {
      // Also reached when relationships exist but none points at this child.
      iegRelationship.setType("");
    }

    return iegRelationship;
  }
}
