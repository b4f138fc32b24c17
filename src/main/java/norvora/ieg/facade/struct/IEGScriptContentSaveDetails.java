package norvora.ieg.facade.struct;

/**
 * The content of a script to save.
 */
public class IEGScriptContentSaveDetails {

  /** The script XML. */
  public String content = "";

  /** The script name. */
  public String name = "";

  /** Whether an existing script is overwritten. */
  public boolean overwriteInd;
}
