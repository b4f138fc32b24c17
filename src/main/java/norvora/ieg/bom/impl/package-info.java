/**
 * Marks the whole package with the internal access level annotation.
 */
@AccessLevel(AccessLevelType.INTERNAL)
package norvora.ieg.bom.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
