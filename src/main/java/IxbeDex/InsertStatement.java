/*
 * Parsed INSERT with its target table, its column values and, for INSERT ... SELECT, the source
 * query. SchemaHelper.isBulkInsert treats a non-null source query as a bulk insert.
 */
package IxbeDex;

import java.util.List;

public class InsertStatement {
    private final String tableName;
    private final List<ColumnValue> columnValues;
    private final SqlQuery sourceQuery;

    InsertStatement(String tableName, List<ColumnValue> columnValues, SqlQuery sourceQuery) {
        this.tableName = tableName;
        this.columnValues = columnValues;
        this.sourceQuery = sourceQuery;
    }

    public String getTableName() {
        return this.tableName;
    }

    public List<ColumnValue> getColumnValues() {
        return this.columnValues;
    }

    SqlQuery getSourceQuery() {
        return this.sourceQuery;
    }
}
