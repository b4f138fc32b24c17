package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Interface for IEG Client Domain Hierarchy.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.FACADE)
public interface IEGClientDomainHierarchy {
  /** Get the domain hierarchy */
  public norvora.ieg.facade.struct.IEGDomainHierarchy get()
    throws AppException, InformationalException;

}
