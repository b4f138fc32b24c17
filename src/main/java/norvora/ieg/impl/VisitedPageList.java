package norvora.ieg.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.RelationshipPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;

/**
 * Tracks the pages that have been visited during the script lifecycle. This
 * contains details of any entities that were created related to the question
 * page and any previous data if the page was updated.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class VisitedPageList {

  /**
   * A list of all pages that have been visited. This may contain paths to pages
   * or to elements that are hidden from the user but useful internally.
   */
  private List<VisitedPage> visitedPages = new ArrayList<VisitedPage>();

  /** Provide access back into the runtime. */
  private IEGScriptExecution execution;

  /**
   * Sets the pointer to the runtime.
   * 
   * @param execution
   *          the script execution
   */
  public void setScriptExecution(IEGScriptExecution execution) {
    // Must be set before any method that reads the store, script or sections through the
    // execution.
    this.execution = execution;
  }

  /**
   * Access to each visited page identifier.
   * 
   * @return page identifiers
   */
  public List<String> getVisitedPageIDs() {

    List<String> pageIDs = new ArrayList<String>();

    for (VisitedPage page : visitedPages) {
      pageIDs.add(page.getPageID());
    }

    return pageIDs;
  }

  /**
   * Returns the pages that have been visited.
   * 
   * @return a list of visited pages
   */
  @XmlElement(name = "visited-pages")
  public List<VisitedPage> getVisitedPages() {
    // The live list is returned. Methods that insert pages replace it with a new list, so a
    // reference taken earlier stops tracking changes.
    return visitedPages;
  }

  /**
   * Sets the list of visited pages.
   * 
   * @param visitedPages
   *          a list of visited pages
   */
  public void setVisitedPages(List<VisitedPage> visitedPages) {
    this.visitedPages = visitedPages;
  }

  /**
   * When a question page is updated during the flow of a select using
   * "Previous" actions, the indicator showing which questions have been
   * answered must be moved to the last question page in the path. If this has
   * become the current page, the previously visited, but currently selected,
   * answered page must be updated accordingly.
   * 
   * @param lastCurrentQuestionPageID
   *          The currently selected question page
   * 
   * @param currentQuestionPageID
   *          The last question page to be updated.
   */
  public void updatePages(String lastCurrentQuestionPageID,
    String currentQuestionPageID) {

    if (lastCurrentQuestionPageID != null && currentQuestionPageID != null) {
      // replace the old page if it exists, with the new page description
      int lastPageIndex =
        visitedPages.indexOf(new VisitedPage(lastCurrentQuestionPageID));
      int currentPageIndex =
        visitedPages.indexOf(new VisitedPage(currentQuestionPageID));

      // Nothing changes when the selected page is not listed. An unlisted updated page is inserted
      // directly after it.
      if (lastPageIndex == -1) {
        return;
      } else if (currentPageIndex == -1) {

        if (lastPageIndex < visitedPages.size() - 1) {
          List<VisitedPage> newVisitedPages = new ArrayList<>();
          newVisitedPages.addAll(visitedPages.subList(0, lastPageIndex + 1));
          newVisitedPages.add(new VisitedPage(currentQuestionPageID));
          newVisitedPages.addAll(
            visitedPages.subList(lastPageIndex + 1, visitedPages.size()));
          visitedPages = newVisitedPages;
        } else {
          visitedPages.add(new VisitedPage(currentQuestionPageID));
        }
        return;
      }
      // move the current page to directly after the last page
      else if (currentPageIndex > lastPageIndex + 1) {
        // The updated page moves to directly after the selected page, and the pages in between
        // shift one place later. Example: [A, B, C, D] with B selected and D updated becomes [A,
        // B, D, C]. If the updated page already sits before or directly after B, nothing changes.
        List<VisitedPage> newVisitedPages = new ArrayList<>();
        newVisitedPages.addAll(visitedPages.subList(0, lastPageIndex + 1));
        newVisitedPages.add(visitedPages.get(currentPageIndex));
        newVisitedPages
          .addAll(visitedPages.subList(lastPageIndex + 1, currentPageIndex));

        if (visitedPages.size() > currentPageIndex + 1) {
          newVisitedPages.addAll(
            visitedPages.subList(currentPageIndex + 1, visitedPages.size()));
        }

        visitedPages = newVisitedPages;
      }
    }

  }

  /**
   * Removes all pages for a specified loop identified by a questions page.
   * 
   * @param loopPagePath
   *          path of the last loop page
   * @param loopIndex
   *          index of the last loop page
   */
  public void removeLoopPages(PagePath loopPagePath, long loopIndex) {

    // create a list of pages to remove
    List<VisitedPage> pagesToRemove = new ArrayList<>();

    // Collects pages of iterations loopIndex, loopIndex + 1, and so on of the loop at the end of
    // loopPagePath, stopping at the first iteration with no page.
    long index = loopIndex;
    List<PagePathElement> pathElements =
      loopPagePath.getPagePathElements();
    PagePathElement loopElement = pathElements.get(pathElements.size() - 1);

    boolean continueProcessing = true;

    while (continueProcessing) {
      // The caller's path is changed in place, so toString gives this iteration's ID. The path is
      // left at the first iteration with no pages.
      loopElement.setLoopIndex(index++);
      continueProcessing = false;

      for (VisitedPage visitedPage : visitedPages) {

        if (visitedPage.getPageID().startsWith(loopPagePath.toString())) {
          pagesToRemove.add(visitedPage);
          continueProcessing = true;
        }
      }
    }

    try {

      // Errors from deletion are dropped. Whatever was deleted or removed before the error stays
      // that way.
      if (pagesToRemove.size() > 0) {
        deleteEntitiesForPages(pagesToRemove, true, false);
      }

    } catch (AppException e) {
      // ignored
    } catch (InformationalException e) {
      // ignored
    }

  }

  /**
   * Removes any visited pages and entities created associated with a condition.
   * 
   * @param conditionID
   *          identifier for the condition page to remove
   */
  public void removeConditionPages(String conditionID) {

    // create a list of pages to remove
    List<VisitedPage> pagesToRemove = new ArrayList<>();

    for (VisitedPage visitedPage : visitedPages) {

      // Any page whose ID begins with conditionID is taken, including pages nested below it.
      if (visitedPage.getPageID().startsWith(conditionID)) {
        pagesToRemove.add(visitedPage);
      }
    }

    try {

      if (pagesToRemove.size() > 0) {
        deleteEntitiesForPages(pagesToRemove, true, false);
      }

    } catch (AppException e) {
      // ignored
    } catch (InformationalException e) {
      // ignored
    }
  }

  /**
   * Removes the visited page named with an identifier, along with the entities
   * created on it and the pages referring to those entities.
   * 
   * @param pageID
   *          identifier for the page to remove
   * @param deleteAfterUpdate
   *          true if answers will be deleted after the update has completed,
   *          false if it is not yet known whether answers will be deleted
   */
  public void removePage(String pageID, boolean deleteAfterUpdate) {

    // create a list of pages to remove
    List<VisitedPage> pagesToRemove = new ArrayList<>();

    int visitedPageIndex =
      visitedPages.indexOf(new VisitedPage(pageID));

    if (visitedPageIndex != -1) {
      pagesToRemove.add(visitedPages.get(visitedPageIndex));
    }

    try {

      if (pagesToRemove.size() > 0) {
        deleteEntitiesForPages(pagesToRemove, true, deleteAfterUpdate);
      }

    } catch (AppException e) {
      // ignored
    } catch (InformationalException e) {
      // ignored
    }
  }

  /**
   * Returns the page before a specified page ID. Typically this is the previous
   * page identifier, but where the preceding page is an action page this is
   * likely to be the "next" question page rather than the actually preceding
   * page in the script.
   * 
   * @param pageID
   *          The page of interest
   * 
   * @return The previous page to the one specified or null if there is no
   *         visited page before the specified page
   */
  public String getPreviousPageID(String pageID) {
    int currentPageIndex =
      visitedPages.indexOf(new VisitedPage(pageID));

    // null both when the page is not listed and when it is first.
    if (currentPageIndex <= 0) {
      return null;
    } else {
      return visitedPages.get(currentPageIndex - 1).getPageID();
    }
  }

  /**
   * Adds a page to the visited page list.
   * 
   * @param pageID
   *          The page visited
   */
  public void add(String pageID) {

    // Places a new page so that loop iterations stay grouped and in order, rather than always
    // appending it. A page already listed is left where it is. The first page of an empty list is
    // appended directly, without the summary check.
    VisitedPage pageToAdd = new VisitedPage(pageID);

    if (visitedPages.isEmpty()) {
      visitedPages.add(pageToAdd);
      return;
    }

    if (!visitedPages.contains(pageToAdd)) {

      PagePath pagePath = new PagePath(pageID);

      // The bracketed loop indices of the page ID. An empty string means the page is not inside a
      // loop.
      String pageIndexes = pagePath.getIndices();

      boolean loopPage = pageIndexes.length() > 0;

      // A "[" after the first character means more than one bracket group, which is treated as a
      // nested loop.
      boolean nestedLoop = pageIndexes.lastIndexOf("[") > 0;

      if (!loopPage) {
        addBeforeSummary(pageToAdd);

      } else {
        // The innermost (last) loop index. Example: indices "[1][2]" give 2 here, and nestedLoop
        // is true.
        int loopIndex = Integer.parseInt(pageIndexes.substring(
          pageIndexes.lastIndexOf("[") + 1, pageIndexes.lastIndexOf("]")));

        if (nestedLoop || loopIndex != 0) {

          if (loopIndex > 0) {

            // Prefix of the previous iteration: the ID up to the last "[" followed by loopIndex -
            // 1. Example: for an ID whose last group is "[3]", pages beginning with the same text
            // and "[2]" are searched. The new page goes after the last of them.
            String partialID = pageID.substring(0, pageID.lastIndexOf("[") + 1)
              + (loopIndex - 1) + "]";
            VisitedPage lastFoundPage = findLastOccuranceOf(partialID);

            if (lastFoundPage != null) {
              insertAfter(lastFoundPage, pageToAdd);
              return;
            }
          }

          if (!nestedLoop) {
            // Single-level loop with no page of the previous iteration listed.
            addBeforeSummary(pageToAdd);

          } else {
            // The ID up to and including the first "]", that is, the same outer iteration. The
            // page goes after its last listed page.
            String pageIDToLookFor =
              pageID.substring(0, pageID.indexOf("]") + 1);
            VisitedPage lastFound = findLastOccuranceOf(pageIDToLookFor);
            VisitedPage firstFound;

            if (lastFound != null) {
              insertAfter(lastFound, pageToAdd);

            } else {
              int outerLoopIndex =
                Integer.parseInt(pageIndexes.substring(1, pageIndexes.indexOf("]")));

              if (outerLoopIndex > 0) {
                // Goes after the last page of the previous outer iteration. insertAfter falls back
                // to addBeforeSummary when no such page is listed.
                pageIDToLookFor =
                  pageID.substring(0, pageID.indexOf("[") + 1)
                    + (outerLoopIndex - 1) + "]";
                lastFound = findLastOccuranceOf(pageIDToLookFor);
                insertAfter(lastFound, pageToAdd);

              } else {
                // For outer iteration 0, the page goes before the first page of outer iteration 1.
                // When there is none, it goes through addBeforeSummary.
                pageIDToLookFor =
                  pageID.substring(0, pageID.indexOf("[") + 1)
                    + (outerLoopIndex + 1) + "]";
                firstFound = findFirstOccuranceOf(pageIDToLookFor);
                insertBefore(firstFound, pageToAdd);
              }
            }
          }
        } else {
          // First iteration of a single loop: there is no earlier iteration to follow.
          addBeforeSummary(pageToAdd);
        }
      }
    }
  }

  /**
   * Access to the index of a specified page.
   * 
   * @param pageID
   *          identifier of the page
   * 
   * @return index of the page specified
   */
  public int getQueryContextIndex(String pageID) {
    int pageIndex =
      visitedPages.indexOf(new VisitedPage(pageID));

    // Counts from the end: with 5 pages, position 1 gives 3, and the last page gives 0. An
    // unlisted page also gives 0.
    if (pageIndex == -1) {
      return 0;
    }

    return visitedPages.size() - 1 - pageIndex;
  }

  /**
   * Checks existence of a page.
   * 
   * @param pageID
   *          identifier of the page to look for
   * 
   * @return true, if the page exists; false otherwise
   */
  public boolean pageExists(String pageID) {
    return visitedPages.indexOf(new VisitedPage(pageID)) != -1;
  }

  /**
   * Removes a specified page from the list.
   * 
   * @param pageID
   *          The page to remove from the list
   * 
   * @throws AppException
   *           if an application error occurs
   * @throws InformationalException
   *           As above
   */
  public void remove(String pageID)
    throws AppException, InformationalException {
    // The page must be listed. For an unknown ID, indexOf gives -1 and get throws
    // IndexOutOfBoundsException. The same holds for the page lookups in the setters below.
    VisitedPage pageToRemove = visitedPages.get(
      visitedPages.indexOf(new VisitedPage(pageID)));
    visitedPages.remove(pageToRemove);

  }

  /**
   * Removes an entity from the cached data. If a corresponding page is found,
   * it is also removed along with any other pages that are identified as having
   * ancestors as the page being removed.
   * 
   * @param entityIDToRemove
   *          ID of the entity that was deleted from the database. Specific
   *          pages are also removed matching this entity ID.
   * 
   * @param independentDelete
   *          if the value is true then the cascade deletion rules are applied,
   *          otherwise not; Cascade delete rules are where the parent page
   *          contains only one question whose entity has the parent entity as
   *          one of it's parents. If the referring page includes other
   *          questions then the referring page should not be deleted
   *
   * @throws AppException
   *           thrown by call of deleteEntitiesForPages
   * @throws InformationalException
   *           As above
   */
  public void removeAndDelete(
    long entityIDToRemove,
    boolean independentDelete)
    throws AppException, InformationalException {

    // Only the first page that created the entity is considered. Only when there is no such page
    // is the first page referencing it considered.
    List<VisitedPage> pagesToRemove = new ArrayList<>();

    // The entity we are currently considering deleting.
    Store store = (Store) this.execution.getContextObject("store");
    Entity entityToRemove = store.readEntity(entityIDToRemove);

    // Find all entities that are configured to be child of the
    // entity we are removing in the entity definition.
    List<String> childrenTypes = new ArrayList<>();

    // Each key whose parent list names this entity's type is a child type.
    for (Map.Entry<String, List<String>> entry : store.getSchema()
      .getParentChildEntityMap().entrySet()) {

      if (entry.getValue().contains(entityToRemove.getName())) {
        childrenTypes.add(entry.getKey());
      }
    }

    /*
     * An 'independent delete' of an entity and its page is only possible if the
     * page contains only one question and that question's entity is a child of
     * the entity that has been deleted. Therefore we first check to see if we
     * have one of these situations.
     */
    for (VisitedPage visitedPage : this.visitedPages) {

      if (visitedPage.createdEntity(entityIDToRemove)) {

        // Without independentDelete, the creating page is always removed whole.
        if ((!independentDelete) || entityAndPageCanBeDeletedIndependentlyFromOtherEntities(
          entityToRemove, visitedPage)) {
          pagesToRemove.add(visitedPage);
          break;

        } else {

          List<Long> createdChildren = new ArrayList<>();
          List<Long> referencedChildren = new ArrayList<>();

          // Collect the children of the entity that were created or
          // referenced on the visited page.
          for (String entityType : childrenTypes) {

            for (Entity child : entityToRemove.getRelatedEntities(entityType)) {

              if (visitedPage.createdEntity(child.getUniqueID())) {
                createdChildren.add(child.getUniqueID());
              }

              if (visitedPage.referencedEntity(child.getUniqueID())) {
                referencedChildren.add(child.getUniqueID());
              }

            }
          }

          /*
           * This is where we can separate the children from the parent, and we
           * will also tidy up any record IDs associated with the page that
           * relate to the entity we are deleting.
           */
          if (visitedPage.getCreatedEntitiesIDs().size() + visitedPage
            .getReferencedEntitiesIDs()
            .size() > (createdChildren.size() + referencedChildren.size())
              + 1) {

            // The page holds more IDs than this entity and its children together, so only those
            // IDs are stripped and the page stays. Example: the entity, 1 created child, 2
            // referenced children and 1 unrelated referenced entity make 5 IDs against 3 + 1 = 4.
            visitedPage.removeCreatedEntitiesID(entityIDToRemove);

            for (Long entityID : createdChildren) {
              visitedPage.removeCreatedEntitiesID(entityID);
            }

            for (Long entityID : referencedChildren) {
              visitedPage.removeReferencedEntitiesID(entityID);
            }

            break;
          }

          // Everything on the page is this entity or its children, so the whole page goes.
          pagesToRemove.add(visitedPage);
          break;
        }
      }
    }

    /*
     * If there was pages created with this entity the page removal will also be
     * accompanied by the removal of entity data. However, pages that refer to
     * the updated entity do not lead to that entity's data being removed. If
     * there are no pages to delete from the creating list, we look for
     * referencing pages and delete any entities created by then leaving the
     * entity that drove the creation unaffected.
     */
    if (pagesToRemove.isEmpty()) {
      // find the first occurance of the entity as being referred to.
      for (VisitedPage visitedPage : this.visitedPages) {

        if (visitedPage.referencedEntity(entityIDToRemove)) {

          if (independentDelete
            && visitedPage.getCreatedEntitiesIDs().size() == 0) {

            // With independentDelete and nothing created here, a page whose only reference is this
            // entity is removed. Otherwise just the reference is dropped.
            if (visitedPage.getReferencedEntitiesIDs().size() == 1) {
              pagesToRemove.add(visitedPage);

            } else if (visitedPage.getReferencedEntitiesIDs().size() > 1) {
              visitedPage.removeReferencedEntitiesID(entityIDToRemove);
            }

          } else {

            // Without independentDelete, a page that created nothing is removed even if it
            // references other entities.
            if (visitedPage.getCreatedEntitiesIDs().size() == 0) {
              pagesToRemove.add(visitedPage);

            } else {
              visitedPage.removeReferencedEntitiesID(entityIDToRemove);
            }

          }
          break;
        }
      }
    }

    if (pagesToRemove.isEmpty()) {
      // No page found as being where the entity was created or updated, just
      // delete it and any related entities.
      this.deleteEntityAndRelationships(entityIDToRemove);

    } else {
      this.deleteEntitiesForPages(pagesToRemove, true, false);
      // Runs even when deleteEntitiesForPages has already deleted the entity. If the store no
      // longer returns it, only the relationship page renumbering runs.
      this.deleteEntityAndRelationships(entityIDToRemove);
      /*
       * Now check if the Sections detail is still valid. A section may have a
       * GoToPage that is no longer present in the VisitedPage data. In that
       * case, that Section should be disabled. If it has pages in it but the GO
       * TO Page identifier is not valid, it should be reset to navigate the
       * last surviving page in the data.
       */
      this.verifySectionGoToPageIDsAreValid();

    }

  }

  /**
   * Will return true if the entity referenced has a 1:1 relationship with the
   * visitedPage on which it is created.
   *
   * @param entityToDelete
   *          the entity being deleted
   * @param pageToDelete
   *          the page on which the entity was created
   *
   * @return true if the entity and page can be deleted on their own
   *
   * @throws AppException
   *           thrown if the script cannot be read
   * @throws InformationalException
   *           As above
   */
  private boolean entityAndPageCanBeDeletedIndependentlyFromOtherEntities(
    Entity entityToDelete,
    VisitedPage pageToDelete)
    throws AppException, InformationalException {

    // All three conditions must hold: at most one entity was created on the page, every question
    // maps to the entity's type, and every entity the page references was created on a page listed
    // before it.
    boolean result = true;

    /*
     * If more than one entity was created on the page, the page cannot be
     * deleted independently.
     */
    if (pageToDelete.getCreatedEntitiesIDs().size() > 1) {
      return false;
    }

    // Read the questions on the page from the script definition ...
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(this.execution.getScriptIdentifier());

    QuestionPageDefinition pageDefinition =
      scriptDefinition.getQuestionPageDefinition(
        (this.execution.getPageID(pageToDelete.getPageID())));

    List<ScriptElement> allQuestionsInPage =
      pageDefinition.getAllQuestionsInPage(pageDefinition);

    // ... and if any question is associated with a different entity, the
    // entity cannot be deleted on its own.
    for (ScriptElement question : allQuestionsInPage) {

      // String.matches treats the entity name as a regular expression that must match the whole
      // name. It equals a plain comparison only when the name has no regex metacharacters.
      if (!question.getEntityName().matches(entityToDelete.getName())) {
        return false;
      }
    }
    /*
     * If another page having an recorded entities already refers to this page
     * in the visitedPages sequence while this page still exists the entity
     * cannot be deleted independent of the page containing the questions on
     * that page.
     */
    for (Long referencedEntityID : pageToDelete.getReferencedEntitiesIDs()) {

      // Walks from the start to the first page that created the referenced entity. Reaching
      // pageToDelete first, or at that same page, returns false.
      boolean pageToDeleteReachedInLoop = false;

      for (VisitedPage page : this.visitedPages) {

        if (page.equals(pageToDelete)) {
          pageToDeleteReachedInLoop = true;
        }

        if (page.createdEntity(referencedEntityID)) {

          if (pageToDeleteReachedInLoop) {
            return false;
          }

          break;
        }
      }
    }

    return result;
  }

  /**
   * Marks this page as being one that has been updated.
   * 
   * @param pageID
   *          The page that was updated
   * 
   * @param entityID
   *          The database ID of the entity that was updated
   * 
   * @return The page that was updated
   */
  public VisitedPage setUpdatePageForEntity(String pageID, long entityID) {
    VisitedPage page = this.visitedPages.get(
      this.visitedPages.indexOf(new VisitedPage(pageID)));

    // An entity created on this page is not also recorded as referenced.
    if (!page.createdEntity(entityID)) {
      page.addReferencedEntitiesID(entityID);
    }

    return page;
  }

  /**
   * Marks this page as being one that causes the creation of an entity.
   * 
   * @param pageID
   *          The page that was updated
   * 
   * @param entityID
   *          The database ID of the entity that was created
   */
  public void setCreatePageForEntity(String pageID, long entityID) {
    final VisitedPage page = this.visitedPages.get(
      this.visitedPages.indexOf(new VisitedPage(pageID)));

    page.addCreatedEntitiesID(entityID);
  }

  /**
   * Removes the internal ID of a created entity from a page.
   * 
   * @param pageID
   *          The page where the entity was created
   * 
   * @param entityID
   *          The database ID of the entity that has been removed
   */

  public void removeEntityIDFromCreateEntitiesList(
    String pageID,
    long entityID) {
    VisitedPage page =
      visitedPages.get(visitedPages.indexOf(new VisitedPage(pageID)));
    page.removeCreatedEntitiesID(entityID);
  }

  /**
   * Once a loop page has been added, if the loop is from zero to one, or one to
   * two, etc, the prior loop indices may need to be moved to support the new
   * page identified by a higher loop index replacing lower indexed pages. This
   * includes recursively adjusting nested loops.
   * 
   * @param startPageID
   *          The full page ID of the most recent page adding to the loop
   * 
   * @param endPageID
   *          The final page in the loop entities if the entity named indices
   *          were applied correctly
   * 
   * @param renumberEntity
   *          The entity to be moved
   * 
   * @param renumberIndex
   *          The index of the entity to start renumbering
   * 
   * @param numberOfIterations
   *          The number of iterations to process
   * 
   * @throws AppException
   *           Thrown if the full page ID or the script cannot be determined
   *
   * @throws InformationalException
   *           thrown above
   */
  public void renumber(
    String startPageID,
    String endPageID,
    String renumberEntity,
    int renumberIndex,
    int numberOfIterations)
    throws AppException, InformationalException {

    // Moves every visited page of renumberEntity iterations renumberIndex through
    // numberOfIterations - 2 up by one, freeing iteration renumberIndex. The walk runs from the
    // highest iteration down, so no page is renamed onto an ID still held by a page not yet moved.
    // Example: with numberOfIterations 4 and renumberIndex 1, iteration 2 moves to 3, then 1 moves
    // to 2.
    Map<String, Integer> entityIndexValues = new HashMap<>();
    String fullStartPageID = null;

    for (int index = numberOfIterations - 2; index >= renumberIndex; index--) {

      entityIndexValues.put(renumberEntity, index);

      fullStartPageID = this.execution.determineFullPageID(
        startPageID, entityIndexValues);

      entityIndexValues.put(renumberEntity, index + 1);

      final PagePath pagePath = new PagePath(fullStartPageID);
      pagePath.setScript(IEGScriptCache.getInstance()
        .getScript(this.execution.getScriptIdentifier()));
      final List<PagePathElement> pagePathElements =
        pagePath.getPagePathElements();

      // build path of elements upto and including entity being moved
      List<PagePathElement> partialList = new ArrayList<>();
      String partialPageID = null;
      String newPartialPageID = null;

      // The prefix runs up to the first path element mapped to renumberEntity. The start page must
      // have such an element, otherwise partialPageID stays null and startsWith throws
      // NullPointerException.
      for (PagePathElement pathElement : pagePathElements) {
        ScriptElement scriptElement = pathElement.getPathElement();
        String entityName = scriptElement.getMappedEntityName();
        partialList.add(pathElement);

        if (entityName != null && entityName.equals(renumberEntity)) {
          partialPageID = new PagePath(partialList).toString();
          // partialPageID was taken before this increment, so the two prefixes differ only in this
          // element's loop index.
          pathElement.setLoopIndex(pathElement.getLoopIndex() + 1);
          newPartialPageID = new PagePath(partialList).toString();
          break;
        }
      }

      for (VisitedPage visitedPage : this.visitedPages) {

        // Prefix match: the page of the old iteration and every page nested below it are renamed,
        // with the rest of their IDs kept.
        if (visitedPage.getPageID().startsWith(partialPageID)) {
          String newPageID =
            newPartialPageID + visitedPage.getPageID().substring(
              partialPageID.length());
          visitedPage.setPageID(newPageID);
        }
      }
    }
  }

  /**
   * When considering a page to be deleted, pages that are deemed to be
   * referring to the page or its entities whose entities are in turn the parent
   * of entities created on the page being considered for deletion must also be
   * cleared.
   * 
   * So the returned list holds the pages referring to the entities created on
   * the page passed in, and recursively the pages referring to those.
   * 
   * @param page
   *          page whose referencing pages are to be identified
   * 
   * @return all pages referring to the page specified
   */
  private List<VisitedPage> getAllReferencingPages(VisitedPage page) {
    // A later page is included when it references an entity created on the given page, and either
    // that is its only reference or all its other references are descendants of that entity. The
    // search repeats from each included page. The page itself is skipped by identity, and the
    // result may repeat a page.
    List<VisitedPage> returnPages = new ArrayList<VisitedPage>();
    List<VisitedPage> referencingPages = new ArrayList<VisitedPage>();
    List<Long> createdEntityIDs = page.getCreatedEntitiesIDs();

    // additional pages searched only
    for (int pageIndex = 0; pageIndex < visitedPages.size(); pageIndex++) {
      // get page
      VisitedPage laterPage = visitedPages.get(pageIndex);

      if (laterPage == page) {
        continue;
      }

      List<Long> referencedEntitiesIDs = laterPage.getReferencedEntitiesIDs();

      // if any entities of the page considered are also recorded on the page
      // under consideration as being 'referenced' on a page, the user may be
      // still referencing the entity created. If it is only referenced by this
      // page, mark the page as one to be deleted and then get its referencing
      // pages.
      for (Long entityID : createdEntityIDs) {

        if (laterPage.referencedEntity(entityID) && referencedEntitiesIDs.size() == 1) {
          referencingPages.add(laterPage);
        }
        // if there are more numbers of referenced entities than one, it may
        // still be deleted as long as the extra entities are descendants of the
        // entity being created here
        else if (laterPage.referencedEntity(entityID) && referencedEntitiesIDs.size() > 1) {

          boolean isValidReferencingPage =
            isPageWithMultipleReferencedEntitiesValidReferencingPage(
              laterPage, entityID);

          if (isValidReferencingPage) {
            referencingPages.add(laterPage);
          }
        }
      }
    }

    returnPages.addAll(referencingPages);

    for (VisitedPage referencingPage : referencingPages) {
      returnPages.addAll(getAllReferencingPages(referencingPage));
    }

    return returnPages;
  }

  /**
   * Renaming of a loop entity may have impacts to visitedLoops that also need
   * to be renamed.
   * 
   * @param pagesToRemove
   *          the pages that are to be removed and may have loop entities or
   *          entities used to control loops
   *
   * @throws AppException
   *           Thrown if there is an internal error
   * 
   * @throws InformationalException
   *           Thrown if there is an internal error
   */
  private void updateVisitedLoop(List<VisitedPage> pagesToRemove)
    throws AppException,
    InformationalException {
    // Only while loops whose ID prefixes a removed page's ID are adjusted, and only when the page
    // holds the loop's control question.
    List<VisitedLoop> visitedLoopToRemove = new ArrayList<>();

    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(this.execution.getScriptIdentifier());

    for (VisitedPage page : pagesToRemove) {

      // For the page to be deleted, see if any visitedLoop is found.
      for (VisitedLoop loop : this.execution.getVisitedLoops()) {

        if (page.getPageID().startsWith(loop.getID())
          && loop.getType().equals("while")) {
          // parse the page path to get the page ID.
          PagePath path = new PagePath(page.getPageID());
          path.setScript(scriptDefinition);

          // The last path element of such a page must be a question page definition, otherwise the
          // cast fails.
          QuestionPageDefinition pageDefinition =
            (QuestionPageDefinition) (path.getPagePathElements().get(path
              .getPagePathElements().size() - 1).getPathElement());

          List<ScriptElement> questionList =
            pageDefinition.getAllQuestionsInPage(pageDefinition);

          boolean controlQuestionOnPage = false;

          for (ScriptElement element : questionList) {

            if (element.isQuestion()) {
              QuestionDefinition question = (QuestionDefinition) element;

              if (question.getID().equals(loop.getQuestionID())) {
                controlQuestionOnPage = true;
                break;
              }
            }
          }

          if (controlQuestionOnPage) {

            // Checked before the decrement: a loop at 1 drops to 0 and is kept. A loop already at
            // 0 is queued for removal and goes to -1.
            if (loop.getMaxIteration() == 0) {
              visitedLoopToRemove.add(loop);
            }

            int maxIter = loop.getMaxIteration();
            maxIter--;
            loop.setMaxIteration(maxIter);
          }
        }
      }
    }

    // remove all the while loops without any iteration in them.
    if (!visitedLoopToRemove.isEmpty()) {
      // remove the while loops from visitedLoops
      this.execution.getVisitedLoops().removeAll(visitedLoopToRemove);

      // renumber the remaining visitedLoops if needed
      for (VisitedLoop loopToRenumber : visitedLoopToRemove) {
        loopToRenumber.renumberDown(this.execution.getVisitedLoops());
      }
    }

  }

  /**
   * @param visitedPage
   *          The page to consider for deletion
   * 
   * @param createdEntityID
   *          The entity created on the page being deleted
   * 
   * @return True if the page is a referencing page and has multiple entities
   *         with all but the created entity being a descendant of the created
   *         entity
   */
  private boolean isPageWithMultipleReferencedEntitiesValidReferencingPage(
    VisitedPage visitedPage, Long createdEntityID) {
    // True only if at least one other referenced entity exists and every referenced entity besides
    // the created one descends from it. The + 1 below counts the created entity among the
    // references. Example: references [created, child, grandchild] give 2, and 2 + 1 = 3 matches.
    // An entity that can no longer be read is not counted, which makes the result false.
    List<Long> referencedEntitiesIDs = visitedPage.getReferencedEntitiesIDs();

    int numChildEntitiesOfCreatedEntity = 0;

    Store store =
      (Store) this.execution.getContextObject("store");
    Entity createdEntity = store.readEntity(createdEntityID);

    if (createdEntity != null) {

      for (Long referencedEntityID : referencedEntitiesIDs) {

        if (!referencedEntityID.equals(createdEntityID)) {
          Entity referencedEntity = store.readEntity(referencedEntityID);
          if (referencedEntity != null) {
            if (isEntityADescendant(referencedEntity, createdEntity)) {
              numChildEntitiesOfCreatedEntity++;
            }
          }
        }
      }
    }

    // check if there was at least one child and if the number of referenced
    // entities is the number of children recorded and no other referenced
    // entities
    if (numChildEntitiesOfCreatedEntity != 0 && (numChildEntitiesOfCreatedEntity + 1) == visitedPage.getReferencedEntitiesIDs().size()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Will delete the entities for the pages including relationships and children
   * of those entities. All pages referencing pages are also affected, having
   * any references to the entities being deleted removed.
   * 
   * @param pagesToRemove
   *          A set of pages to remove along with pages removed as a
   *          consequence.
   * 
   * @param unregisterAnswers
   *          If the value is true, then the corresponding answers for the
   *          entities created in the visited pages need to be unregistered,
   *          otherwise not
   * 
   * @param deleteAfterUpdate
   *          passed on when the answers for a page are removed
   *
   * 
   * @throws AppException
   *           thrown if deleteEntities throws an exception
   * @throws InformationalException
   *           As above
   */
  private void deleteEntitiesForPages(
    List<VisitedPage> pagesToRemove,
    boolean unregisterAnswers,
    boolean deleteAfterUpdate)
    throws AppException, InformationalException {
    // pagesToRemove must not be empty, and its first page decides which loop is renumbered for
    // every page. The list is extended in place with referencing pages, so callers see the
    // additions.
    VisitedPage mainPage = pagesToRemove.get(0);

    Set<VisitedPage> otherPagesToRemove = new HashSet<>();

    for (VisitedPage page : pagesToRemove) {

      // getAllReferencingPages may return a page more than once. The set and the contains check
      // keep each page once.
      otherPagesToRemove.addAll(getAllReferencingPages(page));
    }

    // add the referencing pages to the main pages list for deletion.

    for (VisitedPage otherPage : otherPagesToRemove) {

      if (!pagesToRemove.contains(otherPage)) {
        pagesToRemove.add(otherPage);
      }
    }

    List<Integer> indexOfLoopsArray = new ArrayList<>();

    for (VisitedPage page : pagesToRemove) {
      // One entry per page, in list order. Entry i pairs with page i in the renumbering loop at
      // the end, so the list must not be reordered in between.
      indexOfLoopsArray.add(
        new Integer(getIndexOfLoopToReNumber(page.getPageID(),
          mainPage.getPageID())));
    }

    // Perform answer unregister tasks for the pages to remove if required
    if (unregisterAnswers) {

      // Answers are unregistered in reverse list order, so referencing pages added last go first.
      // Pages with no recorded entities, and relationship pages, are skipped.
      for (int i = pagesToRemove.size() - 1; i >= 0; i--) {
        final VisitedPage page = pagesToRemove.get(i);

        if (!(page.getCreatedEntitiesIDs().isEmpty()
          && page.getReferencedEntitiesIDs()
            .isEmpty()) && !page.getIsRelationshipPage()) {
          this.execution.removeAnswersForPage(page, deleteAfterUpdate);
        }
      }
    }

    Set<Long> deletedEntityIDs = new HashSet<>();

    for (VisitedPage page : pagesToRemove) {

      for (Long entityID : page.getCreatedEntitiesIDs()) {
        deletedEntityIDs.add(entityID);
        deleteEntityAndRelationships(entityID);
      }

      Store store =
        (Store) this.execution.getContextObject("store");

      // A referenced entity that can no longer be read went with the deletions above. Its ID is
      // also stripped from the surviving pages.
      for (Long referencedEntityID : page.getReferencedEntitiesIDs()) {
        Entity referencedEntity = store.readEntity(referencedEntityID);

        if (referencedEntity == null) {
          deletedEntityIDs.add(referencedEntityID);
        }
      }
    }

    // Pages are removed before references are stripped, so only surviving pages are updated.
    this.visitedPages.removeAll(pagesToRemove);

    for (VisitedPage page : this.visitedPages) {

      for (Long deletedEntityID : deletedEntityIDs) {
        removeReferencedEntityIDFromVisitedPage(deletedEntityID, page);
      }
    }

    /*
     * While more than one visitedPage is removed in case of independent delete
     * we still only consider the loops of the first page while renumbering pages.
     */
    updateVisitedLoop(pagesToRemove);

    int i = 0;

    for (VisitedPage page : pagesToRemove) {
      renumber(page.getPageID(), indexOfLoopsArray.get(i).intValue(),
        indexOfLoopsArray.get(i).intValue(),
        indexOfLoopsArray.get(i).intValue());
      i++;
    }
  }

  /**
   * Deletes the entity specified and any relationships involving that entity
   * where the recorded relationship is with a person entity.
   *
   * @param entityID
   *          The entity to delete.
   *
   * @throws AppException
   *           thrown if data access problems are encountered
   *
   * @throws InformationalException
   *           thrown if data access problems are encountered
   */
  private void deleteEntityAndRelationships(Long entityID)
    throws AppException, InformationalException {
    // Now tidy up any Relationships that may reference the entity that has been
    // deleted.
    Store store =
      (Store) this.execution.getContextObject("store");
    // When the entity can no longer be read, only the relationship page renumbering at the end
    // runs.
    Entity entityToDelete = store.readEntity(entityID);

    List<VisitedPage> relationshipPageToRemove = new ArrayList<>();
    List<Entity> relationshipsToRemove = new ArrayList<>();

    if (entityToDelete != null) {
      Schema schema = store.getSchema();

      // Relationship entities that refer to the entity being deleted need to
      // be deleted as well
      if (schema.isEntityTypeDefined("Person")
        && schema.isEntityTypeDefined("Relationship")) {
        // The position i of a Person among its parent's Person entities is the loop index of that
        // person's relationship page.
        List<Entity> personEntities =
          entityToDelete.getParentEntity().getRelatedEntities(
            "Person");

        for (int i = 0; i < personEntities.size(); i++) {

          if (entityID == personEntities.get(i).getUniqueID()) {
            VisitedPage relationshipPage = getRelationshipPage(i);

            if (relationshipPage != null) {
              relationshipPageToRemove.add(relationshipPage);
            }

          } else {
            List<Entity> relationships =
              personEntities.get(i).getRelatedEntities(
                "Relationship");

            for (Entity relationship : relationships) {

              if (((Long) relationship.getTypedAttributeValue(
                "personID")).equals(entityID)) {
                relationshipsToRemove.add(relationship);

                // This was the person's only relationship, so the person's relationship page goes
                // as well.
                if (relationships.size() == 1) {

                  relationshipPageToRemove.add(getRelationshipPage(i));
                }
              }
            }
          }
        }

        for (Entity relationshipToRemove : relationshipsToRemove) {
          relationshipToRemove.delete();
        }

      }

      entityToDelete.deleteEntityAndRelationships();
    }

    // Pages from getRelationshipPage are new objects, matched against listed pages by page ID.
    this.visitedPages.removeAll(relationshipPageToRemove);

    /*
     * Renumber the loop index of the remaining relationship pages so that they
     * stay consecutive.
     */
    // adding index to relationship page id .
    int pageIndex = 0;

    // Example: relationship pages at indices 0, 2 and 3, after 1 is removed, become 0, 1 and 2 in
    // list order. Pages whose last element has a negative index keep their ID.
    for (VisitedPage page : this.visitedPages) {

      if (page.getIsRelationshipPage()) {

        PagePath path = new PagePath(page.getPageID());
        List<PagePathElement> pathElements = path.getPagePathElements();

        PagePathElement pathElement = pathElements.get(pathElements.size() - 1);

        if (pathElement.getLoopIndex() >= 0) {
          pathElement.setLoopIndex(pageIndex++);
          page.setPageID(path.toString());
        }
      }
    }
  }

  /**
   * After deletion or updates to entities or actions in entities, pages
   * associated with sections may cause the Section to become invalid as it has
   * a GoToPage reference to a page that has yet to be visited. This needs to be
   * verified, and either updated or disabled.
   * 
   * This method is called from the removeAndDelete method.
   *
   */
  private void verifySectionGoToPageIDsAreValid() {
    // A section whose go-to page is no longer listed gets the last listed page beginning with its
    // internal ID, or is disabled if there is none.
    List<IEGSection> sections = this.execution.getRuntimeSections();

    List<String> visitedPageIDs = this.getVisitedPageIDs();

    for (IEGSection section : sections) {

      if (!visitedPageIDs.contains(section.getGotoPageID())) {

        List<String> visitedPagesInSection = new ArrayList<>();

        String sectionID = String.valueOf(section.getInternalID());

        for (String visitedPageID : visitedPageIDs) {

          if (visitedPageID.startsWith(sectionID)) {
            visitedPagesInSection.add(visitedPageID);
          }
        }

        if (!visitedPagesInSection.isEmpty()) {
          String newGoToPageID =
            visitedPagesInSection.get(visitedPagesInSection.size() - 1);

          section.setGotoPageID(newGoToPageID);

        } else {
          section.setEnabled(false);
        }
      }
    }

  }

  /**
   * Scans the script for the first relationship page and, if it exists,
   * returns a visited page for it with the given loop index.
   *
   * @param i
   *          - The loop index to be used for the page ID.
   *
   * @return either the visited page for the proposed relationship page or
   *         <code>null</code> if no such relationship page exists.
   *
   * @throws AppException
   *           thrown if data access problems are encountered
   *
   * @throws InformationalException
   *           thrown if data access problems are encountered
   */
  private VisitedPage getRelationshipPage(int i)
    throws AppException, InformationalException {
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(this.execution.getScriptIdentifier());
    String relationshipPageID = null;

    // Only the first relationship page in getAllPages(false) order is used.
    for (ScriptElement element : scriptDefinition.getAllPages(false)) {

      if (element instanceof RelationshipPageDefinition) {

        relationshipPageID = ((RelationshipPageDefinition) element).getID();
        break;
      }
    }

    if (relationshipPageID == null) {
      return null;
    }

    String fullPageID = this.execution.getFullPageID(relationshipPageID);

    if (fullPageID == null) {
      return null;
    }

    PagePath page = new PagePath(fullPageID);

    ((page.getPagePathElements().get(page.getPagePathElements().size() - 1))).setLoopIndex(i);

    // Not added to the list; it serves only as a key matched by page ID.
    return new VisitedPage(page.toString());
  }

  /**
   * Removes an entity ID from the referenced entities of a page, if the page
   * references it.
   * 
   * @param entityID
   *          the entity ID that is being removed
   * 
   * @param visitedPage
   *          page that may have referenced records recorded against it
   */
  private void removeReferencedEntityIDFromVisitedPage(
    Long entityID,
    VisitedPage visitedPage) {

    if (visitedPage.referencedEntity(entityID)) {

      visitedPage.removeReferencedEntitiesID(entityID);
    }
  }

  /**
   * Returns true is this entity is a descendant of the specified entity.
   * 
   * @param potentialDescendant
   *          an entity
   * @param baseEntity
   *          the entity to check
   * 
   * @return true if the descendant of the specified entity, false otherwise
   */
  private boolean isEntityADescendant(
    Entity potentialDescendant,
    Entity baseEntity) {

    // Starts at the parent, so an entity is not its own descendant.
    Entity potentialDescendantParent = potentialDescendant.getParentEntity();

    while (potentialDescendantParent != null) {

      if (potentialDescendantParent.getUniqueID() == baseEntity.getUniqueID()) {
        return true;
      }

      potentialDescendantParent = potentialDescendantParent.getParentEntity();
    }

    return false;
  }

  /**
   * Determines which loop in the path of a page is to be renumbered: the
   * position, among the looping elements of the path, of the loop for the
   * entity of the main page.
   * 
   * @param pageID
   *          The full page ID of the page being removed
   *
   * @param mainPageID
   *          The full page ID of the main page being removed
   *
   * @return the position of the loop to renumber, or -1 if there is none
   * 
   * @throws AppException
   *           thrown if the script cannot be read
   * 
   * @throws InformationalException
   *           As above
   */
  private int getIndexOfLoopToReNumber(String pageID, String mainPageID)
    throws AppException,
    InformationalException {

    // Counts looping elements up to the loop for the main page's entity. Example: loops for A, B
    // and C, with B deleted, give 1. Counting stops before a relationship element. With no
    // matching loop, the result is the last loop counted, or -1 if there is none.
    int indexOfLoops = -1;
    PagePath path = new PagePath(pageID);

    path.setScript(IEGScriptCache.getInstance()
      .getScript(this.execution.getScriptIdentifier()));
    List<PagePathElement> pathElements = path.getPagePathElements();

    PagePath mainPath = new PagePath(mainPageID);
    mainPath.setScript(IEGScriptCache.getInstance()
      .getScript(this.execution.getScriptIdentifier()));
    List<PagePathElement> mainPathElements = mainPath.getPagePathElements();

    String deletedEntityName =
      mainPathElements
        .get(mainPathElements.size() - 1).getPathElement().getEntityName();

    for (PagePathElement elem : pathElements) {

      if (elem.getLoopIndex() != -1) {

        if (elem.getPathElement().isRelationship()) {
          break;
        }

        indexOfLoops++;

        // Every looping element that is not a relationship must be a LoopDefinition, or the cast
        // fails.
        LoopDefinition loop = (LoopDefinition) elem.getPathElement();

        if (loop.getEntityName().equals(deletedEntityName)) {
          break;
        }
      }
    }

    return indexOfLoops;
  }

  /**
   * Once a loop page has been added, if the loop is from zero to one, or one to
   * two, etc, the prior loop indices may need to be moved to support the new
   * page identified by a higher loop index replacing lower indexed pages. This
   * includes recursively adjusting nested loops.
   * 
   * @param pageID
   *          The full page ID of loop being reindexed
   * 
   * @param indexOfLoopsToSearch
   *          The loop index found in the entity
   * 
   * @param indexOfLoopsToModify
   *          The actual loop index found for the entity given the number of
   *          entities in the list and the index found in the name
   *          indexOfLoopToSearch
   * 
   * @param initialIndexOfLoops
   *          The loop index for the page if update needs to be carried
   *          recursively
   */
  private void renumber(
    String pageID,
    int indexOfLoopsToSearch,
    int indexOfLoopsToModify,
    int initialIndexOfLoops) {

    // Shifts the pages after a removed loop iteration down by one so the iterations stay
    // consecutive. Callers pass the same value for all three positions, counted among the path
    // elements that carry a loop index. -1 means there is no loop to renumber, and nothing
    // happens. Example: after the page at iteration 1 is removed, with pages at iterations 2 and 3
    // still listed, the page at 2 becomes 1 and the page at 3 becomes 2. The search stops at 4,
    // the first iteration with no listed page.
    if (indexOfLoopsToSearch != -1) {

      PagePath path = new PagePath(pageID);

      List<PagePathElement> pathElements = path.getPagePathElements();

      int visitedPageIndex = 0;

      boolean pageIsRenumbered = false;
      long index = 0;

      while (visitedPageIndex != -1) {

        int i = -1;

        // The path elements are changed in place and kept between passes, so each pass looks one
        // iteration further on: k+1, then k+2, and so on.
        for (PagePathElement elem : pathElements) {

          if (elem.getLoopIndex() != -1) {
            i++;

            if (i == indexOfLoopsToSearch) {

              index = elem.getLoopIndex();
              elem.setLoopIndex(elem.getLoopIndex() + 1);
              break;
            }
          }
        }

        visitedPageIndex =
          visitedPages.indexOf(new VisitedPage(path.toString()));

        if (visitedPageIndex != -1) {

          final VisitedPage pageToRenumber = visitedPages.get(visitedPageIndex);

          int j = -1;

          // A copy is edited so the search path keeps its incremented index for the next pass and
          // for the recursive call below.
          PagePath newPath = new PagePath(path.toString());

          for (PagePathElement elem : newPath.getPagePathElements()) {

            if (elem.getLoopIndex() != -1) {
              j++;

              if (j == indexOfLoopsToModify) {
                index = elem.getLoopIndex();
                elem.setLoopIndex(elem.getLoopIndex() - 1);
                break;
              }
            }
          }

          pageToRenumber.setPageID(newPath.toString());
          pageIsRenumbered = true;

          // Positions differ only after the outer-loop fallback below. The recursive call then
          // searches one position further in on the path just moved from, while still decrementing
          // at the modify position.
          if (initialIndexOfLoops != indexOfLoopsToSearch) {
            renumber(path.toString(), indexOfLoopsToSearch + 1,
              indexOfLoopsToModify, initialIndexOfLoops);
          }
        }
      }

      // When no page was found, index holds the loop index the search position had before its
      // first increment. If it was 0, or the path has no loop at that position, the removed page
      // was a first iteration. The shift is then retried one loop level further out. Example:
      // removing the page at outer 2, inner 0, with no inner 1 listed, retries at the outer loop,
      // so outer 3, inner 0 becomes outer 2, inner 0.
      if (!pageIsRenumbered && index == 0) {
        renumber(pageID, indexOfLoopsToSearch - 1, indexOfLoopsToModify - 1,
          initialIndexOfLoops);
      }
    }
  }

  /**
   * When a page for an entity is deleted from the database (following an
   * unregister action), the entity IDs recorded here need to renumbered
   * accordingly, and this may impact on Page identifiers containing that
   * entity.
   * 
   * @param parentEntityName
   *          the parent entity of the entity removed
   * 
   * @param parentCriteria
   *          the parent criteria of the entity removed, if there was once any
   *          of course. If it is null an empty criteria is used.
   * 
   * @param childEntityName
   *          The name of the entity that was removed from the list of entities
   * 
   * @param removeIndex
   *          The index of the page removed
   * 
   * @throws AppException
   *           thrown if the script cannot be read
   *
   * @throws InformationalException
   *           As above
   */
  public void renumber(
    String parentEntityName, String parentCriteria,
    String childEntityName, long removeIndex)
    throws AppException, InformationalException {

    // Decrements the parent entity's loop index in every page ID whose path holds both the parent
    // (same name and criteria) and the child, where that index is at least removeIndex.
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(this.execution.getScriptIdentifier());

    // Treat a missing parent criteria as empty
    String nonNullParentCriteria = parentCriteria;

    if (nonNullParentCriteria == null) {
      nonNullParentCriteria = "";
    }

    for (VisitedPage visitedPage : this.visitedPages) {

      final PagePath pagePath = new PagePath(visitedPage.getPageID());
      pagePath.setScript(scriptDefinition);

      boolean updatePageID =
        setUpdatePageID(parentEntityName, childEntityName, removeIndex,
          nonNullParentCriteria, pagePath);

      if (updatePageID) {
        visitedPage.setPageID(
          new PagePath(pagePath.getPagePathElements()).toString());
      }
    }
  }

  /**
   * Checks that entities created are the same as expected or errors.
   * 
   * @param currentPageFullID
   *          full identifier of the page being executed
   *
   * @param createEntityIDs
   *          those entities created
   *
   * @param updateEntityIDs
   *          those entities updated
   *
   * @param firstChild
   *          indicator showing if the entity being checked was the first child
   *          of a parent entity.
   *
   * @param currentPageID
   *          Page ID of the current page being executed
   *
   * @param pageEntityID
   *          ID of the entity created or updated by the page being cleared. If
   *          this value is 0, no default page entity is recorded.
   *
   * @param parentEntityName
   *          Name of a parent entity of the current page being processed
   * 
   * @param parentIndex
   *          Index of a parent entity of the current page being processed
   *
   * @param numParentEntities
   *          number of parent entities of the current page being processed
   *
   * @throws AppException
   *           thrown if an application error is detected
   *
   * @throws InformationalException
   *           see above
   */
  public void checkAndSetPageEntities(
    String currentPageFullID,
    List<Long> createEntityIDs,
    List<Long> updateEntityIDs,
    boolean firstChild,
    String currentPageID,
    long pageEntityID,
    String parentEntityName,
    int parentIndex,
    int numParentEntities)
    throws AppException, InformationalException {

    // Reconciles the entities recorded for a page with those created and updated when it ran
    // again. The checks run in order, and the first that applies decides.
    int index = this.visitedPages.indexOf(new VisitedPage(currentPageFullID));

    // if no page is found, either a page was unexpected or an unexpected
    // exception was thrown that will be seen by the user. Either way its
    // possible that no records or partial records were written and it is safer
    // to ignore state changes
    if (index == -1) {
      return;
    }

    VisitedPage visitedPage = this.visitedPages.get(index);

    List<Long> pageCreateEntityIDs = visitedPage.getCreatedEntitiesIDs();

    List<Long> pageUpdatedEntityIDs = visitedPage.getReferencedEntitiesIDs();

    // If the page previously recorded no entities, record the created and
    // updated entities, adding the default page entity if one is given
    if (pageCreateEntityIDs.isEmpty() && pageUpdatedEntityIDs.isEmpty()) {

      // First recording for the page. A pageEntityID of 0 means no default page entity. Otherwise
      // the default entity is added as referenced unless it is already listed.
      visitedPage.setCreatedEntitiesIDs(createEntityIDs);
      visitedPage.setReferencedEntitiesIDs(updateEntityIDs);

      if (pageEntityID != 0L && !visitedPage.referencedEntity(pageEntityID)) {
        visitedPage.addReferencedEntitiesID(pageEntityID);
      }

      return;
    }

    // If nothing was created and all updated entities were created on this
    // page, no further action is needed.
    if (createEntityIDs.isEmpty() && pageCreateEntityIDs.containsAll(updateEntityIDs)) {
      return;
    }

    // Processing similar to the above, except that the entity may have been
    // created and accessed on a previous page, so the updated entities are
    // all listed under the referenced entities of this page.
    if (createEntityIDs.isEmpty() && pageUpdatedEntityIDs.containsAll(updateEntityIDs)) {
      return;
    }

    // Combine all entities recorded on a page
    List<Long> allEntityIDs = new ArrayList<Long>(pageCreateEntityIDs);
    allEntityIDs.addAll(pageUpdatedEntityIDs);

    // Processing similar to the above, except that the updated entities are
    // all recorded on the page, either as created or as referenced.
    if (createEntityIDs.isEmpty() && allEntityIDs.containsAll(updateEntityIDs)) {
      return;
    }

    // When a page gets modified, additional entities touched on by the script
    // may get accessed before the answer for the edited question fails. This
    // results in additional referenced entities but no created entities. Under
    // these circumstances these do not require any further processing.
    if (createEntityIDs.isEmpty() && updateEntityIDs.containsAll(pageUpdatedEntityIDs)) {
      return;
    }

    // Entities were created and some of the entities created on the page are
    // not among the updated entities: the page is recorded again as a new
    // page inserted before the existing one.
    if (!pageCreateEntityIDs.isEmpty() && !createEntityIDs.isEmpty() && !updateEntityIDs.containsAll(
      pageCreateEntityIDs)) {

      // The five-argument renumber shifts parentEntityName iterations parentIndex through
      // numParentEntities - 2 up by one. The new page is then placed directly before the page at
      // index.
      renumber(currentPageID, null, parentEntityName, parentIndex,
        numParentEntities);

      VisitedPage newPage = new VisitedPage(currentPageFullID);

      newPage.setCreatedEntitiesIDs(createEntityIDs);
      newPage.setReferencedEntitiesIDs(updateEntityIDs);

      List<VisitedPage> newVisitedPages = new ArrayList<>();
      newVisitedPages
        .addAll(this.visitedPages.subList(0, index));
      newVisitedPages.add(newPage);
      newVisitedPages.addAll(this.visitedPages.subList(index,
        this.visitedPages.size()));
      this.visitedPages = newVisitedPages;

    } else if (!pageCreateEntityIDs.isEmpty() && !createEntityIDs.isEmpty() && updateEntityIDs.containsAll(
      pageCreateEntityIDs)) {

      // Otherwise when considering the circumstances that would apply when a
      // question page is updated, the created entity may already be recorded.
      // The newly created entities are recorded against the page.

      for (Long entityID : createEntityIDs) {
        // When entities were created but the page had recorded only referenced entities, neither
        // this branch nor the one above applies, and nothing is recorded.
        visitedPage.addCreatedEntitiesID(entityID);
      }

      return;
    } else if (createEntityIDs.isEmpty() && !pageCreateEntityIDs.containsAll(
      updateEntityIDs)) {

      /*
       * Nothing was created and the updated entities were not created on this
       * page: the entities recorded for the page are deleted and the page is
       * checked again without a default page entity.
       */

      List<VisitedPage> pagesToRemove = new ArrayList<>();
      pagesToRemove.add(visitedPage);
      // Answers are not unregistered here. deleteEntitiesForPages also removes this page from the
      // list, so the repeated check records anything only if renumbering has given another page
      // this ID. Otherwise it returns at the index check.
      deleteEntitiesForPages(pagesToRemove, false, false);

      // Repeated with pageEntityID 0, so no default page entity is added.
      checkAndSetPageEntities(currentPageFullID, createEntityIDs,
        updateEntityIDs, firstChild, currentPageID, 0, parentEntityName,
        parentIndex, numParentEntities);
    }

  }

  /**
   * If required augments the pageID associated with an element in the list
   * being maintained by renumbering it using a decremented count.
   * 
   * @param parentEntityName
   *          the parent entity of the entity removed
   * 
   * @param childEntityName
   *          The name of the entity that was removed from the list of entities
   * 
   * @param removeIndex
   *          The index of the page removed
   * 
   * @param nonNullParentCriteria
   *          empty when the parent criteria was null, otherwise it is that
   *          criteria
   * 
   * @param pagePath
   *          path of page to renumber
   * 
   * @return true, if the PageID was altered, otherwise false
   */
  private boolean setUpdatePageID(
    String parentEntityName,
    String childEntityName,
    long removeIndex,
    String nonNullParentCriteria,
    final PagePath pagePath) {

    // The check runs after every element, so parent and child may appear in either order. The
    // first element at which both have been seen decides, using the latest matching parent.
    // Example: removeIndex 2 turns parent indices 2 and 3 into 1 and 2, and leaves 0 and 1 alone.
    boolean parentEncountered = false;
    boolean childEncountered = false;

    // most recent parent element
    PagePathElement parentElement = null;
    boolean updatePageID = false;

    // scan the path elements ...
    for (PagePathElement pagePathElement : pagePath.getPagePathElements()) {
      ScriptElement scriptElement = pagePathElement.getPathElement();
      String elementEntityName = scriptElement.getMappedEntityName();
      String elementEntityCriteria = scriptElement.getMappingCriteria();

      // A null criteria compares as an empty string on both sides.
      if (elementEntityCriteria == null) {
        elementEntityCriteria = "";
      }

      if (elementEntityName != null) {

        // most recent parent element found
        if (elementEntityName.equals(parentEntityName) && elementEntityCriteria.equals(nonNullParentCriteria)) {
          parentEncountered = true;
          parentElement = pagePathElement;
        }

        // child found
        if (elementEntityName.equals(childEntityName)) {
          childEncountered = true;
        }
      }

      // Child entities already passed, decrease the page id referenced index
      // after the removed entity. Note that this element should be a child of
      // the one most recently iterated through
      if (parentEncountered && childEncountered) {
        long index = parentElement.getLoopIndex();

        if (index >= removeIndex) {
          parentElement.setLoopIndex(index - 1);
          updatePageID = true;
        }

        break;

      }
    }
    return updatePageID;
  }

  /**
   * Returns true is a page is currently valid given the data in the database.
   * 
   * @param page
   *          the identifier of the page to check
   * 
   * @return true, if the page is currently valid; false otherwise
   *
   * @throws AppException
   *           thrown if data access problems are encountered
   *
   * @throws InformationalException
   *           see above
   */
  public boolean isValidPage(String page)
    throws AppException, InformationalException {

    // find the page ID and make a page path
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(this.execution.getScriptIdentifier());

    PagePath path = new PagePath(page);
    path.setScript(scriptDefinition);

    Store store =
      (Store) this.execution.getContextObject("store");

    Entity rootEntity = store.readEntity(this.execution.getRootEntityID());

    // Walks the path's loops from the root entity down. The page is invalid if any loop is hidden
    // or a loop's parent type differs from the entity reached. A missing child does not
    // invalidate: the chain stays at the last entity found, and later loops are compared with it.
    // Non-loop elements are not checked.
    List<Entity> entities = new ArrayList<>();

    entities.add(rootEntity);

    // find the entities matching each element
    for (PagePathElement element : path.getPagePathElements()) {

      if (element.getPathElement() instanceof LoopDefinition) {

        LoopDefinition loop =
          (LoopDefinition) element.getPathElement();

        if (loop.getLoopType().equals(
          "hidden")) {
          return false;
        }

        String entityName = loop.getEntityName();
        String criteria = loop.getMappingCriteria();
        String parentEntityType =
          this.execution.getParentEntityName(loop, entityName);

        // ensure ancestors match
        Entity parentEntity = entities.get(entities.size() - 1);

        if (!parentEntity.getName().equals(parentEntityType)) {
          return false;
        }

        // move down the entity chain
        List<Entity> children =
          parentEntity.getRelatedEntities(entityName, criteria);

        // if an entity exist for the index specified
        if (children.size() > (int) element.getLoopIndex()) {
          entities.add(children.get((int) element.getLoopIndex()));
        }
      }
    }

    // return result
    return true;
  }

  /**
   * Pages may be deleted from the list after an Unsupported Action. In this
   * case the data of the page remains valid but the navigation requires that
   * the page is removed from the visitedPages data so navigation continues
   * beyond that page.
   * 
   * @param pageID
   *          identifier of the page to remove
   * 
   * @param renumber
   *          true if the loop indices of the following pages are to be
   *          renumbered
   * 
   * @throws AppException
   *           thrown if an application error is detected
   *
   * @throws InformationalException
   *           As above
   */
  public void removePageNoDelete(String pageID, boolean renumber)
    throws AppException, InformationalException {

    // Removes the page from navigation only, keeping its entities and answers. Control questions
    // are dropped and while-loop counts adjusted. The page must be listed.
    int pageToRemoveIndex = this.visitedPages.indexOf(
      new VisitedPage(pageID));

    List<VisitedPage> pagesToRemove = new ArrayList<>();

    VisitedPage page = this.visitedPages.get(pageToRemoveIndex);
    pagesToRemove.add(page);

    this.execution.removeControlQuestionsForPage(pageID);

    updateVisitedLoop(pagesToRemove);

    int i = 0;
    List<Integer> indexOfLoopsArray = new ArrayList<>();

    indexOfLoopsArray.add(new Integer(getIndexOfLoopToReNumber(pageID, pageID)));

    if (renumber) {
      renumber(page.getPageID(), indexOfLoopsArray.get(i).intValue(),
        indexOfLoopsArray.get(i).intValue(),
        indexOfLoopsArray.get(i).intValue());
    }

    // Removed by position, not by ID, because renumbering may already have given the next
    // iteration's page this same ID. Renaming does not move pages, so the position still points at
    // the original.
    this.visitedPages.remove(pageToRemoveIndex);
  }

  /**
   * Sets a page as being a relationship page.
   *
   * @param relationshipPageID
   *          identifies the relationship page recorded
   */
  public void setRelationshipPage(String relationshipPageID) {

    VisitedPage page = this.visitedPages.get(
      this.visitedPages.indexOf(new VisitedPage(relationshipPageID)));

    if (page != null) {
      page.setIsRelationshipPage(true);
    }
  }

  /**
   * Adds a page before the last summary page if the execution is processing
   * an action from a summary, otherwise at the end of the list.
   * 
   * @param pageToAdd
   *          The page to add
   */
  private void addBeforeSummary(VisitedPage pageToAdd) {

    // While a summary action runs, new pages go directly before the last summary page, in order of
    // adding. If that page is not listed, they are appended.
    if (this.execution.getProcessingActionFromSummary()) {
      int summaryIndex = visitedPages.indexOf(
        new VisitedPage(this.execution.getLastSummaryPage()));

      if (summaryIndex >= 0 && summaryIndex < visitedPages.size()) {

        List<VisitedPage> newVisitedPages = new ArrayList<VisitedPage>();
        newVisitedPages.addAll(visitedPages.subList(0, summaryIndex));
        newVisitedPages.add(pageToAdd);
        newVisitedPages.addAll(
          visitedPages.subList(summaryIndex, visitedPages.size()));
        visitedPages = newVisitedPages;
      } else {
        visitedPages.add(pageToAdd);
      }
    } else {
      visitedPages.add(pageToAdd);
    }

  }

  /**
   * Searches for a page with an ID that contains the pageID specified as a
   * substring starting at the start of the page ID.
   * 
   * @param pageID
   *          the identifier of the page to find
   * 
   * @return the last page matching the pageID or null if no page matches
   */
  private VisitedPage findLastOccuranceOf(String pageID) {
    VisitedPage lastFoundPage = null;

    for (VisitedPage visitedPage : visitedPages) {

      // Prefix match, the same as startsWith. The length check keeps substring in range.
      if (visitedPage.getPageID().length() >= pageID.length()) {
        String existingPartialID =
          visitedPage.getPageID().substring(0, pageID.length());

        if (existingPartialID.compareTo(pageID) == 0) {
          lastFoundPage = visitedPage;
        }
      }
    }
    return lastFoundPage;
  }

  /**
   * Searches for a page with an ID that contains the pageID specified as a
   * substring starting at the start of the page ID.
   * 
   * @param pageID
   *          the identifier of the page to find
   * 
   * @return the first page matching the pageID or null if no page matches
   */
  private VisitedPage findFirstOccuranceOf(String pageID) {

    for (VisitedPage visitedPage : visitedPages) {

      if (visitedPage.getPageID().length() >= pageID.length()) {
        String existingPartialID =
          visitedPage.getPageID().substring(0, pageID.length());

        if (existingPartialID.compareTo(pageID) == 0) {
          return visitedPage;
        }
      }
    }
    return null;
  }

  /**
   * Inserts the pageToAdd after the lastFoundPage.
   * 
   * @param lastFoundPage
   *          element after which the page is to be added
   * 
   * @param pageToAdd
   *          The identifier of the page to add after the lastFoundPage
   */
  private void insertAfter(VisitedPage lastFoundPage, VisitedPage pageToAdd) {

    // A null anchor means no matching page, so placement falls back to addBeforeSummary.
    if (lastFoundPage == null) {
      addBeforeSummary(pageToAdd);
      return;
    }

    int lastFoundIndex = visitedPages.indexOf(lastFoundPage);

    if (lastFoundIndex < visitedPages.size()) {
      List<VisitedPage> newVisitedPages = new ArrayList<>();
      newVisitedPages.addAll(visitedPages.subList(0, lastFoundIndex + 1));
      newVisitedPages.add(pageToAdd);
      newVisitedPages.addAll(
        visitedPages.subList(lastFoundIndex + 1, visitedPages.size()));
      visitedPages = newVisitedPages;
    } else {
      addBeforeSummary(pageToAdd);
    }
  }

  /**
   * Inserts the pageToAdd before the firstFoundPage.
   * 
   * @param firstFoundPage
   *          element before which the page is to be added
   * 
   * @param pageToAdd
   *          The identifier of the page to add before the firstFoundPage
   */
  private void insertBefore(VisitedPage firstFoundPage, VisitedPage pageToAdd) {

    if (firstFoundPage == null) {
      addBeforeSummary(pageToAdd);
      return;
    }

    int firstFoundIndex = visitedPages.indexOf(firstFoundPage);
    List<VisitedPage> newVisitedPages = new ArrayList<>();
    newVisitedPages.addAll(visitedPages.subList(0, firstFoundIndex));
    newVisitedPages.add(pageToAdd);
    newVisitedPages.addAll(
      visitedPages.subList(firstFoundIndex, visitedPages.size()));
    visitedPages = newVisitedPages;

  }
}
