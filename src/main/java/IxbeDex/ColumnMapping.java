/*
 * Checks an INSERT ... SELECT and resolves its columns, where the i-th SELECT column supplies the
 * i-th INSERT column of the target table.
 */
package IxbeDex;

import java.util.List;

/**
 * Pairs the SELECT list of INSERT ... SELECT, each column found in the source table, with the
 * INSERT list's columns of the target table.
 */
class ColumnMapping {
    final String[] sourceColumns;
    final ColumnInfo[] targetColumns;

    ColumnMapping(ResultSetReader reader, SqlQuery query, DataConnection connection) throws ConnectorException {
        // Throws when the target table has no .columns resource.
        ObjectInfo target = SchemaHelper.getObjectInfo(connection, query.getStatement().getTableName());
        List<ColumnValue> targets = query.getStatement().getColumnValues();
        this.sourceColumns = query.getSourceQuery().getColumns().toArray(new String[0]);
        // Lists of unequal length are rejected; for example, INSERT (a, b) SELECT x reports 2
        // INSERT columns against 1 SELECT column.
        if (this.sourceColumns.length != targets.size()) {
            throw ErrorFactory.create("", "The INSERT list has %d columns and the SELECT list %d.", targets.size(), this.sourceColumns.length);
        }
        this.targetColumns = new ColumnInfo[targets.size()];
        for (int i = 0; i < this.sourceColumns.length; i++) {
            // findColumn matches case-insensitively, and only the presence of the source column is
            // checked.
            if (reader.findColumn(this.sourceColumns[i]) < 0) {
                throw ErrorFactory.create("", "Column %s is not in the source table.", this.sourceColumns[i]);
            }
            // Throws when the target schema lacks the column; the name is matched
            // case-insensitively.
            this.targetColumns[i] = SchemaHelper.getColumn(targets.get(i).getColumnName(), target);
        }
    }
}
