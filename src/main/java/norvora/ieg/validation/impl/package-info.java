/**
 * Applies the restricted access level annotation to this whole package.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
package norvora.ieg.validation.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
