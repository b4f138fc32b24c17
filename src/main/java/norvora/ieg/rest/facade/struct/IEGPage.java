package norvora.ieg.rest.facade.struct;

/**
 * A page in JSON.
 */
public class IEGPage {

  /** The page JSON. */
  public String jsonPage = "";
}
