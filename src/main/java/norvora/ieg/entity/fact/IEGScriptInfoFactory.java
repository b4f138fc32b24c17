/*
 * Gives out the IEGScriptInfo entity object, preferring whatever ProcessFactory already returns
 * for that interface and falling back to a fresh instance of this privately constructed subclass.
 */
package norvora.ieg.entity.fact;

import norvora.ieg.entity.base.IEGScriptInfo;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
final public class IEGScriptInfoFactory extends IEGScriptInfo {

  // this class is not to be instantiated

  private IEGScriptInfoFactory() {

  }

  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.entity.intf.IEGScriptInfo newInstance() {

    norvora.ieg.entity.intf.IEGScriptInfo ieg = (norvora.ieg.entity.intf.IEGScriptInfo) ProcessFactory
        .getInstance(norvora.ieg.entity.intf.IEGScriptInfo.class);

    // A null result from getInstance is the only case that creates a new object.
    if (ieg == null) {

      ieg = (norvora.ieg.entity.intf.IEGScriptInfo) ProcessFactory
          .useInstance(new IEGScriptInfoFactory());
    }

    return ieg;
  }

}
