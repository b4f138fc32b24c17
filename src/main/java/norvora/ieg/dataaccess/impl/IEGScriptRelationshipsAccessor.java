package norvora.ieg.dataaccess.impl;

import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.entity.fact.IEGScriptRelsFactory;
import norvora.ieg.entity.intf.IEGScriptRels;
import norvora.ieg.entity.struct.IEGScriptRelsDtls;
import norvora.ieg.entity.struct.IEGScriptRelsDtlsList;
import norvora.ieg.entity.struct.IEGScriptRelsKey;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiChildKey;
import norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiParentKey;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class implementation for managing the dependencies between Scripts.
 */
public final class IEGScriptRelationshipsAccessor {

  /**
   *  Singleton Instance.
   */
  private static IEGScriptRelationshipsAccessor stRelationshipAccessor;

  /**
   * Private Constructor.
   */
  private IEGScriptRelationshipsAccessor() {
    // no op
  }

  /**
   * Returns the IEGScriptRelationshipsAccessor instance.
   *
   * @return The IEGScriptRelationshipsAccessor instance.
   *
   */
  public static synchronized IEGScriptRelationshipsAccessor getInstance() {
    // Synchronized so concurrent first calls share one instance.
    if (stRelationshipAccessor == null) {
      stRelationshipAccessor = new IEGScriptRelationshipsAccessor();
    }
    return stRelationshipAccessor;
  }

  /**
   * Saves the relationship between a parent and child script.
   * 
   * @param parentIdentifier
   *          The parent script identifier.
   * @param childIdentifier
   *          The child script identifier.
   * @param relationshipType
   *          The type of relationship; 0 indicates a subscript relationship.
   *          
   * @throws AppException
   *          Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */

  public void saveRelationship(IEGScriptIdentifier parentIdentifier,
    IEGScriptIdentifier childIdentifier, byte relationshipType)
    throws AppException, InformationalException {

    // Each row is keyed by the full parent and child identities plus the relationship type. The
    // same pair may therefore exist once per type.
    IEGScriptRels relationshipInfo = IEGScriptRelsFactory.newInstance();
    IEGScriptRelsKey relationshipKey = new IEGScriptRelsKey();

    relationshipKey.parentID = parentIdentifier.getScriptID();
    relationshipKey.parentVersion = parentIdentifier.getScriptVersion();
    relationshipKey.parentType = parentIdentifier.getType();
    relationshipKey.childID = childIdentifier.getScriptID();
    relationshipKey.childVersion = childIdentifier.getScriptVersion();
    relationshipKey.childType = childIdentifier.getType();
    relationshipKey.relationshipType = relationshipType;
    IEGScriptRelsDtls relationshipDtls = null;
    boolean found = true;
    try {

      // A missing row is the normal case and surfaces as RecordNotFoundException.
      relationshipDtls = relationshipInfo.read(relationshipKey, true);
    } catch (RecordNotFoundException e) {
      found = false;
    }
    if (!found) {

      relationshipDtls = new IEGScriptRelsDtls();
      relationshipDtls.parentID = parentIdentifier.getScriptID();
      relationshipDtls.parentVersion = parentIdentifier.getScriptVersion();
      relationshipDtls.parentType = parentIdentifier.getType();
      relationshipDtls.childID = childIdentifier.getScriptID();
      relationshipDtls.childVersion = childIdentifier.getScriptVersion();
      relationshipDtls.childType = childIdentifier.getType();
      relationshipDtls.relationshipType = relationshipType;
      relationshipInfo.insert(relationshipDtls);
    } else {
      // A relationship that already exists is an error, not a no-op. This is why ScriptDataAccess
      // removes a script's links before re-saving them on modify.
      throw new AppException(IEG.ID_SCRIPT_RELATIONSHIP_ALREADY_EXISTS)
          .arg(parentIdentifier.getScriptID())
          .arg(childIdentifier.getScriptID());
    }

  }

  /**
   * List all scripts that have a subscript relationship with the supplied
   * script.
   * 
   * @param scriptIdentifier
   *          identifier of the script for which the parent scripts are to be
   *          returned
   * @return List of IEGScriptIdentifiers with the subscript relationship
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   *
   */
  public List<IEGScriptIdentifier> listScriptsForSubscript(
    IEGScriptIdentifier scriptIdentifier)
    throws AppException, InformationalException {

    // Searches by child key: the rows returned are those where this script is the child, and their
    // parents are collected.
    IEGScriptRels relationshipInfo = IEGScriptRelsFactory.newInstance();
    IEGScriptRelationshipReadmultiChildKey key =
      new IEGScriptRelationshipReadmultiChildKey();
    IEGScriptRelsDtls relationshipDtls;
    key.childID = scriptIdentifier.getScriptID();
    key.childType = scriptIdentifier.getType();
    key.childVersion = scriptIdentifier.getScriptVersion();
    IEGScriptRelsDtlsList resultList;

    resultList = relationshipInfo.searchParents(key);
    List<IEGScriptIdentifier> idList = new ArrayList<IEGScriptIdentifier>();

    Iterator iter = resultList.dtls.iterator();

    while (iter.hasNext()) {

      relationshipDtls = (IEGScriptRelsDtls) iter.next();
      // The IEGScriptIdentifier constructor takes ID, type, version, in that order.
      idList.add(new IEGScriptIdentifier(relationshipDtls.parentID,
        relationshipDtls.parentType, relationshipDtls.parentVersion));

    }
    // Empty when no script references this one; deleteScript relies on that.
    return idList;
  }

  /**
   * List all subscripts referred by the supplied script.
   * 
   * @param scriptIdentifier
   *          identifier of the script for which the subscripts are to be
   *          returned
   * @return List of IEGScriptIdentifiers of subscripts
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public List<IEGScriptIdentifier> listSubscriptsForScript(
    IEGScriptIdentifier scriptIdentifier)
    throws AppException, InformationalException {

    // Searches by parent key: returns the children this script references.
    IEGScriptRels relationshipInfo = IEGScriptRelsFactory.newInstance();
    IEGScriptRelationshipReadmultiParentKey key =
      new IEGScriptRelationshipReadmultiParentKey();
    IEGScriptRelsDtls relationshipDtls;
    key.parentID = scriptIdentifier.getScriptID();
    key.parentType = scriptIdentifier.getType();
    key.parentVersion = scriptIdentifier.getScriptVersion();
    IEGScriptRelsDtlsList resultList;

    resultList = relationshipInfo.searchChildren(key);
    List<IEGScriptIdentifier> idList = new ArrayList<IEGScriptIdentifier>();

    Iterator iter = resultList.dtls.iterator();

    while (iter.hasNext()) {

      relationshipDtls = (IEGScriptRelsDtls) iter.next();
      idList.add(new IEGScriptIdentifier(relationshipDtls.childID,
        relationshipDtls.childType, relationshipDtls.childVersion));

    }
    // Empty when the script references no subscripts.
    return idList;
  }

  /**
   * Removes all the subscript relationships for the specified script.
   * 
   * @param scriptIdentifier
   *          identifier of the script for which the subscript links are to be
   *          removed.
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   *
   */
  public void removeRelationshipsForScript(IEGScriptIdentifier scriptIdentifier)
    throws AppException, InformationalException {

    // Removes only links where this script is the parent; links from other scripts to it are kept.
    IEGScriptRels relationshipInfo = IEGScriptRelsFactory.newInstance();
    IEGScriptKey key = new IEGScriptKey();

    key.scriptID = scriptIdentifier.getScriptID();
    key.scriptType = scriptIdentifier.getType();
    key.scriptVersion = scriptIdentifier.getScriptVersion();

    // A script with no subscripts is not an error here, so RecordNotFoundException is ignored.
    try {
      relationshipInfo.removeChildrenForParent(key);
    } catch (RecordNotFoundException e) {
      // script for which we are searching is not a parent it is ok so don't
      // return anything
    }

  }
}
