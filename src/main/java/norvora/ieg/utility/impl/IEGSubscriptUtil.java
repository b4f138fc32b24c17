package norvora.ieg.utility.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.Callout;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.IEGSubScriptReference;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to handle subscript replacement and paging
 *
 */
public final class IEGSubscriptUtil {

  /**
   * Avoid creating instances of this util class.
   */
  private IEGSubscriptUtil() {

  }

  /**
   * Merges all the subscripts to a single script definition
   *
   * @param script
   * @throws InformationalException
   * @throws AppException
   */
  public static void replaceSubscriptReferences(
    IEGScriptDefinition script)
    throws InformationalException, AppException {

    List<ScriptElement> elements = script.getElements();

    List<ScriptElement> expandedElements = getMergedElements(elements);

    // Clearing is safe only because the merge built a new list. The original element list is left
    // empty.
    elements.clear();

    // Subscripts were expanded first, and each received its own script ID during its recursive
    // expansion. Only pages and sections still without an ID get this script's ID.
    insertScriptIDforQuestionPages(expandedElements,
      script.getIdentifier());

    script.setElements(expandedElements);
  }

  private static List<ScriptElement>
    getMergedElements(List<ScriptElement> scriptElements)
      throws InformationalException, AppException {

    List<ScriptElement> resultList = new ArrayList<ScriptElement>();
    for (ScriptElement element : scriptElements) {
      if (element.isSubscript()) {
        IEGSubScriptReference subscriptRef =
          (IEGSubScriptReference) element;
        IEGScriptIdentifier scriptIdent = subscriptRef.getIdentifier();

        // Each reference is loaded from the data source and expanded depth-first before its
        // elements are spliced in place of the reference.
        IEGScriptDefinition subScript =
          IEGScriptCache.getScriptFromDataSource(scriptIdent);

        replaceSubscriptReferences(subScript);
        List<ScriptElement> subScriptElements = subScript.getElements();
        // Progress is rescaled after the subscript's own expansion. Pages from nested subscripts
        // are therefore rescaled once at every enclosing level.
        insertProgressForQuestionPages(subScriptElements,
          subscriptRef.getStartProgress(), subscriptRef.getEndProgress());

        resultList.addAll(subScriptElements);

      } else if (element.isSection()) {
        List<ScriptElement> childElements = element.getElements();

        List<ScriptElement> expandedChildElements =
          getMergedElements(childElements);
        // Same order as the top level: merge into a new list, then empty the old one and install
        // the merged list.
        childElements.clear();
        element.setElements(expandedChildElements);
        resultList.add(element);
      } else {
        resultList.add(element);
      }
    }

    return resultList;
  }

  private static void insertProgressForQuestionPages(
    List<ScriptElement> subScriptElements, int startProgress,
    int endProgress) {
    for (ScriptElement subScriptElement : subScriptElements) {
      List<QuestionPageDefinition> questionPageDefinitions =
        subScriptElement.getAllPages();
      for (QuestionPageDefinition qpDef : questionPageDefinitions) {
        qpDef.setProgress(getProgress(startProgress, endProgress,
          qpDef.getProgress()));
      }
    }
  }

  /**
   * Insert the fully qualified ScriptID (id_version_type) into sections and
   * question pages that have none yet.
   *
   * @param subScriptElements
   *          script elements
   * @param scriptIdentifier
   *          script identifier (id, version, type)
   */
  private static void insertScriptIDforQuestionPages(
    List<ScriptElement> subScriptElements,
    IEGScriptIdentifier scriptIdentifier) {

    String fullScritpID = getFullyQualifiedScriptID(scriptIdentifier);

    for (ScriptElement subScriptElement : subScriptElements) {

      // Callouts get no script ID and none of their pages are visited.
      if (subScriptElement instanceof Callout) {
        continue;
      }

      // adding the fully qualified scriptId to section
      if (subScriptElement.isSection()) {
        SectionDefinition secDef =
          (SectionDefinition) subScriptElement;
        if (secDef.getScriptID() == null
          || secDef.getScriptID().trim().length() == 0) {
          secDef.setScriptID(fullScritpID);
        }
      }

      // adding the fully qualified scriptId to question
      List<QuestionPageDefinition> questionPageDefinitions =
        subScriptElement.getAllPages();
      for (QuestionPageDefinition qpDef : questionPageDefinitions) {
        if (qpDef.getScriptID() == null
          || qpDef.getScriptID().trim().length() == 0) {
          qpDef.setScriptID(fullScritpID);
        }
      }
    }
  }


  private static String
    getFullyQualifiedScriptID(IEGScriptIdentifier scriptIdentifier) {

    // For example, ID "Benefits", version 3 and type "Intake" give "Benefits_3_Intake".
    StringBuffer buf = new StringBuffer(scriptIdentifier.getScriptID());
    buf.append("_");
    buf.append(scriptIdentifier.getScriptVersion());
    buf.append("_");
    buf.append(scriptIdentifier.getType());
    return buf.toString();
  }

  /**
   * If a page has ProgressEnd="90" and is part of a sub-script with
   * startProgress=50 and endProgress=75, its overall progress should be
   * 50+(ProgressEnd/100)*(endProgress-startProgress) = 72
   *
   * @param startProgress
   * @param endProgress
   * @param pageProgress
   * @return
   */
  private static int getProgress(int startProgress, int endProgress,
    int pageProgress) {

    // Multiplying before dividing truncates only once. With the javadoc values, 25 * 90 = 2250,
    // 2250 / 100 = 22, and 50 + 22 = 72. Values outside 0 to 100 are not clamped.
    return startProgress
      + ((endProgress - startProgress) * pageProgress / 100);
  }

}
