package norvora.ieg.impl;

import norvora.ieg.definition.impl.SectionDefinition;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Iterator for sections
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class SectionIterator extends ScriptElementIterator {

  /**
   * Constructor
   *
   * @param section The section to iterate over.
   *
   * @param fullPageID The full page id as currently visiting, or null.
   *
   * @param execution The script execution.
   *
   * @param parentIterator The parent iterator.
   *
   */
  public SectionIterator(final SectionDefinition section,
    final PagePath fullPageID, IEGScriptExecution execution,
    ScriptElementIterator parentIterator) {

    // Adds nothing to ScriptElementIterator. Resuming and child iteration follow its rules.
    super(section, fullPageID, execution, parentIterator);

  }

}
