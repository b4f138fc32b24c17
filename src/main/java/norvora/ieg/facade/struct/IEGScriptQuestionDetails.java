package norvora.ieg.facade.struct;

/**
 * A question of a script.
 */
public class IEGScriptQuestionDetails {

  /** The question page identifier. */
  public String pageID = "";

  /** The question identifier. */
  public String questionID = "";

  /** The datastore entity the question maps to. */
  public String entityName = "";

  /** The question's domain. */
  public String questionDataType = "";

  /** The code table of the domain. */
  public String codetableName = "";

  /** The question text. */
  public String questionText = "";
}
