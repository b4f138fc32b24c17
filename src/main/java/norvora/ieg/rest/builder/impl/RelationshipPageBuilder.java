package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.player.impl.IEGRelationships;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.impl.RelationshipPage;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Relationship page builder interface.
 *
 */
public interface RelationshipPageBuilder extends PageBuilder {

  /**
   * @see norvora.ieg.rest.builder.impl.PageBuilder#questionPageDefinition(norvora.ieg.definition.impl.QuestionPageDefinition)
   */
  public RelationshipPageBuilder questionPageDefinition(
    QuestionPageDefinition page);

  /**
   * @see norvora.ieg.rest.builder.impl.PageBuilder#iegResponse(norvora.ieg.player.impl.IEGResponse)
   */
  public RelationshipPageBuilder iegResponse(IEGResponse iegResponse);

  /**
   * @see norvora.ieg.rest.builder.impl.PageBuilder#locale(java.lang.String)
   */
  public RelationshipPageBuilder locale(String locale);

  /**
   * Sets information about relationship details.
   *
   * @param relationships Relationship details of a main person.
   * @return RelationshipPageBuilder for attribute sequencing.
   */
  public RelationshipPageBuilder relationships(
    IEGRelationships relationships);

  /**
   * @see norvora.ieg.rest.builder.impl.PageBuilder#build()
   */
  public RelationshipPage build() throws AppException,
  InformationalException;
}
