/*
 * Runs OrderItemsBulkInserter against a fresh OrderApiStub for each test and checks two paths. The
 * INSERT ... VALUES path reports through the ResultWriter and throws on an API error. The INSERT
 * ... SELECT path reads rows from a temp table and writes one result row per source row into the
 * results table. On that path a refused batch becomes failure rows instead of an exception, but a
 * row without an OrderId fails the whole statement.
 */
package IxbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import orderapi.OrderApiStub;

class OrderItemsBulkInserterTest {
    /**
     * These names serve as both the temp table's columns and the bulk INSERT's column list.
     */
    private static final String[] TEMP_COLUMNS = {"OrderId", "OrderAccountId", "OrderEffectiveDate", "OrderStatus", "PricebookEntryId", "Quantity", "UnitPrice"};
    private static final String BULK = "INSERT INTO OrderItemsREST (" + String.join(", ", TEMP_COLUMNS) + ") SELECT "
            + String.join(", ", TEMP_COLUMNS) + " FROM OrderItemsREST#TEMP";
    private OrderApiStub api;
    private final DataConnection connection = new DataConnection();
    private final ResultWriter writer = new ResultWriter();

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port, which execute reads back through getPort.
        this.api = OrderApiStub.start(0, "session-1");
    }

    @AfterEach
    void stop() {
        this.api.stop();
    }

    private void execute(SqlQuery query) throws ConnectorException {
        Session session = new Session();
        // The stub answers only POSTs to /services/data/v…/commerce/sale/order that carry "Bearer
        // session-1", so these tests pass only if the inserter reaches that path from this host
        // and sends the session id as a bearer token.
        session.setValue("ServerUrl", "http://127.0.0.1:" + this.api.getPort() + "/services/Soap/u/50.0");
        session.setValue("SessionId", "session-1");
        OrderItemsBulkInserter inserter = new OrderItemsBulkInserter();
        inserter.initialize(this.connection, session, query);
        inserter.execute(this.writer);
    }

    private List<String[]> bulk(String[]... rows) throws ConnectorException {
        // With a batch size of 1, the three rows of the grouping test take two requests, so a
        // batch is counted in orders, not rows.
        this.connection.setOption("BatchSize", "1");
        this.connection.getTempStorage().writeTable("OrderItemsREST#TEMP", TEMP_COLUMNS, Arrays.asList(rows));
        this.execute(SqlQuery.parse(BULK));
        // Reads back the result rows that the inserter stored in temp storage under SchemaHelper's
        // results table name.
        ResultSetReader reader = this.connection.getTempStorage().openTable(new TableReference(SchemaHelper.RESULTS_TABLE));
        List<String[]> results = new ArrayList<>();
        while (reader.next()) {
            // Copies the columns in a fixed order: 0 Id, 1 Success, 2 ErrorMessage, 3
            // ExecutionOrder, 4 OrderId.
            String[] row = new String[5];
            for (int i = 0; i < 5; i++) {
                row[i] = reader.getString(reader.findColumn(new String[]{"Id", "Success", "ErrorMessage", "ExecutionOrder", "OrderId"}[i]));
            }
            results.add(row);
        }
        return results;
    }

    @Test
    void singleInsertPostsOneOrder() throws Exception {
        // The four ? take "001A", "2026-12-17", "01uP" and 3 in order. 2.50 and 99 stay text, and
        // 'It''s' becomes It's.
        this.execute(SqlQuery.parse("INSERT INTO OrderItemsREST (OrderAccountId, OrderEffectiveDate, OrderStatus, PricebookEntryId,"
                + " Quantity, UnitPrice, TotalPrice, ExternalIdColumn, Description) VALUES (?, ?, 'Draft', ?, ?, 2.50, 99, 'x-1', 'It''s')",
                "001A", "2026-12-17", "01uP", 3));
        assertEquals(1, this.writer.getAffectedRows());
        JSONObject order = this.api.orders.get(0);
        JSONObject item = order.getJSONObject("OrderItems").getJSONArray("records").getJSONObject(0);
        // The writer's row carries the created item's Id, not the order's.
        assertEquals(item.getString("Id"), this.writer.getRows().get(0).getValue("Id"));
        assertEquals("001A", order.getString("AccountId"));
        assertEquals("Draft", order.getString("Status"));
        // The parameter 3 and the text 2.50 arrive as JSON numbers, not strings.
        assertEquals(new BigDecimal("3"), item.getBigDecimal("Quantity"));
        assertTrue(item.get("UnitPrice") instanceof Number);
        assertEquals("It's", item.getString("Description"));
        // OrderAccountId feeds the order's AccountId. TotalPrice, ExternalIdColumn and the
        // Order-prefixed columns are not sent in the item.
        assertFalse(item.has("TotalPrice") || item.has("ExternalIdColumn") || item.has("OrderAccountId"));
    }

    @Test
    void singleInsertThrowsTheApiError() {
        ConnectorException error = assertThrows(ConnectorException.class, () -> this.execute(SqlQuery.parse(
                "INSERT INTO OrderItemsREST (OrderAccountId, OrderEffectiveDate, OrderStatus, PricebookEntryId, UnitPrice)"
                        + " VALUES ('001A', '2026-12-17', 'Draft', '01uP', 1)")));
        // The stub's 400 message becomes the exception message unchanged.
        assertEquals("Required fields are missing: [Quantity]", error.getMessage());
        // A non-numeric Quantity also fails, and the message names the column.
        assertTrue(assertThrows(ConnectorException.class, () -> this.execute(SqlQuery.parse(
                "INSERT INTO OrderItemsREST (Quantity) VALUES ('many')"))).getMessage().contains("Quantity"));
    }

    @Test
    void bulkInsertGroupsByOrderIdInBatches() throws Exception {
        // OrderIds "A" and "a" land in the same order, so rows are grouped by OrderId with case
        // ignored.
        List<String[]> results = this.bulk(new String[]{"A", "001A", "2026-12-17", "Draft", "01uP", "1", "2"},
                new String[]{"B", "001B", "2026-12-17", "Draft", "01uP", "3", "4"},
                new String[]{"a", "001A", "2026-12-17", "Draft", "01uQ", "5", "6"});
        assertEquals(2, this.api.requests);
        assertEquals(3, results.size());
        for (int i = 0; i < 3; i++) {
            // ExecutionOrder numbers the result rows 1, 2, 3 in source-row order, and every row
            // succeeded.
            assertEquals(String.valueOf(i + 1), results.get(i)[3]);
            assertEquals("true", results.get(i)[1]);
        }
        assertEquals(results.get(0)[4], results.get(2)[4]);
        assertNotEquals(results.get(0)[4], results.get(1)[4]);
        JSONObject order = this.api.orders.stream().filter(o -> o.getString("Id").equals(results.get(0)[4])).findFirst().get();
        // Within an order, items keep row order, so the second item belongs to the third row.
        JSONObject item = order.getJSONObject("OrderItems").getJSONArray("records").getJSONObject(1);
        assertEquals(results.get(2)[0], item.getString("Id"));
        // OrderId only groups the rows and is not posted as an item field.
        assertFalse(item.has("OrderId"));
    }

    @Test
    void aRefusedBatchGivesFailureRows() throws Exception {
        // Row B's Quantity is null, so the stub refuses its batch while row A's batch still
        // creates one order.
        List<String[]> results = this.bulk(new String[]{"A", "001A", "2026-12-17", "Draft", "01uP", "1", "2"},
                new String[]{"B", "001B", "2026-12-17", "Draft", "01uP", null, "4"});
        assertEquals(1, this.api.orders.size());
        assertEquals("true", results.get(0)[1]);
        assertEquals("false", results.get(1)[1]);
        // The failure row keeps the API's message and its own ExecutionOrder of 2.
        assertEquals("Required fields are missing: [Quantity]", results.get(1)[2]);
        assertEquals("2", results.get(1)[3]);
        // A null OrderId fails the whole statement with an exception instead of a failure row.
        assertTrue(assertThrows(ConnectorException.class, () -> this.bulk(new String[]{null, "001A", "2026-12-17", "Draft", "01uP", "1", "2"}))
                .getMessage().startsWith("OrderId should be specified"));
    }
}
