/**
 * Marks this builder package with the internal access level.
 */
@AccessLevel(AccessLevelType.INTERNAL)
package norvora.ieg.rest.builder.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
