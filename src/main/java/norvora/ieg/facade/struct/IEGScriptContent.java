package norvora.ieg.facade.struct;

/**
 * The exported content of a script.
 */
public class IEGScriptContent {

  /** The script XML. */
  public String content = "";

  /** The file name. */
  public String fileName = "";

  /** The content MIME type. */
  public String contentType = "";
}
