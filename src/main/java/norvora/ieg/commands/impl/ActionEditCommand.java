/*
 * Handles an edit action chosen from a summary page by sending the execution to the page where the
 * selected entry can be edited. It finds the selected action link by its internal ID in the cached
 * script definition and checks that it is an edit link. It then resolves the link's start page,
 * plus the loop index, into a full page ID. Next it records on the execution that a summary action
 * is in progress, which summary page to return to, the new current page and the link's page
 * settings, and it increments the sync token. Cluster and relationship-summary parents must
 * already have a visited page. List and quick-add list parents build the page ID from a map of
 * entity names to indexes. Every normal exit returns false.
 */
package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.EditLink;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.PageContentDefinition;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Processes an edit action from the Outbound Summary.
 *
 */
public class ActionEditCommand implements IEGCommand {

  /**
   * Offset applied to loop indexes in order to distinguish top level loops from
   * nested loops.
   */
  private static final int kIndexOffset = 10000;

  @Override
  public boolean execute(IEGScriptExecution execution)
    throws AppException, InformationalException {

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(execution.getScriptIdentifier());

    // Lookup the edit action link.
    List<ActionLink> actionLinks = scriptDefinition.getActionLinks();
    ActionLink editActionLink = null;

    // Determine which action link was selected.
    for (ActionLink actionLink : actionLinks) {
      // Only the first link whose internal ID matches the requested ID is used; the loop stops
      // there.
      if (actionLink.getInternalID() == ((Long) execution.getContextObject(
        "actionlink-id")).longValue()) {
        editActionLink = actionLink;
        break;
      }
    }

    if (editActionLink == null) {
      throw new AppException(IEG.ID_ACTION_LINK_NOT_FOUND);
    }

    // A link that matches the ID but is not an edit link gets the same not-found error as a link
    // that is missing.
    if (!editActionLink.isEditLink()) {
      throw new AppException(IEG.ID_ACTION_LINK_NOT_FOUND);
    }

    ScriptElement parent = editActionLink.getParent();

    int loopIndex = (Integer) execution.getContextObject(
      "actionlink-loopindex");

    String startPageID = getStartPageID(editActionLink);
    String fullPageID = execution.getFullPageID(startPageID);

    // For a cluster, the page ID is resolved without the loop index, and the page must already be
    // in the visited page list.
    if (parent.isCluster()) {

      if (fullPageID == null || !execution.getVisitedPageList().pageExists(
        fullPageID)) {
        throw new AppException(IEG.ID_ACTION_LINK_PAGE_NOT_FOUND)
          .arg(startPageID);
      }

      EditLink editLink = (EditLink) editActionLink;

      execution.setProcessingActionFromSummary(true);
      // The current page is saved as the last summary page before it is overwritten, so this order
      // must be kept.
      execution.setLastSummaryPage(execution.getCurrentQuestionPage());
      execution.setCurrentQuestionPage(fullPageID);
      execution.incrementSyncToken();
      execution.setActionLinkStartPage(fullPageID);
      execution.setActionLinkSkipToSummary(editLink.getSkipToSummary());
      execution.setActionLinkShowPageElements(editLink.getShowPageElements());

      return false;
    }

    Map<String, Integer> entityIndexValues;

    if (!(parent.isList() || parent.isQuickAddList())) {
      // A relationship summary resolves its page from the raw loop index and does not set the
      // show-page-elements flag; any other parent that is not a list is rejected below.
      if (parent.isRelationshipSummary()) {
        fullPageID = execution.determineFullPageID(startPageID, loopIndex);

        EditLink editLink = (EditLink) editActionLink;

        if (!execution.getVisitedPageList().pageExists(fullPageID)) {
          throw new AppException(IEG.ID_ACTION_LINK_PAGE_NOT_FOUND)
            .arg(startPageID);
        }

        execution.setProcessingActionFromSummary(true);
        execution.setLastSummaryPage(execution.getCurrentQuestionPage());
        execution.setCurrentQuestionPage(fullPageID);
        execution.incrementSyncToken();
        execution.setActionLinkStartPage(fullPageID);
        execution.setActionLinkSkipToSummary(editLink.getSkipToSummary());

        return false;
      }
      throw new AppException(IEG.ID_INVALID_ACTION_LINK);
    }

    // Otherwise the parent is a list.
    entityIndexValues = new HashMap<>();

    if (parent.isList()) {
      ListDefinition parentList = (ListDefinition) parent;

      if (parentList.isNestedList()) {
        // Calculate indexes from entity identifier.
        int parentIndex = (loopIndex / kIndexOffset) - 1;

        entityIndexValues.put(parentList.getMappedEntityName(), parentIndex);

        int childIndex = loopIndex - ((parentIndex + 1) * kIndexOffset);

        entityIndexValues.put(
          parentList.getNestedDefinition().getMappedEntityName(), childIndex);
      } else {
        // A flat list uses the loop index unchanged as the index of its mapped entity.
        entityIndexValues.put(parent.getMappedEntityName(), loopIndex);
      }

      fullPageID = execution.determineFullPageID(startPageID, entityIndexValues);

      EditLink editLink = (EditLink) editActionLink;

      String endPageID = editLink.getEndPageID();
      String fullEndPageID = null;

      // If the link has no end page, the end page is set to null, so any end page from an earlier
      // action is not carried over.
      if (endPageID != null) {
        fullEndPageID = execution.determineFullPageID(endPageID,
          entityIndexValues);
      }

      execution.setActionLinkEndPage(fullEndPageID);
      execution.setActionLinkShowPageElements(editLink.getShowPageElements());
      execution.setActionLinkSkipToSummary(editLink.getSkipToSummary());

    } else {// QuickAddList
      // A quick-add list sets no end page and no skip or show flags here; it only sets the shared
      // state below.
      entityIndexValues.put(parent.getMappedEntityName(), loopIndex);
      fullPageID = execution.determineFullPageID(startPageID, entityIndexValues);
    }

    execution.setProcessingActionFromSummary(true);
    execution.setLastSummaryPage(execution.getCurrentQuestionPage());
    execution.setCurrentQuestionPage(fullPageID);
    execution.incrementSyncToken();
    execution.setActionLinkStartPage(fullPageID);

    return false;
  }

  /**
   * Returns the start page ID for the edit link.
   *
   * @param editActionLink The edit link.
   *
   * @return the page id of the start page for the edit link.
   */
  private String getStartPageID(ActionLink editActionLink) {
    // A quick-add list starts at the ID of its first element, which is cast to
    // PageContentDefinition. Every other parent uses the start page ID of the EditLink.
    if (editActionLink.getParent().isQuickAddList()) {

      QuickAddListDefinition quickAddList =
        (QuickAddListDefinition) editActionLink.getParent();

      return ((PageContentDefinition) quickAddList.getElements().get(0))
        .getID();
    }

    return ((EditLink) editActionLink).getStartPageID();
  }
}
