/**
 * Marks the package itself with the INTERNAL access level annotation.
 */
@AccessLevel(AccessLevelType.INTERNAL)
package norvora.ieg.external.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
