package norvora.ieg.facade.struct;

import norvora.util.type.Blob;

/**
 * The content of a script to import.
 */
public class IEGScriptContentImportDetails {

  /** The script XML bytes. */
  public Blob content = new Blob();

  /** The script name. */
  public String name = "";

  /** Whether an existing script is overwritten. */
  public boolean overwriteInd;
}
