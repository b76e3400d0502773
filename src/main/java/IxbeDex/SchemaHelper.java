/*
 * Helpers around table schemas. They load a table's columns from a classpath resource, find
 * columns and insert values by case-insensitive name, map java.sql.Types codes to JSON data types,
 * and store bulk-insert results as a temp table.
 */
package IxbeDex;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

final class SchemaHelper {
    /**
     * The temp table that holds the results of a bulk insert.
     */
    static final String RESULTS_TABLE = "OrderItemsREST#RESULTS";

    /**
     * Reads the resource TABLE.columns: one column a line, as name, java.sql type name, size and
     * then name=value properties.
     */
    static ObjectInfo getObjectInfo(DataConnection connection, String table) throws ConnectorException {
        // The name is resolved relative to this class's package, so table T is read from T.columns
        // beside SchemaHelper.
        InputStream stream = SchemaHelper.class.getResourceAsStream(table + ".columns");
        if (stream == null) {
            throw ErrorFactory.create("", "Table %s does not exist.", table);
        }
        ObjectInfo info = new ObjectInfo();
        try (Scanner scanner = new Scanner(stream, StandardCharsets.UTF_8)) {
            while (scanner.hasNextLine()) {
                // Example: the line "Quantity INTEGER 10 readOnly=true" gives Types.INTEGER, size
                // 10 and one property. Every line, blank ones included, must hold at least a name,
                // a type and a size.
                String[] fields = scanner.nextLine().trim().split("\\s+");
                // JDBCType.valueOf needs the exact enum name, such as VARCHAR; an unknown name
                // throws IllegalArgumentException.
                ColumnInfo column = new ColumnInfo(fields[0], JDBCType.valueOf(fields[1]).getVendorTypeNumber(), Integer.parseInt(fields[2]));
                for (int i = 3; i < fields.length; i++) {
                    // Splits at the first = only, so a value may contain =; a property without =
                    // throws.
                    String[] property = fields[i].split("=", 2);
                    column.properties.put(property[0], property[1]);
                }
                info.columns.add(column);
            }
        }
        return info;
    }

    static boolean isBulkInsert(InsertStatement statement) {
        return statement.getSourceQuery() != null;
    }

    static String getColumnValue(List<ColumnValue> values, String name) {
        for (ColumnValue value : values) {
            // The first non-null match wins. A column that is absent, marked null, or has an empty
            // value gives null.
            if (value.getColumnName().equalsIgnoreCase(name) && !value.isNull()) {
                return value.getValue().map(v -> v.asString(null)).orElse(null);
            }
        }
        return null;
    }

    static ColumnInfo getColumn(String name, ObjectInfo info) throws ConnectorException {
        // Names compare case-insensitively, and the first match is returned.
        for (ColumnInfo column : info.columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        throw ErrorFactory.create("", "Column %s does not exist.", name);
    }

    static DataType mapDataType(int sqlType, DataType fallback) {
        switch (sqlType) {
            // Integer and decimal codes map to NUMBER, and BIT and BOOLEAN map to BOOLEAN. Any
            // other code, such as VARCHAR or DATE, gets the fallback.
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE,
                    Types.NUMERIC, Types.DECIMAL:
                return DataType.NUMBER;
            case Types.BIT, Types.BOOLEAN:
                return DataType.BOOLEAN;
            default:
                return fallback;
        }
    }

    /**
     * Stores the rows as the results table: Id, Success, ErrorMessage, ExecutionOrder and the extra
     * columns, a value the row lacks being null.
     */
    static void writeResults(ColumnInfo[] extraColumns, TempStorage storage, List<ResultRow> rows) {
        // Example: two extra columns give six columns, the four fixed ones followed by the two
        // names.
        String[] columns = new String[4 + extraColumns.length];
        System.arraycopy(new String[]{"Id", "Success", "ErrorMessage", "ExecutionOrder"}, 0, columns, 0, 4);
        for (int i = 0; i < extraColumns.length; i++) {
            columns[4 + i] = extraColumns[i].getName();
        }
        List<String[]> data = new ArrayList<>();
        for (ResultRow row : rows) {
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Looks up by exact name, so the case of a row's keys must match; a missing name
                // stores null.
                values[i] = row.values.get(columns[i]);
            }
            data.add(values);
        }
        storage.writeTable(RESULTS_TABLE, columns, data);
    }
}
