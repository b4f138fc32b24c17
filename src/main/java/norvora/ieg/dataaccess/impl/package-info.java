/**
 * Marks every class in this package with the restricted access level.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
package norvora.ieg.dataaccess.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
