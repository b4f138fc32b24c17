/*
 * Declares the data access operations on script information records. Besides keyed insert, read,
 * modify and remove of IEGScriptInfoDtls, it offers searches by script ID and status, by name, by
 * ID and by type, a count by name, a name-only read and update, and summary listings. Each
 * multi-row search comes as a pair: one returning a list struct, one taking a ReadmultiOperation
 * of the row type. An object of this type is returned by IEGScriptInfoFactory.newInstance.
 */
package norvora.ieg.entity.intf;

import norvora.ieg.entity.struct.Count;
import norvora.ieg.entity.struct.IEGModifyNameDetails;
import norvora.ieg.entity.struct.IEGScriptByTypeDtls;
import norvora.ieg.entity.struct.IEGScriptByTypeDtlsList;
import norvora.ieg.entity.struct.IEGScriptIDKey;
import norvora.ieg.entity.struct.IEGScriptInfoDtls;
import norvora.ieg.entity.struct.IEGScriptInfoDtlsList;
import norvora.ieg.entity.struct.IEGScriptInfoKey;
import norvora.ieg.entity.struct.IEGScriptName;
import norvora.ieg.entity.struct.IEGScriptSummaryDtls;
import norvora.ieg.entity.struct.IEGScriptSummaryDtlsList;
import norvora.ieg.entity.struct.IEGScriptTypeKey;
import norvora.ieg.entity.struct.SearchByScriptIDAndStatusKey;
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
public interface IEGScriptInfo {

  public void insert(IEGScriptInfoDtls details)
    throws AppException, InformationalException;

  public IEGScriptInfoDtls read(IEGScriptInfoKey key)
    throws AppException, InformationalException;

  public IEGScriptInfoDtls read(IEGScriptInfoKey key, boolean isForUpdate)
    throws AppException, InformationalException;

  /**
   * The NotFoundIndicator overloads take the indicator ahead of the key; the isForUpdate overloads
   * add a flag after it.
   */
  public IEGScriptInfoDtls read(
    NotFoundIndicator notFoundIndicator, 
     IEGScriptInfoKey key)
    throws AppException, InformationalException;

  public IEGScriptInfoDtls read(
    NotFoundIndicator notFoundIndicator, 
     IEGScriptInfoKey key, boolean isForUpdate)
    throws AppException, InformationalException;

  public void modify(IEGScriptInfoKey key, IEGScriptInfoDtls details)
    throws AppException, InformationalException;

  public void remove(IEGScriptInfoKey key)
    throws AppException, InformationalException;

  public IEGScriptInfoDtlsList readAll()
    throws AppException, InformationalException;

  public void readAll(ReadmultiOperation<IEGScriptInfoDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Returns full IEGScriptInfoDtls rows, unlike the ID, name and type searches further down, which
   * return summary rows.
   */
  public norvora.ieg.entity.struct.IEGScriptInfoDtlsList searchByScriptIDAndStatus(norvora.ieg.entity.struct.SearchByScriptIDAndStatusKey searchKey)
    throws AppException, InformationalException;

  public void searchByScriptIDAndStatus(norvora.ieg.entity.struct.SearchByScriptIDAndStatusKey searchKey,
    ReadmultiOperation<IEGScriptInfoDtls> readMultiOperation)
    throws AppException, InformationalException;

  /**
   * Counts by an IEGScriptName, the same struct readName returns and searchByScriptName takes.
   */
  public Count countByName(IEGScriptName scriptName)
    throws AppException, InformationalException;
  
  /**
   * Takes no key argument and returns rows in summary form as an IEGScriptSummaryDtlsList.
   */
  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchAllSummaryDetails()
    throws AppException, InformationalException;

  public void searchAllSummaryDetails(ReadmultiOperation<IEGScriptSummaryDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Both searchByType and searchByScriptType take an IEGScriptTypeKey, but this one yields
   * IEGScriptByTypeDtls rows while searchByScriptType yields IEGScriptSummaryDtls rows.
   */
  public IEGScriptByTypeDtlsList searchByType(IEGScriptTypeKey key)
    throws AppException, InformationalException;

  public void searchByType(IEGScriptTypeKey key,
    ReadmultiOperation<IEGScriptByTypeDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Updates through the IEGModifyNameDetails struct rather than the full IEGScriptInfoDtls that
   * modify takes.
   */
  public void modifyName(IEGScriptInfoKey key, IEGModifyNameDetails details)
    throws AppException, InformationalException;

  /**
   * Name-only reads that mirror the four read overloads, returning an IEGScriptName instead of the
   * full record.
   */
  public IEGScriptName readName(IEGScriptInfoKey key)
    throws AppException, InformationalException;

  public IEGScriptName readName(IEGScriptInfoKey key, boolean isForUpdate)
    throws AppException, InformationalException;

  public IEGScriptName readName(
    NotFoundIndicator notFoundIndicator, 
    IEGScriptInfoKey key)
    throws AppException, InformationalException;

  public IEGScriptName readName(
    NotFoundIndicator notFoundIndicator, 
    IEGScriptInfoKey key, boolean isForUpdate)
    throws AppException, InformationalException;
// end of methods for name functionality

  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchByScriptName(IEGScriptName key)
    throws AppException, InformationalException;

  /**
   * The ReadmultiOperation form of searchByScriptName; its key is an IEGScriptName, so the result
   * of readName can be passed straight in.
   */
  public void searchByScriptName(IEGScriptName key,
    ReadmultiOperation<IEGScriptSummaryDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Looks up summary rows by an IEGScriptIDKey alone, without the status that
   * searchByScriptIDAndStatus also takes.
   */
  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchByScriptID(norvora.ieg.entity.struct.IEGScriptIDKey scriptIDKey)
    throws AppException, InformationalException;

  public void searchByScriptID(norvora.ieg.entity.struct.IEGScriptIDKey scriptIDKey,
    ReadmultiOperation<IEGScriptSummaryDtls> readmultiOperation)
    throws AppException, InformationalException;

  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchByScriptType(norvora.ieg.entity.struct.IEGScriptTypeKey typeKey)
    throws AppException, InformationalException;

  public void searchByScriptType(norvora.ieg.entity.struct.IEGScriptTypeKey typeKey,
    ReadmultiOperation<IEGScriptSummaryDtls> readmultiOperation)
    throws AppException, InformationalException;

}
