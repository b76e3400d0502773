package IxbeDex;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection options, such as ApiVersion and BatchSize, and the connection's temp storage.
 */
public class DataConnection {
    private final Map<String, String> options = new HashMap<>();
    private final TempStorage tempStorage = new TempStorage();

    public String getOption(String name) {
        return this.options.get(name);
    }

    public void setOption(String name, String value) {
        this.options.put(name, value);
    }

    public TempStorage getTempStorage() {
        return this.tempStorage;
    }
}
