/*
 * Maps each IEGScriptInfo operation (insert, read, modify, remove, several searches, a count and
 * name-only read/modify) onto its own static DataAccess, built once when the class loads from a
 * DatabaseMetaData. That metadata names the result class, up to two argument classes, the
 * operation kind and an audit flag read from Configuration with a default of false. Some
 * operations also carry their SQL text. Every public method only forwards its key, details and
 * flags to the matching DataAccess. List-returning overloads create an empty list and wrap its
 * dtls in a StandardReadmultiOperation so rows are gathered into that list. Read overloads differ
 * only in whether they pass a NotFoundIndicator (else null) and a forUpdate flag (else false).
 */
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
 * Container class for reading ievidence script details from DB.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class IEGScriptInfo

  implements norvora.ieg.entity.intf.IEGScriptInfo {

  /**
   * Data Access object for the insert() method.
   */
  private final static DataAccess insert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      DataAccess.kNoResultClass, norvora.ieg.entity.struct.IEGScriptInfoDtls.class,
      DataAccess.kNoArg2Class,
      "insert", "IEGScriptInfo", "insert",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.insert",
        false),
      null, true,
      true
    ));

  /**
   * Inserts a new IEGScriptInfo in the table.
   */
  @Override
  public void insert(norvora.ieg.entity.struct.IEGScriptInfoDtls details)
    throws AppException, InformationalException {

    // The details struct is the only argument, matching insert$da's metadata, which has no result
    // class and no second argument class; a null passed as the first argument means no
    // NotFoundIndicator is supplied.
    insert$da.execute(null, details);

  }

  /**
   * Data Access object for the read() method.
   */
  private final static DataAccess read$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptInfoDtls.class,
      norvora.ieg.entity.struct.IEGScriptInfoKey.class,
      DataAccess.kNoArg2Class,
      "read", "IEGScriptInfo", "read",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.read",
        false),
      null,
      false
    ));

  /**
   * Reads IEf IEGScriptInfo by details id.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptInfoDtls read(
    norvora.ieg.entity.struct.IEGScriptInfoKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // The cast must match the result class declared in read$da, IEGScriptInfoDtls; changing one
    // without the other gives a ClassCastException at run time. forUpdate is passed through
    // unchanged from the caller.
    final norvora.ieg.entity.struct.IEGScriptInfoDtls result = (norvora.ieg.entity.struct.IEGScriptInfoDtls) read$da
      .execute(null, key, forUpdate);

    // Whatever read$da returned is handed back without further checks; this method adds no
    // handling of its own for a missing row.
    return result;

  }

  /**
   * Reads IEf IEGScriptInfo by details id.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptInfoDtls read(
    final norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.ieg.entity.struct.IEGScriptInfoKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // Same call as the two-argument-plus-flag overload, except the caller's NotFoundIndicator is
    // passed to read$da in place of null.
    final norvora.ieg.entity.struct.IEGScriptInfoDtls result = (norvora.ieg.entity.struct.IEGScriptInfoDtls) read$da
      .execute(nfIndicator, key, forUpdate);

    // The result comes straight from read$da, so any outcome recorded through nfIndicator comes
    // from the data access layer, not from this method.
    return result;

  }

  /**
   * Reads IEf IEGScriptInfo by details id.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptInfoDtls read(
    norvora.ieg.entity.struct.IEGScriptInfoKey key)
    throws AppException, InformationalException {

    // forUpdate is fixed to false here, so this overload behaves exactly like read(key, false).
    final norvora.ieg.entity.struct.IEGScriptInfoDtls result = (norvora.ieg.entity.struct.IEGScriptInfoDtls) read$da
      .execute(null, key, false);

    // Returns the cast result unchanged; callers needing a locking read must use an overload that
    // takes forUpdate.
    return result;

  }

  /**
   * Reads IEf IEGScriptInfo by details id.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptInfoDtls read(
    final norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.ieg.entity.struct.IEGScriptInfoKey key)
    throws AppException, InformationalException {

    // Combines the caller's NotFoundIndicator with a fixed forUpdate of false; it is equivalent to
    // read(nfIndicator, key, false).
    final norvora.ieg.entity.struct.IEGScriptInfoDtls result = (norvora.ieg.entity.struct.IEGScriptInfoDtls) read$da
      .execute(nfIndicator, key, false);

    // No post-processing; the object from read$da is the return value.
    return result;

  }

  /**
   * Data Access object for the modify() method.
   */
  private final static DataAccess modify$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      DataAccess.kNoResultClass,
      norvora.ieg.entity.struct.IEGScriptInfoKey.class,
      norvora.ieg.entity.struct.IEGScriptInfoDtls.class,
      "modify", "IEGScriptInfo", "modify",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.modify",
        false),
      null, false,
      true
    ));

  /**
   * Modifies IEGScriptInfo in the table.
   */
  @Override
  public void modify(
    norvora.ieg.entity.struct.IEGScriptInfoKey key, norvora.ieg.entity.struct.IEGScriptInfoDtls details)
    throws AppException, InformationalException {

    // The key selects the row and details supplies the new values, in the same order as modify$da
    // declares them: IEGScriptInfoKey first, then IEGScriptInfoDtls.
    modify$da.execute(null, key, details);

  }

  /**
   * Data Access object for the remove() method.
   */
  private final static DataAccess remove$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      DataAccess.kNoResultClass,
      norvora.ieg.entity.struct.IEGScriptInfoKey.class,
      DataAccess.kNoArg2Class,
      "remove", "IEGScriptInfo", "remove",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.remove",
        false),
      null, false
    ));

  /**
   * Removes IEGScriptInfo from the table.
   */
  @Override
  public void remove(norvora.ieg.entity.struct.IEGScriptInfoKey key)
    throws AppException, InformationalException {

    // Only the key is passed, matching remove$da's single argument class; no result is expected
    // back.
    remove$da.execute(null, key);

  }

  /**
   * Data Access object for the readAll() method.
   */
  private final static DataAccess readAll$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptInfoDtls.class,
      DataAccess.kNoArg1Class,
      DataAccess.kNoArg2Class,
      "nkreadmulti", "IEGScriptInfo", "readAll",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.readAll",
        false),
      DataAccess.kNoOrderClause, DataAccess.kNoWhereClause
    ));

  /**
   * Reads the records for every record in the table
   */
  @Override
  public void readAll(final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptInfoDtls> rmop)
    throws AppException, InformationalException {

    // readAll$da declares no key class (kNoArg1Class), so the key slot is null and rows go to the
    // caller's ReadmultiOperation rather than to a returned list.
    readAll$da.execute(null, null, rmop, false);

  }

  /**
   * Reads the records for every record in the table
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptInfoDtlsList readAll()
    throws AppException, InformationalException {

    // A fresh list per call, so results from earlier calls never mix with this one; its dtls
    // collection is what the read operation fills.
    final norvora.ieg.entity.struct.IEGScriptInfoDtlsList result = new norvora.ieg.entity.struct.IEGScriptInfoDtlsList();

    // Uses the configured read-multi maximum from Configuration as the first
    // StandardReadmultiOperation argument, unlike searchAllSummaryDetails and the LIKE searches,
    // which pass 0 there.
    readAll$da.execute(null, null, new StandardReadmultiOperation(
      norvora.util.resources.Configuration.getReadMultiMax(), result.dtls, false), false);

    // The list holds whatever rows the wrapped operation added to result.dtls.
    return result;

  }

  /**
   * Data Access object for the searchByScriptIDAndStatus() method.
   */
  private final static DataAccess searchByScriptIDAndStatus$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptInfoDtls.class,
      norvora.ieg.entity.struct.SearchByScriptIDAndStatusKey.class,
      DataAccess.kNoArg2Class,
      "readmulti", "IEGScriptInfo", "searchByScriptIDAndStatus",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.searchByScriptIDAndStatus",
          false),
      DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Returns the scriptInfo by filter out the script id and status.
   */
  @Override
  public void
    searchByScriptIDAndStatus(
      final norvora.ieg.entity.struct.SearchByScriptIDAndStatusKey key,
      final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptInfoDtls> rmop)
      throws AppException, InformationalException {

    // Delegates to a generated readmulti operation keyed by SearchByScriptIDAndStatusKey; the
    // metadata gives no order or extra WHERE clause, so any filter comes from the operation
    // itself.
    searchByScriptIDAndStatus$da.execute(null, key, rmop, false);

  }

  /**
   * Returns the scriptInfo by filter out the script id and status.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptInfoDtlsList searchByScriptIDAndStatus(
    final norvora.ieg.entity.struct.SearchByScriptIDAndStatusKey key)
    throws AppException, InformationalException {

    // A new result list is created so its dtls can act as the collection for
    // StandardReadmultiOperation below.
    final norvora.ieg.entity.struct.IEGScriptInfoDtlsList result = new norvora.ieg.entity.struct.IEGScriptInfoDtlsList();

    // Same configured maximum as readAll(); the key is passed through unchanged.
    searchByScriptIDAndStatus$da.execute(null, key,
      new StandardReadmultiOperation(norvora.util.resources.Configuration
        .getReadMultiMax(), result.dtls, false), false);

    // The returned list is the one whose dtls the read operation filled.
    return result;

  }

  /**
   * Data Access object for the countByName() method.
   */
  private final static DataAccess countByName$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.Count.class,
      norvora.ieg.entity.struct.IEGScriptName.class,
      DataAccess.kNoArg2Class,
      "ns", "IEGScriptInfo", "countByName",
      false,
      " SELECT   COUNT (*) INTO   :numberOfRecords  FROM   IEGScriptInfo  WHERE name = :name "));

  /**
   * SQL String for the countByName method
   */
  private final static String countByName$SQLString =

     " SELECT   COUNT (*) INTO   :numberOfRecords  FROM   IEGScriptInfo  WHERE name = :name ";

  /**
   * Method to get the total count of record present with given name.
   */
  @Override
  public norvora.ieg.entity.struct.Count countByName(
    final norvora.ieg.entity.struct.IEGScriptName key)
    throws AppException, InformationalException {

    // countByName$da runs its own SQL, which compares name with plain equality (no UPPER, no
    // LIKE), so "Benefit" and "BENEFIT" are counted separately unless the database collation
    // treats them as equal. COUNT(*) always yields one row, so a Count is produced even when no
    // row matches, with numberOfRecords 0.
    final norvora.ieg.entity.struct.Count result = (norvora.ieg.entity.struct.Count) countByName$da
      .execute(null, key);

    // The Count is returned as built by countByName$da; its numberOfRecords field is the SQL INTO
    // target.
    return result;

  }

  /**
   * Data Access object for the searchAllSummaryDetails() method.
   */
  private final static DataAccess searchAllSummaryDetails$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptSummaryDtls.class,
      DataAccess.kNoArg1Class,
      DataAccess.kNoArg2Class,
      "nsmulti", "IEGScriptInfo", "searchAllSummaryDetails",
      false,
      " SELECT   scriptID,   type,   scriptVersion,   name,   versionNo INTO   :scriptID,   :scriptType,   :scriptVersion,   :scriptName,   :versionNo  FROM   IEGScriptInfo "));

  /**
   * SQL String for the searchAllSummaryDetails method
   */
  private final static String searchAllSummaryDetails$SQLString =

     " SELECT   scriptID,   type,   scriptVersion,   name,   versionNo INTO   :scriptID,   :scriptType,   :scriptVersion,   :scriptName,   :versionNo  FROM   IEGScriptInfo ";

  /**
   * Method to get all the scriptInfo detail.
   */
  @Override
  public void searchAllSummaryDetails(
    final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptSummaryDtls> rmop)
    throws AppException, InformationalException {

    // The SQL for this search has neither WHERE nor ORDER BY, so every row is read and the order
    // in which rmop receives rows is not fixed by the query.
    searchAllSummaryDetails$da.execute(null, null, rmop, false);

  }

  /**
   * Method to get all the scriptInfo detail.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchAllSummaryDetails()
    throws AppException, InformationalException {

    // A new summary list is created; its dtls collects one IEGScriptSummaryDtls per row.
    final norvora.ieg.entity.struct.IEGScriptSummaryDtlsList result = new norvora.ieg.entity.struct.IEGScriptSummaryDtlsList();

    // Passes 0 as the first StandardReadmultiOperation argument instead of
    // Configuration.getReadMultiMax() as readAll() does. The INTO list puts the column type into
    // scriptType and name into scriptName, so the SELECT and INTO orders must stay aligned if
    // columns are added.
    searchAllSummaryDetails$da.execute(null, null,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    // Returns the filled summary list.
    return result;

  }

  /**
   * Data Access object for the searchByType() method.
   */
  private final static DataAccess searchByType$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptByTypeDtls.class,
      norvora.ieg.entity.struct.IEGScriptTypeKey.class,
      DataAccess.kNoArg2Class,
      "nsreadmulti", "IEGScriptInfo", "searchByType",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.searchByType",
          false),
      DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Returns the script details for the given script type.
   */
  @Override
  public void
    searchByType(
      final norvora.ieg.entity.struct.IEGScriptTypeKey key,
      final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptByTypeDtls> rmop)
      throws AppException, InformationalException {

    // Uses an nsreadmulti operation with IEGScriptByTypeDtls results; its metadata has no SQL
    // text, no order clause and no extra WHERE clause.
    searchByType$da.execute(null, key, rmop, false);

  }

  /**
   * Returns the script details for the given script type.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptByTypeDtlsList searchByType(
    final norvora.ieg.entity.struct.IEGScriptTypeKey key)
    throws AppException, InformationalException {

    // The by-type list is distinct from the summary lists used by searchByScriptType, which
    // returns IEGScriptSummaryDtls instead.
    final norvora.ieg.entity.struct.IEGScriptByTypeDtlsList result = new norvora.ieg.entity.struct.IEGScriptByTypeDtlsList();

    // Uses the configured read-multi maximum, like readAll() and searchByScriptIDAndStatus.
    searchByType$da.execute(null, key,
      new StandardReadmultiOperation(norvora.util.resources.Configuration
        .getReadMultiMax(), result.dtls, false), false);

    // Returns the list filled through result.dtls.
    return result;

  }

  /**
   * Data Access object for the modifyName() method.
   */
  private final static DataAccess modifyName$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass,
      norvora.ieg.entity.struct.IEGScriptInfoKey.class,
      norvora.ieg.entity.struct.IEGModifyNameDetails.class,
      "nsmodify", "IEGScriptInfo", "modifyName",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.modifyName",
        false),
      null, false,
      true
    ));

  /**
   * Modifies name for IEGScriptInfo entity.
   */
  @Override
  public void
    modifyName(
      final norvora.ieg.entity.struct.IEGScriptInfoKey key,
      final norvora.ieg.entity.struct.IEGModifyNameDetails details)
      throws AppException, InformationalException {

    // Key first, then IEGModifyNameDetails, matching modifyName$da's argument classes; only the
    // fields carried by IEGModifyNameDetails are supplied for the update, unlike modify(), which
    // passes a full IEGScriptInfoDtls.
    modifyName$da.execute(null, key, details);

  }

  /**
   * Data Access object for the readName() method.
   */
  private final static DataAccess readName$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptName.class,
      norvora.ieg.entity.struct.IEGScriptInfoKey.class,
      DataAccess.kNoArg2Class,
      "nsread", "IEGScriptInfo", "readName",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.ieg.entity.IEGScriptInfo.readName",
        false),
      null, false
    ));

  /**
   * Reads IEGScriptInfo with the name based on the key passed in.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptName readName(
    norvora.ieg.entity.struct.IEGScriptInfoKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // Reads through readName$da, whose result class is IEGScriptName rather than the full details
    // struct, so the cast targets IEGScriptName.
    final norvora.ieg.entity.struct.IEGScriptName result = (norvora.ieg.entity.struct.IEGScriptName) readName$da
      .execute(null, key, forUpdate);

    // The name struct is returned exactly as readName$da produced it.
    return result;

  }

  /**
   * Reads IEGScriptInfo with the name based on the key passed in.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptName readName(
    final norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.ieg.entity.struct.IEGScriptInfoKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // As the overload above but passes the caller's NotFoundIndicator instead of null.
    final norvora.ieg.entity.struct.IEGScriptName result = (norvora.ieg.entity.struct.IEGScriptName) readName$da
      .execute(nfIndicator, key, forUpdate);

    // No handling beyond returning the cast result.
    return result;

  }

  /**
   * Reads IEGScriptInfo with the name based on the key passed in.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptName readName(
    norvora.ieg.entity.struct.IEGScriptInfoKey key)
    throws AppException, InformationalException {

    // forUpdate is fixed to false, making this readName(key, false).
    final norvora.ieg.entity.struct.IEGScriptName result = (norvora.ieg.entity.struct.IEGScriptName) readName$da
      .execute(null, key, false);

    // Returns the cast name struct.
    return result;

  }

  /**
   * Reads IEGScriptInfo with the name based on the key passed in.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptName readName(
    final norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.ieg.entity.struct.IEGScriptInfoKey key)
    throws AppException, InformationalException {

    // Caller's NotFoundIndicator with forUpdate fixed to false.
    final norvora.ieg.entity.struct.IEGScriptName result = (norvora.ieg.entity.struct.IEGScriptName) readName$da
      .execute(nfIndicator, key, false);

    // Returns the cast name struct unchanged.
    return result;

  }

  /**
   * Data Access object for the searchByScriptName() method.
   */
  private final static DataAccess searchByScriptName$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptSummaryDtls.class,
      norvora.ieg.entity.struct.IEGScriptName.class,
      DataAccess.kNoArg2Class,
      "nsmulti", "IEGScriptInfo", "searchByScriptName",
      false,
      "SELECT    s.scriptID,    s.name,    s.type,    s.scriptVersion,    s.versionNo  INTO    :scriptID,    :scriptName,    :scriptType,    :scriptVersion,    :versionNo  FROM    IEGScriptInfo s  WHERE   UPPER(s.name) LIKE :name  ORDER BY s.name ASC"));

  /**
   * SQL String for the searchByScriptName method
   */
  private final static String searchByScriptName$SQLString =
    "SELECT    s.scriptID,    s.name,    s.type,    s.scriptVersion,    s.versionNo  INTO    :scriptID,    :scriptName,    :scriptType,    :scriptVersion,    :versionNo  FROM    IEGScriptInfo s  WHERE   UPPER(s.name) LIKE :name  ORDER BY s.name ASC";

  /**
   * Returns the scriptInfo filter by script name using a LIKE search
   * expression.
   */
  @Override
  public void searchByScriptName(
    final norvora.ieg.entity.struct.IEGScriptName key,
    final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptSummaryDtls> rmop)
    throws AppException, InformationalException {

    // The SQL compares UPPER(s.name) with :name using LIKE, so if the key's name reaches the query
    // unchanged, only a pattern written in capitals can match. For example, "BEN%" matches a row
    // named "Benefit", but "Ben%" matches nothing. Rows come back sorted by name ascending.
    searchByScriptName$da.execute(null, key, rmop, false);

  }

  /**
   * Returns the scriptInfo filter by script name using a LIKE search
   * expression.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchByScriptName(
    final norvora.ieg.entity.struct.IEGScriptName key)
    throws AppException, InformationalException {

    // A new summary list; the same IEGScriptSummaryDtls shape is used by searchByScriptID and
    // searchByScriptType.
    final norvora.ieg.entity.struct.IEGScriptSummaryDtlsList result = new norvora.ieg.entity.struct.IEGScriptSummaryDtlsList();

    // Passes 0 as the first StandardReadmultiOperation argument, as searchAllSummaryDetails does,
    // rather than the configured maximum.
    searchByScriptName$da.execute(null, key,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    // Returns the rows gathered in result.dtls, in name order from the SQL ORDER BY.
    return result;

  }

  /**
   * Data Access object for the searchByScriptID() method.
   */
  private final static DataAccess searchByScriptID$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptSummaryDtls.class,
      norvora.ieg.entity.struct.IEGScriptIDKey.class,
      DataAccess.kNoArg2Class,
      "nsmulti", "IEGScriptInfo", "searchByScriptID",
      false,
      "SELECT    s.scriptID,    s.name,    s.type,    s.scriptVersion,    s.versionNo  INTO    :scriptID,    :scriptName,    :scriptType,    :scriptVersion,    :versionNo  FROM    IEGScriptInfo s  WHERE   UPPER(s.scriptID) LIKE :scriptID  ORDER BY s.name ASC"));

  /**
   * SQL String for the searchByScriptID method
   */
  private final static String searchByScriptID$SQLString =
    "SELECT    s.scriptID,    s.name,    s.type,    s.scriptVersion,    s.versionNo  INTO    :scriptID,    :scriptName,    :scriptType,    :scriptVersion,    :versionNo  FROM    IEGScriptInfo s  WHERE   UPPER(s.scriptID) LIKE :scriptID  ORDER BY s.name ASC";

  /**
   * Returns the scriptInfo filter by script ID using a LIKE search
   * expression.
   */
  @Override
  public void searchByScriptID(
    final norvora.ieg.entity.struct.IEGScriptIDKey key,
    final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptSummaryDtls> rmop)
    throws AppException, InformationalException {

    // Matches with UPPER(s.scriptID) LIKE :scriptID, so the same capital-letter rule as
    // searchByScriptName applies. A pattern such as "%" matches every non-null scriptID. Results
    // are sorted by name, not by scriptID.
    searchByScriptID$da.execute(null, key, rmop, false);

  }

  /**
   * Returns the scriptInfo filter by script ID using a LIKE search
   * expression.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchByScriptID(
    final norvora.ieg.entity.struct.IEGScriptIDKey key)
    throws AppException, InformationalException {

    // A new summary list to collect the matches.
    final norvora.ieg.entity.struct.IEGScriptSummaryDtlsList result = new norvora.ieg.entity.struct.IEGScriptSummaryDtlsList();

    // Passes 0 as the first StandardReadmultiOperation argument, like the other LIKE searches in
    // this class.
    searchByScriptID$da.execute(null, key,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    // Returns the gathered rows.
    return result;

  }

  /**
   * Data Access object for the searchByScriptType() method.
   */
  private final static DataAccess searchByScriptType$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(
      norvora.ieg.entity.struct.IEGScriptSummaryDtls.class,
      norvora.ieg.entity.struct.IEGScriptTypeKey.class,
      DataAccess.kNoArg2Class,
      "nsmulti", "IEGScriptInfo", "searchByScriptType",
      false,
      "SELECT    s.scriptID,    s.name,    s.type,    s.scriptVersion,    s.versionNo  INTO    :scriptID,    :scriptName,    :scriptType,    :scriptVersion,    :versionNo  FROM    IEGScriptInfo s  WHERE   UPPER(s.type) LIKE :type  ORDER BY s.name ASC"));

  /**
   * SQL String for the searchByScriptType method
   */
  private final static String searchByScriptType$SQLString =
    "SELECT    s.scriptID,    s.name,    s.type,    s.scriptVersion,    s.versionNo  INTO    :scriptID,    :scriptName,    :scriptType,    :scriptVersion,    :versionNo  FROM    IEGScriptInfo s  WHERE   UPPER(s.type) LIKE :type  ORDER BY s.name ASC";

  /**
   * Returns the scriptInfo filter by script type using a LIKE search
   * expression.
   */
  @Override
  public void searchByScriptType(
    final norvora.ieg.entity.struct.IEGScriptTypeKey key,
    final norvora.util.dataaccess.ReadmultiOperation<norvora.ieg.entity.struct.IEGScriptSummaryDtls> rmop)
    throws AppException, InformationalException {

    // Filters with UPPER(s.type) LIKE :type and orders by name. IEGScriptTypeKey is the same key
    // class that searchByType uses, but this query returns summary rows and applies LIKE, so
    // wildcards in the type are honoured here.
    searchByScriptType$da.execute(null, key, rmop, false);

  }

  /**
   * Returns the scriptInfo filter by script type using a LIKE search
   * expression.
   */
  @Override
  public norvora.ieg.entity.struct.IEGScriptSummaryDtlsList searchByScriptType(
    final norvora.ieg.entity.struct.IEGScriptTypeKey key)
    throws AppException, InformationalException {

    // A new summary list for the type-pattern search.
    final norvora.ieg.entity.struct.IEGScriptSummaryDtlsList result = new norvora.ieg.entity.struct.IEGScriptSummaryDtlsList();

    // Passes 0 as the first StandardReadmultiOperation argument, unlike searchByType, which passes
    // the configured maximum.
    searchByScriptType$da.execute(null, key,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    // Returns the rows collected in result.dtls, ordered by name.
    return result;

  }

}
