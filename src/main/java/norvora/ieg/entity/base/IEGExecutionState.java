/*
 * Gives the execution state entity its data operations: insert, four read overloads, modify,
 * remove, two readAll forms and a count of executing instances per script. Each method hands its
 * arguments to a static DataAccess built once, when the class is initialised, from a
 * DatabaseMetaData that names the result class, the argument classes and the operation. All four
 * read overloads share read$da and differ only in the not-found indicator and forUpdate flag they
 * pass. Audit-trail switches come from configuration properties that default to false and are read
 * at that initialisation, not on each call.
 */
package norvora.ieg.entity.base;

import norvora.ieg.entity.struct.Count;
import norvora.ieg.entity.struct.IEGExecutionStateDtls;
import norvora.ieg.entity.struct.IEGExecutionStateDtlsList;
import norvora.ieg.entity.struct.IEGExecutionStateKey;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.dataaccess.StandardReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;

/**
 * IEG script run state.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class IEGExecutionState implements
  norvora.ieg.entity.intf.IEGExecutionState {

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.insert</code> business logic
   */
  @Override
  public void insert(final IEGExecutionStateDtls details)
    throws AppException, InformationalException {

    // The first argument slot, which the read overloads fill with a not-found indicator, is null
    // here. The details object is the only data passed.
    insert$da.execute(null, details);
  }

  /**
   * Data access for insert.
   */
  private static final DataAccess insert$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      IEGExecutionStateDtls.class, DataAccess.kNoArg2Class,
      "insert",
      "IEGExecutionState",
      "insert",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGExecutionState.insert",
          false), null, true, true));

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.read</code> business logic
   */
  @Override
  public IEGExecutionStateDtls read(final IEGExecutionStateKey key,
    final boolean forUpdate) throws AppException, InformationalException {

    // read$da is shared with the other three read overloads. This one passes a null not-found
    // indicator and forwards the caller's forUpdate flag boxed as a Boolean.
    final IEGExecutionStateDtls result = (IEGExecutionStateDtls)read$da
      .execute(null, key, Boolean.valueOf(forUpdate));

    // The cast holds because read$da's metadata declares IEGExecutionStateDtls as its result
    // class.
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.read</code> business logic
   */
  @Override
  public IEGExecutionStateDtls read(final NotFoundIndicator nfIndicator,
    final IEGExecutionStateKey key, final boolean forUpdate)
    throws AppException, InformationalException {

    // Same call as the two-argument form with forUpdate, except the caller's not-found indicator
    // is passed through instead of null.
    final IEGExecutionStateDtls result = (IEGExecutionStateDtls)read$da
      .execute(nfIndicator, key,
        Boolean.valueOf(forUpdate));

    // Whatever execute returned under the caller's indicator is returned unchanged.
    return result;
  }

  /**
   * Data access for read.
   */
  private static final DataAccess read$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(IEGExecutionStateDtls.class,
      IEGExecutionStateKey.class, DataAccess.kNoArg2Class,
      "read",
      "IEGExecutionState",
      "read",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGExecutionState.read",
          false), null, false));

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.read</code> business logic
   */
  @Override
  public IEGExecutionStateDtls read(final IEGExecutionStateKey key)
    throws AppException, InformationalException {

    // forUpdate is fixed at false, so this behaves as read(key, false).
    final IEGExecutionStateDtls result = (IEGExecutionStateDtls)read$da
      .execute(null, key, Boolean.valueOf(false));

    // The result comes from the same shared read$da call and cast as the other overloads.
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.read</code> business logic
   */
  @Override
  public IEGExecutionStateDtls read(final NotFoundIndicator nfIndicator,
    final IEGExecutionStateKey key) throws AppException,
    InformationalException {

    // Equivalent to read(nfIndicator, key, false), with the caller's indicator and no update flag.
    final IEGExecutionStateDtls result = (IEGExecutionStateDtls)read$da
      .execute(nfIndicator, key, Boolean.valueOf(false));

    // The value is returned as execute produced it, with no extra handling in this method.
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.modify</code> business logic
   */
  @Override
  public void modify(final IEGExecutionStateKey key,
    final IEGExecutionStateDtls details) throws AppException,
    InformationalException {

    // The argument order, key then details, matches modify$da's metadata, which lists the key
    // class first and the details class second.
    modify$da.execute(null, key, details);
  }

  /**
   * Data access for modify.
   */
  private static final DataAccess modify$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      IEGExecutionStateKey.class, IEGExecutionStateDtls.class,
      "modify",
      "IEGExecutionState",
      "modify",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGExecutionState.modify",
          false), null, false, true));

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.remove</code> business logic
   */
  @Override
  public void remove(final IEGExecutionStateKey key) throws AppException,
    InformationalException {

    // Only the key is passed, matching remove$da's metadata, which declares no second argument and
    // no result class.
    remove$da.execute(null, key);
  }

  /**
   * Data access for remove.
   */
  private static final DataAccess remove$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      IEGExecutionStateKey.class, DataAccess.kNoArg2Class,
      "remove",
      "IEGExecutionState",
      "remove",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGExecutionState.remove",
          false), null, false));

  // ___________________________________________________________________________
  /**
   * Invokes <code>IEGExecutionState.readAll</code> business logic
   */
  @Override
  public void readAll(final ReadmultiOperation<IEGExecutionStateDtls> op)
    throws AppException, InformationalException {

    // The caller's operation receives the rows. Both argument slots are null because readAll$da is
    // declared with no argument classes and no where or order clause.
    readAll$da.execute(null, null, op, false);
  }

  /**
   * Invokes <code>IEGExecutionState.readAll</code> business logic
   */
  @Override
  public IEGExecutionStateDtlsList readAll() throws AppException,
    InformationalException {

    // result.dtls is the list the standard operation below fills, so the returned object carries
    // the rows.
    final IEGExecutionStateDtlsList result = new IEGExecutionStateDtlsList();

    // The standard operation is given the configured read-multi maximum and the result list. The
    // same false flag is passed here as in the operation-based overload.
    readAll$da.execute(null, null,
      new StandardReadmultiOperation(Configuration
        .getReadMultiMax(), result.dtls, false), false);

    // The list holds whatever rows the operation collected within the configured maximum.
    return result;
  }

  /**
   * Data access for readAll.
   */
  private static final DataAccess readAll$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(IEGExecutionStateDtls.class,
      DataAccess.kNoArg1Class, DataAccess.kNoArg2Class,
      "nkreadmulti",
      "IEGExecutionState",
      "readAll",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.ieg.entity.IEGExecutionState.readAll",
          false), DataAccess.kNoOrderClause,
      DataAccess.kNoWhereClause));

  // ___________________________________________________________________________
  /**
   * Counts executing instances of a particular script by its key.
   *
   * @param key IEGScriptKey containing the script ID, version number and type
   *
   * @return a count of running instances of that script
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public Count countExecutingByScriptKey(final IEGScriptKey key)
    throws AppException, InformationalException {

    // The key's script ID, version and type bind to :scriptID, :scriptVersion and :scriptType in
    // the SQL, and the total comes back in the Count through :numberOfRecords.
    final Count result = (Count)countExecutingByScriptKey$da.execute(null, key);

    // The Count is returned as produced by the query.
    return result;
  }

  /**
   * SQL for countExecutingByScriptKey.
   */
  private static final String countExecutingByScriptKey$SQLString =
    "  SELECT    COUNT (*)  INTO    :numberOfRecords   FROM    IEGExecutionState   WHERE scriptID = :scriptID   AND scriptVersion=:scriptVersion   AND type=:scriptType";

  /**
   * Unlike the other data-access fields, this passes a literal false where they read an
   * audit-trail property, and supplies the SQL string in place of order and where clauses.
   */
  private static final DataAccess countExecutingByScriptKey$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(Count.class,
      IEGScriptKey.class, DataAccess.kNoArg2Class, "ns", "IEGExecutionState",
      "countExecutingByScriptKey", false,
      countExecutingByScriptKey$SQLString));

}
