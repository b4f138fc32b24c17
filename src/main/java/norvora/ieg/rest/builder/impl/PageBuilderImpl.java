package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.ExplainerDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.definition.impl.RelationshipSummaryListDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.facade.impl.IEGGenericEngine;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.player.impl.IEGConditionalElement;
import norvora.ieg.player.impl.IEGExpandCollapseElement;
import norvora.ieg.player.impl.IEGPerson;
import norvora.ieg.player.impl.IEGPersonTabDetails;
import norvora.ieg.player.impl.IEGReadOnlyElement;
import norvora.ieg.player.impl.IEGRelationshipsList;
import norvora.ieg.rest.facade.impl.Cluster;
import norvora.ieg.rest.facade.impl.Conditional;
import norvora.ieg.rest.facade.impl.Explainer;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.Metadata;
import norvora.ieg.rest.facade.impl.PageDefinition;
import norvora.ieg.rest.facade.impl.PageItem;
import norvora.ieg.rest.facade.impl.Question;
import norvora.ieg.rest.facade.impl.ReadOnly;
import norvora.ieg.rest.facade.impl.SummaryPage;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.PredicateUtils;

/**
 * Default implementation for {@link PageBuilder}.
 *
 */
public class PageBuilderImpl extends AbstractScriptItemBuilder<PageBuilder>
  implements PageBuilder {

  protected static final PageItemBuilderFactory kPageItemBuilderFactory =
      PageItemBuilderFactoryImpl.instance();

  /**
   * The question page definition.
   */
  protected QuestionPageDefinition questionPageDefinition;

  @Override
  public PageBuilder questionPageDefinition(
    QuestionPageDefinition questionPageDefinition) {
    this.questionPageDefinition = questionPageDefinition;
    return this;
  }

  @Override
  public PageDefinition build() throws AppException, InformationalException {

    PageDefinition page = getPageInstance();
    // Without a response the page gets no read-only flag, sync token, sections, conditionals or
    // dynamic read-onlys. It is built from the definition alone.
    if (iegResponse != null) {
      IEGScriptExecutionFactory scriptExecutionFactory =
        IEGScriptExecutionFactory.getInstance();
      IEGScriptExecution executionObj =
        scriptExecutionFactory.getScriptExecutionObject(
          iegResponse.getExecutionID());
      page.setReadOnly(executionObj.getReadOnly());
      page.setSyncToken(iegResponse.getSyncToken());
    }
    /*
     * Populate page with data from the java model
     */
    page.setScriptID(
      questionPageDefinition.getScriptDefinition().getIdentifier()
        .getScriptID());
    page.setId(questionPageDefinition.getID());
    page.setConfigProperties(questionPageDefinition.getScriptDefinition()
      .getConfigProperties());
    page.setDescription(getTextValue(questionPageDefinition.getDescription()));
    page.setTitle(getFormattedText(
      getTextValue(questionPageDefinition.getTitle())));
    page.setSubtitle(getFormattedText(
      getTextValue(questionPageDefinition.getSubtitle())));
    /*
     * Build each page item (cluster, list, quick add list, relationship
     * summary and explainer).
     */
    page.setPageItems(buildPageItems(page, questionPageDefinition.getAllElements()));

    page.setConditionals(buildConditionals(page));
    page.setReadOnlys(buildReadOnlys(page));

    page.addSections(buildSections(page, questionPageDefinition));

    page.setMetadata(buildMetadata(questionPageDefinition, page));

    // Steps run in this order because the static rules below read page items and clusters that
    // exist only now. Grouping runs last so clusters hidden by a static conditional are not
    // merged.
    processStaticReadOnlyExpression(page);
    processCollapsedExpressions(page);
    processGroupedClusters(page);

    return page;
  }

  protected PageDefinition getPageInstance() {
    PageDefinition jPage =
      questionPageDefinition.isSummaryPage() ? new SummaryPage()
        : new PageDefinition();
    return jPage;
  }

  /**
   * Builds the metadata if the script definition is not null
   *
   * @param questionPageDefinition the {@link QuestionPageDefinition}
   * @param page the {@link PageDefinition}
   *
   * @return the {@link Metadata}
   * @throws InformationalException
   * @throws AppException
   */
  protected Metadata buildMetadata(
    QuestionPageDefinition questionPageDefinition, PageDefinition page)
    throws InformationalException, AppException {
    // A page without a script definition gets null metadata.
    if (questionPageDefinition.getScriptDefinition() != null) {
      return kPageItemBuilderFactory.createMetadataBuilder().page(page)
        .questionPageDefinition(questionPageDefinition).locale(locale)
        .iegResponse(iegResponse).build();
    }
    return null;
  }

  /**
   * Builds each page item of the given page questionPageDefinition definition
   *
   * @param page the {@link PageDefinition}
   * @param allElements the {@link ScriptElement} list
   *
   * @return the {@link List} of {@link PageItem}
   */
  protected List<PageItem> buildPageItems(PageDefinition page,
    List<ScriptElement> allElements) throws AppException, InformationalException {

    List<PageItem> pageItems = new ArrayList<>();
    // Create each item builder up front
    ClusterBuilder clusterBuilder =
      kPageItemBuilderFactory.createClusterBuilder()
        .readOnly(questionPageDefinition.isSummaryPage()).iegResponse(
          iegResponse).locale(locale).page(page);
    ListBuilder listBuilder = kPageItemBuilderFactory.createListBuilder()
      .locale(locale).iegResponse(iegResponse).page(page);

    ExplainerBuilder explainerBuilder =
      PageItemBuilderFactoryImpl.instance().createExplainerBuilder().locale(
        locale).iegResponse(iegResponse).page(page);
    RelationshipSummaryListBuilder relationshipSummaryListBuilder =
      kPageItemBuilderFactory.createRelationshipSummaryListBuilder()
        .locale(locale).iegResponse(iegResponse).page(page);

    // Builders are created once and reconfigured for each element, so every call must set the
    // definition again. Items keep the order of allElements, and element kinds not listed here are
    // skipped.
    for (ScriptElement scriptElement : allElements) {
      if (scriptElement.isCluster()) {
        // Build each cluster containing a non empty list of questions
        Cluster cluster = (Cluster) clusterBuilder.clusterDefinition(
          (ClusterDefinition) scriptElement).build();
        // A cluster with no content is not added to the page.
        if (!cluster.isEmpty()) {
          pageItems.add(cluster);
        }
      } else if (scriptElement.isList()
        && !((ListDefinition) scriptElement).getParent().isList()) {
        pageItems.add(listBuilder.listDefinition(
          (ListDefinition) scriptElement).build());
      } else if (scriptElement.isQuickAddList()) {
        pageItems.add(listBuilder.quickAddListDefinition(
          (QuickAddListDefinition) scriptElement).build());
      } else if (scriptElement.isRelationshipSummary()) {
        // build relationship summary list
        IEGRelationshipsList relationshipSummary =
          iegResponse != null
            ? IEGGenericEngine.getInstance("RestAPI").getRelationshipsSummary(
              iegResponse.getExecutionID()) : null;
        pageItems.add(relationshipSummaryListBuilder.relationshipsList(
          relationshipSummary).listDefinition(
            (RelationshipSummaryListDefinition) scriptElement).build());
      } else if (scriptElement.isExplainer()
        && ((ExplainerDefinition) scriptElement).getParent().isPage()) {
        Explainer explainer =
          explainerBuilder.scriptElement(scriptElement).build();
        pageItems.add(explainer);
      }
    }

    return pageItems;
  }

  /**
   * Builds sections from {@link IEGSection} objects.
   *
   * @param page the {@link PageDefinition}.
   * @param questionPageDefinition
   * @return the {@link List} of {@link PageItem}s representing the sections.
   * @throws InformationalException
   */
  protected List<PageItem> buildSections(PageDefinition page,
    ScriptElement questionPageDefinition) throws InformationalException,
    AppException {

    List<PageItem> sections = new ArrayList<>();

    if (iegResponse != null) {
      SectionBuilder sectionBuilder =
        kPageItemBuilderFactory.createSectionBuilder().locale(locale)
          .iegResponse(iegResponse).page(page).iegScriptDefinition(
            questionPageDefinition.getScriptDefinition());

      for (IEGSection iegSection : iegResponse.getRuntimeSections()) {
        sections.add(sectionBuilder.iegSection(iegSection).build());
      }
    }

    return sections;
  }

  /**
   * Processes readonly elements to see whether any of the readonly elements
   * contain static readonly properties.
   *
   * @param jPage the target page
   *
   */
  protected void processStaticReadOnlyExpression(PageDefinition jPage) {
    if (null == iegResponse) {
      return;
    }
    for (IEGReadOnlyElement readOnlyElement : iegResponse.getReadOnlyElements()) {
      // Static read-only elements are matched by type. A question page marks every question, a
      // cluster marks only its own questions, and anything else is matched to questions by
      // internal ID. An unknown cluster ID is ignored.
      if (!readOnlyElement.isDynamic()) {
        if (readOnlyElement.getType().equals("question-page")) {
          for (Cluster cluster : jPage.getClusters()) {
            for (Question question : cluster.getQuestions()) {
              question.setReadOnly(true);
            }
          }
        } else if (readOnlyElement.getType().equals("cluster")) {
          // ReadOnly applies to a cluster id - mark each question in the
          // cluster as readonly
          Cluster cluster = jPage.getCluster(readOnlyElement.getID());
          if (cluster != null) {
            for (Question question : cluster.getQuestions()) {
              question.setReadOnly(true);
            }
          }
        } else {
          // ReadOnly question element
          for (Cluster cluster : jPage.getClusters()) {
            for (Question question : cluster.getQuestions()) {
              if (readOnlyElement.getInternalID() == question.getInternalId()) {
                question.setReadOnly(true);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Processess expand-collapse expression
   *
   * @param page the target page
   */
  protected void processCollapsedExpressions(PageDefinition page) {

    if (null != iegResponse) {
      for (IEGExpandCollapseElement expandCollapsedElement : iegResponse.getExpandCollapseElements()) {
        // The page item is found by equality with a probe item built from the element's internal
        // ID. Items that are missing or not collapsible are left unchanged.
        final PageItem pageItem =
          IterableUtils.find(
            page.getPageItems(),
            PredicateUtils.equalPredicate(
              new PageItem(expandCollapsedElement.getInternalID(), Long
                .toString(expandCollapsedElement.getInternalID()))));
        if (null != pageItem && pageItem.isCollapsible()) {
          pageItem.setCollapsed(expandCollapsedElement.isCollapsed());
        }
      }
    }
  }

  /**
   * @param pageDefinition the {@link PageDefinition}
   * @return the {@link List} of {@link Conditional}
   * @throws InformationalException
   */
  protected List<Conditional> buildConditionals(PageDefinition pageDefinition)
    throws InformationalException, AppException {
    // Configure conditional builder
    ConditionalBuilder conditionalBuilder =
      kPageItemBuilderFactory.createConditionalBuilder();
    conditionalBuilder.page(pageDefinition);

    final List<Long> pageItemsIds = new ArrayList<>();
    // Page item IDs are numeric strings parsed with Long.valueOf. A non-numeric ID throws
    // NumberFormatException here.
    for (PageItem pageItem : pageDefinition.getPageItems()) {
      pageItemsIds.add(Long.valueOf(pageItem.getId()));
    }

    // Build conditionals from conditional elements using
    // the filtered conditional element list from Java
    List<Conditional> conditionals = new ArrayList<>();

    // Relationship pages never get conditionals. Read-onlys follow the same rule.
    if (iegResponse != null && !pageDefinition.isRelationshipPage()) {

      for (IEGConditionalElement conditionalElement : iegResponse.getConditionalElements()) {
        // Only conditionals aimed at a top-level page item apply. Those with no function are
        // static and change the page directly. The rest are built and sent for evaluation.
        if (pageItemsIds.contains(conditionalElement.getInternalID())) {
          if (StringUtil.isNullOrEmpty(conditionalElement.getFunction())) {
            processStaticConditional(conditionalElement, pageDefinition);
          } else {
            conditionals.add(conditionalBuilder
              .conditionalElement(conditionalElement).build());
          }
        }
      }

    }
    return conditionals;
  }

  /**
   * Build readonly elements from readonly elements
   *
   * @param pageDefinition the {@link PageDefinition}
   *
   * @return the {@link List} of {@link ReadOnly}
   *
   * @throws InformationalException
   */
  protected List<ReadOnly> buildReadOnlys(PageDefinition pageDefinition)
    throws InformationalException, AppException {

    // Configure readonly builder
    ReadOnlyBuilder readOnlyBuilder =
      kPageItemBuilderFactory.createReadOnlyBuilder();
    readOnlyBuilder.page(pageDefinition);

    final List<String> clusterIds = new ArrayList<>();
    List<ReadOnly> readonlys = new ArrayList<>();

    if (iegResponse != null && !pageDefinition.isRelationshipPage()) {
      for (IEGReadOnlyElement readOnlyElement : iegResponse.getReadOnlyElements()) {
        // Only dynamic read-only elements are built here. Static ones are applied directly to
        // questions in processStaticReadOnlyExpression.
        if (readOnlyElement.isDynamic()) {
          ReadOnly readOnly =
            readOnlyBuilder.readOnlyElement(readOnlyElement).build();
          // A read-only with no question ID applies to a whole cluster. Its cluster ID is recorded
          // so that question-level read-onlys in that cluster are dropped below.
          if (readOnly != null
            && StringUtil.isNullOrEmpty(readOnly.getQuestionId())) {
            clusterIds.add(readOnly.getClusterId());
          }
          if (readOnly != null) {
            readonlys.add(readOnly);
          }
        }
      }
    }

    // a question readonly is dropped when its cluster already has a
    // cluster-level readonly
    final List<ReadOnly> returnList = new ArrayList<>();
    for (ReadOnly readOnly : readonlys) {
      if (StringUtil.isNullOrEmpty(readOnly.getQuestionId())
        || !clusterIds.contains(readOnly.getClusterId())) {
        returnList.add(readOnly);
      }
    }
    return returnList;
  }

  protected void processStaticConditional(
    IEGConditionalElement conditionalElement, PageDefinition page) {
    if (conditionalElement.getType() == null) {
      return;
    }

    // A static conditional that shows an item needs no change. A hidden cluster stays on the page
    // but is not displayed, and its questions become optional. Any other hidden item is removed.
    boolean invisible = !conditionalElement.isVisible();
    if (invisible) {

      for (PageItem current : page.getPageItems()) {
        if (current.getId().equals(
          Long.toString(conditionalElement.getInternalID()))) {
          if (current instanceof Cluster) {
            Cluster cluster = (Cluster) current;
            cluster.setInitiallyDisplayed(false);
            removeRequiredFromStaticConditional(cluster);
          } else {
            page.removePageItem(current);
          }
          // Returning right after the removal ends the loop before the modified list is iterated
          // again.
          return;
        }
      }
    }
  }

  protected void removeRequiredFromStaticConditional(Cluster cluster) {
    for (Question question : cluster.getQuestions()) {
      question.setRequired(false);
    }

  }

  protected String getFormattedText(String textValue) {
    String formattedText = textValue;
    // Substitution runs only for pages inside a loop or a relationship page, and only when a
    // response gives an execution ID. For example, "About {personName}" becomes "About Ann" when
    // Ann is the current person.
    if (null != textValue
      && (this.isInLoop() || this.questionPageDefinition.isRelationship())
      && null != this.iegResponse) {
      try {
        IEGPersonTabDetails details =
          IEGGenericEngine.getInstance("RestAPI").getPersonTabDetails(
            this.iegResponse.getExecutionID());
        int outerIndex = 0;
        int innerIndex = details.getInnerIndex();
        // If no person is current, the name placeholder stays and the outer index remains 0.
        for (int i = 0; i < details.getPersons().size(); i++) {
          IEGPerson iegPerson = details.getPersons().get(i);
          if (iegPerson.getIsCurrent()) {
            outerIndex = i;
            // Update the page title, subtitle leveraging the persons' name
            formattedText =
              textValue.replace("{personName}", iegPerson.getName());
            break;
          }
        }
        formattedText =
          IEGScriptJSONParserUtils.processText(formattedText, innerIndex,
            outerIndex, locale);
      } catch (Exception e) {
        // just return what is passed in
        formattedText = textValue;
      }
    }
    return formattedText;

  }

  /**
   * Method to check whether current question page is in a loop
   *
   * @return true if its in a loop, false otherwise
   */
  private boolean isInLoop() {
    ScriptElement currentElement = this.questionPageDefinition;

    // Walks up the parents until one is a loop or the chain ends at null.
    while (currentElement != null) {
      if (currentElement.isLoop()) {
        return true;
      }
      currentElement = (ScriptElement) currentElement.getParent();
    }
    return false;
  }

  /**
   * Checks if there are any grouped clusters and merges them into single
   * cluster (first instance of the matching ids).
   *
   * @param page the page from which to read the clusters
   */
  protected void processGroupedClusters(final PageDefinition page) {
    if (page.isSummaryPage()) {
      final List<Cluster> clusters = page.getClusters();
      final Set<Cluster> removeClusters = new HashSet<>();

      // With fewer than two clusters this loop does not run, because size() - 2 is negative.
      // Merged children are removed after the loop so the indexes stay valid while iterating.
      for (int i = 0; i <= clusters.size() - 2; i++) {
        Cluster parentCluster = clusters.get(i);
        String parentClusterGroupingId = parentCluster.getGroupingId();
        if (!removeClusters.contains(parentCluster)
          && !(parentClusterGroupingId == null || parentClusterGroupingId.isEmpty())) {
          for (int j = i + 1; j <= clusters.size() - 1; j++) {
            Cluster childCluster = clusters.get(j);
            String childClusterGroupingId = childCluster.getGroupingId();
            // A child is merged only if its cluster is initially displayed. A hidden child keeps
            // its own place on the page. Each merged child is recorded, which also stops it from
            // being used later as a parent.
            if (parentClusterGroupingId.equals(childClusterGroupingId)) {
              // Only clusters that are initially displayed are merged
              if (childCluster.isInitiallyDisplayed()) {
                mergeGroupedClusters(parentCluster, childCluster);
                removeClusters.add(childCluster);
              }
            }
          }
        }
      }
      for (Cluster cluster : removeClusters) {
        page.getPageItems().remove(cluster);
      }
    }
  }

  /**
   * Merges grouped clusters into a single cluster.
   *
   * @param parentCluster the parent cluster for the merge
   * @param childCluster the child cluster for the merge
   */
  protected void mergeGroupedClusters(Cluster parentCluster,
    Cluster childCluster) {
    for (Question question : childCluster.getQuestions()) {
      parentCluster.addClusterItem(question);
    }
  }

}
