package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.ColumnDefinition;
import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.ItemLayout;
import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.QuickAddDeleteLink;
import norvora.ieg.definition.impl.QuickAddEditLink;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.Text;
import norvora.ieg.player.impl.Argument;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGInformationalMessageElement;
import norvora.ieg.rest.facade.impl.Column;
import norvora.ieg.rest.facade.impl.ContainerColumn;
import norvora.ieg.rest.facade.impl.DisplayText;
import norvora.ieg.rest.facade.impl.IEGJSONDataTypeMapper;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.Layout;
import norvora.ieg.rest.facade.impl.List;
import norvora.ieg.rest.facade.impl.PageItem;
import norvora.ieg.rest.facade.impl.RelationshipSummaryList;
import norvora.ieg.rest.facade.impl.Row;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.PredicateUtils;

/**
 * Builder to construct a List instance
 */
public class ListBuilderImpl
  extends AbstractPageItemBuilder<ListBuilder>
  implements ListBuilder {

  /** A {@code PageItemBuilderFactory} instance for retrieving dependent builders */
  protected static final PageItemBuilderFactory kPageItemBuilderFactory = PageItemBuilderFactoryImpl
    .instance();

  /**
   * Scale of the loop index; answers with a loop index at or above it belong to nested lists.
   */
  protected static final int LOOPINDEX_SCALE = 10000;
  
  /**
   * A {@code Predicate} for determine if any list (or nested list) answers
   * should be reordered.
   */
  protected static final Predicate kIsNestedLoopIndexPredicate = new Predicate() {

    @Override
    public boolean evaluate(final Object obj) {

      // Only answers with a loop index of 10000 or more count as nested; anything that is not an
      // IEGAnswer never matches.
      return (obj != null) && (obj instanceof IEGAnswer)
        && (((IEGAnswer) obj).getLoopIndex() >= LOOPINDEX_SCALE);
    }
  };

  /** List Definition */
  protected ListDefinition listDefinition;
  
  /** Quick Add List Definition */
  protected QuickAddListDefinition quickAddListDefinition;

  /**
   * {@inheritDoc}
   */
  @Override
  public ListBuilder listDefinition(final ListDefinition listDefinition) {

    this.listDefinition = listDefinition;

    return this;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ListBuilder quickAddListDefinition(final QuickAddListDefinition quickAddListDefinition) {

      this.quickAddListDefinition = quickAddListDefinition;

      return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List build()
    throws AppException, InformationalException {

    final List list = getListInstance();

    // The regular list definition wins when both are set; if neither is set, the empty list
    // instance is returned unchanged.
    if (this.listDefinition != null) {

      list.setId(this.listDefinition.getInternalID());
      list.setEntityName(this.listDefinition.getEntityName());
      list.setDescription(getTextValue(this.listDefinition.getDescription()));
      list.setTitle(getTextValue(this.listDefinition.getTitle()));
      list.setPage(this.page);
      list.setNestedList(this.listDefinition.isNestedList());

      // Regular lists get action links only on editable pages, but quick add lists always get
      // them.
      if (!this.page.isReadOnly()) {
        list.setActionLinks(buildActionLinks(list));
      }

      // Columns must exist before buildRows, because setAnswers finds each answer's column by ID.
      list.setColumns(buildColumns(this.listDefinition.getAllChildren()));
      // This has to run before isListCollapsible, which reads the informational message and title
      // back from the list.
      list.setInformationalMessage(getInformationalMessage());
      list.setCollapsible(isListCollapsible(list));
      buildRows(list);
    } else if (this.quickAddListDefinition != null) {
        list.setId(this.quickAddListDefinition.getInternalID());
        list.setEntityName(this.quickAddListDefinition.getEntityName());
        list.setDescription(getTextValue(this.quickAddListDefinition.getDescription()));
        list.setTitle(getTextValue(this.quickAddListDefinition.getTitle()));
        list.setPage(this.page);
        list.setNestedList(false);
        list.setQuickAddList(true);

        list.setColumns(buildQuickAddListColumns(this.quickAddListDefinition));
        list.setActionLinks(buildActionLinks(list));
        buildQuickAddListRows(list);
    }
    return list;
  }

  /**
   * Builds {@link Row} instances for the specified {@link List} instance  
   * 
   * @param list The {@code List} instance for which row data should be appended 
   * @throws AppException
   * @throws InformationalException
   */
  protected void buildRows(final List list)
    throws AppException, InformationalException {

    // find answers for this List
    final java.util.List<IEGAnswer> answers = findAnswers(
      list.getId());

    // With no answers, the configured no-data text is shown, except on relationship summary lists.
    if (!answers.isEmpty()) {
      
      /*
       * Separate answers into normal list and nested list. 
       */
      java.util.List<IEGAnswer> notNestedAnswers = (java.util.List<IEGAnswer>) CollectionUtils.select(answers, PredicateUtils.notPredicate(kIsNestedLoopIndexPredicate));

      java.util.List<IEGAnswer> nestedAnswers = (java.util.List<IEGAnswer>) CollectionUtils.select(answers, kIsNestedLoopIndexPredicate);
      
      /*
       * The nested list is ordered by the list index of its parent list.
       * 
       * Loop index has 2 parts, parentListIdx + nestedListIdx.
       *
       * For a loop index of 20001, base scale is 10000 and order loop index is 1.
       */
      setAnswers(list, notNestedAnswers);
      setAnswers(list, nestedAnswers);
    }
    else if (!(list instanceof RelationshipSummaryList)) {
        String noDataText = IEGScriptJSONParserUtils.getConfigProperty(listDefinition.getScriptDefinition().getConfigProperties(), 
            "list.no.data.text", locale);
        list.setNoDataText(noDataText);
    }
  }

  /**
   * Builds {@link Row} and {@link Cell} instances for a quick add list
   *
   * @param list The {@code List} instance that is being built
   * @throws AppException
   * @throws InformationalException
   */
  protected void buildQuickAddListRows(final List list)
      throws AppException, InformationalException{

      // Each argument list becomes one row, numbered from zero in the order returned.
      final java.util.List<java.util.List<Argument>> argsLists = iegResponse.getArgumentsForQuickAdd();
      final Text firstIdentifier = quickAddListDefinition.getItemLayout().getFirstIdentifier();
      final Text secondIdentifier = quickAddListDefinition.getItemLayout().getSecondIdentifier();
      int rowIndex = 0; // row index starts at zero

      // For each list of arguments
      for (final java.util.List<Argument> argsList : argsLists) {
          // Each identifier uses only the arguments tagged with its own text ID.
          final String firstIdentifierText = getTextValue(argsList, firstIdentifier);
          final String secondIdentifierText = getTextValue(argsList, secondIdentifier);

          // Create a new row for the list
          final Row row = list.createRow(rowIndex);

          // Create cell for the first column
          row.createCell(0, 0, (Column)list.getColumns().get(0)).setValue(firstIdentifierText);

          // Create cell for the second column
          row.createCell(1, 0, (Column)list.getColumns().get(1)).setValue(secondIdentifierText);

          // Add edit and delete page titles to Row
          for (final ActionLink link : quickAddListDefinition.getActionLinks()) {
              // Edit and delete are checked separately; if several links set the same title, the
              // last one wins.
              if (link.isEditLink()) {
                  final QuickAddEditLink editLink = (QuickAddEditLink)link;
                  final Text pageTitle = editLink.getPageTitle();
                  if (pageTitle != null) {
                      row.setEditPageTitle(getTextValue(argsList, pageTitle));
                  }
              }

              if (link.isDeleteLink()) {
                  final QuickAddDeleteLink deleteLink = (QuickAddDeleteLink)link;
                  final Text pageTitle = deleteLink.getPageTitle();
                  if (pageTitle != null) {
                      row.setDeletePageTitle(getTextValue(argsList, pageTitle));
                  }

                  final Text confirmMessage = deleteLink.getConfirmMessage();
                  if (confirmMessage != null) {
                      row.setDeleteConfirmMessage(getTextValue(argsList, confirmMessage));
                  }

                  final Text confirmButton = deleteLink.getConfirmButton();
                  if (confirmButton != null) {
                      row.setDeleteConfirmButton(getTextValue(argsList, confirmButton));
                  }
              }
          }

          // Increment row index for each iteration
          rowIndex++;
      }
  }

  /**
   * Gets text resource identified by <code>text</code>, substituting arguments
   * found in <code>argumentList</code>, if applicable
   *
   * @param argsList The {@code List} of arguments to substitute into the
   *        text resource corresponding to <code>text</code>
   * @param text The {@link Text} resource for which all arguments are
   *        substituted (if applicable) and returned
   * @return The {@code String} text resource with all arguments substituted
   */
  private String getTextValue(final java.util.List<Argument> argsList, final Text text) {
      // Matching arguments are collected in list order and substituted by position; unmatched
      // texts get no arguments.
      final java.util.List<String> textArgs = new ArrayList<String>();
      for (Argument arg : argsList) {
          if (arg.getTextID().equals(text.getID())) {
              textArgs.add(arg.getValue());
          }
      }

      // The locale is held as a string, so it is wrapped in a Locale here.
      return IEGScriptJSONParserUtils.substituteArgs(text.getValue(), new Locale(locale),
              textArgs.toArray(new String[0]));
  }

  /**
   * Returns a new empty {@link List} instance.
   * 
   * @return A new empty {@code List} instance.
   */
  protected List getListInstance() {

    // Subclasses can override this to supply a List subtype; buildRows skips the no-data text for
    // a RelationshipSummaryList.
    return new List();
  }
  /**
   * Builds and returns a collection of {@link Column}
   * instances for the collection of specified {@link ScriptElement}s
   * 
   * @param scriptElements The collection of {@link ScriptElement}s for 
   * which {@link Column}s are to be built 
   * 
   * @return The collection of {@link Column} instances built for the
   * specified {@link ScriptElement}s
   * 
   * @throws AppException
   * @throws InformationalException
   */
  protected java.util.List<Column> buildColumns(
    final java.util.List<ScriptElement> scriptElements)
    throws AppException, InformationalException {

    final java.util.List<Column> columns = new ArrayList<Column>();

    // Elements that yield no column, such as nested lists or columns inside containers, are
    // dropped, and order is kept.
    for (final ScriptElement listElement : scriptElements) {
      final Column column = buildColumn(listElement);

      if (null != column) {
        columns.add(column);
      }
    }

    return columns;
  }

  /**
   * Builds and returns a collection of {@link Column} instances for the
   * given Quick Add List Definition, specifically the two Columns represented by the
   * two fields being added to the List in the Quick Add
   * 
   * @param listDefinition The QuickAddListDefinition for which the
   * {@link Column}s are to be built
   * 
   * @return The collection of {@link Column} instances built for the
   * specified {@link ScriptElement}s
   * 
   * @throws AppException
   * @throws InformationalException
   */
  protected java.util.List<Column> buildQuickAddListColumns(final QuickAddListDefinition listDefinition)
          throws AppException, InformationalException {

      // Rows read columns 0 and 1 by position, so the first identifier must stay first and the
      // second must stay second.
      final java.util.List<Column> columns = new ArrayList<Column>();

      final ItemLayout itemLayout = listDefinition.getItemLayout();
      Column column = new Column();
      // Column IDs are the identifier text IDs, and both columns are always typed as strings.
      column.setId(itemLayout.getFirstIdentifier().getID());
      column.setJSONDataType(IEGJSONDataTypeMapper
              .getJSONDataType("SVR_STRING", this.locale, listDefinition.getScriptDefinition().getConfigProperties(), true));
      columns.add(column);

      column = new Column();
      column.setId(itemLayout.getSecondIdentifier().getID());
      column.setJSONDataType(IEGJSONDataTypeMapper
              .getJSONDataType("SVR_STRING", this.locale, listDefinition.getScriptDefinition().getConfigProperties(), true));
      columns.add(column);

      return columns;
  }

  /**
   * Sets a collection of {@link IEGAnswer}s to the specified {@link List}
   * instance
   * 
   * @param list The {@link List} to which the {@link IEGAnswer}s are set
   * @param answers The {@link IEGAnswer}s for the specified {@link List}
   * @throws AppException
   * @throws InformationalException
   */
  protected void setAnswers(final List list, final java.util.List<IEGAnswer> answers) throws AppException, InformationalException {

    // Answers for columns inside a container have no column of their own. They are merged into one
    // answer per container and loop index, which is applied in a recursive pass under the
    // container column's ID.
    final java.util.List<IEGAnswer> containerAnswers = new ArrayList<IEGAnswer>();
    final java.util.List<IEGAnswer> answersToIgnore = new ArrayList<IEGAnswer>();

    for (final IEGAnswer iegAnswer : answers) {
      // get corresponding column
      final Column column = list.getColumnById(iegAnswer.getQuestionID());
      final int rowIndex = getRowIndex(iegAnswer);
      final int loopIndex = iegAnswer.getLoopIndex();

      if (column == null) {
        final ContainerColumn containerColumn = list.getContainerColumnByColumnId(iegAnswer.getQuestionID());

        // Once a child answer has been merged, its sibling answers at the same loop index are
        // skipped, so each container gets one merged answer per loop index.
        if (containerColumn != null && !answersToIgnore.contains(iegAnswer)) {
          final IEGAnswer containerAnswer = new IEGAnswer();
          // The container column ID is built from a numeric internal ID, so it parses back; a
          // non-numeric ID would throw NumberFormatException.
          containerAnswer.setInternalID(Long.parseLong(containerColumn.getId()));
          containerAnswer.setLoopIndex(loopIndex);
          containerAnswer.setQuestionID(containerColumn.getId());
          containerAnswer.setItemIndex(iegAnswer.getItemIndex());

          final StringBuilder answerValue = new StringBuilder();
          // Column values are separated by one space unless a divider sits between them. For
          // example, First and Last give "Ann Lee", while First, divider ",", Last give "Ann,Lee".
          // A child with no answer adds nothing.
          boolean previousItemIsDividerOrFirst = true;
          for (PageItem containerItem : containerColumn.getContainerItems()) {
            if (containerItem instanceof Column) {
              Column childColumn = (Column)containerItem;
              // The search covers all answers in this pass, matched on loop index and question ID.
              IEGAnswer columnAnswer = findContainerAnswer(answers, loopIndex, childColumn.getId());
              if (columnAnswer != null) {
                if (!previousItemIsDividerOrFirst) {
                  answerValue.append(" ");
                }
                answerValue.append(columnAnswer.getValue());
                answersToIgnore.add(columnAnswer);
                previousItemIsDividerOrFirst = false;
              }
            }
            else if (containerItem instanceof DisplayText) {
              DisplayText dt = (DisplayText)containerItem;
              // a divider without text is written as a single space
              String answerValueText = null != dt.getText() ? dt.getText() : " ";
              answerValue.append(answerValueText);
              previousItemIsDividerOrFirst = true;
            }
          }

          containerAnswer.setValue(answerValue.toString());
          containerAnswers.add(containerAnswer);
        }
      } else {
        // get row using the row index
        final Row row = list.containsRow(rowIndex) ? list.getRow(rowIndex)
          : list.createRow(rowIndex);

        // create cell and set the cell value
        row.createCell(getCellId(iegAnswer), getCellIndex(iegAnswer), column)
          .setValue(getCellValue(iegAnswer, column));
      }
    }

    // Recursively handle container columns.
    if (!containerAnswers.isEmpty()) {
      // Recursion stops when a pass produces no merged container answers.
      setAnswers(list, containerAnswers);
    }
  }

  /**
   * Provides cell id which, unlike cell index, is not meant to be manipulated to
   * translate the associated answer to a certain ordering.
   *
   * @param iegAnswer The {@link IEGAnswer}/current answer
   * @return Nested or normal list cell ID
   */
  protected int getCellId(final IEGAnswer iegAnswer) {

    // Cell ID and cell index use the full loop index, so nested answers in the same row stay
    // apart. For example, 20001 and 20002 both land in row 1 but in cells 20001 and 20002.
    return iegAnswer.getLoopIndex();

  }

  /**
   * Provides nested cell index. Subclasses may override it to change the
   * ordering of the answers.
   *
   * @param iegAnswer
   *        {@link IEGAnswer} A cell value
   * @return Nested or normal list cell index
   */
  protected int getCellIndex(final IEGAnswer iegAnswer) {

    return iegAnswer.getLoopIndex();

  }

  /**
   * Provides nested or normal list row index
   *
   * @param iegAnswer
   *        {@link IEGAnswer} A cell value
   * @return Nested/normal list row index
   */
  protected int getRowIndex(final IEGAnswer iegAnswer) {

    int loopIndex = iegAnswer.getLoopIndex();

    if (loopIndex >= LOOPINDEX_SCALE) {

      // Integer division drops the nested part. For example, 20001 / 10000 = 2, minus 1 gives row
      // 1, and any index from 10000 to 19999 gives row 0. Smaller indexes are used as the row
      // unchanged.
      loopIndex = (loopIndex / LOOPINDEX_SCALE) - 1;
    }

    return loopIndex;
  }

  /**
   * @param iegAnswer
   * @param column
   * @return The cell value extracted from the specified {@link IEGAnswer}
   * @throws AppException
   * @throws InformationalException
   */
  protected String getCellValue(final IEGAnswer iegAnswer,
    final Column column) throws AppException, InformationalException {

    String cellValue = null;
    // use the summary format of the column's data type on a summary page

    if ((null != iegAnswer.getValue()) && !iegAnswer.getValue().isEmpty()) {
      // Summary pages use the data type's summary format; other pages use its plain value.
      cellValue = this.page.isSummaryPage() ? column.getJSONDataType()
        .getSummaryValue(iegAnswer.getValue())
        : column.getJSONDataType().getValue(iegAnswer.getValue());
    } else {
      // A null or empty answer gives an empty string, which is non-null, so the fallbacks below
      // are skipped.
      cellValue = "";
    }

    if (cellValue == null) {
      // A boolean shows the page's configured text for "true" or "false"; any value other than
      // "true" maps to "false".
      if (column.getJSONDataType().getType().equals("boolean")) {
        String propName = "true".equals(iegAnswer.getValue()) ? "true" : "false";
        return IEGScriptJSONParserUtils.getConfigProperty(this.page.getConfigProperties(), propName, this.locale);
      }
      
      // If the data type returns null for a non-empty value, the generic formatted value is used
      // instead.
      cellValue = getAnswerFormattedValue(iegAnswer, column.getJSONDataType());
    }

    return cellValue;
  }

  /**
   * @param list
   * @return a collection of {@link norvora.ieg.rest.facade.impl.ActionLink}s for the specified {@link List}
   * @throws InformationalException
   * @throws AppException
   */
  protected java.util.List<norvora.ieg.rest.facade.impl.ActionLink> buildActionLinks(final List list)
    throws InformationalException, AppException {

    // One builder is reused for every link, and the list is the parent.
    final ActionLinkBuilder actionLinkBuilder = kPageItemBuilderFactory
      .createActionLinkBuilder().locale(this.locale)
      .iegResponse(this.iegResponse).parent(list);

    final java.util.List<norvora.ieg.rest.facade.impl.ActionLink> actionLinks =
      new ArrayList<norvora.ieg.rest.facade.impl.ActionLink>();
    java.util.List<norvora.ieg.definition.impl.ActionLink> actionLinkDefs = null;

    // This follows the same precedence as build; with neither definition set, the result is an
    // empty list.
    if (listDefinition != null) {
      actionLinkDefs = listDefinition.getActionLinks();
    } else if (quickAddListDefinition != null) {
      actionLinkDefs = quickAddListDefinition.getActionLinks();
    }

    if (actionLinkDefs != null) {
      for (final norvora.ieg.definition.impl.ActionLink linkDef : actionLinkDefs) {
        actionLinks.add(actionLinkBuilder.actionLink(linkDef).build());
      }
    }

    return actionLinks;
  }

  /**
   * Finds {@link IEGAnswer}s for the specified internal Id
   * 
   * @param internalId Id for the answers to be found
   * 
   * @return Collection of {@link IEGAnswer}s found for the specified id
   */
  private java.util.List<IEGAnswer> findAnswers(final String internalId) {
    final Predicate findAnswerByListId = new Predicate() {

      @Override
      public boolean evaluate(final Object obj) {
        if (obj instanceof IEGAnswer) {
          final IEGAnswer answer = (IEGAnswer) obj;
          // The list ID is compared with the answer's internal ID written as a decimal string.
          if (Long.toString(answer.getInternalID())
            .equals(internalId)) {
            return true;
          }
        }
        return false;
      }
    };

    // Without a response the result is an empty immutable list, which buildRows only reads.
    if (this.iegResponse != null) {
      return (java.util.List<IEGAnswer>) CollectionUtils.select(
        this.iegResponse.getAnswers(), findAnswerByListId);
    }

    return Collections.emptyList();
  }

  /**
   * @param answers Collection of {@link IEGAnswer}
   * @param loopIndex Container's loop index 
   * @param questionId Question internal ID
   * @return The {@link IEGAnswer} which is at the per loop index level
   */
  private IEGAnswer findContainerAnswer(final java.util.List<IEGAnswer> answers, final int loopIndex, final String questionId) {
    final Predicate findAnswerByListId = new Predicate() {

      @Override
      public boolean evaluate(final Object obj) {
        if (obj instanceof IEGAnswer) {
          final IEGAnswer answer = (IEGAnswer) obj;
          if (answer.getLoopIndex() == loopIndex && answer.getQuestionID().equals(questionId)) {
            return true;
          }
        }
        return false;
      }
    };

    // Returns the first match, or null if there is none.
    return (IEGAnswer)CollectionUtils.find(answers, findAnswerByListId);
  }

  /**
   * @param listChild
   * @return A {@link Column} instance for the specified {@link ScriptElement}
   * if the {@link ScriptElement} is a {@link ColumnDefinition} or a
   * {@link ContainerDefinition}
   * 
   * @throws InformationalException
   * @throws AppException
   */
  protected Column buildColumn(final ScriptElement listChild)
    throws AppException, InformationalException {
    Column column = null;

    // A column directly inside a container is skipped here and built later as a container item.
    // This requires the column to have a parent.
    if (listChild instanceof ColumnDefinition
      && !listChild.getParent().isContainer()) {
      column = buildColumn((ColumnDefinition) listChild);
    }
    else if (listChild instanceof ListDefinition) {
      //ignore
    }
    else if (listChild instanceof ContainerDefinition) {

      ContainerDefinition containerDefinition = (ContainerDefinition) listChild;
      ContainerColumn containerColumn = new ContainerColumn();

      containerColumn.setId(containerDefinition.getInternalID());
      containerColumn.setTitle(getTextValue(containerDefinition.getTitle()));
      containerColumn
        .setJSONDataType(IEGJSONDataTypeMapper.getJSONDataType("SVR_STRING",
          locale,
          listChild.getScriptDefinition().getConfigProperties(), true));

      // A container counts as nested when its grandparent is a list, meaning it belongs to a list
      // inside a list.
      if (containerDefinition.getParent() != null) {
        if (containerDefinition.getParent().getParent() != null) {
          if (containerDefinition.getParent().getParent().isList()) {
            containerColumn.setNestedColumn(true);
          }
        }
      }

      // Only display text and columns are kept, in order; that order decides how answers are
      // joined in setAnswers.
      for (final ScriptElement containerItem : containerDefinition
        .getAllChildren()) {

        if (containerItem.isDisplayText()) {

          final norvora.ieg.definition.impl.DisplayText displayTextDef =
            (norvora.ieg.definition.impl.DisplayText) containerItem;

          final DisplayText displayText = new DisplayText(
            displayTextDef.getInternalID(),
            Long.toString(displayTextDef.getInternalID()),
            getTextValue(displayTextDef));

          containerColumn.addContainerItem(displayText);
        } else if (containerItem.isColumn()) {
          containerColumn
            .addContainerItem(buildColumn((ColumnDefinition) containerItem));
        }
      }
      column = containerColumn;
    }

    return column;
  }

  /**
   * Builds a column instance for the specified definition
   * 
   * @param columnDefinition The definition for the column to build
   * @return The built {@link Column}
   * @throws AppException
   * @throws InformationalException
   */
  private Column buildColumn(final ColumnDefinition columnDefinition)
    throws AppException, InformationalException {

    final Column column = new Column();
    column.setId(columnDefinition.getQualifiedID());
    column.setTitle(getTextValue(columnDefinition.getTitle()));
    column.setJSONDataType(IEGJSONDataTypeMapper.getJSONDataType(
      columnDefinition.getDataType(), this.locale,
      columnDefinition.getScriptDefinition().getConfigProperties(), true));

    // A column is nested when its parent list itself sits inside a list.
    if (columnDefinition.getParent() != null) {
      if (columnDefinition.getParent().isList()) {
        if (columnDefinition.getParent().getParent() != null) {
          final ListDefinition parent = (ListDefinition) columnDefinition
            .getParent();
          column.setNestedColumn(parent.getParent().isList());
        }
      }
    }

    column.setLayout(buildLayout(columnDefinition));

    // set format for the value in the list based on generic question of the same datatype
    column.getJSONDataType().setSummaryFormat(getQuestionSummaryFormat(columnDefinition.getDataType()));

    return column;
  }

  /**
   * Return text informational message
   * 
   * @return Informational message
   */
  private String getInformationalMessage() {

    String informationalMessage = null;
    if (iegResponse != null) {
      for (final IEGInformationalMessageElement iegInfMsg : iegResponse.getInformationalMessageElements()) {
        // Only the first message whose internal ID matches the list is used. This reads
        // listDefinition, so it needs the regular list branch.
        if (listDefinition.getInternalID() == iegInfMsg.getInternalID()) {
          informationalMessage = getTextValue(iegInfMsg.getInformationalMessageText());
          break;
        }
      }
    }
    return informationalMessage;
  }

  /**
   * Explicitly set isCollapsible JSON field to indicate: display non-empty
   * list in collapsed mode.
   * 
   * @param list {@link List}
   * @return {@code true} if list is on a summary page and has title and/or informational message, {@code false} otherwise.
   */
  private boolean isListCollapsible(final List list) {

    // Lists are collapsible only on summary pages, and only when they have a title or an
    // informational message.
    return (list.getPage().isSummaryPage()
        && (!StringUtil.isNullOrEmpty(list.getTitle()) || !StringUtil.isNullOrEmpty(list.getInformationalMessage())));
  }

  /**
   * Build {@link Layout} instance from the layout definition of the specified script element
   * 
   * @return {@link Layout} instance or null if layout definition not set
   */
  protected final Layout buildLayout(final ScriptElement scriptElement) {

    final LayoutDefinition layout = getLayoutDefinition(scriptElement);

    if (layout != null) {
      // A missing width or column count is passed on as null, not as a default.
      final String labelWidth = layout.getLabelWidth() == null ? null
        : layout.getLabelWidth().toString();
      final String numCols = layout.getNumberOfColumns() == null ? null
        : layout.getNumberOfColumns().toString();

      return new Layout(numCols, labelWidth, layout.getClassNames());
    }

    return null;
  }

  /**
   * Returns the layout definition of the specified column definition
   *
   * @param scriptElement The column definition
   * @return The {@link LayoutDefinition} of the column
   */
  protected LayoutDefinition getLayoutDefinition(final ScriptElement scriptElement) {

    // The cast requires a ColumnDefinition; subclasses that build layouts for other elements
    // override this.
    return ((ColumnDefinition) scriptElement).getLayout();
  }
}
