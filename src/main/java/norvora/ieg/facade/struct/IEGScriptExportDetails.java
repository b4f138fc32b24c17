package norvora.ieg.facade.struct;

/**
 * The details of a script export to a file.
 */
public class IEGScriptExportDetails {

  /** The output file name. */
  public String fileName = "";

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** Whether subscripts are exported too. */
  public boolean exportFullScriptInd;
}
