/*
 * Looks for an error in parsed JSON. For each of the two tags it tries the configured paths in
 * order and keeps the first scalar found. If either a code or a message is found, an error is
 * recorded for getError.
 */
package IxbeDex;

import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds an error in a response at the paths given under errorcodepath and errormessagepath.
 */
class JsonErrorHandler {
    /**
     * Maps a tag to its configured paths; a tag with no entry has no paths.
     */
    private final Map<String, String[]> pathsToTags;
    private ConnectorException error;

    JsonErrorHandler(Map<String, String[]> pathsToTags) {
        this.pathsToTags = pathsToTags;
    }

    void inspect(Object json) {
        String code = this.find(json, "errorcodepath");
        String message = this.find(json, "errormessagepath");
        if (code != null || message != null) {
            // A missing message is formatted as the text null, and the code goes through
            // TextHelper.defaultIfEmpty with an empty default.
            this.error = ErrorFactory.create(TextHelper.defaultIfEmpty(code, ""), "%s", message);
        }
    }

    ConnectorException getError() {
        return this.error;
    }

    private String find(Object json, String tag) {
        for (String path : this.pathsToTags.getOrDefault(tag, new String[0])) {
            // Strips the /json/ prefix and splits the rest, so /json/error/code becomes [error,
            // code].
            String value = find(json, path.substring("/json/".length()).split("/"), 0);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    // Arrays are passed through: the first element that has the path gives the value.
    static String find(Object node, String[] names, int index) {
        if (node instanceof JSONArray) {
            for (Object element : (JSONArray) node) {
                String value = find(element, names, index);
                if (value != null) {
                    return value;
                }
            }
            return null;
        }
        if (index == names.length) {
            // Only a scalar ends a path. JSON null, an object or a missing key yields null, so the
            // next element or path is tried.
            return node == null || node == JSONObject.NULL || node instanceof JSONObject ? null : node.toString();
        }
        // A non-object before the end of the path stops the search on this branch.
        return node instanceof JSONObject ? find(((JSONObject) node).opt(names[index]), names, index + 1) : null;
    }
}
