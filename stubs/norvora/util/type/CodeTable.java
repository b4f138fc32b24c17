// Stand-in for the absent norvora platform: code-table look-ups over the data file codetables.txt.
package norvora.util.type;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import norvora.util.exception.AppRuntimeException;

/**
 * Code tables read from the classpath resource norvora/util/type/codetables.txt (rows
 * table|code|description|default|enabled|parent table|parent code). Unknown tables raise
 * AppRuntimeException (callers use that to tell whether a name is a code table).
 */
public final class CodeTable {

  /** The data file. */
  private static final String kDataFile = "norvora/util/type/codetables.txt";

  /** The tables by name, in file order. */
  private static final Map<String, Table> stTables = load();

  /** One code table. */
  private static final class Table {
    /** Display name. */
    private String displayName;
    /** Parent table of a hierarchy, or null. */
    private String parentTable;
    /** Default code, or "". */
    private String defaultCode = "";
    /** Code to description. */
    private final LinkedHashMap<String, String> all = new LinkedHashMap<>();
    /** Enabled code to description. */
    private final LinkedHashMap<String, String> enabled = new LinkedHashMap<>();
    /** Code to parent code. */
    private final Map<String, String> parentCodes = new LinkedHashMap<>();
  }

  /** Not instantiated. */
  private CodeTable() {
  }

  /** Reads the data file. */
  private static Map<String, Table> load() {
    final Map<String, Table> tables = new LinkedHashMap<>();
    try (InputStream in = CodeTable.class.getClassLoader().getResourceAsStream(kDataFile)) {
      if (in == null) {
        return tables;
      }
      final BufferedReader reader =
        new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        if (line.isBlank() || line.startsWith("#")) {
          continue;
        }
        final String[] f = (line + "|||||||").split("\\|", -1);
        final Table table = tables.computeIfAbsent(f[0].trim(), k -> new Table());
        final String code = f[1].trim();
        if (code.isEmpty()) {
          table.displayName = f[2].trim();
          continue;
        }
        table.all.put(code, f[2].trim());
        if (!"false".equalsIgnoreCase(f[4].trim())) {
          table.enabled.put(code, f[2].trim());
        }
        if ("true".equalsIgnoreCase(f[3].trim())) {
          table.defaultCode = code;
        }
        if (!f[5].trim().isEmpty()) {
          table.parentTable = f[5].trim();
          table.parentCodes.put(code, f[6].trim());
        }
      }
    } catch (final IOException e) {
      throw new AppRuntimeException(e);
    }
    return tables;
  }

  /** Returns a table. */
  private static Table table(final String tableName) {
    final Table table = tableName == null ? null : stTables.get(tableName);
    if (table == null) {
      throw new AppRuntimeException(new IllegalArgumentException("No code table " + tableName));
    }
    return table;
  }

  /** Returns the enabled codes and their descriptions. */
  public static LinkedHashMap<String, String> getAllEnabledItems(final String tableName,
    final String locale) {
    return new LinkedHashMap<>(table(tableName).enabled);
  }

  /** Returns all codes (enabled or not) and their descriptions. */
  public static LinkedHashMap<String, String> getAllItems(final String tableName,
    final String locale) {
    return new LinkedHashMap<>(table(tableName).all);
  }

  /** Returns the default code, or "" when none is marked. */
  public static String getDefaultItem(final String tableName) {
    return table(tableName).defaultCode;
  }

  /** Returns the parent code of a code in a hierarchy, or null. */
  public static String getParentCode(final String tableName, final String code) {
    return table(tableName).parentCodes.get(code);
  }

  /** Returns the parent table of a hierarchy, or null. */
  public static String getParentCodeTable(final String tableName) {
    return table(tableName).parentTable;
  }

  /** Tells whether the table is the child table of a hierarchy. */
  public static boolean isHierarchy(final String tableName) {
    return table(tableName).parentTable != null;
  }

  /** Returns the display name of a table (for CodeTableAdmin); null for an unknown table. */
  public static String getTableDisplayName(final String tableName) {
    final Table table = tableName == null ? null : stTables.get(tableName);
    return table == null ? null : table.displayName;
  }
}
