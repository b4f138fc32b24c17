/*
 * Builds a relationship page. When relationship data is supplied, normal page item building is
 * replaced by a single cluster holding, for each related person, a relationship-type question, an
 * optional caretaker question and fresh copies of the other script elements with ids tagged by
 * person id. The fluent setters delegate to PageBuilderImpl and cast the result back to this
 * interface type. build() runs the superclass build, which uses getPageInstance to create the page
 * and buildPageItems to fill it. Answers for the copied questions are found by rewriting square
 * brackets in stored answer ids to curly braces.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGRelationship;
import norvora.ieg.player.impl.IEGRelationships;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.impl.Cluster;
import norvora.ieg.rest.facade.impl.ClusterItem;
import norvora.ieg.rest.facade.impl.Explainer;
import norvora.ieg.rest.facade.impl.IEGJSONDataTypeMapper;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.PageDefinition;
import norvora.ieg.rest.facade.impl.PageItem;
import norvora.ieg.rest.facade.impl.Question;
import norvora.ieg.rest.facade.impl.RelationshipPage;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.StringList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Relationship page builder implementation class.
 *
 */
public class RelationshipPageBuilderImpl extends PageBuilderImpl
  implements RelationshipPageBuilder {

  /**
   * When null, buildPageItems falls back to the superclass and the page is built like any other.
   */
  private IEGRelationships relationships;

  /**
   * @see norvora.ieg.rest.builder.impl.RelationshipPageBuilder#questionPageDefinition(norvora.ieg.definition.impl.QuestionPageDefinition)
   */
  @Override
  public RelationshipPageBuilder questionPageDefinition(
    QuestionPageDefinition questionPageDefinition) {
    // This cast works only while the superclass setter returns this same builder instance; the
    // same holds for the other delegating setters.
    return (RelationshipPageBuilder) (super
      .questionPageDefinition(questionPageDefinition));
  }

  /**
   * @see norvora.ieg.rest.builder.impl.RelationshipPageBuilder#iegResponse(norvora.ieg.player.impl.IEGResponse)
   */
  @Override
  public RelationshipPageBuilder iegResponse(IEGResponse iegResponse) {
    return (RelationshipPageBuilder) (super.iegResponse(iegResponse));
  }

  /**
   * @see norvora.ieg.rest.builder.impl.RelationshipPageBuilder#locale(java.lang.String)
   */
  @Override
  public RelationshipPageBuilder locale(String locale) {
    return (RelationshipPageBuilder) (super.locale(locale));
  }

  /**
   * @see norvora.ieg.rest.builder.impl.RelationshipPageBuilder#relationships(norvora.ieg.player.impl.IEGRelationships)
   */
  @Override
  public RelationshipPageBuilder relationships(
    IEGRelationships relationships) {
    this.relationships = relationships;
    return this;
  }

  /**
   * Builds the page, passing it into the page builders to build the items in
   * the correct sequence.
   *
   * @see norvora.ieg.rest.builder.impl.PageBuilder#build().
   */
  @Override
  public RelationshipPage build()
    throws AppException, InformationalException {

    // The cast depends on getPageInstance below, which creates a RelationshipPage for the
    // superclass build.
    return (RelationshipPage) super.build();
  }

  /**
   * Implements interface method from PageBuilderImpl.
   *
   * @see norvora.ieg.rest.builder.impl.PageBuilderImpl#getPageInstance().
   */
  @Override
  protected PageDefinition getPageInstance() {
    return new RelationshipPage();
  }

  /**
   * Implements interface method from PageBuilderImpl.
   *
   * @see norvora.ieg.rest.builder.impl.PageBuilderImpl#buildPageItems()
   */
  @Override
  protected List<PageItem> buildPageItems(PageDefinition page,
    List<ScriptElement> allElements)
    throws AppException, InformationalException {

    List<PageItem> pageItems = new ArrayList<>();

    if (null == relationships) {
      // The local pageItems list is unused on this path; the superclass result is returned as it
      // is.
      return super.buildPageItems(page, allElements);
    }
    // The three settings are read once per build and shared by every relationship question;
    // maxLength and label may be missing, and the code checks both for that.
    String configProperties = questionPageDefinition.getScriptDefinition()
      .getConfigProperties();

    String relationshipPersonMaxLength = IEGScriptJSONParserUtils
      .getConfigProperty(configProperties,
        "relationship.person.name.maxLength", locale);

    String relationshipTypeDomain = IEGScriptJSONParserUtils
      .getConfigProperty(configProperties, "relationship.type.domain.name",
        locale);

    String relationshipQuestionLabel = IEGScriptJSONParserUtils
      .getConfigProperty(configProperties, "relationship.question.label",
        locale);

    // A single cluster holds the questions for every relationship; its id is the main person's id.
    Cluster cluster = new Cluster();
    cluster.setEntityName("Relationship");
    cluster.setId(relationships.getPersonID());
    cluster.setInitiallyDisplayed(true);
    cluster.setPage(page);
    cluster.setType("object");

    QuestionDefinition caretakerIndQuestion = null;
    List<ScriptElement> childrenElementDef = new ArrayList<>();

    // Elements are sorted three ways: the caretakerInd question (the last one found wins),
    // explainers whose parent is a relationship, which are built once and placed before the
    // cluster, and everything else, which is rebuilt for each relationship.
    for (ScriptElement childElement : allElements) {
      if (isCaretakerIndQuestion(childElement)) {
        caretakerIndQuestion = (QuestionDefinition) childElement;
        // This changes the shared definition object itself, so every caretaker question built from
        // it below binds as a boolean.
        caretakerIndQuestion.setDataTypeForBinding("SVR_BOOLEAN");
      } else if (childElement.isExplainer()
        && childElement.getParent().isRelationship()) {
        ExplainerBuilder explainerBuilder = kPageItemBuilderFactory
          .createExplainerBuilder().locale(locale).iegResponse(iegResponse)
          .page(page);

        Explainer explainer = explainerBuilder.scriptElement(childElement)
          .build();
        pageItems.add(explainer);
      } else {
        childrenElementDef.add(childElement);
      }
    }

    for (IEGRelationship relationship : relationships.getRelationships()) {
      Question relationshipQuestion = new Question();
      relationshipQuestion.setId(relationship.getPersonID());
      relationshipQuestion.setPage(page);
      relationshipQuestion.setCluster(cluster);
      // Each relationship question is a dropdown built from the configured relationship type
      // domain, with a blank entry allowed.
      relationshipQuestion
        .setJSONDataType(IEGJSONDataTypeMapper.getJSONDataType(
          relationshipTypeDomain, locale, configProperties, true));
      relationshipQuestion.setRequired(true);

      if (!StringUtil.isNullOrEmpty(relationshipQuestionLabel)) {
        relationshipQuestion.setTitle(
          getRelationshipQuestionTitle(relationships, relationship,
            relationshipQuestionLabel, relationshipPersonMaxLength));
      }

      // The value comes from the relationship record, not from the answers in iegResponse.
      relationshipQuestion.setValue(relationship.getType());

      cluster.addClusterItem(relationshipQuestion);

      if (null != caretakerIndQuestion) {
        // The question builder may fill a value from the response, but the id and value are
        // overwritten next: person 101 gets id "101.isNonParentPrimaryCaretaker" with value "true"
        // or "false" from the relationship's caretaker indicator.
        Question caretakerQuestion = kPageItemBuilderFactory
          .createQuestionBuilder(caretakerIndQuestion).cluster(cluster)
          .page(page).locale(locale).iegResponse(iegResponse).readOnly(false)
          .build();

        caretakerQuestion.setId(
          new StringBuilder().append(relationship.getPersonID()).append(".")
            .append("isNonParentPrimaryCaretaker").toString());
        caretakerQuestion.setValue(Boolean.toString(relationship
          .getCaretakerInd()));

        cluster.addClusterItem(caretakerQuestion);
      }

      // The other elements go through the normal build once per related person, so each person
      // gets a separate copy of those questions.
      if (!CollectionUtils.isEmpty(childrenElementDef)) {
        List<PageItem> relationshipPageItems = super.buildPageItems(page,
          childrenElementDef);
        cluster.addClusterItems(
          updateClusterItemsId(relationship.getPersonID(),
            relationshipPageItems));
      }
    }
    // The explainers were added during the sorting loop, so they come before the cluster in the
    // returned list.
    pageItems.add(cluster);

    return pageItems;
  }

  private List<ClusterItem> updateClusterItemsId(long personId,
    List<PageItem> pageItems) throws AppException {

    // Only items inside Cluster page items are kept; any other page item that the superclass build
    // returns is dropped.
    List<ClusterItem> clusterItems = new ArrayList<>(pageItems.size());
    for (PageItem pageItem : pageItems) {
      if (pageItem instanceof Cluster) {
        Cluster relationshipCluster = (Cluster) pageItem;
        for (ClusterItem clusterItem : relationshipCluster.getClusterItems()) {
          // The person id is appended in braces; for example "Person.income" for person 101
          // becomes "Person.income{101}", which is what getQuestionValue matches against.
          clusterItem
            .setId(clusterItem.getId() + "{" + personId + "}");

          if (clusterItem instanceof Question) {
            Question question = (Question) clusterItem;
            // This replaces any value set during the superclass build; the value becomes null when
            // no answer in the response matches.
            question.setValue(getQuestionValue(question));
          }
          clusterItems.add(clusterItem);
        }
      }
    }
    return clusterItems;
  }

  /**
   * Checks if a given element is a caretaker indicator question or not.
   *
   * @param scriptElement Question element to check if its caretaker indicator
   * question.
   * @return true if the question is caretaker indicator question otherwise
   * false.
   */
  private boolean isCaretakerIndQuestion(ScriptElement scriptElement) {
    // Only an element whose ID is exactly "caretakerInd" counts as the caretaker question.
    return ((scriptElement instanceof QuestionDefinition)
      && (((QuestionDefinition) scriptElement).getID()
        .equals("caretakerInd")));
  }

  /**
   * Gets the value of relationship question's title.
   *
   * @param relationships Relationship definitions for a main person.
   * @param relationship Relationship definition of a related person.
   * @param relationshipQuestionLabel Relationship label from property file.
   * @param relationshipPersonMaxLength Max limit for showing charaters for
   * related person.
   * @return the relationship question title.
   */
  private String getRelationshipQuestionTitle(IEGRelationships relationships,
    IEGRelationship relationship, String relationshipQuestionLabel,
    String relationshipPersonMaxLength) {

    StringList args = new StringList();

    String mainPersonName = getCompleteName(relationships.getPersonName(),
      relationships.getLastName(), relationshipPersonMaxLength);

    String mainPersonAge = StringUtil.isNullOrEmpty(relationships.
      getDateOfBirth()) ? ""
      : IEGScriptJSONParserUtils
        .getPersonAge(relationships.getDateOfBirth(), locale);

    String relatedPersonName = getCompleteName(relationship.getPersonName(),
      relationship.getLastName(), relationshipPersonMaxLength);

    String relatedPersonAge = StringUtil.
      isNullOrEmpty(relationship.getDateOfBirth()) ? ""
      : IEGScriptJSONParserUtils
        .getPersonAge(relationship.getDateOfBirth(), locale);

    // The first argument is the main person and the second is the related person, each shown as
    // the name with the age in brackets when a birth date is known, for example "Ann Lee (34)", or
    // the name alone otherwise.
    args.add(StringUtil.isNullOrEmpty(mainPersonAge) ? mainPersonName
      : new StringBuilder().append(mainPersonName).append(" ").append("(")
        .append(mainPersonAge).append(")").toString());

    args.add(StringUtil.isNullOrEmpty(relatedPersonAge) ? relatedPersonName
      : new StringBuilder().append(relatedPersonName).append(" ").append("(")
        .append(relatedPersonAge).append(")").toString());

    // The label first goes through text processing with the loop index, then the two names replace
    // the arguments in the resulting text.
    String relationshipQuestionTitle = IEGScriptJSONParserUtils
      .processText(relationshipQuestionLabel, relationships.getLoopIndex(),
        relationships.getLoopIndex(), locale);

    return IEGScriptJSONParserUtils.substituteArgs(relationshipQuestionTitle,
      new Locale(locale), args.items());
  }

  /**
   * Gives the person's name, truncated to the configured maximum length.
   *
   * @param personName Person's first name
   * @param lastName Person's last name
   * @param personMaxLength Maximum length of the name, may be null or empty.
   * @return the name to display
   */
  private String getCompleteName(String personName, String lastName,
    String personMaxLength) {

    // The first name must not be null, because a StringBuilder cannot be created from null; a
    // non-empty last name is added after a single space.
    StringBuilder completeName = new StringBuilder(personName);

    if (!StringUtil.isNullOrEmpty(lastName)) {
      completeName.append(" ").append(lastName);
    }

    String truncatedName = completeName.toString();

    if (!StringUtil.isNullOrEmpty(personMaxLength)) {
      // The maximum length must be a decimal integer when present, because Integer.parseInt throws
      // NumberFormatException on any other text.
      truncatedName = IEGScriptJSONParserUtils.getStringMaxWordSize(
        completeName.toString(), Integer.parseInt(personMaxLength));
    }
    return truncatedName;
  }

  /**
   * Gets the question value for the question.
   *
   * @param question for which question value should be returned.
   * @return the formatted answer value, or null if no answer is found.
   * @throws AppException Generic application exception.
   */
  @SuppressWarnings("unchecked")
  private String getQuestionValue(final Question question)
    throws AppException {

    String questionValue = null;

    Predicate findAnswerByQuestionById = new Predicate() {

      @Override
      public boolean evaluate(Object obj) {
        if (obj instanceof IEGAnswer) {
          IEGAnswer answer = (IEGAnswer) obj;

          // A stored answer id such as "Person.income[101]" is rewritten to "Person.income{101}"
          // before it is compared, so it can match the tagged ids made in updateClusterItemsId.
          if (getFormattedQuestionId(answer.getQuestionID())
            .equals(question.getId())) {
            return true;
          }
        }
        return false;
      }
    };

    IEGAnswer answerFound = null;
    if (iegResponse != null) {
      // Only the first matching answer is used; find returns null when nothing matches.
      answerFound = (IEGAnswer) CollectionUtils.find(iegResponse.getAnswers(),
        findAnswerByQuestionById);

      if (answerFound != null) {
        questionValue = getAnswerFormattedValue(answerFound,
          question.getJSONDataType());
      }
    }
    return questionValue;
  }

  /**
   * Replaces square brackets in the question id with curly braces.
   *
   * @param questionID the question id of an answer.
   * @return the formatted question id.
   */
  private String getFormattedQuestionId(String questionID) {

    // Every bracket in the id is replaced, not just the first one.
    return questionID.replace("[", "{").replace("]", "}");
  }
}
