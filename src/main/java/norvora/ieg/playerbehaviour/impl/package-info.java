/**
 * Tags every type in this package with the INTERNAL access level.
 */
@AccessLevel(AccessLevelType.INTERNAL)
package norvora.ieg.playerbehaviour.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
