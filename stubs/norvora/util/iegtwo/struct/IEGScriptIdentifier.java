// Stand-in for the absent norvora platform: the generated struct identifying an IEG script.
package norvora.util.iegtwo.struct;

/**
 * Identifies an IEG script: id, version and type.
 */
public class IEGScriptIdentifier {

  /** The script id. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /**
   * Creates an empty identifier.
   */
  public IEGScriptIdentifier() {
  }
}
