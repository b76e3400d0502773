// Stand-in for the order REST API: tests start it in-process, main starts it on its own.
package orderapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApiStub {
    public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<>());
    public volatile int requests;

    private final AtomicLong orderIds = new AtomicLong();
    private final AtomicLong itemIds = new AtomicLong();
    private HttpServer server;
    private String sessionId;

    public static OrderApiStub start(int port, String sessionId) throws IOException {
        OrderApiStub stub = new OrderApiStub();
        stub.sessionId = sessionId;
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!ex.getRequestMethod().equals("POST") || !path.matches("/services/data/v[0-9.]+/commerce/sale/order")) {
                send(ex, 404, "");
                return;
            }
            requests++;
            if (!("Bearer " + sessionId).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, error("INVALID_SESSION_ID", "Session expired or invalid"));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JSONArray input = new JSONObject(body).getJSONArray("order");
                String missing = findMissing(input);
                if (missing != null) {
                    send(ex, 400, error("REQUIRED_FIELD_MISSING", "Required fields are missing: [" + missing + "]"));
                } else {
                    send(ex, 201, create(input).toString());
                }
            } catch (JSONException e) {
                send(ex, 400, error("JSON_PARSER_ERROR", e.getMessage()));
            }
        }
    }

    private static String findMissing(JSONArray input) {
        for (int i = 0; i < input.length(); i++) {
            JSONObject order = input.getJSONObject(i);
            String missing = missing(order, "AccountId", "EffectiveDate", "Status");
            if (missing != null) {
                return missing;
            }
            JSONArray items = items(order);
            if (items.isEmpty()) {
                return "OrderItems";
            }
            for (int j = 0; j < items.length(); j++) {
                missing = missing(items.getJSONObject(j), "PricebookEntryId", "Quantity", "UnitPrice");
                if (missing != null) {
                    return missing;
                }
            }
        }
        return null;
    }

    private static String missing(JSONObject o, String... fields) {
        for (String f : fields) {
            Object v = o.opt(f);
            if (v == null || JSONObject.NULL.equals(v) || "".equals(v)) {
                return f;
            }
        }
        return null;
    }

    private JSONObject create(JSONArray input) {
        JSONArray records = new JSONArray();
        for (int i = 0; i < input.length(); i++) {
            JSONObject order = input.getJSONObject(i);
            String id = newId("801", orderIds);
            order.put("Id", id);
            JSONArray items = items(order);
            JSONArray itemRecords = new JSONArray();
            for (int j = 0; j < items.length(); j++) {
                String itemId = newId("802", itemIds);
                items.getJSONObject(j).put("Id", itemId);
                itemRecords.put(record("OrderItem", itemId));
            }
            records.put(record("Order", id).put("OrderItems", new JSONObject().put("records", itemRecords)));
            orders.add(order);
        }
        return new JSONObject().put("records", records);
    }

    private static JSONArray items(JSONObject order) {
        return order.optJSONObject("OrderItems", new JSONObject()).optJSONArray("records", new JSONArray());
    }

    private static String newId(String prefix, AtomicLong counter) {
        String n = Long.toString(counter.incrementAndGet());
        return prefix + "0".repeat(15 - prefix.length() - n.length()) + n;
    }

    private static JSONObject record(String type, String id) {
        return new JSONObject().put("attributes", new JSONObject().put("type", type)).put("Id", id);
    }

    private static String error(String code, String message) {
        return new JSONArray().put(new JSONObject().put("errorCode", code).put("message", message)).toString();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    public static void main(String[] args) throws IOException {
        OrderApiStub stub = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Order API stub listening on http://127.0.0.1:" + stub.getPort());
    }
}
