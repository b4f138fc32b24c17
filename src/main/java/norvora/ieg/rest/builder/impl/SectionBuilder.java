package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.rest.facade.impl.Section;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Responsible for building the section definition
 *
 */
public interface SectionBuilder extends PageItemBuilder<SectionBuilder> {

  /**
   * Current IEGScriptDefinition object from the cache
   *
   * @param scriptDefinition
   * @return SectionBuilder
   */
  public SectionBuilder iegScriptDefinition(
    IEGScriptDefinition scriptDefinition);

  /**
   * Parsed IEGSection object from the client
   *
   * @param iegSection
   * @return SectionBuilder
   */
  public SectionBuilder iegSection(IEGSection iegSection);

  /**
   * This narrows the generic build() to Section, so callers need no cast.
   */
  @Override
  public Section build() throws AppException, InformationalException;

}
