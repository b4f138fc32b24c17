/*
 * Turns a cluster definition, plus the optional script response state, into a `Cluster` JSON
 * object. `build()` copies the header fields and looks up the cluster's informational message in
 * the response. It adds action links only when the page is not read only, then walks the
 * definition's children in order. Each child goes to a builder from the shared factory, and the
 * result is added to the cluster. A code-table hierarchy question becomes two linked items, and in
 * read-only mode containers are flattened into single text questions. `clusterDefinition` and the
 * inherited `page` must be set before `build()`, while `iegResponse` may be null.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.definition.impl.Divider;
import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGInformationalMessageElement;
import norvora.ieg.rest.facade.impl.Cluster;
import norvora.ieg.rest.facade.impl.ClusterItem;
import norvora.ieg.rest.facade.impl.Container;
import norvora.ieg.rest.facade.impl.Dependencies;
import norvora.ieg.rest.facade.impl.Explainer;
import norvora.ieg.rest.facade.impl.IEGJSONDataTypeMapper;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.JSONDataType;
import norvora.ieg.rest.facade.impl.Layout;
import norvora.ieg.rest.facade.impl.Question;
import norvora.util.administration.fact.CodeTableAdminFactory;
import norvora.util.administration.intf.CodeTableAdmin;
import norvora.util.administration.struct.CTDisplayNameDetails;
import norvora.util.administration.struct.CTDisplayNameDetailsList;
import norvora.util.administration.struct.CTTranslationSearchKey;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.CodeTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the JSON object for a cluster
 */
public class ClusterBuilderImpl extends AbstractPageItemBuilder<ClusterBuilder> implements ClusterBuilder {

  /**
   * Shared by every instance and used to create the builder for each child item, action link and
   * container.
   */
  private static final PageItemBuilderFactory kPageItemBuilderFactory =
      PageItemBuilderFactoryImpl.instance();

  /**
   * Set through `clusterDefinition()` and dereferenced without a check in `build()` and its
   * helpers, so it must be set first.
   */
  private ClusterDefinition clusterDefinition;

  /**
   * Defaults to false. It is passed to child question, list question and container builders, and
   * it decides whether containers are flattened and whether the cluster is collapsible.
   */
  private boolean isReadOnly;

  /**
   * Sets the cluster definition
   *
   * @param clusterDefinition The cluster definition
   * @return this
   */
  @Override
  public ClusterBuilder clusterDefinition(final ClusterDefinition clusterDefinition) {
    this.clusterDefinition = clusterDefinition;
    return this;
  }

  /**
   * Set if the cluster builder should build a cluster that is read only i.e.
   * cannot be edited/submitted.
   *
   * @param isReadOnly boolean value
   * @return this
   */
  @Override
  public ClusterBuilder readOnly(final boolean isReadOnly) {
    this.isReadOnly = isReadOnly;
    return this;
  }

  /**
   * Builds the cluster
   *
   * @return the built cluster
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public Cluster build() throws AppException, InformationalException {

    Cluster cluster = new Cluster();
    cluster.setId(this.clusterDefinition.getInternalID());
    cluster.setGroupingId(this.clusterDefinition.getGroupingId());
    cluster.setTitle(getTextValue(this.clusterDefinition.getTitle()));
    cluster.setType("object");
    cluster.setEntityName(this.clusterDefinition.getEntityName());
    cluster.setLayout(this.buildLayout());

    cluster.setPage(this.page);

    IEGScriptExecution executionObj = null;
    if (this.iegResponse != null) {
      final IEGScriptExecutionFactory scriptExecutionFactory =
          IEGScriptExecutionFactory.getInstance();
      executionObj = scriptExecutionFactory
          .getScriptExecutionObject(this.iegResponse.getExecutionID());
    }

    if (this.clusterDefinition.getHelpText() != null) {
      cluster.setHelpText(getTextValue(this.clusterDefinition.getHelpText()));
    }

    if (this.clusterDefinition.getDescription() != null) {
      cluster.setDescription(getTextValue(this.clusterDefinition.getDescription()));
    }

    // Stays null when there is no response or no message element matches this cluster's internal
    // ID.
    cluster.setInformationalMessage(getInformationalMessage());

    // Action links follow the page's read-only flag, not this builder's `isReadOnly` field, so a
    // read-only cluster on an editable page still gets its links.
    if (!this.page.isReadOnly()) {
      cluster.setActionLinks(buildActionLinks(cluster, this.clusterDefinition.getActionLinks()));
    }

    // Children keep definition order. An element that matches no branch is skipped, such as a
    // `Divider` or a question whose parent is a container; such questions are built by the
    // container builder instead.
    for (final ScriptElement childrenElement : this.clusterDefinition.getAllChildren()) {
      if (isQuestion(childrenElement)) {
        final Question question = kPageItemBuilderFactory.createQuestionBuilder(childrenElement)
            .cluster(cluster).page(this.page).locale(locale).iegResponse(this.iegResponse)
            .readOnly(this.isReadOnly).build();

        // A question whose answer is hidden or read only is rendered as a
        // read-only control
        boolean isReadOnlyControl = false;
        // With no response the answer list is empty, so the question stays editable. Only the
        // first answer whose question ID matches the built question's ID is used.
        final List<IEGAnswer> answers = this.iegResponse != null
            ? this.iegResponse.getAnswers() : new ArrayList<IEGAnswer>();
        for (final IEGAnswer answer : answers) {
          if (answer.getQuestionID().equals(question.getId())) {
            isReadOnlyControl = answer.getHide() || answer.getReadonly();
            break;
          }
        }
        if (isReadOnlyControl) {
          question.setReadOnlyControl(true);
        }
        cluster.addClusterItem(question);

        // One hierarchy definition yields two cluster items. The question already added becomes
        // the root: its ID gains a suffix (for example "q1" becomes "q1_CTH_Root"), and its stored
        // child code is replaced by that code's parent in the child table. The mutation happens
        // after `addClusterItem`, so the added object itself changes.
        if (question.getJSONDataType().isCodetableHierarchy()) {
          final String questionId = question.getId();
          question.setId(questionId + "_CTH_Root");
          if (question.getValue() != null) {

            final String questionValue =
                CodeTable.getParentCode(question.getJSONDataType().getChildTable(),
                    (String) question.getValue());
            question.setValue(questionValue);
          }

          // A second build from the same element keeps the original ID and the unconverted child
          // value. Its data type is replaced by a plain string with no code table, and it starts
          // disabled when it has no value.
          final Question childCTHQuestion =
              kPageItemBuilderFactory.createQuestionBuilder(childrenElement).cluster(cluster)
                  .page(this.page).locale(locale).iegResponse(this.iegResponse)
                  .readOnly(this.isReadOnly).build();
          final JSONDataType emptyCodetableType = new JSONDataType("string", null);
          childCTHQuestion.setJSONDataType(emptyCodetableType);
          if (childCTHQuestion.getValue() == null) {
            childCTHQuestion.setInitiallyDisabled(true);
          }
          cluster.addClusterItem(childCTHQuestion);

          // Falls back to an empty string when either exception is thrown while reading the config
          // property.
          String blankEntryValue = "";
          try {
            // Fetch blank entry description from configuration
            blankEntryValue = IEGScriptJSONParserUtils.getConfigProperty(
                this.clusterDefinition.getScriptDefinition().getConfigProperties(),
                "dropdown.list.blank.entry.description", this.locale);
          } catch (final AppException e) {
            // Do nothing if cannot obtain config description value
          } catch (final InformationalException e) {
            // Do nothing if cannot obtain config description value
          }

          // Links the root question to the child question's ID and carries the child code/value
          // lists and summary lists taken from the root's data type.
          final Dependencies dependencies =
              new Dependencies(question, childCTHQuestion.getId(), blankEntryValue);
          dependencies.setCodes(question.getJSONDataType().getChildCodes());
          dependencies.setValues(question.getJSONDataType().getChildValues());
          dependencies.setSummaryCodes(question.getJSONDataType().getSummaryChildCodes());
          dependencies.setSummaryValues(question.getJSONDataType().getSummaryChildValues());

          cluster.setDependencies(dependencies);

          // The child's title is the child code table's display name in the page locale, or empty
          // if none is found.
          childCTHQuestion.setTitle(getChildCodetableDisplayName(question.getJSONDataType().getChildTable()));
        }
      } else if (childrenElement.isListQuestion()) {
        // List questions are not filtered by parent type, unlike plain questions in the first
        // branch.
        final QuestionBuilder listQuestionBuilder = kPageItemBuilderFactory.createListQuestionBuilder().cluster(cluster)
            .page(this.page).locale(locale).iegResponse(this.iegResponse).readOnly(this.isReadOnly);
        cluster.addClusterItem(listQuestionBuilder.scriptElement(childrenElement).build());
      } else if (childrenElement.isContainer()) {
        cluster.addClusterItem(buildContainer(cluster, (ContainerDefinition) childrenElement));
      } else if (childrenElement.isDisplayText() && !(childrenElement instanceof Divider)) {
        cluster.addClusterItem(buildDisplayTex((DisplayText) childrenElement));
      } else if (childrenElement.isExplainer()) {
        final ExplainerBuilder explainerBuilder = kPageItemBuilderFactory.createExplainerBuilder()
            .cluster(cluster).locale(locale).iegResponse(this.iegResponse).page(this.page);
        final Explainer explainer = explainerBuilder.scriptElement(childrenElement).build();
        cluster.addClusterItem(explainer);
      }
    }

    // A cluster is collapsible only in read-only mode and only when its title or informational
    // message is non-empty.
    cluster.setCollapsible(isClusterCollapsible(cluster));

    return cluster;
  }

  private boolean isClusterCollapsible(final Cluster cluster) {
    return this.isReadOnly && (!StringUtil.isNullOrEmpty(cluster.getTitle())
        || !StringUtil.isNullOrEmpty(cluster.getInformationalMessage()));
  }

  /**
   * Appropriate manipulation with question data by cluster updates depends on
   * type of question (root or child of container). This method check,
   * if question immediately belongs to cluster, or it is child of container
   *
   * @param childElement the element to check
   * @return true, if element is immediate child of cluster, otherwise false
   */
  private boolean isQuestion(final ScriptElement childElement) {
    // Relies on every question element having a non-null parent.
    return childElement.isQuestion() && !childElement.getParent().isContainer();
  }

  private ClusterItem buildContainer(final Cluster cluster,
      final ContainerDefinition childrenElement) throws AppException, InformationalException {

    final ContainerBuilder containerBuilder =
        ((ContainerBuilder) kPageItemBuilderFactory.createContainerBuilder().readOnly(this.isReadOnly)
            .locale(locale).page(this.page).cluster(cluster).iegResponse(this.iegResponse));
    final Container container = (Container) containerBuilder.containerDefinition(childrenElement).build();

    // In read-only mode the whole container is replaced by one text question built from its items.
    return this.isReadOnly ? buildContainerReadOnlyQuestion(container) : container;
  }

  /**
   * The item's string ID is the definition's internal ID in decimal.
   */
  private norvora.ieg.rest.facade.impl.DisplayText buildDisplayTex(final DisplayText displayTextDef) {
    return new norvora.ieg.rest.facade.impl.DisplayText(
        displayTextDef.getInternalID(),
        Long.toString(displayTextDef.getInternalID()),
        getTextValue(displayTextDef));
  }

  /**
   * Flattens a built container into one read-only question whose ID is "ieg-" followed by the
   * container's ID. Its title, required flag and page are copied from the container.
   */
  private Question buildContainerReadOnlyQuestion(final Container container)
      throws AppException, InformationalException {

    final Question question = new Question(
        container.getInternalId(),
        "ieg-" + container.getId(),
        container.getTitle(),
        container.getRequired());

    question.setJSONDataType(IEGJSONDataTypeMapper.getJSONDataType(null, this.locale,
        this.clusterDefinition.getScriptDefinition().getConfigProperties(), true));
    question.setReadOnly(this.isReadOnly);

    final StringBuilder questionValue = new StringBuilder("");
    boolean previousItemIsDividerOrFirst = true;
    // Joins the item texts with single spaces, except that no space goes before display text or
    // before the first item. For items Q "A", Q "B", text "-", Q "C" the result is "A B- C". A
    // null question value adds "", and null display text adds " ".
    for (final ClusterItem containerItem : container.getContainerItems()) {
      String textValue = "";
      if (containerItem instanceof Question) {
        final Question childQuestion = (Question) containerItem;
        // Each child question overwrites this, so the last question's widget type wins.
        question.setWidgetType(childQuestion.getWidgetType());
        textValue = null != childQuestion.getValue() ? childQuestion.getValue().toString() : "";
      } else if (containerItem instanceof norvora.ieg.rest.facade.impl.DisplayText) {
        final norvora.ieg.rest.facade.impl.DisplayText dt =
            (norvora.ieg.rest.facade.impl.DisplayText) containerItem;
        textValue = null != dt.getText() ? dt.getText() : " ";
        previousItemIsDividerOrFirst = true;
      }

      if (!previousItemIsDividerOrFirst) {
        questionValue.append(" ");
      }
      questionValue.append(textValue);
      previousItemIsDividerOrFirst = false;
    }
    question.setValue(questionValue.toString());
    question.setPage(container.getPage());
    return question;
  }

  /**
   * Builds collection of {@link norvora.ieg.rest.facade.impl.ActionLink} on particular {@link Cluster} element
   *
   * @param cluster the parent cluster of the action links
   * @param actionLinkDefinitions the action link definitions to build
   * @return the built action links
   * @throws InformationalException
   * @throws AppException
   */
  private List<norvora.ieg.rest.facade.impl.ActionLink> buildActionLinks(final Cluster cluster,
      final List<ActionLink> actionLinkDefinitions) throws InformationalException, AppException {

    final List<norvora.ieg.rest.facade.impl.ActionLink> actionLinks = new ArrayList<>();

    // One builder is configured once and reused for every link; only the link definition changes
    // per iteration. An empty definition list gives an empty result.
    final ActionLinkBuilder actionLinkBuilder =
        kPageItemBuilderFactory.createActionLinkBuilder().iegResponse(this.iegResponse).locale(locale)
            .parent(cluster).page(this.page);

    for (final ActionLink actionLink : actionLinkDefinitions) {
      actionLinks.add(actionLinkBuilder.actionLink(actionLink).build());
    }

    return actionLinks;
  }

  /**
   * Numeric layout fields become strings and nulls stay null. Returns null when the definition has
   * no layout, and the cluster's layout is then left null.
   */
  private Layout buildLayout() {

    final LayoutDefinition layout = this.clusterDefinition.getLayout();
    if (layout != null) {
      final String labelWidth = layout.getLabelWidth() == null ? null : layout.getLabelWidth().toString();
      final String numCols = layout.getNumberOfColumns() == null ? null : layout.getNumberOfColumns().toString();
      return new Layout(numCols, labelWidth, layout.getClassNames());
    }

    return null;
  }

  private String getInformationalMessage() {

    String informationalMessage = null;
    if (this.iegResponse != null) {
      // The first element whose internal ID equals the cluster's wins; later matches are ignored.
      for (IEGInformationalMessageElement iegInfMsg : this.iegResponse.getInformationalMessageElements()) {
        if (this.clusterDefinition.getInternalID() == iegInfMsg.getInternalID()) {
          informationalMessage = getTextValue(iegInfMsg.getInformationalMessageText());
          break;
        }
      }
    }

    return informationalMessage;
  }

  /**
   * Returns the display name of the given codetable in the locale of the
   * current page.
   * 
   * @param codetable
   *          The name of the codetable
   * @return The display name or an empty string if not found
   */
  private String getChildCodetableDisplayName(final String codetable) {
    // Requests the table-name translations and returns the text of the first entry whose locale
    // equals the page locale. No match, or either exception from the lookup, yields an empty
    // string.
    final CodeTableAdmin codetableAdmin = CodeTableAdminFactory.newInstance();
    final CTTranslationSearchKey key = new CTTranslationSearchKey();
    key.localeId = this.locale;
    key.tableName = codetable;
    try {
      final CTDisplayNameDetailsList dtlsList = codetableAdmin.getTableNameTranslations(key);
      for (CTDisplayNameDetails dtls : dtlsList.dtls) {
        if (dtls.localeIdentifier.equals(this.locale)) {
          return dtls.text;
        }
      }
    } catch (AppException e) {
      return "";
    } catch (InformationalException e) {
      return "";
    }

    return "";
  }

}
