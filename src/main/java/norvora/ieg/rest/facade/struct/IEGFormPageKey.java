package norvora.ieg.rest.facade.struct;

/**
 * The key of a form page request.
 */
public class IEGFormPageKey {

  /** The script execution identifier. */
  public long executionId;

  /** The page to move to, or the current page. */
  public String page = "";

  /** The navigation action. */
  public String action = "";

  /** The loop index of the record to add or edit. */
  public String recordId = "";

  /** The loop index of the parent record. */
  public String parentId = "";

  /** The section to go to. */
  public String sectionId = "";

  /** The internal identifier of the action link. */
  public long pageId;

  /** The datastore schema name. */
  public String schemaName = "";

  /** The page synchronisation token. */
  public String syncToken = "";

  /** The binding key of the hook points. */
  public String iegHookBindingKey = "";
}
