/*
 * Names of the Person and Relationship entities and of their attributes. The public final
 * modifiers are redundant on interface fields, so every member is a static final String.
 */
package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Interface containing relationship options.
 *
 */

@AccessLevel(AccessLevelType.INTERNAL)
public interface IEGRelationshipConstants {

  /**
   * Same text as kPersonEntityName in IEGConstants and kPersonEntity in IEGAgeResolver.
   */
  public final String kPersonEntity = "Person";

  public final String kRelationshipEntity = "Relationship";

  public final String kPersonUniqueIDAttribute = "personID";

  public final String kPersonFirstNameAttribute = "firstName";

  public final String kPersonLastNameAttribute = "lastName";

  public final String kPersonDateOfBirthAttribute = "dateOfBirth";

  public final String kPersonGenderAttribute = "gender";

  public final String kRelationshipTypeAttribute = "relationshipType";

  public final String kRelationshipCaretakerIndicator = "caretakerInd";

  public final String kRelationshipCaretakerIndicatorAttribute =
    "isNonParentPrimaryCaretaker";

  public final String kRelationshipStartDateAttribute = "startDate";

}
