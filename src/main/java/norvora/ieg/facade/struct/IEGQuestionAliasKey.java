package norvora.ieg.facade.struct;

/**
 * The key of a question's alias texts.
 */
public class IEGQuestionAliasKey {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** The question page identifier. */
  public String questionPageID = "";

  /** The question identifier. */
  public String questionID = "";

  /** The locale of the alias texts. */
  public String locale = "";
}
