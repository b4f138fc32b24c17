package norvora.ieg.definition.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.RelationshipIterator;
import norvora.ieg.impl.ScriptElementIterator;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Sub class from QuestionPageDefinition
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "relationship-page")
public class RelationshipPageDefinition extends QuestionPageDefinition {

  /**
   * Bound to the "mandatory" attribute; when the attribute is absent it defaults to false, so no
   * relationship is required.
   */
  private boolean relationshipsMandatory;

  /**
   * Represents the iterator for the relationship page, all the questions and
   * their rules are processed by iterating through the elements in the
   * iterator
   *
   * @param pageIDAsSeenByUser
   *          page ID
   * @param execution
   *          The current IEG script execution.
   * @param scriptIterator
   *          The parent iterator.
   * @return Relationship iterator object
   */
  @Override
  public RelationshipIterator iterator(
    final PagePath pageIDAsSeenByUser,
    final IEGScriptExecution execution,
    final ScriptElementIterator scriptIterator) {


    // Narrows the return type so every caller iterating this page gets a RelationshipIterator
    // instead of the inherited iterator.
    return new RelationshipIterator(this, pageIDAsSeenByUser, execution,
      scriptIterator);

  }

  /**
   * Gets the entity.
   *
   * @return The entity.
   */
  @Override
  public String getEntityName() {

    // Always null, whatever the script contains, overriding the inherited entity name.
    return null;
  }

  /**
   * Whether or not at least 1 relationship must be added
   *
   * @return Relationship mandatory
   */
  @XmlAttribute(name = "mandatory")
  public boolean getRelationshipsMandatory() {

    // Whether at least one relationship must be added; distinct from a question's own mandatory
    // flag.
    return this.relationshipsMandatory;
  }

  /**
   * Setter for relationship mandatory flag
   *
   * @param isMandatory
   */
  public void setRelationshipsMandatory(final boolean isMandatory) {

    this.relationshipsMandatory = isMandatory;
  }

  /**
   * Whether or not the object is a Relationship Page
   *
   * @return Always true (it's a Relationship Page)
   */
  @Override
  public boolean isRelationship() {

    return true;
  }

}
