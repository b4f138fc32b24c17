/**
 * Marks the norvora.ieg.player.impl package with the RESTRICTED access-level annotation.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
package norvora.ieg.player.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
