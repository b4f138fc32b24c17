/*
 * Hands out the IEGScriptRels entity object through ProcessFactory in the same two steps as the
 * other entity factories: look up by interface, else build this subclass.
 */
package norvora.ieg.entity.fact;

import norvora.ieg.entity.base.IEGScriptRels;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
final public class IEGScriptRelsFactory extends IEGScriptRels {

  // this class is not to be instantiated

  private IEGScriptRelsFactory() {

  }

  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.entity.intf.IEGScriptRels newInstance() {

    norvora.ieg.entity.intf.IEGScriptRels ieg = (norvora.ieg.entity.intf.IEGScriptRels) ProcessFactory
        .getInstance(norvora.ieg.entity.intf.IEGScriptRels.class);

    if (ieg == null) {

      // The cast assumes the object useInstance returns implements the entity interface.
      ieg = (norvora.ieg.entity.intf.IEGScriptRels) ProcessFactory.useInstance(new IEGScriptRelsFactory());
    }

    return ieg;
  }

}
