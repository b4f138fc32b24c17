package norvora.ieg.facade.struct;

/**
 * The details of a script import from files.
 */
public class IEGScriptImportDetails {

  /** The script file name. */
  public String fileName = "";

  /** The directory to import from. */
  public String directory = "";

  /** Whether an existing script is overwritten. */
  public boolean overwriteInd;
}
