// Stand-in for the absent norvora platform: the descriptor of one generated entity operation.
package norvora.util.dataaccess;

/**
 * Describes one entity operation: its structs, kind, entity, and SQL or clauses.
 */
public class DatabaseMetaData {

  /** The result struct class, or DataAccess.kNoResultClass. */
  final Class<?> resultClass;

  /** The first argument struct class, or DataAccess.kNoArg1Class. */
  final Class<?> arg1Class;

  /** The second argument struct class, or DataAccess.kNoArg2Class. */
  final Class<?> arg2Class;

  /** The operation type: insert, read, modify, remove, readmulti, nkreadmulti, nsreadmulti, ns, nsmulti, nsread, nsmodify. */
  final String operationType;

  /** The entity (table) name. */
  final String entityName;

  /** The entity method name. */
  final String methodName;

  /** The SQL of an ns/nsmulti operation, or null. */
  final String sql;

  /**
   * Describes a read, remove or nsread.
   *
   * @param resultClass the result struct class
   * @param arg1Class the key struct class
   * @param arg2Class the second argument class
   * @param operationType the operation type
   * @param entityName the entity name
   * @param methodName the method name
   * @param auditEnabled audit flag (ignored)
   * @param unused the platform's extra argument (ignored)
   * @param flag the platform's flag (ignored)
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String operationType, final String entityName,
    final String methodName, final boolean auditEnabled, final Object unused,
    final boolean flag) {
    this(resultClass, arg1Class, arg2Class, operationType, entityName, methodName,
      auditEnabled, (String) null);
  }

  /**
   * Describes an insert, modify or nsmodify.
   *
   * @param resultClass the result struct class
   * @param arg1Class the first argument struct class
   * @param arg2Class the second argument struct class
   * @param operationType the operation type
   * @param entityName the entity name
   * @param methodName the method name
   * @param auditEnabled audit flag (ignored)
   * @param unused the platform's extra argument (ignored)
   * @param flag1 the platform's flag (ignored)
   * @param flag2 the platform's flag (ignored)
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String operationType, final String entityName,
    final String methodName, final boolean auditEnabled, final Object unused,
    final boolean flag1, final boolean flag2) {
    this(resultClass, arg1Class, arg2Class, operationType, entityName, methodName,
      auditEnabled, (String) null);
  }

  /**
   * Describes an ns or nsmulti operation with its SQL.
   *
   * @param resultClass the result struct class
   * @param arg1Class the key struct class
   * @param arg2Class the second argument class
   * @param operationType the operation type
   * @param entityName the entity name
   * @param methodName the method name
   * @param auditEnabled audit flag (ignored)
   * @param sql the SQL with :field host variables and INTO lists
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String operationType, final String entityName,
    final String methodName, final boolean auditEnabled, final String sql) {
    this.resultClass = resultClass;
    this.arg1Class = arg1Class;
    this.arg2Class = arg2Class;
    this.operationType = operationType;
    this.entityName = entityName;
    this.methodName = methodName;
    this.sql = sql;
  }

  /**
   * Describes a readmulti, nkreadmulti or nsreadmulti.
   *
   * @param resultClass the result struct class
   * @param arg1Class the key struct class
   * @param arg2Class the second argument class
   * @param operationType the operation type
   * @param entityName the entity name
   * @param methodName the method name
   * @param auditEnabled audit flag (ignored)
   * @param orderClause the order clause (DataAccess.kNoOrderClause: none)
   * @param whereClause the where clause (DataAccess.kNoWhereClause: none)
   */
  public DatabaseMetaData(final Class<?> resultClass, final Class<?> arg1Class,
    final Class<?> arg2Class, final String operationType, final String entityName,
    final String methodName, final boolean auditEnabled, final String orderClause,
    final String whereClause) {
    this(resultClass, arg1Class, arg2Class, operationType, entityName, methodName,
      auditEnabled, (String) null);
  }
}
