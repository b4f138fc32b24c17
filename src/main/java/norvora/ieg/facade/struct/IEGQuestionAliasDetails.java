package norvora.ieg.facade.struct;

/**
 * An alias text of a question.
 */
public class IEGQuestionAliasDetails {

  /** The alias type. */
  public String type = "";

  /** The question alias text. */
  public String question = "";

  /** The help alias text. */
  public String helpText = "";
}
