package norvora.ieg.facade.struct;

/**
 * The details of a script file import from the command line.
 */
public class CLIImportScriptDetails {

  /** The script file name. */
  public String fileName = "";

  /** Whether an existing script is overwritten. */
  public boolean overwriteInd;

  /** Whether the script's properties are generated. */
  public boolean generateProperties;
}
