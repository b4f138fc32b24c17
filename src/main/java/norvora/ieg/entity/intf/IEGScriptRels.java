/*
 * Declares the data access operations on script relationship records, each an IEGScriptRelsDtls
 * addressed by an IEGScriptRelsKey. Rows are added one at a time with insert, read by key, removed
 * through removeChildrenForParent, and listed either from the parent side or from the child side.
 * An object of this type is returned by IEGScriptRelsFactory.newInstance.
 */
package norvora.ieg.entity.intf;

import norvora.ieg.entity.struct.IEGScriptRelsDtls;
import norvora.ieg.entity.struct.IEGScriptRelsDtlsList;
import norvora.ieg.entity.struct.IEGScriptRelsKey;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiChildKey;
import norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiParentKey;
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
public interface IEGScriptRels {

  public void insert(IEGScriptRelsDtls details)
    throws AppException, InformationalException;

  public IEGScriptRelsDtls read(IEGScriptRelsKey key)
    throws AppException, InformationalException;

  public IEGScriptRelsDtls read(IEGScriptRelsKey key, boolean isForUpdate)
    throws AppException, InformationalException;

  public IEGScriptRelsDtls read(
    NotFoundIndicator notFoundIndicator, 
     IEGScriptRelsKey key)
    throws AppException, InformationalException;

  public IEGScriptRelsDtls read(
    NotFoundIndicator notFoundIndicator, 
     IEGScriptRelsKey key, boolean isForUpdate)
    throws AppException, InformationalException;

  /**
   * Takes the facade IEGScriptKey rather than an IEGScriptRelsKey, and is the only removal
   * operation this interface declares.
   */
  public void removeChildrenForParent(IEGScriptKey searchKey)
    throws AppException, InformationalException;

  /**
   * searchChildren is keyed by a parent key struct and searchParents by a child key struct; each
   * has a list-returning form and a ReadmultiOperation form.
   */
  public IEGScriptRelsDtlsList searchChildren(IEGScriptRelationshipReadmultiParentKey searchKey)
    throws AppException, InformationalException;

  public void searchChildren(IEGScriptRelationshipReadmultiParentKey searchKey,
    ReadmultiOperation<IEGScriptRelsDtls> readMultiOperation)
    throws AppException, InformationalException;

  public IEGScriptRelsDtlsList searchParents(IEGScriptRelationshipReadmultiChildKey searchKey)
    throws AppException, InformationalException;

  public void searchParents(IEGScriptRelationshipReadmultiChildKey searchKey,
    ReadmultiOperation<IEGScriptRelsDtls> readMultiOperation)
    throws AppException, InformationalException;
}
