// Stand-in for the absent norvora platform: the access levels.
package norvora.util.type;

/**
 * The access levels of AccessLevel.
 */
public enum AccessLevelType {
  /** Callable from outside. */
  EXTERNAL,
  /** Internal to the application. */
  INTERNAL,
  /** Restricted. */
  RESTRICTED
}
