/*
 * One row mapping column names to text values. getValue fails for an absent name but returns null
 * for a stored null.
 */
package IxbeDex;

import java.util.HashMap;
import java.util.Map;

public class ResultRow {
    final Map<String, String> values = new HashMap<>();

    public void setValue(String name, String value) {
        this.values.put(name, value);
    }

    public String getValue(String name) throws ConnectorException {
        if (!this.values.containsKey(name)) {
            throw ErrorFactory.create("", "The row has no value %s.", name);
        }
        return this.values.get(name);
    }
}
