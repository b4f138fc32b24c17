package norvora.ieg.entity.base;

import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.dataaccess.StandardReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Container class for reading ievidence script relationship details from DB.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class IEGScriptRels

  implements norvora.ieg.entity.intf.IEGScriptRels {

  /**
   * Data Access object for the insert() method.
   */
  private final static DataAccess insert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      DataAccess.kNoResultClass,
      norvora.ieg.entity.struct.IEGScriptRelsDtls.class,
      DataAccess.kNoArg2Class,
      "insert", "IEGScriptRels", "insert",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptRels.insert",
        false),
      null, true,
      true
    ));

  /**
   * Inserts IEGScriptRelation
   */
  @Override
  public void insert(norvora.ieg.entity.struct.IEGScriptRelsDtls details)
    throws AppException, InformationalException {

    // The whole IEGScriptRelsDtls struct is handed to insert$da; nothing is checked here
    // beforehand, for example whether the parent or child script exists.
    insert$da.execute(null, details);

  }

  /**
   * Data Access object for the read() method.
   */
  private final static DataAccess read$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptRelsDtls.class,
      norvora.ieg.entity.struct.IEGScriptRelsKey.class,
      DataAccess.kNoArg2Class,
      "read", "IEGScriptRels", "read",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptRels.read",
        false),
      null, false
    ));

  /**
   * Reads the record with the specified primary key and returns a reference
   * to a transaction object if required.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptRelsDtls read(
    norvora.ieg.entity.struct.IEGScriptRelsKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // The caller's forUpdate flag is passed on with a null indicator; the key is the
    // relationship's own key, not a script key.
    final norvora.ieg.entity.struct.IEGScriptRelsDtls result = (norvora.ieg.entity.struct.IEGScriptRelsDtls) read$da
      .execute(null, key, forUpdate);

    return result;

  }

  /**
   * Reads the record with the specified primary key and returns a reference
   * to a transaction object if required.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptRelsDtls read(
    final norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.ieg.entity.struct.IEGScriptRelsKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // The caller's indicator and forUpdate flag are both passed through unchanged to read$da.
    final norvora.ieg.entity.struct.IEGScriptRelsDtls result = (norvora.ieg.entity.struct.IEGScriptRelsDtls) read$da
      .execute(nfIndicator, key, forUpdate);

    return result;

  }

  /**
   * Reads the record with the specified primary key and returns a reference
   * to a transaction object if required.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptRelsDtls read(
    norvora.ieg.entity.struct.IEGScriptRelsKey key)
    throws AppException, InformationalException {

    // forUpdate is fixed at false and no indicator is passed; every other argument matches the
    // two-argument form.
    final norvora.ieg.entity.struct.IEGScriptRelsDtls result = (norvora.ieg.entity.struct.IEGScriptRelsDtls) read$da
      .execute(null, key, false);

    return result;

  }

  /**
   * Reads the record with the specified primary key and returns a reference
   * to a transaction object if required.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptRelsDtls read(
    final norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.ieg.entity.struct.IEGScriptRelsKey key)
    throws AppException, InformationalException {

    // forUpdate is fixed at false, while the caller's indicator is passed on unchanged.
    final norvora.ieg.entity.struct.IEGScriptRelsDtls result = (norvora.ieg.entity.struct.IEGScriptRelsDtls) read$da
      .execute(nfIndicator, key, false);

    return result;

  }

  /**
   * Data Access object for the removeChildrenForParent() method.
   */
  private final static DataAccess removeChildrenForParent$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass,
      norvora.ieg.facade.struct.IEGScriptKey.class,
      DataAccess.kNoArg2Class,
      "ns", "IEGScriptRels", "removeChildrenForParent",
      false,
      "DELETE    FROM   IEGScriptRels  WHERE parentID = :scriptID    AND parentType = :scriptType    AND parentVersion = :scriptVersion  "));

  /**
   * SQL String for the removeChildrenForParent method
   */
  private final static String removeChildrenForParent$SQLString =
    "DELETE    FROM   IEGScriptRels  WHERE parentID = :scriptID    AND parentType = :scriptType    AND parentVersion = :scriptVersion  ";

  /**
   * Removes all relationship records whose parent is the given script.
   */
  @Override
  public void removeChildrenForParent(
    final norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException {

    // This deletes every relationship row whose parentID, parentType and parentVersion all equal
    // the key's scriptID, scriptType and scriptVersion. Rows for another version of the same
    // script are kept, as are rows where the script appears only as a child. The audit flag is the
    // literal false, so no audittrail property applies.
    removeChildrenForParent$da.execute(null, scriptKey);

  }

  /**
   * Data Access object for the searchChildren() method.
   */
  private final static DataAccess searchChildren$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptRelsDtls.class,
      norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiParentKey.class,
      DataAccess.kNoArg2Class,
      "readmulti", "IEGScriptRels", "searchChildren",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptRels.searchChildren",
          false),
      DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Searches for relationship records that have a given script as a parent
   */
  @Override
  public void
    searchChildren(
      final norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiParentKey rmkey,
      final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptRelsDtls> rmop)
      throws AppException, InformationalException {

    // The key names a parent, and rmop receives relationship records rather than the child scripts
    // themselves. Any bound on the number of rows comes from rmop.
    searchChildren$da.execute(null, rmkey, rmop, false);

  }

  /**
   * Searches for relationship records that have a given script as a parent
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptRelsDtlsList searchChildren(
    final norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiParentKey rmkey)
    throws AppException, InformationalException {

    final norvora.ieg.entity.struct.IEGScriptRelsDtlsList result = new norvora.ieg.entity.struct.IEGScriptRelsDtlsList();

    // The list form is bounded by Configuration.getReadMultiMax(), read on each call, as it is in
    // searchParents.
    searchChildren$da.execute(null, rmkey,
      new StandardReadmultiOperation(norvora.util.resources.Configuration
        .getReadMultiMax(), result.dtls, false), false);

    return result;

  }

  /**
   * Data Access object for the searchParents() method.
   */
  private final static DataAccess searchParents$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptRelsDtls.class,
      norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiChildKey.class,
      DataAccess.kNoArg2Class,
      "readmulti", "IEGScriptRels", "searchParents",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptRels.searchParents",
          false),
      DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Searches for relationship records that have a given script as a child
   */
  @Override
  public void
    searchParents(
      final norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiChildKey rmkey,
      final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptRelsDtls> rmop)
      throws AppException, InformationalException {

    // This is the mirror of searchChildren: the key names a child, and each relationship row that
    // points to it as a child is passed to rmop.
    searchParents$da.execute(null, rmkey, rmop, false);

  }

  /**
   * Searches for relationship records that have a given script as a child
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptRelsDtlsList searchParents(
    final norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiChildKey rmkey)
    throws AppException, InformationalException {

    final norvora.ieg.entity.struct.IEGScriptRelsDtlsList result = new norvora.ieg.entity.struct.IEGScriptRelsDtlsList();

    // The list form uses the same configured read-multi maximum as searchChildren, so both
    // directions are bounded alike.
    searchParents$da.execute(null, rmkey,
      new StandardReadmultiOperation(norvora.util.resources.Configuration
        .getReadMultiMax(), result.dtls, false), false);

    return result;

  }

}
