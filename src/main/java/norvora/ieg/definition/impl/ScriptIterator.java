package norvora.ieg.definition.impl;

import norvora.ieg.impl.IEGIterator;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Iterates over the pages and callouts of a whole script, from its start or
 * from the page a page path names, which is then the current element.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ScriptIterator extends IEGIterator {

  /**
   * Creates the iterator: one iterator per top level element, the first on
   * top of the stack; with a page path, the elements before the one the path
   * starts with are left out.
   *
   * @param script the script.
   * @param fullPageID the page path to start at, or null for the start.
   * @param execution the script execution.
   */
  public ScriptIterator(final IEGScriptDefinition script,
    final PagePath fullPageID, final IEGScriptExecution execution) {

    final List<ScriptElement> elements = script.getElements();
    final String startID = fullPageID == null ? null
      : fullPageID.getCurrentPagePathElement().getElement();

    for (int i = elements.size() - 1; i >= 0; i--) {
      final ScriptElement element = elements.get(i);
      getStack().push(element.iterator(fullPageID, execution, null));
      if (String.valueOf(element.getInternalID()).equals(startID)) {
        break;
      }
    }

    if (fullPageID != null) {
      retrieveCurrent();
    }
  }

  /**
   * Gets the page path of the current element.
   *
   * @return the page path.
   */
  public PagePath getFullPath() {
    return getStack().peek().getIDPart();
  }
}
