/*
 * Narrows a submit-answer request to the answers that belong to the current page of a script
 * execution, and reads the setting that can switch that check off. The filter gets the current
 * page and the execution for the request's execution id, parses the page definition, then either
 * drops every answer (summary page) or keeps only those whose question id is on the page. The
 * request's answer list is changed in place, and that same object is returned.
 */
package norvora.ieg.rest.facade.impl;

import norvora.core.impl.EnvVars;
import norvora.ieg.facade.impl.IEGGenericEngine;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.message.IEGLOGGING;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.struct.IEGAnswer;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for IEGEngine API layer.
 *
 */
public final class IEGEngineAPIUtil {

  /**
   * Private so the class cannot be instantiated; its methods are static.
   */
  private IEGEngineAPIUtil() {

  }

  /**
   * This takes a submit answer request as input and removes from it
   * all answers that do not belong to questions on the current page.
   *
   * @param submitAnswerRequest
   * @return IEGSubmitAnswerRequest with only answers from the current page
   * @throws AppException, InformationalException
   */
  static public IEGSubmitAnswerRequest removeAnswersNotAvailableFromCurrentPage(
    final IEGSubmitAnswerRequest submitAnswerRequest)
    throws AppException, InformationalException {
    // One execution id drives both the current-page lookup and the execution lookup, so the parser
    // reads a page that belongs to this execution.
    long scriptExecutionId = submitAnswerRequest.executionId;

    IEGResponse iegResponse = IEGGenericEngine.getInstance("RestAPI")
      .getCurrentPage(scriptExecutionId);

    IEGScriptExecution execution = IEGScriptExecutionFactory.getInstance()
      .getScriptExecutionObject(scriptExecutionId);

    IEGScriptJSONParser parser = new IEGScriptJSONParser();
    // The parser is given the response and the program locale before getPageDefinition is called.
    parser.setIEGResponse(iegResponse);
    parser.setLocale(TransactionInfo.getProgramLocale());

    PageDefinition pageDefinition = parser
      .getPageDefinition(execution, iegResponse.getPageID(), iegResponse.getSchemaName());

    // A summary page takes no answers, so each submitted answer is logged and then the whole list
    // is cleared.
    if (pageDefinition.isSummaryPage()) {

      for (IEGAnswer submittedAnswer : submitAnswerRequest.answers) {
        Trace.kTopLevelLogger.info(
          new LocalisableString(
            IEGLOGGING.LOG_SUBMITTED_ANSWER_WAS_REMOVED_FROM_SUMMARY_PAGE)
            .arg(submittedAnswer.questionId)
            .arg(iegResponse.getPageID())
            .arg(iegResponse.getScriptID() + "_" + iegResponse.getScriptVersion() + "_" + iegResponse.getScriptType())
            .getMessage());
      }
      /*
       * Clear the answers entirely from the request if it is a summary page.
       */
      submitAnswerRequest.answers.clear();
    } else {


      // Holds every question id on the page; a ComboBoxQuestion also adds its key, so answers sent
      // under either value are kept.
      Set<String> currentPageQuestionIds = new HashSet<>();

      for (PageItem pageItem : pageDefinition.getPageItems()) {
        for (Cluster cluster : pageItem.getPage().getClusters()) {
          for (Question question : cluster.getQuestions()) {
            currentPageQuestionIds.add(question.getId());

            if (question instanceof ComboBoxQuestion) {
              currentPageQuestionIds.add(((ComboBoxQuestion) question)
                .getKey());
            }
          }
        }
      }

      // Answers to drop are gathered here and removed after the loop, because removing from the
      // list while iterating it would break the for-each.
      List<IEGAnswer> answersNotFromCurrentPage = new ArrayList<>();

      for (IEGAnswer submittedAnswer : submitAnswerRequest.answers) {

        String submittedAnswerId = submittedAnswer.questionId;

        // An id ending in a digit is mapped through IEGUtil.getQuestionIDFromAnswers before the
        // lookup. questionId must be non-empty, because charAt reads its last character.
        if (Character.isDigit(submittedAnswer.questionId
          .charAt(submittedAnswer.questionId.length() - 1))) {
          submittedAnswerId = IEGUtil
            .getQuestionIDFromAnswers(submittedAnswer.questionId);
        }

        if (!currentPageQuestionIds.contains(submittedAnswerId)) {
          answersNotFromCurrentPage.add(submittedAnswer);
          Trace.kTopLevelLogger.info(
            new LocalisableString(IEGLOGGING.LOG_SUBMITTED_ANSWER_WAS_REMOVED)
              .arg(submittedAnswerId)
              .arg(iegResponse.getPageID())
              .arg(iegResponse.getScriptID() + "_" + iegResponse.getScriptVersion() + "_" + iegResponse.getScriptType())
              .getMessage());
        }
      }

      // Uses removeAll, so every element equal to a collected answer is taken out of the request.
      submitAnswerRequest.answers.removeAll(answersNotFromCurrentPage);
    }

    return submitAnswerRequest;
  }

  /**
   * This returns the value of the configFile setting
   *
   * @return boolean
   */
  static public boolean isAnswerMustMatchCurrentPageQuestionDisabled() {
    // Stays false when the property is unset or empty; getBooleanProperty is consulted only when
    // the property has a non-empty value.
    boolean isDisabled = false;
    boolean isEnvVarSet = !StringUtils
      .isEmpty(Configuration
        .getProperty(EnvVars.ENV_IEG2_ANSWERS_MUST_MATCH_CURRENT_PAGE_QUESTIONS_DISABLED));
    if (isEnvVarSet) {
      isDisabled = Configuration.getBooleanProperty(
        EnvVars.ENV_IEG2_ANSWERS_MUST_MATCH_CURRENT_PAGE_QUESTIONS_DISABLED);
    }
    return isDisabled;
  }
}
