/*
 * Supplies the IEGExecutionState entity object: newInstance first asks ProcessFactory for an
 * object registered under the entity interface, and builds one from this privately constructed
 * class only when that lookup returns null.
 */
package norvora.ieg.entity.fact;

import norvora.ieg.entity.base.IEGExecutionState;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
final public class IEGExecutionStateFactory extends IEGExecutionState {

  // this class is not to be instantiated

  private IEGExecutionStateFactory() {

  }

  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.entity.intf.IEGExecutionState newInstance() {

    norvora.ieg.entity.intf.IEGExecutionState ieg = (norvora.ieg.entity.intf.IEGExecutionState) ProcessFactory
        .getInstance(norvora.ieg.entity.intf.IEGExecutionState.class);

    if (ieg == null) {

      // The object handed back by useInstance, not the new one itself, is what gets cast and
      // returned.
      ieg = (norvora.ieg.entity.intf.IEGExecutionState) ProcessFactory
          .useInstance(new IEGExecutionStateFactory());
    }

    return ieg;
  }

}
