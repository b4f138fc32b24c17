package norvora.ieg.facade.struct;

/**
 * A script definition for the player.
 */
public class IEGRuntimeScript {

  /** The script XML. */
  public String script = "";
}
