package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.rest.facade.impl.PageItem;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Interface for streamlining the construction of
 * {@link norvora.ieg.rest.facade.impl.ActionLink} page item objects.
 */
public interface ActionLinkBuilder extends PageItemBuilder<ActionLinkBuilder> {
  /**
   * Intelligent Evidence Gathering action link definition.
   *
   * @param actionLink
   * @return
   */
  ActionLinkBuilder actionLink(ActionLink actionLink);

  /**
   * Parent {@link PageItem} of the action link.
   *
   * @param parent
   * @return
   */
  ActionLinkBuilder parent(PageItem parent);

  /**
   * Builder expression that allow construction of {@link norvora.ieg.rest.facade.impl.ActionLink} object.
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  norvora.ieg.rest.facade.impl.ActionLink build() throws AppException, InformationalException;

}
