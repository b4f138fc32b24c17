package norvora.ieg.facade.struct;

import norvora.util.type.Blob;

/**
 * The exported content of a script for download.
 */
public class IEGScriptContentForDownload {

  /** The file name. */
  public String fileName = "";

  /** The script XML bytes. */
  public Blob content = new Blob();
}
