package norvora.ieg.entity.struct;

/**
 * The number of records a count query found.
 */
public class Count {

  /** The number of records. */
  public long numberOfRecords;
}
