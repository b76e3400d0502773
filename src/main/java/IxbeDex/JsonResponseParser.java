/*
 * Parses a response body and emits one row per record found at the deepest configured record path,
 * handing each to the record callback through the writer's source row. The walk starts at /json
 * and turns arrays into their elements. At each record path it passes, it builds a new row from
 * that object's scalar fields on top of the fields inherited from enclosing records. An error
 * found by the error handler stops parsing before any record is emitted.
 */
package IxbeDex;

import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns a JSON response into rows: one a record at the deepest record path, holding the plain
 * fields of that record and of the records around it, the deeper one winning. A field is named by
 * its path's alias, else by its name. Arrays are passed through in paths.
 */
class JsonResponseParser {
    private final ResultWriter writer;
    private Map<String, String> pathAliases = Map.of();
    private List<String> recordPaths = List.of();
    private RecordCallback recordCallback;
    private JsonErrorHandler errorHandler;

    JsonResponseParser(ResultWriter writer) {
        this.writer = writer;
    }

    void setPathAliases(Map<String, String> pathAliases) {
        this.pathAliases = pathAliases;
    }

    void setRecordPaths(List<String> recordPaths) {
        this.recordPaths = recordPaths;
    }

    void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    void setErrorHandler(JsonErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    void parse(String body) throws ConnectorException {
        Object json;
        try {
            // nextValue reads only the first JSON value, so the body may be an object, an array or
            // a scalar.
            json = new JSONTokener(body).nextValue();
        } catch (JSONException e) {
            throw ErrorFactory.create("", "The response is not JSON: %s", body);
        }
        if (this.errorHandler != null) {
            this.errorHandler.inspect(json);
            if (this.errorHandler.getError() != null) {
                return;
            }
        }
        // The longest record path counts as deepest, and the first one wins a tie. With no record
        // paths, deepest stays empty, no path equals it, and no record is emitted.
        String deepest = "";
        for (String path : this.recordPaths) {
            deepest = path.length() > deepest.length() ? path : deepest;
        }
        this.walk(json, "/json", new ResultRow(), deepest);
    }

    private void walk(Object node, String path, ResultRow fields, String deepest) throws ConnectorException {
        if (node instanceof JSONArray) {
            for (Object element : (JSONArray) node) {
                this.walk(element, path, fields, deepest);
            }
            return;
        }
        if (!(node instanceof JSONObject)) {
            return;
        }
        JSONObject object = (JSONObject) node;
        // Example: with records at /json/order and /json/order/items, an item row starts with the
        // order's fields, and the item's own fields with the same names overwrite them.
        if (this.recordPaths.contains(path)) {
            ResultRow row = new ResultRow();
            // Copies the inherited values, so sibling records never change the parent's row.
            row.values.putAll(fields.values);
            for (String name : object.keySet()) {
                Object value = object.get(name);
                if (!(value instanceof JSONObject || value instanceof JSONArray)) {
                    // JSON null becomes a null value; numbers and booleans become their text.
                    row.setValue(this.pathAliases.getOrDefault(path + "/" + name, name), value == JSONObject.NULL ? null : value.toString());
                }
            }
            fields = row;
        }
        // The walk stops at the deepest path, so objects nested inside a deepest record are not
        // visited.
        if (path.equals(deepest)) {
            this.writer.setSourceRow(fields);
            // setRecordCallback must have been called before parse reaches a record.
            this.recordCallback.onRecord(this.writer);
            return;
        }
        for (String name : object.keySet()) {
            this.walk(object.get(name), path + "/" + name, fields, deepest);
        }
    }
}
