package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.impl.QueryContextImpl;
import norvora.ieg.impl.QueryContextManager;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * This command builds a Resolver for the given query context.
 */
public class InitResolverCommand implements IEGCommand {
  /**
   * Kept so that build and doClusters can ask the execution for parent entity names without
   * passing it through every call.
   */
  private IEGScriptExecution execution;

  /**
   * Reads the "store" and "resolver-list" context objects and stores the built resolver under
   * "resolver". Always returns false.
   */
  public boolean execute(IEGScriptExecution execution)
    throws AppException, InformationalException {

    this.execution = execution;

    IEGResolver resolver = new IEGResolver();

    Store store = (Store) execution.getContextObject("store");
    Entity rootEntity =
      (Entity) store.readEntity(execution.getRootEntityID());

    // Make sure we have a root entity.
    if (rootEntity == null) {
      // Every query context starts from the root entity, so nothing can be resolved without it.
      throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
    }

    // Get script definition
    IEGScriptIdentifier scriptIdentifier =
      execution.getScriptIdentifier();
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(scriptIdentifier);

    // The order of this list decides the order of the query contexts, because each page's context
    // is inserted at the front.
    List<String> pages = new ArrayList<String>();

    List<String> pagesToResolve =
      (List<String>) execution.getContextObject("resolver-list");
    // In case modules want to resolve entities for pages other than
    // the current page, make a list of those page names and we'll
    // prepare resolvers for them
    if (pagesToResolve != null) {
      // When a list is given, only those pages are resolved. Visited pages and the current page
      // are not added.
      pages.addAll(pagesToResolve);
    } else {
      // Prepare the resolver for the visited pages (this construction
      // enables use of 'goto previous' from the current page).
      pages.addAll(execution.getVisitedPageList().getVisitedPageIDs());

      // This may not be a visited page (though it's usually expected to be,
      // ie; it is the current page)... In that case, we add it to the list
      // to be processed also.
      if (!pages.contains(execution.getCurrentQuestionPage())) {
        // Using the current question page requires that a 'resolver-list'
        // list not be used
        pages.add(execution.getCurrentQuestionPage());
      }

    }

    // Each page gets a new context seeded with the root entity and inserted at index 0. Contexts
    // therefore end up in reverse page order: pages [A, B, C] give contexts [C, B, A].
    for (String page : pages) {
      QueryContext queryContext = new QueryContextImpl();
      queryContext.addEntity(rootEntity);
      // The insert must come before build, because build always works on the context at index 0.
      resolver.getQueryContextManager().getQueryContexts().add(0, queryContext);
      // Build the query context for this page.
      build(resolver.getQueryContextManager(), scriptDefinition, page);
    }

    // Later commands, such as NextPageCommand, fetch the resolver under this key.
    execution.putContextObject("resolver", resolver);

    return false;
  }

  /**
   * Builds the query context for the given page. Child entities referenced
   * along the page's path (loops and page entities) are added to the current
   * context so that questions on the page are asked and saved in the context
   * of the right child entity.
   *
   * @param manager
   *          The query context manager to update.
   * @param scriptDefinition
   *          The script definition.
   * @param pageName
   *          The page path to resolve.
   */
  private void build(QueryContextManager manager,
    IEGScriptDefinition scriptDefinition, String pageName)
    throws AppException, InformationalException {

    // Get the current query contexts
    List<QueryContext> queryContexts = manager.getQueryContexts();

    // Get the current path
    PagePath pagePath = new PagePath(pageName);
    pagePath.setScript(scriptDefinition);

    // Get the elements along the path
    List<PagePathElement> pagePathElements = pagePath.getPagePathElements();

    // Only the first loop in the path uses its own loop index unconditionally
    boolean outerLoop = true;

    // Elements are handled in path order, so each entity added here can act as the parent for the
    // elements after it.
    for (PagePathElement pagePathElement : pagePathElements) {

      ScriptElement scriptElement = pagePathElement.getPathElement();

      // setting up to process the current definition element
      QueryContext currentContext = queryContexts.get(0);
      if (currentContext == null) {
        currentContext = new QueryContextImpl();
        queryContexts.add(currentContext);
      }

      // If we have a page definition then extract the entity that may be
      // referenced by the page and get the corresponding entity in
      // the current context then tell the IEG Resolver that we want its
      // details along with the details of its related entities (if any).
      if (scriptElement.isPage()) {

        // If the page to process is a relationship page then we have to
        // adjust the parent application if a person within the application
        // is being referenced
        if (scriptElement.isRelationship()) {
          // The Person is picked by this element's loop index. For example, index 2 selects the
          // third Person related to the Application entity in the context.
          Entity root = currentContext.getEntity("Application");
          Entity currentPerson = (Entity) root.getRelatedEntities("Person")
            .get((int) pagePathElement.getLoopIndex());
          currentContext.addEntity(currentPerson);
        }

        QuestionPageDefinition questionDef =
          (QuestionPageDefinition) scriptElement;

        // Before we can proceed to the page, we need to ensure that all of
        // the parent and sibling entities are set in the context
        String pageEntityName = questionDef.getEntityName();
        // A page with no entity name belongs to the Application entity.
        if (pageEntityName == null) {
          pageEntityName = "Application";
        }

        // If the enclosing entity for the page is not set in the context, set
        // it along with any missing details from clusters
        if (!currentContext.containsEntityType(pageEntityName)) {

          String parentEntityName = execution.getParentEntityName(questionDef,
            questionDef.getEntityName());

          Entity parentEntity = currentContext.getEntity(parentEntityName);

          // Can't do anything without parent information, so return the
          // current values
          if (parentEntity == null) {
            // Returning stops the rest of the path for this page. Entities added so far stay in
            // the context.
            return;
          }

          List<Entity> entities =
            parentEntity.getRelatedEntities(questionDef.getEntityName(),
              questionDef.getMappingCriteria());

          // Fetch the context index from the path
          long entityIndex = getEntityIndex(pagePath, questionDef.getEntityName());

          // Not in the path, so default to the first entity
          if (entityIndex == -1) {
            // Index -1 means no path element maps this entity, so the first related entity is
            // used.
            entityIndex = 0;
          }

          // Nothing further to do if the index is greater than the list length
          if (entityIndex >= entities.size()) {
            // Continuing also skips doClusters for this page, so its clusters are not resolved.
            continue;
          }

          // The page entity is added before the clusters, so clusters parented by it can find it
          // in the context.
          currentContext.addEntity(entities.get((int) entityIndex));

          doClusters(currentContext, questionDef.getElements());
        } else {
          // The page entity is already in the context, but missing cluster entities are still
          // filled in.
          doClusters(currentContext, questionDef.getElements());
        }

      } else if (scriptElement instanceof LoopDefinition) {

        LoopDefinition loopDef = (LoopDefinition) scriptElement;

        Entity parentEntity = currentContext.getEntity(
          execution.getParentEntityName(loopDef, loopDef.getEntityName()));

        // Can't do anything without parent information, so return the
        // current values
        if (parentEntity == null) {
          // As for pages, a missing parent ends the build for this page and keeps what was already
          // added.
          return;
        }

        List<Entity> entities =
          parentEntity.getRelatedEntities(loopDef.getEntityName(),
            loopDef.getMappingCriteria());

        // Get the index for the current entity
        long currentLoopIndex = 0;

        // Entity type of the last element in the path
        String pageEntity = pagePathElements.get(pagePathElements.size() - 1)
          .getPathElement().getEntityName();

        // Use the path's loop index for the outermost loop and for a loop
        // over the page's own entity; other loops use the first entity
        if (loopDef.getEntityName().equals(pageEntity) || (outerLoop)) {
          // Only the outermost loop, or a loop over the page's own entity, uses the path's loop
          // index. Other loops use index 0. For example, with an outer Person loop at 1 and an
          // inner Income loop at 2 on an Income page, both indexes come from the path.
          currentLoopIndex = pagePathElement.getLoopIndex();
        }

        // Cleared after the first loop element, so every later loop is treated as an inner loop.
        outerLoop = false;

        // If the list has no entity at this index, nothing is added and later elements keep the
        // current context.
        if (entities.size() <= currentLoopIndex) {
          // No entity at this index, so nothing to add
          continue;
        }

        Entity currentEntity = (Entity) entities.get((int) currentLoopIndex);
        currentContext.addEntity(currentEntity);
      }
    }
  }

  /**
   * Adds any missing cluster entities to the query context provided.
   *
   * @param currentContext
   *          The context to add entites to.
   * @param elements
   *          The script elements to check.
   */
  private void doClusters(QueryContext currentContext,
    List<ScriptElement> elements) throws AppException, InformationalException {

    // Add the cluster data to the search expressions if any clusters are
    // used on the page.
    for (ScriptElement elem : elements) {
      // Only clusters and conditions are descended into. Other element types are ignored.
      if (elem.isCluster()) {
        ClusterDefinition cluster = (ClusterDefinition) elem;

        String clusterEntityName = cluster.getEntityName();

        // A cluster with no entity name maps to the root entity
        if (clusterEntityName == null) {
          // A cluster with no entity name is resolved against the Application entity.
          clusterEntityName = "Application";
        }

        // With mapping criteria, clusters of the same entity type are told apart, so both the
        // presence check and the add use the criteria.
        boolean isCriteria = (cluster.getMappingCriteria() != null);

        if (isCriteria ? currentContext.containsEntityType(clusterEntityName,
          cluster.getMappingCriteria())
          : currentContext.containsEntityType(clusterEntityName)) {
          // A cluster whose entity is already present is skipped together with its nested
          // elements.
          continue;
        }

        String parentEntityName = execution
          .getParentEntityName(cluster, clusterEntityName);

        // Get the parent for this cluster.
        Entity parentEntity = currentContext.getEntity(parentEntityName);

        List<Entity> entities = null;

        if (!isCriteria) {
          entities = parentEntity.getRelatedEntities(clusterEntityName);
        } else {
          entities = parentEntity.getRelatedEntities(clusterEntityName,
            cluster.getMappingCriteria());
        }

        // Add first item since there is only one allowed.
        if (!entities.isEmpty()) {
          // Only the first related entity is used.
          if (isCriteria) {
            currentContext.addEntity(entities.get(0), cluster.getMappingCriteria());
          } else {
            currentContext.addEntity(entities.get(0));
          }
        } else {
          // With no related entity, the nested elements of this cluster are not visited.
          continue;
        }

        // Deal with clusters that might be elements of a child cluster or
        // elements of children of this cluster
        doClusters(currentContext, cluster.getElements());
      } else if (elem.isCondition()) {
        // Deal with clusters that might be elements of a child cluster or
        // elements of children of this cluster
        doClusters(currentContext, elem.getElements());
      }
    }
  }

  /**
   * Returns the index of the requested entity as specified by the path.
   *
   * @param pagePath
   *        The path to parse.
   *
   * @param entityName
   *        The entity name to search for.
   *
   * @return The index of the requested entity, or -1 if it is not in the path.
   */
  private long getEntityIndex(PagePath pagePath, String entityName) {
    // The first path element whose mapped entity name matches wins. Elements with no mapped name
    // are skipped.
    long returnValue = -1;
    for (PagePathElement pathElement : pagePath.getPagePathElements()) {
      ScriptElement scriptElement = pathElement.getPathElement();
      String mappedEntityName = scriptElement.getMappedEntityName();
      if (mappedEntityName != null && mappedEntityName.equals(entityName)) {
        return pathElement.getLoopIndex();
      }
    }
    return returnValue;
  }

}
