package norvora.ieg.rest.facade.struct;

/**
 * The key of a list record to delete.
 */
public class IEGDeleteRecordKey {

  /** The script execution identifier. */
  public long application_form_id;

  /** The internal identifier of the delete link. */
  public long page_id;

  /** The loop index of the record. */
  public int record_id;
}
