/*
 * Builds a Section facade from the client's IEGSection and the cached IEGScriptDefinition. State
 * flags and IDs are copied from the IEGSection. The title comes from the section definition whose
 * internal ID matches, and each page ID is resolved into a PageDefinition. Both
 * iegScriptDefinition and iegSection must be set before build(), which reads them directly.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.rest.facade.impl.PageDefinition;
import norvora.ieg.rest.facade.impl.Section;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

public class SectionBuilderImpl extends AbstractPageItemBuilder<SectionBuilder>
  implements SectionBuilder {

  private IEGScriptDefinition scriptDefinition;

  private IEGSection iegSection;

  @Override
  public SectionBuilder iegScriptDefinition(
    final IEGScriptDefinition scriptElement) {
    this.scriptDefinition = scriptElement;

    return this;
  }

  @Override
  public Section build() throws AppException, InformationalException {
    final Section section = new Section();

    section.setCurrentSection(iegSection.getIsCurrentSection());
    section.setEnabled(iegSection.getEnabled());
    section.setGotoPageID(iegSection.getGotoPageID());
    section.setId(iegSection.getInternalID());
    section.setPage(page);
    section.setSectionCompleted(iegSection.getSectionCompleted());

    // Section Title
    final SectionDefinition sectionDefinition =
      getSectionDefinition(iegSection.getInternalID());
    // With no matching section definition the title is left unset and the build still succeeds.
    if (sectionDefinition != null) {
      section.setTitle(getTextValue(sectionDefinition.getTitle()));
    }
    // Section Pages
    for (final String pageID : iegSection.getPageIDs()) {

      // Pages keep the order of the section's page IDs; the first page with a matching ID wins,
      // unmatched IDs add nothing, and a repeated ID adds its page again.
      for (final QuestionPageDefinition questionPageDefinition : scriptDefinition
        .getAllPages(true)) {
        if (questionPageDefinition.getID().equals(pageID)) {

          section.getPages().add(
            new PageDefinition(questionPageDefinition.getActualInternalID(),
              pageID,
              getTextValue(questionPageDefinition.getTitle()), null));

          break;
        }
      }
    }

    return section;
  }

  private SectionDefinition getSectionDefinition(
    final long sectionInternalId) {

    // The section list is rebuilt on each call and searched linearly, returning the first match or
    // null.
    for (final SectionDefinition sectionDefinition : getSectionDefinitions(scriptDefinition)) {
      if (sectionInternalId == sectionDefinition.getInternalID()) {
        return sectionDefinition;
      }
    }
    return null;
  }

  private List<SectionDefinition> getSectionDefinitions(
    final IEGScriptDefinition scriptDefinition) {
    final List<SectionDefinition> allSectionDefinitions = new ArrayList<>();

    // Only top-level elements flagged isSection are collected, and the cast relies on that flag.
    for (final ScriptElement scriptElement : scriptDefinition.getElements()) {
      if (scriptElement.isSection()) {
        allSectionDefinitions.add((SectionDefinition) scriptElement);
      }
    }

    return allSectionDefinitions;
  }
  @Override
  public SectionBuilder iegSection(final IEGSection iegSection) {
    this.iegSection = iegSection;

    return this;
  }

}
