/*
 * Describes one table column read from a schema resource. SchemaHelper fills properties after
 * construction, and they are read back by name.
 */
package IxbeDex;

import java.util.HashMap;
import java.util.Map;

/**
 * A column of a table's schema: name, java.sql.Types type, size and named properties.
 */
public class ColumnInfo {
    private final String name;
    private final int sqlType;
    private final int size;
    /**
     * SchemaHelper.getObjectInfo fills this map directly from the name=value pairs of a schema
     * line.
     */
    final Map<String, String> properties = new HashMap<>();

    public ColumnInfo(String name, int sqlType, int size) {
        this.name = name;
        this.sqlType = sqlType;
        this.size = size;
    }

    public String getName() {
        return this.name;
    }

    public int getDataType() {
        return this.sqlType;
    }

    public boolean isReadOnly() {
        // The property text goes through TextHelper.toBoolean with false as its default.
        return TextHelper.toBoolean(this.getProperty("readOnly"), false);
    }

    public String getProperty(String name) {
        return this.properties.get(name);
    }
}
