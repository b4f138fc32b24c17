/*
 * Builds a relationship summary list with fixed From, To and Type columns first, then the script's
 * own columns, all but From flagged nested. Rows are filled from an IEGRelationshipsList before
 * the base class builds its rows from the response answers. The fluent setters return this builder
 * typed as RelationshipSummaryListBuilder, so chained calls keep the narrower type. When a
 * type-date label is configured and the list has a start date column, each matching start date
 * answer is formatted into the type cell and removed from the response, and the date column is
 * then dropped.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.RelationshipSummaryListDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGRelationship;
import norvora.ieg.player.impl.IEGRelationships;
import norvora.ieg.player.impl.IEGRelationshipsList;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.impl.Column;
import norvora.ieg.rest.facade.impl.IEGJSONDataTypeMapper;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.List;
import norvora.ieg.rest.facade.impl.PageDefinition;
import norvora.ieg.rest.facade.impl.RelationshipSummaryList;
import norvora.ieg.rest.facade.impl.Row;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Renders a {@link RelationshipSummaryListDefinition} object from the {@link RelationshipSummaryListBuilderImpl} as
 * a {@link RelationshipSummaryList}.
 *
 *
 */
public class RelationshipSummaryListBuilderImpl extends ListBuilderImpl implements
  RelationshipSummaryListBuilder {

  /**
   * SimpleDateFormat keeps mutable state and this instance is static, so every builder shares it;
   * getRelationshipTypeValue therefore formats only inside a synchronized block on it, using the
   * JVM default locale for month names.
   */
  private static final DateFormat kStartDateFormatter = new SimpleDateFormat(
    "MMM. dd, yyyy");

  /**
   * Column IDs used both to look up columns with getColumnById and, for DATE, to match answer
   * question IDs; buildColumns creates only FROM, TO and TYPE, so NPCR and DATE are found only if
   * the script's columns supply them.
   */
  public enum RelationshipSummaryListColumn {
    FROM("Relationship.from"), TYPE("Relationship.relationshipType"), TO(
      "Relationship.to"), NPCR("Relationship.caretakerInd"), DATE(
        "Relationship.startDate");

    private final String id;

    private RelationshipSummaryListColumn(String id) {
      this.id = id;
    }

    /** Returns the ID for this enum. */
    public String getId() {
      return id;
    }
  }

  /**
   * Stays null unless relationshipsList() is called, in which case buildRows shows only the
   * no-data text.
   */
  private IEGRelationshipsList relationshipsList;

  @Override
  public RelationshipSummaryListBuilder page(PageDefinition page) {
    return (RelationshipSummaryListBuilder) super.page(page);
  }

  @Override
  public RelationshipSummaryListBuilder iegResponse(IEGResponse iegResponse) {
    return (RelationshipSummaryListBuilder) super.iegResponse(iegResponse);
  }

  @Override
  public RelationshipSummaryListBuilder locale(String locale) {
    return (RelationshipSummaryListBuilder) super.locale(locale);
  }

  @Override
  public RelationshipSummaryListBuilder listDefinition(
    ListDefinition listDefinition) {
    super.listDefinition(listDefinition);
    return this;
  }

  @Override
  public RelationshipSummaryListBuilder relationshipsList(
    IEGRelationshipsList relationshipsList) {
    this.relationshipsList = relationshipsList;
    return this;
  }

  @Override
  public RelationshipSummaryList build()
    throws AppException, InformationalException {
    return (RelationshipSummaryList) super.build();
  }

  @Override
  protected void buildRows(List list) throws AppException,
    InformationalException {

    // Relationship cells are written first, and any start date answers folded into type cells are
    // removed from the response before the base row pass runs.
    if (relationshipsList != null) {
      setAnswers(list, relationshipsList);
      super.buildRows(list);
    } else {
      // The no-data text comes from the script definition's config properties, whereas the column
      // labels come from the page's.
      String noDataText = IEGScriptJSONParserUtils.getConfigProperty(
        listDefinition.getScriptDefinition().getConfigProperties(),
        "list.no.data.text", locale);

      list.setNoDataText(noDataText);
    }
  }

  @Override
  protected List getListInstance() {
    return new RelationshipSummaryList();
  }

  @Override
  protected java.util.List<Column> buildColumns(
    java.util.List<ScriptElement> scriptElements)
    throws AppException, InformationalException {

    // The resulting order is From, To, Type, then every script-defined column.
    final java.util.List<Column> columns = new ArrayList<Column>();

    final String fromLabel = IEGScriptJSONParserUtils.getConfigProperty(
      page.getConfigProperties(), "relationship.from.label", locale);

    final String typeLabel = IEGScriptJSONParserUtils.getConfigProperty(
      page.getConfigProperties(), "relationship.type.label", locale);

    // The domain name becomes the data type of the Type column so its codes can be formatted; From
    // and To pass a null type.
    final String domainName = IEGScriptJSONParserUtils.getConfigProperty(
      page.getConfigProperties(), "relationship.type.domain.name", locale);

    final String toLabel = IEGScriptJSONParserUtils.getConfigProperty(
      page.getConfigProperties(), "relationship.to.label", locale);

    columns.add(buildColumn(RelationshipSummaryListColumn.FROM.getId(),
      fromLabel, null));
    columns.add(buildColumn(RelationshipSummaryListColumn.TO.getId(), toLabel,
      null));
    columns.add(buildColumn(RelationshipSummaryListColumn.TYPE.getId(),
      typeLabel, domainName));

    final java.util.List<Column> dynamicColumns =
      super.buildColumns(scriptElements);

    // Script-defined columns are flagged nested like To and Type, leaving From as the only
    // unnested column.
    for (final Column dynamicColumn : dynamicColumns) {
      dynamicColumn.setNestedColumn(true);
    }

    columns.addAll(dynamicColumns);

    return columns;
  }

  private void setAnswers(final List list,
    final IEGRelationshipsList relationshipsList)
    throws AppException, InformationalException {

    final Column fromColumn = list
      .getColumnById(RelationshipSummaryListColumn.FROM.getId());
    final Column typeColumn = list
      .getColumnById(RelationshipSummaryListColumn.TYPE.getId());
    final Column toColumn = list
      .getColumnById(RelationshipSummaryListColumn.TO.getId());
    final Column caretakerColumn = list
      .getColumnById(RelationshipSummaryListColumn.NPCR.getId());
    final Column startDateColumn = list
      .getColumnById(RelationshipSummaryListColumn.DATE.getId());

    final String typeDateLabel = IEGScriptJSONParserUtils.getConfigProperty(
      page.getConfigProperties(), "relationship.type.date.label", locale);

    // Folding the date into the type cell needs both a non-empty label and an existing start date
    // column; otherwise the type cell holds only the formatted type.
    final boolean isTypeDatePresent = !StringUtil.isNullOrEmpty(typeDateLabel)
      && startDateColumn != null;

    for (final IEGRelationships relationships : relationshipsList
      .getRelationshipsList()) {

      // Each relationship of one person gets the next cell ID in the same row: loop index 2 with
      // three relationships gives cell IDs 2, 3 and 4 in row 2.
      int cellId = relationships.getLoopIndex();
      final int rowIndex = relationships.getLoopIndex();

      for (final IEGRelationship relationship : relationships
        .getRelationships()) {

        IEGAnswer answer = null;

        final Row row;

        // An existing row is reused so that repeated loop indexes add to one row instead of
        // replacing it.
        if (list.containsRow(rowIndex)) {
          row = list.getRow(rowIndex);
        } else {
          row = list.createRow(rowIndex);
        }

        row.createCell(cellId, rowIndex, fromColumn).setValue(
          getRelationshipListHeader(relationships.getPersonName(), rowIndex));

        final String relationshipTypeValue;

        if (isTypeDatePresent) {
          // The answer is matched by the list's ID as internal ID and by the row index as item
          // index; a null result leaves the date empty.
          answer = getStartDateAnswer(list.getId(), rowIndex);

          relationshipTypeValue =
            getRelationshipTypeValue(typeDateLabel, typeColumn,
              relationship.getType(), answer);
        } else {
          // The person's ID serves as the question ID for the fallback formatting, whereas the
          // date path passes 0.
          relationshipTypeValue =
            getCellValue(typeColumn, relationships.getPersonID(),
              relationship.getType());
        }

        row.createCell(cellId, rowIndex, typeColumn)
          .setValue(relationshipTypeValue);

        row.createCell(cellId, rowIndex, toColumn)
          .setValue(relationship.getPersonName());

        if (null != caretakerColumn) {
          // The caretaker indicator is stored as the string "true" or "false", and only when that
          // column exists.
          row.createCell(cellId, rowIndex, caretakerColumn).setValue(
            relationship.getCaretakerInd() ? "true" : "false");
        }

        ++cellId;
      }
    }

    if (isTypeDatePresent) {
      // The date column is removed after every row is built, so start dates appear only inside the
      // type cells.
      list.removeColumn(startDateColumn);
    }
  }

  private String getRelationshipTypeValue(final String typeDateLabel,
    final Column typeColumn, final String relationshipTypeCode,
    final IEGAnswer answer)
    throws AppException {

    // A missing or unparseable answer leaves an empty start date in the label.
    String startDateValue = "";

    if (null != answer) {
      try {
        synchronized (kStartDateFormatter) {
          startDateValue =
            kStartDateFormatter.format(iegDateFormatter.parse(answer.getValue()));
        }
      } catch (final ParseException e) {
        startDateValue = "";
      }

      // The answer is removed even when parsing failed, so the base row pass cannot place it
      // again.
      iegResponse.getAnswers().remove(answer);
    }

    // The label receives the formatted type value first and the formatted start date second.
    return IEGScriptJSONParserUtils.substituteArgs(typeDateLabel,
      new Locale(locale),
      getCellValue(typeColumn, 0, relationshipTypeCode), startDateValue);
  }

  private IEGAnswer getStartDateAnswer(final String internalId,
    final int rowIndex) {

    // A match needs all three: the internal ID as a string equals the list ID, the question ID is
    // the DATE column ID, and the item index equals the row index.
    final Predicate findAnswerByQuestionIdAndItemIndex = new Predicate() {

      @Override
      public boolean evaluate(Object obj) {
        if (obj instanceof IEGAnswer) {
          final IEGAnswer answer = (IEGAnswer) obj;
          if (Long.toString(answer.getInternalID()).equals(internalId)
            && answer.getQuestionID().equals(
              RelationshipSummaryListColumn.DATE.getId())
              && answer.getItemIndex().equals(rowIndex)) {
            return true;
          }
        }
        return false;
      }
    };

    // CollectionUtils.find returns the first matching answer, or null when none matches.
    return (IEGAnswer) CollectionUtils.find(iegResponse.getAnswers(),
      findAnswerByQuestionIdAndItemIndex);
  }

  private String getRelationshipListHeader(final String personName,
    final int rowIndex)
    throws AppException, InformationalException {

    // When the definition's detail header is non-empty, "{personName}" is replaced and the text is
    // processed with the row index as both indexes; otherwise the plain name is returned.
    final String listHeader =
      getTextValue(((RelationshipSummaryListDefinition) listDefinition)
        .getRelationshipDetailHeader());

    if (!StringUtil.isNullOrEmpty(listHeader)) {
      return IEGScriptJSONParserUtils.processText(
        listHeader.replace("{personName}", personName),
        rowIndex, rowIndex, locale);
    }

    return personName;
  }

  private String getCellValue(final Column column, final long questionId,
    final String value)
    throws AppException {

    // Summary pages use the data type's summary form; when either form yields null, the answer
    // formatting fallback is keyed by the question ID as a string.
    String cellValue = page.isSummaryPage()
      ? column.getJSONDataType().getSummaryValue(value)
      : column.getJSONDataType().getValue(value);

    if (cellValue == null) {
      cellValue = getAnswerFormattedValue(Long.toString(questionId), value,
        column.getJSONDataType());
    }

    return cellValue;
  }

  private Column buildColumn(final String id, final String title,
    final String type)
    throws AppException, InformationalException {

    final Column column = new Column();
    column.setId(id);
    column.setTitle(title);
    // Every column except From is nested.
    column.setNestedColumn(!id.equals(RelationshipSummaryListColumn.FROM
      .getId()));
    column.setJSONDataType(IEGJSONDataTypeMapper.getJSONDataType(type, locale,
      listDefinition.getScriptDefinition().getConfigProperties(), true));
    return column;
  }

  @Override
  protected int getCellIndex(final IEGAnswer iegAnswer) {
    return iegAnswer.getItemIndex();
  }

  @Override
  protected int getCellId(final IEGAnswer iegAnswer) {
    // The cell ID is itemIndex + loopIndex - 10000 * (itemIndex + 1): item index 1 and loop index
    // 20005 give 1 + 20005 - 20000 = 6.
    return iegAnswer.getItemIndex()
      + iegAnswer.getLoopIndex()
      - (10000 * (iegAnswer.getItemIndex() + 1));
  }
}
