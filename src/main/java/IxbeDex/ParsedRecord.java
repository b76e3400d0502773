/*
 * Holds a source query and its columns, fixed at construction, and key fields that stay null until
 * assigned.
 */
package IxbeDex;

public final class ParsedRecord {
    public final SqlQuery source;
    public final ColumnInfo[] columns;
    public KeyValue primaryKey;
    public ColumnInfo[] keyColumns;
    public KeyValue[] keyFields;

    public ParsedRecord(SqlQuery source, ColumnInfo[] columns) {
        this.source = source;
        this.columns = columns;
    }
}
