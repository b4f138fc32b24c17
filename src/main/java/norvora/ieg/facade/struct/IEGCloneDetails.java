package norvora.ieg.facade.struct;

/**
 * The details of a script clone.
 */
public class IEGCloneDetails {

  /** The identifier of the script to clone. */
  public String scriptID = "";

  /** The version of the script to clone. */
  public String scriptVersion = "";

  /** The type of the script to clone. */
  public String scriptType = "";

  /** The name of the new script. */
  public String scriptName = "";

  /** The identifier of the new script. */
  public String newScriptID = "";

  /** The version of the new script. */
  public String newScriptVersion = "";

  /** The type of the new script. */
  public String newScriptType = "";
}
