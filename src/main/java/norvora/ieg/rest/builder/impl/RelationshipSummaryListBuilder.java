package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.player.impl.IEGRelationshipsList;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.impl.PageDefinition;
import norvora.ieg.rest.facade.impl.RelationshipSummaryList;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Relationship summary list builder interface.
 *
 */
public interface RelationshipSummaryListBuilder extends ListBuilder {

  /**
   * @see norvora.ieg.rest.builder.impl.ListBuilder#page(norvora.ieg.rest.facade.impl.PageDefinition)
   */
  @Override
  @SuppressWarnings("hiding")
  public RelationshipSummaryListBuilder page(PageDefinition page);

  /**
   * @see norvora.ieg.rest.builder.impl.ListBuilder#iegResponse(norvora.ieg.player.impl.IEGResponse)
   */
  @Override
  public RelationshipSummaryListBuilder iegResponse(IEGResponse iegResponse);

  /**
   * @see norvora.ieg.rest.builder.impl.ListBuilder#locale(java.lang.String)
   */
  @Override
  public RelationshipSummaryListBuilder locale(String locale);

  /**
   * @see norvora.ieg.rest.builder.impl.ListBuilder#listDefinition(norvora.ieg.definition.impl.ListDefinition)
   */
  @Override
  public RelationshipSummaryListBuilder listDefinition(
    ListDefinition listDefinition);

  /**
   * Sets the relationship list for the page.
   *
   * @param relationshipsList List of relationship for a main person
   * @return RelationshipSummaryListBuilder for attribute sequencing.
   */
  public RelationshipSummaryListBuilder relationshipsList(
    IEGRelationshipsList relationshipsList);

  /**
   * @see norvora.ieg.rest.builder.impl.ListBuilder#build()
   */
  @Override
  public RelationshipSummaryList build()
    throws AppException, InformationalException;

}
