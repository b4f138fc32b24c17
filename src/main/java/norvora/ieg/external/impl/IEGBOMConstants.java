package norvora.ieg.external.impl;

/**
 * Holds only constants. The private constructor stops instances from being made.
 */
public final class IEGBOMConstants {
  private IEGBOMConstants() {
  }

  // ___________________________________________________________________________
  // _________ Business Object Identifier Type Constants
  // ____________________

  /**
   * Business Object Identifier Type for IEG
   */
  public static final String kBusinessObjectType = "IEG";

  /**
   * Business Object Identifier Type for custom app resources
   */
  public static final String kImageAppResourceBusinessObjectType = "ImageAppResource";

  /**
  * Business Object Identifier Type for custom app resources
  */
  public static final String kPropertiesAppResourceBusinessObjectType = "PropertiesAppResource";

  public static final int kOffset = 3;
}
