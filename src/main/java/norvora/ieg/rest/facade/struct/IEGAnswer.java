package norvora.ieg.rest.facade.struct;

/**
 * An answer to a question.
 */
public class IEGAnswer {

  /** The question identifier. */
  public String questionId = "";

  /** The answer value. */
  public String value = "";
}
