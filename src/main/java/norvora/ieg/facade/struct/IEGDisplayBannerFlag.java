package norvora.ieg.facade.struct;

/**
 * Whether a banner is displayed.
 */
public class IEGDisplayBannerFlag {

  /** The display-banner flag. */
  public boolean displayBannerFlag;
}
