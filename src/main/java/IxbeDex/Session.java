package IxbeDex;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of a signed-in session, such as ServerUrl and SessionId, set by the caller.
 */
public class Session {
    private final Map<String, String> values = new HashMap<>();

    public String getValue(String name) {
        return this.values.get(name);
    }

    public void setValue(String name, String value) {
        this.values.put(name, value);
    }
}
