// Stand-in for the absent norvora platform: runs one generated entity operation on the embedded H2 database.
package norvora.util.dataaccess;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DatabaseException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.type.Blob;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;
import norvora.util.type.NotFoundIndicator;

/**
 * Runs one entity operation described by a DatabaseMetaData. One table per entity (named after it), its
 * columns the public fields of the entity's Dtls struct, created on first use. insert, read, modify, remove,
 * readmulti, nkreadmulti, nsreadmulti (and nsread, nsmodify without SQL) are generated from the structs; ns,
 * nsmulti (and nsread, nsmodify with SQL) run the descriptor's SQL, ":field" bound from the key struct and
 * "INTO :field, ..." filled into the result struct.
 */
public class DataAccess {

  /** Sentinel: the operation has no result struct. */
  public static final Class<?> kNoResultClass = Void.class;

  /** Sentinel: the operation has no first argument. */
  public static final Class<?> kNoArg1Class = Void.class;

  /** Sentinel: the operation has no second argument. */
  public static final Class<?> kNoArg2Class = Void.class;

  /** Sentinel: no order clause. */
  public static final String kNoOrderClause = "";

  /** Sentinel: no where clause. */
  public static final String kNoWhereClause = "";

  /** The optimistic-lock field. */
  private static final String kVersionNo = "versionNo";

  /** The INTO clause of a SELECT: its host variables up to FROM. */
  private static final Pattern kIntoClause =
    Pattern.compile("\\bINTO\\b(.*?)(?=\\bFROM\\b)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** A host variable. */
  private static final Pattern kHostVariable = Pattern.compile(":([A-Za-z_][A-Za-z0-9_]*)");

  /** The Dtls struct of each entity, from the entity's insert, read or modify descriptor. */
  private static final Map<String, Class<?>> stEntityStructs = new ConcurrentHashMap<>();

  /** The tables created in this JVM. */
  private static final Set<String> stTables = ConcurrentHashMap.newKeySet();

  /** The operation descriptor. */
  private final DatabaseMetaData meta;

  /**
   * Creates the data access and notes the entity's Dtls struct.
   *
   * @param meta the operation descriptor
   */
  DataAccess(final DatabaseMetaData meta) {
    this.meta = meta;
    final String dtlsName = meta.entityName + "Dtls";
    for (final Class<?> type : new Class<?>[] {meta.arg1Class, meta.arg2Class, meta.resultClass}) {
      if (type != null && type.getSimpleName().equals(dtlsName)) {
        stEntityStructs.putIfAbsent(meta.entityName, type);
      }
    }
  }

  /**
   * Runs insert(details), remove(key), ns(key) or nsread(key).
   *
   * @param nf a NotFoundIndicator, or null to throw RecordNotFoundException
   * @param arg1 the details or key struct (null when none)
   * @return the result struct, or null
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  public Object execute(final Object nf, final Object arg1)
    throws AppException, InformationalException {
    return execute(nf, arg1, null);
  }

  /**
   * Runs read(key, forUpdate), nsread(key, forUpdate), modify(key, details) or nsmodify(key, details).
   *
   * @param nf a NotFoundIndicator, or null to throw RecordNotFoundException
   * @param arg1 the key struct
   * @param arg2 the details struct, or the Boolean forUpdate of a read
   * @return the result struct, or null
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  public Object execute(final Object nf, final Object arg1, final Object arg2)
    throws AppException, InformationalException {
    ensureTable();
    try {
      switch (meta.operationType) {
        case "insert":
          insert(arg1);
          return null;
        case "remove":
          return found(nf, update("DELETE FROM " + meta.entityName + where(arg1), keyValues(arg1)) > 0, null);
        case "read":
          return readOne(nf, arg1);
        case "modify":
          return modify(nf, arg1, arg2);
        case "nsread":
          return meta.sql == null ? readOne(nf, arg1) : runSQL(nf, arg1, null);
        case "nsmodify":
          return meta.sql == null ? modify(nf, arg1, arg2) : runSQL(nf, arg1, null);
        case "ns":
          return runSQL(nf, arg1, null);
        default:
          throw new IllegalStateException("Unsupported operation " + meta.operationType);
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }

  /**
   * Runs readmulti, nkreadmulti, nsreadmulti or nsmulti, handing each row to the operation.
   *
   * @param nf ignored (a readmulti finding nothing is not an error)
   * @param arg1 the key struct, or null
   * @param op receives the rows until it returns false
   * @param forUpdate ignored
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  public void execute(final Object nf, final Object arg1, final ReadmultiOperation<?> op,
    final boolean forUpdate) throws AppException, InformationalException {
    ensureTable();
    try {
      if (meta.sql != null) {
        runSQL(null, arg1, op);
      } else {
        final String sql = "SELECT " + columnList(fields(meta.resultClass)) + " FROM "
          + meta.entityName + (arg1 == null ? "" : where(arg1));
        query(sql, keyValues(arg1), op);
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }

  /**
   * Inserts a row from the details struct, setting versionNo to 1 when the struct has it.
   *
   * @param details the details struct
   * @throws SQLException on a database error
   */
  private void insert(final Object details) throws SQLException {
    final Field version = field(details.getClass(), kVersionNo);
    if (version != null) {
      setNumber(version, details, 1);
    }
    final List<Field> fields = fields(details.getClass());
    final StringBuilder marks = new StringBuilder();
    final List<Object> values = new ArrayList<>();
    for (final Field field : fields) {
      marks.append(marks.length() == 0 ? "?" : ", ?");
      values.add(get(field, details));
    }
    update("INSERT INTO " + meta.entityName + " (" + columnList(fields) + ") VALUES (" + marks + ")",
      values);
  }

  /**
   * Reads the single row of a key into a new result struct.
   *
   * @param nf the not-found indicator or null
   * @param key the key struct
   * @return the result, or null when not found with an indicator
   * @throws SQLException on a database error
   * @throws AppException when not found without an indicator
   * @throws InformationalException never here
   */
  private Object readOne(final Object nf, final Object key)
    throws SQLException, AppException, InformationalException {
    final List<Object> rows = new ArrayList<>();
    query("SELECT " + columnList(fields(meta.resultClass)) + " FROM " + meta.entityName + where(key),
      keyValues(key), row -> {
        rows.add(row);
        return false;
      });
    return found(nf, !rows.isEmpty(), rows.isEmpty() ? null : rows.get(0));
  }

  /**
   * Updates the row of a key from the details struct. When the details have versionNo, a stale value is
   * refused; the stored value is increased by one and written back into the details.
   *
   * @param nf the not-found indicator or null
   * @param key the key struct
   * @param details the details struct
   * @return null
   * @throws SQLException on a database error
   * @throws AppException when not found without an indicator, or when versionNo is stale
   */
  private Object modify(final Object nf, final Object key, final Object details)
    throws SQLException, AppException {
    final Field version = field(details.getClass(), kVersionNo);
    final List<Field> fields = fields(details.getClass());
    final StringBuilder set = new StringBuilder();
    final List<Object> values = new ArrayList<>();
    long newVersion = 0;
    if (version != null) {
      newVersion = ((Number) get(version, details)).longValue() + 1;
    }
    for (final Field field : fields) {
      set.append(set.length() == 0 ? "" : ", ").append(column(field.getName())).append(" = ?");
      values.add(field.equals(version) ? (Object) newVersion : get(field, details));
    }
    String sql = "UPDATE " + meta.entityName + " SET " + set + where(key);
    values.addAll(keyValues(key));
    if (version != null) {
      sql += " AND " + column(kVersionNo) + " = ?";
      values.add(newVersion - 1);
    }
    if (update(sql, values) > 0) {
      if (version != null) {
        setNumber(version, details, newVersion);
      }
      return found(nf, true, null);
    }
    if (version != null && exists(key)) {
      throw new AppException(INFRASTRUCTURE.ID_RECORD_CHANGED).arg(meta.entityName);
    }
    return found(nf, false, null);
  }

  /**
   * Runs the descriptor's SQL: a SELECT fills result structs from its INTO list (one row, or each row
   * into op); any other statement is executed as an update.
   *
   * @param nf the not-found indicator or null (single-row SELECT only)
   * @param key the struct the host variables are bound from, or null
   * @param op the receiver of the rows of a multi-row SELECT, or null
   * @return the result struct of a single-row SELECT, or null
   * @throws SQLException on a database error
   * @throws AppException when a single-row SELECT finds nothing without an indicator
   * @throws InformationalException from the receiver
   */
  private Object runSQL(final Object nf, final Object key, final ReadmultiOperation<?> op)
    throws SQLException, AppException, InformationalException {
    String sql = meta.sql;
    final List<String> into = new ArrayList<>();
    final Matcher intoMatcher = kIntoClause.matcher(sql);
    if (sql.trim().toUpperCase().startsWith("SELECT") && intoMatcher.find()) {
      final Matcher names = kHostVariable.matcher(intoMatcher.group(1));
      while (names.find()) {
        into.add(names.group(1));
      }
      sql = sql.substring(0, intoMatcher.start()) + sql.substring(intoMatcher.end());
    }
    final List<Object> values = new ArrayList<>();
    final Matcher variables = kHostVariable.matcher(sql);
    final StringBuilder bound = new StringBuilder();
    while (variables.find()) {
      final Field field = field(key == null ? Void.class : key.getClass(), variables.group(1));
      if (field == null) {
        throw new IllegalStateException("No field " + variables.group(1) + " for " + meta.methodName);
      }
      values.add(get(field, key));
      variables.appendReplacement(bound, "?");
    }
    variables.appendTail(bound);
    if (into.isEmpty()) {
      update(bound.toString(), values);
      return null;
    }
    final List<Field> targets = new ArrayList<>();
    for (final String name : into) {
      targets.add(field(meta.resultClass, name));
    }
    if (op != null) {
      query(bound.toString(), values, targets, op);
      return null;
    }
    final List<Object> rows = new ArrayList<>();
    query(bound.toString(), values, targets, row -> {
        rows.add(row);
        return false;
      });
    return found(nf, !rows.isEmpty(), rows.isEmpty() ? null : rows.get(0));
  }

  /**
   * Applies the not-found rule.
   *
   * @param nf the not-found indicator or null
   * @param wasFound whether the row was found
   * @param result the result
   * @return the result, or null when not found
   * @throws RecordNotFoundException when not found and nf is null
   */
  private Object found(final Object nf, final boolean wasFound, final Object result)
    throws RecordNotFoundException {
    if (nf != null) {
      ((NotFoundIndicator) nf).setNotFound(!wasFound);
    } else if (!wasFound) {
      final RecordNotFoundException e = new RecordNotFoundException(INFRASTRUCTURE.ID_RECORD_NOT_FOUND);
      e.arg(meta.entityName).arg(meta.methodName);
      throw e;
    }
    return wasFound ? result : null;
  }

  /**
   * Creates the entity's table on first use from its Dtls struct.
   */
  private void ensureTable() {
    if (stTables.contains(meta.entityName)) {
      return;
    }
    Class<?> dtls = stEntityStructs.get(meta.entityName);
    for (final Class<?> type : new Class<?>[] {meta.resultClass, meta.arg1Class, meta.arg2Class}) {
      if (dtls == null && type != null && type.getPackage() != null) {
        try {
          dtls = Class.forName(type.getPackage().getName() + "." + meta.entityName + "Dtls");
        } catch (final ClassNotFoundException e) {
          // try the next package
        }
      }
    }
    if (dtls == null) {
      return;
    }
    final StringBuilder columns = new StringBuilder();
    for (final Field field : fields(dtls)) {
      columns.append(columns.length() == 0 ? "" : ", ").append(column(field.getName())).append(' ')
        .append(sqlType(field.getType()));
    }
    try (Statement statement = Database.getConnection().createStatement()) {
      statement.execute("CREATE TABLE IF NOT EXISTS " + meta.entityName + " (" + columns + ")");
      stTables.add(meta.entityName);
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }

  /**
   * Returns the SQL type of a field type.
   *
   * @param type the field type
   * @return the column type
   */
  private static String sqlType(final Class<?> type) {
    if (type == long.class || type == Long.class) {
      return "BIGINT";
    } else if (type == int.class || type == Integer.class) {
      return "INTEGER";
    } else if (type == short.class || type == Short.class) {
      return "SMALLINT";
    } else if (type == byte.class || type == Byte.class) {
      return "TINYINT";
    } else if (type == boolean.class || type == Boolean.class) {
      return "BOOLEAN";
    } else if (type == double.class || type == Double.class) {
      return "DOUBLE PRECISION";
    } else if (type == float.class || type == Float.class) {
      return "REAL";
    } else if (type == Blob.class) {
      return "BLOB";
    }
    return "VARCHAR";
  }

  /**
   * Returns " WHERE col = ? AND ..." for the fields of a key struct.
   *
   * @param key the key struct
   * @return the clause
   */
  private static String where(final Object key) {
    final StringBuilder clause = new StringBuilder();
    for (final Field field : fields(key.getClass())) {
      clause.append(clause.length() == 0 ? " WHERE " : " AND ").append(column(field.getName()))
        .append(" = ?");
    }
    return clause.toString();
  }

  /**
   * Returns the values of a key struct's fields, in the order of where().
   *
   * @param key the key struct or null
   * @return the values
   */
  private static List<Object> keyValues(final Object key) {
    final List<Object> values = new ArrayList<>();
    if (key != null) {
      for (final Field field : fields(key.getClass())) {
        values.add(get(field, key));
      }
    }
    return values;
  }

  /**
   * Returns the quoted column names of fields, comma-separated.
   *
   * @param fields the fields
   * @return the list
   */
  private static String columnList(final List<Field> fields) {
    final StringBuilder list = new StringBuilder();
    for (final Field field : fields) {
      list.append(list.length() == 0 ? "" : ", ").append(column(field.getName()));
    }
    return list.toString();
  }

  /**
   * Returns the column of a field name: quoted upper case, so that unquoted names in SQL match it.
   *
   * @param name the field name
   * @return the column
   */
  private static String column(final String name) {
    return '"' + name.toUpperCase() + '"';
  }

  /**
   * Returns the public instance fields of a struct that map to columns.
   *
   * @param type the struct class
   * @return the fields
   */
  private static List<Field> fields(final Class<?> type) {
    final List<Field> fields = new ArrayList<>();
    for (final Field field : type.getFields()) {
      if (!Modifier.isStatic(field.getModifiers()) && isColumnType(field.getType())) {
        fields.add(field);
      }
    }
    return fields;
  }

  /**
   * Tells whether a field type is stored in a column.
   *
   * @param type the type
   * @return true for primitives, their wrappers, String, Blob, Date, DateTime and Money
   */
  private static boolean isColumnType(final Class<?> type) {
    return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
      || type == Boolean.class || type == Character.class || type == Blob.class || type == Date.class
      || type == DateTime.class || type == Money.class;
  }

  /**
   * Returns a struct's column field by name (exact, then ignoring case).
   *
   * @param type the struct class
   * @param name the field name
   * @return the field, or null
   */
  private static Field field(final Class<?> type, final String name) {
    Field match = null;
    for (final Field field : fields(type)) {
      if (field.getName().equals(name)) {
        return field;
      } else if (field.getName().equalsIgnoreCase(name)) {
        match = field;
      }
    }
    return match;
  }

  /**
   * Returns a field's value in its JDBC form.
   *
   * @param field the field
   * @param struct the struct
   * @return the value
   */
  private static Object get(final Field field, final Object struct) {
    try {
      final Object value = field.get(struct);
      if (value instanceof Blob) {
        return ((Blob) value).copyBytes();
      } else if (value instanceof Date || value instanceof DateTime || value instanceof Money
        || value instanceof Character) {
        return value.toString();
      }
      return value;
    } catch (final IllegalAccessException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Sets a number field (int or long).
   *
   * @param field the field
   * @param struct the struct
   * @param value the value
   */
  private static void setNumber(final Field field, final Object struct, final long value) {
    try {
      if (field.getType() == int.class || field.getType() == Integer.class) {
        field.set(struct, (int) value);
      } else {
        field.set(struct, value);
      }
    } catch (final IllegalAccessException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Sets a field from a result-set column.
   *
   * @param field the field
   * @param struct the struct
   * @param rs the result set
   * @param index the column index
   * @throws SQLException on a database error
   */
  private static void set(final Field field, final Object struct, final ResultSet rs,
    final int index) throws SQLException {
    final Class<?> type = field.getType();
    Object value;
    if (type == Blob.class) {
      final byte[] bytes = rs.getBytes(index);
      value = bytes == null ? null : new Blob(bytes);
    } else if (type == Date.class || type == DateTime.class || type == Money.class
      || type == char.class || type == Character.class) {
      final String text = rs.getString(index);
      if (text == null || text.isEmpty()) {
        value = type == char.class ? (Object) ' ' : null;
      } else if (type == Date.class) {
        value = Date.fromISO8601(text);
      } else if (type == DateTime.class) {
        value = DateTime.fromISO8601(text);
      } else if (type == Money.class) {
        value = new Money(text);
      } else {
        value = text.charAt(0);
      }
    } else {
      final Class<?> target = type.isPrimitive() ? wrapper(type) : type;
      value = rs.getObject(index, target);
      if (value == null && type.isPrimitive()) {
        return;
      }
    }
    try {
      field.set(struct, value);
    } catch (final IllegalAccessException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Returns the wrapper class of a primitive type.
   *
   * @param type the primitive type
   * @return the wrapper
   */
  private static Class<?> wrapper(final Class<?> type) {
    if (type == long.class) {
      return Long.class;
    } else if (type == int.class) {
      return Integer.class;
    } else if (type == short.class) {
      return Short.class;
    } else if (type == byte.class) {
      return Byte.class;
    } else if (type == boolean.class) {
      return Boolean.class;
    } else if (type == double.class) {
      return Double.class;
    }
    return Float.class;
  }

  /**
   * Runs an update statement.
   *
   * @param sql the statement with ? parameters
   * @param values the parameter values
   * @return the update count
   * @throws SQLException on a database error
   */
  private static int update(final String sql, final List<Object> values) throws SQLException {
    try (PreparedStatement statement = Database.getConnection().prepareStatement(sql)) {
      bind(statement, values);
      return statement.executeUpdate();
    }
  }

  /**
   * Runs a generated query whose columns are the result struct's fields.
   *
   * @param sql the query
   * @param values the parameter values
   * @param op the receiver of the rows
   * @throws SQLException on a database error
   * @throws AppException from the receiver
   * @throws InformationalException from the receiver
   */
  private void query(final String sql, final List<Object> values, final ReadmultiOperation<?> op)
    throws SQLException, AppException, InformationalException {
    query(sql, values, fields(meta.resultClass), op);
  }

  /**
   * Tells whether the row of a key exists.
   *
   * @param key the key struct
   * @return true when it exists
   * @throws SQLException on a database error
   */
  private boolean exists(final Object key) throws SQLException {
    try (PreparedStatement statement = Database.getConnection()
      .prepareStatement("SELECT COUNT(*) FROM " + meta.entityName + where(key))) {
      bind(statement, keyValues(key));
      try (ResultSet rs = statement.executeQuery()) {
        rs.next();
        return rs.getLong(1) > 0;
      }
    }
  }

  /**
   * Runs a query, filling the target fields by column position into a new result struct per row.
   *
   * @param sql the query
   * @param values the parameter values
   * @param targets the result struct field of each column
   * @param op the receiver of the rows
   * @throws SQLException on a database error
   * @throws AppException from the receiver
   * @throws InformationalException from the receiver
   */
  @SuppressWarnings("unchecked")
  private void query(final String sql, final List<Object> values, final List<Field> targets,
    final ReadmultiOperation<?> op) throws SQLException, AppException, InformationalException {
    try (PreparedStatement statement = Database.getConnection().prepareStatement(sql)) {
      bind(statement, values);
      try (ResultSet rs = statement.executeQuery()) {
        while (rs.next()) {
          final Object row = newResult();
          for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i) != null) {
              set(targets.get(i), row, rs, i + 1);
            }
          }
          if (!((ReadmultiOperation<Object>) op).operation(row)) {
            return;
          }
        }
      }
    }
  }

  /**
   * Creates an empty result struct.
   *
   * @return the struct
   */
  private Object newResult() {
    try {
      return meta.resultClass.getDeclaredConstructor().newInstance();
    } catch (final ReflectiveOperationException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Binds parameter values.
   *
   * @param statement the statement
   * @param values the values
   * @throws SQLException on a database error
   */
  private static void bind(final PreparedStatement statement, final List<Object> values)
    throws SQLException {
    for (int i = 0; i < values.size(); i++) {
      statement.setObject(i + 1, values.get(i));
    }
  }
}
