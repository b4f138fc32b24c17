/*
 * Declares the data access operations on execution state records: keyed insert, read, modify and
 * remove of IEGExecutionStateDtls, whole-table reads, and a count of executing records for one
 * script. An object of this type is returned by IEGExecutionStateFactory.newInstance.
 */
package norvora.ieg.entity.intf;

import norvora.ieg.entity.struct.Count;
import norvora.ieg.entity.struct.IEGExecutionStateDtls;
import norvora.ieg.entity.struct.IEGExecutionStateDtlsList;
import norvora.ieg.entity.struct.IEGExecutionStateKey;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

@BizInterface(BizInterfaceType.ENTITY)
@AccessLevel(AccessLevelType.INTERNAL)
public interface IEGExecutionState {

  public void insert(IEGExecutionStateDtls details)
    throws AppException, InformationalException;

  public IEGExecutionStateDtls read(IEGExecutionStateKey key)
    throws AppException, InformationalException;

  /**
   * Same lookup as the single-argument read, with an extra isForUpdate flag passed to the
   * implementation.
   */
  public IEGExecutionStateDtls read(IEGExecutionStateKey key, boolean isForUpdate)
    throws AppException, InformationalException;

  /**
   * These two overloads also take a NotFoundIndicator from the caller, placed before the key.
   */
  public IEGExecutionStateDtls read(
    NotFoundIndicator notFoundIndicator, 
     IEGExecutionStateKey key)
    throws AppException, InformationalException;

  public IEGExecutionStateDtls read(
    NotFoundIndicator notFoundIndicator, 
     IEGExecutionStateKey key, boolean isForUpdate)
    throws AppException, InformationalException;

  public void modify(IEGExecutionStateKey key, IEGExecutionStateDtls details)
    throws AppException, InformationalException;

  public void remove(IEGExecutionStateKey key)
    throws AppException, InformationalException;

  /**
   * Two forms of the full read: this one builds and returns an IEGExecutionStateDtlsList, while
   * the next takes a ReadmultiOperation typed on the same record struct and returns nothing.
   */
  public IEGExecutionStateDtlsList readAll()
    throws AppException, InformationalException;

  public void readAll(ReadmultiOperation<IEGExecutionStateDtls> readmultiOperation)
    throws AppException, InformationalException;

  // Count executing scripts with the supplied script key.
  public Count countExecutingByScriptKey(IEGScriptKey scriptKey)
  throws AppException, InformationalException;
  
}
