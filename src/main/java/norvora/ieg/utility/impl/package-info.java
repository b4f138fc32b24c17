/**
 * Applies the RESTRICTED access level annotation to the whole utility package.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
package norvora.ieg.utility.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
