package IxbeDex;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON document from paths such as /json/order[0]/OrderItems/records[1]/Quantity, where
 * /json is the document and name[i] is element i of the array name. What is missing is made.
 */
class JsonBuilder {
    private static final Pattern ELEMENT = Pattern.compile("(.*?)(?:\\[(\\d+)])?");
    private final JSONObject document = new JSONObject();

    void set(String path, String value, DataType type) {
        String[] names = path.substring("/json/".length()).split("/");
        JSONObject node = this.document;
        for (int i = 0; i < names.length - 1; i++) {
            Matcher element = ELEMENT.matcher(names[i]);
            element.matches();
            String name = element.group(1);
            if (element.group(2) == null) {
                if (!node.has(name)) {
                    node.put(name, new JSONObject());
                }
                node = node.getJSONObject(name);
            } else {
                if (!node.has(name)) {
                    node.put(name, new JSONArray());
                }
                JSONArray array = node.getJSONArray(name);
                int index = Integer.parseInt(element.group(2));
                if (array.optJSONObject(index) == null) {
                    array.put(index, new JSONObject());
                }
                node = array.getJSONObject(index);
            }
        }
        node.put(names[names.length - 1], toJson(value, type));
    }

    // null is a JSON null and "" a string; a NUMBER or BOOLEAN text is a JSON number or boolean.
    private static Object toJson(String value, DataType type) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value.isEmpty() || type == DataType.STRING) {
            return value;
        }
        return type == DataType.NUMBER ? new BigDecimal(value) : (Object) Boolean.valueOf(value);
    }

    @Override
    public String toString() {
        return this.document.toString();
    }
}
