// Stand-in for the absent norvora platform: the generated INFRASTRUCTURE message catalog.
package norvora.util.message;

/**
 * The platform's infrastructure messages; texts in INFRASTRUCTURE.properties beside this class.
 */
public final class INFRASTRUCTURE {

  /** The catalog. */
  private static final MessageCatalog stCatalog =
    new MessageCatalog("norvora/util/message/INFRASTRUCTURE");

  /** A business-object helper method failed (method, class). */
  public static final CatEntry ID_BOMHELPER_METHOD_ERROR =
    stCatalog.entry("ID_BOMHELPER_METHOD_ERROR");

  /** The fields of a class could not be read (class). */
  public static final CatEntry ID_BOMHELPER_UNABLE_ACCESS_CLASS_FIELDS =
    stCatalog.entry("ID_BOMHELPER_UNABLE_ACCESS_CLASS_FIELDS");

  /** Deprecation checks need the client to be built. */
  public static final CatEntry ID_DEPRECATION_CLIENT_NOT_BUILT =
    stCatalog.entry("ID_DEPRECATION_CLIENT_NOT_BUILT");

  /** A deprecated object is referenced (name, identifier type, identifier, optional comment). */
  public static final CatEntry ID_REFERENCE_DEPRECATED_OBJECT =
    stCatalog.entry("ID_REFERENCE_DEPRECATED_OBJECT");

  /** An output file could not be written (file). */
  public static final CatEntry RUN_ID_ERR_WRITING_TO_OUTPUT_FILE =
    stCatalog.entry("RUN_ID_ERR_WRITING_TO_OUTPUT_FILE");

  /** No record was found (entity, operation). */
  public static final CatEntry ID_RECORD_NOT_FOUND =
    stCatalog.entry("ID_RECORD_NOT_FOUND");

  /** A record was changed by another user: stale versionNo (entity). */
  public static final CatEntry ID_RECORD_CHANGED =
    stCatalog.entry("ID_RECORD_CHANGED");

  /** A text is not a valid date or date-time (text). */
  public static final CatEntry ID_DATE_CONVERSION_ERROR =
    stCatalog.entry("ID_DATE_CONVERSION_ERROR");

  /** Not instantiated. */
  private INFRASTRUCTURE() {
  }
}
