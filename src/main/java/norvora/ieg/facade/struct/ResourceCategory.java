package norvora.ieg.facade.struct;

/**
 * A resource category.
 */
public class ResourceCategory {

  /** The resource category code. */
  public String category = "";
}
