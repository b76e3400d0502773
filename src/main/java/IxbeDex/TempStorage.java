/*
 * Keeps named temp tables as ResultSetReader objects; writeTable replaces any table with the same
 * name, and openTable hands out stored.reopen() rather than the stored reader itself.
 */
package IxbeDex;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Temp tables by name, case ignored.
 */
public class TempStorage {
    /**
     * The case-insensitive order makes "OrderItemsREST#TEMP" and "orderitemsrest#temp" the same
     * key.
     */
    private final Map<String, ResultSetReader> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void writeTable(String name, String[] columns, List<String[]> rows) {
        this.tables.put(name, new ResultSetReader(columns, rows));
    }

    public ResultSetReader openTable(TableReference table) throws ConnectorException {
        ResultSetReader stored = this.tables.get(table.getName());
        if (stored == null) {
            // An unknown name fails here instead of returning null.
            throw ErrorFactory.create("", "Temp table %s does not exist.", table.getName());
        }
        return stored.reopen();
    }
}
