/**
 * Annotates the whole commands package with the restricted access level.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
package norvora.ieg.commands.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
