// Stand-in for the absent norvora platform: the business-interface marker annotation.
package norvora.util.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the kind of a business interface; nothing reads it.
 */
@Retention(RetentionPolicy.CLASS)
public @interface BizInterface {

  /**
   * The interface kind.
   *
   * @return the kind
   */
  BizInterfaceType value();
}
