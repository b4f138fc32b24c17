// Stand-in for the absent norvora platform: the access-level marker annotation.
package norvora.util.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the access level of a class or method; nothing reads it.
 */
@Retention(RetentionPolicy.CLASS)
public @interface AccessLevel {

  /**
   * The access level.
   *
   * @return the level
   */
  AccessLevelType value();
}
