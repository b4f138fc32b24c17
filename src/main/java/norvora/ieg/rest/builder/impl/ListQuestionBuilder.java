package norvora.ieg.rest.builder.impl;

import norvora.ieg.rest.facade.impl.Question;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Defines the interface to the Question builder for list questions
 */
public interface ListQuestionBuilder
  extends QuestionBuilder {

  /**
   * {@inheritDoc}
   */
  @Override
  Question build()
    throws AppException, InformationalException;

}
