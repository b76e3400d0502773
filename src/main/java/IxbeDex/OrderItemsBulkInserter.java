/*
 * Turns an INSERT on order items, or a BULK INSERT fed from a temporary table, into JSON requests
 * to a REST order endpoint. execute groups the item statements by OrderId, writes each group as
 * one order with its items under OrderItems/records, and posts the orders in batches through
 * sendBatch. The response parser calls onRecord for each returned record, and sendBatch adds
 * failure rows for a failed bulk batch; both take execution orders from executionOrders through
 * nextOrderIndex. A bulk insert's rows are sorted back into input order and written to temporary
 * storage; otherwise the first returned Id is the single result.
 */
package IxbeDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OrderItemsBulkInserter extends StatementExecutor implements RecordCallback, ContextProvider {
    /**
     * A cursor into executionOrders, advanced once per result row by onRecord and by each failure
     * row in sendBatch.
     */
    private int nextOrderIndex = 0;
    private final Vector<ResultRow> results = new Vector<>();
    /**
     * Filled in the order in which items are sent, so entry k holds the 1-based input position of
     * the k-th item sent.
     */
    private final ArrayList<Integer> executionOrders = new ArrayList<>();

    public OrderItemsBulkInserter() {
    }

    @Override
    public void execute(ResultWriter writer) throws ConnectorException {
        prepareResults(writer);

        String sApiVersion = TextHelper.defaultIfEmpty(this.connection.getOption("ApiVersion"), "50.0");
        // The part of ServerUrl from /services/ onward is replaced by the data API path; a URL
        // ending in /services/Soap/x ends in /services/data/v50.0/commerce/sale/order when
        // ApiVersion is unset.
        final String sAddress =
                TextHelper.replaceRegex(session.getValue("ServerUrl"),
                        "/services/.*",
                        "/services/data/v" + sApiVersion + "/commerce/sale/order");

        String orderItemsObjectName = query.getStatement().getTableName();
        ObjectInfo orderItemsObjectInfo = SchemaHelper.getObjectInfo(this.connection, orderItemsObjectName);
        final boolean isBulkInsert = SchemaHelper.isBulkInsert(query.getStatement());

        final ArrayList<InsertStatement> orderItems = collectOrderItems(query, isBulkInsert);
        final Hashtable<String, ArrayList<InsertStatement>> orderToItems = new Hashtable<>();
        final Hashtable<InsertStatement, Integer> itemToExecutionOrder = new Hashtable<>();

        // Numbering starts at 1 and follows input order; the bulk results are later sorted by it.
        int executionOrder = 1;
        for (InsertStatement item : orderItems) {
            String orderId = SchemaHelper.getColumnValue(item.getColumnValues(), "OrderId");
            if (isBulkInsert) {
                //orderId should be specified in this case
                if (TextHelper.isNullOrEmpty(orderId)) {
                    throw ErrorFactory.create("", "OrderId should be specified when executing BULK INSERT statements. It is used to group order items.");
                }
            }
            else {
                //No orderId is specified, put everything to order with fake id
                if (TextHelper.isNullOrEmpty(orderId)) {
                    orderId = "1";
                }
            }

            // Keys are lower-cased, so the OrderId values ABC and abc land in the same order.
            ArrayList<InsertStatement> orderRelatedItems = orderToItems.get(orderId.toLowerCase());
            if (orderRelatedItems == null) {
                orderRelatedItems = new ArrayList<InsertStatement>();
            }

            orderRelatedItems.add(item);
            orderToItems.put(orderId.toLowerCase(), orderRelatedItems);
            itemToExecutionOrder.put(item, executionOrder++);
        }

        // Counts orders, not items, per request. The default is 1000, the cap is 2000 and the floor is 1.
        int nBatchSize = TextHelper.toInt(this.connection.getOption("BatchSize"), 1000);
        nBatchSize = Math.max(1, Math.min(nBatchSize, 2000));

        // nCurrentOrder is the order's index in the current JSON body, nCurrentItem is the item's
        // index within its order, and nTotalItemCount counts the batch's items for the failure
        // rows.
        int nCurrentOrder = 0, nCurrentItem = 0, nTotalItemCount = 0;
        JsonBuilder builder = new JsonBuilder();
        // Hashtable enumeration order is unspecified, so orders, and the items with them, can be
        // sent out of input order; executionOrders records where each item came from.
        Enumeration<String> keys = orderToItems.keys();

        while (keys.hasMoreElements()) {
            ArrayList<InsertStatement> currentOrderItemList = orderToItems.get(keys.nextElement());

            //Iterate current order items
            nCurrentItem = 0;
            for (InsertStatement item : currentOrderItemList) {
                executionOrders.add(itemToExecutionOrder.get(item));

                //Iterate columns
                for (ColumnValue pair : item.getColumnValues()) {
                    String fieldName = pair.getColumnName();

                    //Validate and add field
                    ColumnInfo fieldInfo = SchemaHelper.getColumn(fieldName, orderItemsObjectInfo);
                    // Skips ExternalIdColumn, OrderId, read-only columns and columns whose
                    // other:IsCreateable is false; a missing IsCreateable counts as true.
                    if (!TextHelper.equalsIgnoreCase(fieldName, "ExternalIdColumn") &&
                            !TextHelper.equalsIgnoreCase(fieldName, "OrderId") &&
                            !fieldInfo.isReadOnly() &&
                            TextHelper.toBoolean(fieldInfo.getProperty("other:IsCreateable"), true)) {
                        boolean isOrderColumn = TextHelper.toBoolean(fieldInfo.getProperty("isOrderColumn"), false);
                        // Order columns go on the order object under their other:internalName;
                        // every other column goes on the current item record under its own name.
                        String elementName = isOrderColumn ? fieldInfo.getProperty("other:internalName") : fieldName;

                        String connectorValue;
                        // A SQL NULL is sent as an empty string and an absent value as null; only
                        // a non-empty value passes through convertValue.
                        if (pair.isNull()) {
                            connectorValue = "";
                        } else {
                            connectorValue =
                                    (pair.getValue() == null ||
                                            !pair.getValue().isPresent() ?
                                            null :
                                            pair.getValue().get().asString(""));
                        }

                        if (!TextHelper.isNullOrEmpty(connectorValue)) {
                            connectorValue = convertValue(fieldInfo, connectorValue);
                        }

                        if (isOrderColumn) {
                            // The type attribute is rewritten for every column, with the same
                            // value each time.
                            builder.set("/json/order[" + nCurrentOrder + "]/attributes/type",
                                    "Order", DataType.STRING);

                            builder.set("/json/order[" + nCurrentOrder + "]/" + elementName,
                                    connectorValue,
                                    SchemaHelper.mapDataType(fieldInfo.getDataType(), DataType.STRING));
                        }
                        else {
                            //Add attribute type for elements beneath the order item records node
                            builder.set("/json/order[" + nCurrentOrder + "]/OrderItems/records[" + nCurrentItem + "]/attributes/type",
                                    "OrderItem", DataType.STRING);

                            builder.set("/json/order[" + nCurrentOrder + "]/OrderItems/records[" + nCurrentItem + "]/" + elementName,
                                    connectorValue,
                                    SchemaHelper.mapDataType(fieldInfo.getDataType(), DataType.STRING));
                        }
                    }
                }

                nCurrentItem++;
                nTotalItemCount++;
            }

            nCurrentOrder++;
            // With a batch size of 1000 and 2500 orders, batches go out after orders 1000 and 2000
            // and the last 500 after the loop; each new builder restarts order indices at 0.
            if (nCurrentOrder % nBatchSize == 0) {
                sendBatch(writer, isBulkInsert, nTotalItemCount, sAddress, builder.toString());
                nCurrentOrder = 0;
                nTotalItemCount = 0;
                builder = new JsonBuilder();
            }
        }

        if (nCurrentOrder > 0) {
            sendBatch(writer, isBulkInsert, nTotalItemCount, sAddress, builder.toString());
        }

        if (isBulkInsert) {
            //Sort the results by executionOrder to match the input order
            sortResults();
            ColumnInfo orderIdColumn = new ColumnInfo("OrderId", Types.VARCHAR, 255);
            SchemaHelper.writeResults(new ColumnInfo[]{orderIdColumn}, connection.getTempStorage(), results);
        }
        else {
            ResultHelper.setAffectedRows(writer, 1);
            // In non-bulk mode a failed request has already thrown in sendBatch; this reads the Id
            // of the first row onRecord added and needs at least one such row.
            writer.setValue("Id", results.get(0).getValue("Id"));
            writer.commit();
        }
    }

    @Override
    public void onRecord(ResultWriter writer) throws ConnectorException {
        // The source row carries the values the parser renamed through pathAliases: an order's Id
        // as OrderId and an item's Id as Id.
        ResultRow sourceRow = writer.getSourceRow();
        ResultRow nextResultRow = writer.createRow();

        nextResultRow.setValue("Success", "true");
        // Each call consumes the next execution order, so rows are matched to items in the order
        // the parser reports records.
        nextResultRow.setValue("ExecutionOrder", TextHelper.toText(executionOrders.get(nextOrderIndex++)));
        nextResultRow.setValue("Id", sourceRow.getValue("Id"));
        nextResultRow.setValue("OrderId", sourceRow.getValue("OrderId"));
        results.add(nextResultRow);
    }

    @Override
    public String getContextName() {
        return null;
    }

    //Sends a batch request to the provided URI
    private void sendBatch(ResultWriter writer, boolean isBulkInsert, int nTotalItemCount,
                           String sAddress,
                           String sContent) throws ConnectorException {
        HttpRequest req =
                new HttpRequest(session);

        req.setUrl(sAddress);
        req.setAuthorization("Bearer " + session.getValue("SessionId"));
        req.setContentType("application/json");
        req.setAccept("application/json");

        //Error handling
        Hashtable<String, String[]> pathsToTags = new Hashtable<>();
        // The errorCode and message at the JSON root are what JsonErrorHandler reads as the error.
        pathsToTags.put("errorcodepath", new String[]{"/json/errorCode"});
        pathsToTags.put("errormessagepath", new String[]{"/json/message"});
        JsonErrorHandler errorHandler = new JsonErrorHandler(pathsToTags);

        //Record parsing and mapping
        Hashtable<String, String> pathAliases = new Hashtable<>();
        JsonResponseParser jsonDataHandler =
                new JsonResponseParser(writer);

        ArrayList<String> recordPaths = new ArrayList<>();
        // Both the order records and their nested item records are record paths, and the aliases
        // rename the order Id to OrderId and the item Id to Id.
        recordPaths.add("/json/records");
        recordPaths.add("/json/records/OrderItems/records");
        pathAliases.put("/json/records/Id", "OrderId");
        pathAliases.put("/json/records/OrderItems/records/Id", "Id");
        jsonDataHandler.setPathAliases(pathAliases);
        jsonDataHandler.setRecordPaths(recordPaths);
        jsonDataHandler.setRecordCallback(this);

        ConnectorException currentException = null;
        jsonDataHandler.setErrorHandler(errorHandler);
        try {
            RequestExecutor requestExecutor =
                    new RequestExecutor(req, jsonDataHandler);

            requestExecutor.setBody(sContent);
            requestExecutor.execute();
        } catch (ConnectorException ex) {
            currentException = ex;
        }

        // An error found by the handler replaces any exception caught from the request.
        if (errorHandler.getError() != null) {
            currentException = errorHandler.getError();
        }

        if (currentException != null) {
            //Write error to results in case of BULK
            if (isBulkInsert) {
                String errorMsg = TextHelper.getErrorMessage(currentException);

                // One failure row per item in the batch, each taking the next execution order, so
                // the bulk result still has a row for every item sent.
                for (int i = 0; i < nTotalItemCount; i++) {
                    ResultRow nextResultRow = writer.createRow();

                    nextResultRow.setValue("Success", "false");
                    nextResultRow.setValue("ErrorMessage", errorMsg);
                    nextResultRow.setValue("ExecutionOrder", TextHelper.toText(executionOrders.get(nextOrderIndex++)));
                    results.add(nextResultRow);
                }
            }
            else {
                // Non-bulk failures are rethrown to the caller of execute.
                throw currentException;
            }
        }
    }

    // Builds list of order items from INSERT statement
    private ArrayList<InsertStatement> collectOrderItems(SqlQuery query,
                                                         boolean isBulkInsert)
            throws ConnectorException {
        ArrayList<InsertStatement> results = new ArrayList<>();

        // A bulk insert takes its items from the source rows; a plain INSERT is itself the single
        // item.
        if (isBulkInsert) {
            results = collectOrders(query);
        }
        else {
            results.add(query.getStatement());
        }

        return results;
    }

    private ArrayList<InsertStatement> collectOrders(SqlQuery query)
            throws ConnectorException {
        ArrayList<InsertStatement> results = new ArrayList<>();
        String moniker = query.getSourceQuery().getSourceTable().getName();

        //Load records using resultSet
        ResultSetReader resultSet = null;
        try {
            // An empty source table name yields no rows and an empty list; a failure opening the
            // table is rethrown as a StorageException.
            if (!TextHelper.isNullOrEmpty(moniker))
                resultSet = connection.getTempStorage().openTable(new TableReference(moniker));
        } catch (Exception e) {
            throw new StorageException(CodedException.wrap(e));
        }

        if (resultSet != null) {
            //Move on each row and get the mapped column values
            ColumnMapping mapping = new ColumnMapping(
                    resultSet, query, connection);

            while (resultSet.next()) {
                ArrayList<ColumnInfo> columnsInfo = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();

                for (int i = 0; i < mapping.sourceColumns.length; i++) {
                    // Columns without a value in this row are left out of its statement, so rows
                    // can carry different column sets.
                    if (resultSet.hasValue(resultSet.findColumn(mapping.sourceColumns[i]))) {
                        String value = resultSet.getString(resultSet.findColumn(mapping.sourceColumns[i]));
                        columnsInfo.add(mapping.targetColumns[i]);
                        values.add(value);
                    }
                }

                results.add(buildInsertStatement(columnsInfo, values));
            }
        }

        return results;
    }

    private InsertStatement buildInsertStatement(ArrayList<ColumnInfo> columnsInfo, ArrayList<String> values) {
        // For columns OrderId and Quantity with values O1 and 2, this builds INSERT INTO
        // OrderItemsREST (OrderId,Quantity) VALUES('O1','2'), with every value quoted, and parses
        // it back into a statement.
        StringBuilder insertQueryBuilder = new StringBuilder("INSERT INTO OrderItemsREST (");
        for (int i = 0; i < columnsInfo.size(); i++) {
            if (i != 0) {
                insertQueryBuilder.append(",");
            }
            insertQueryBuilder.append(columnsInfo.get(i).getName());
        }

        insertQueryBuilder.append(") VALUES(");
        for (int i = 0; i < values.size(); i++) {
            if (i != 0) {
                insertQueryBuilder.append(",");
            }
            // Quotes inside a value are doubled so the literal stays intact
            insertQueryBuilder.append("'").append(String.valueOf(values.get(i)).replace("'", "''")).append("'");
        }
        insertQueryBuilder.append(")");

        return SqlQuery.parse(insertQueryBuilder.toString()).getStatement();
    }

    private void sortResults() {
        Collections.sort(results, new ExecutionOrderComparator());
    }

    private static class ExecutionOrderComparator implements Comparator<ResultRow> {
        @Override
        public int compare(ResultRow row1, ResultRow row2) {
            try {
                // Sorts ascending by ExecutionOrder: rows with 3 and 1 give 3 - 1 = 2, so the row
                // with 1 comes first. A ConnectorException makes the pair compare as equal.
                return Integer.parseInt(row1.getValue("ExecutionOrder")) - Integer.parseInt(row2.getValue("ExecutionOrder"));
            }
            catch (ConnectorException ignored) {
                //Comparator does not allow to raise exceptions
            }

            return 0;
        }
    }
}
