package IxbeDex;

import java.math.BigDecimal;

/**
 * Runs one parsed statement on a connection and a session, writing its results.
 */
public abstract class StatementExecutor {
    protected DataConnection connection;
    protected Session session;
    protected SqlQuery query;

    public void initialize(DataConnection connection, Session session, SqlQuery query) {
        this.connection = connection;
        this.session = session;
        this.query = query;
    }

    public abstract void execute(ResultWriter writer) throws ConnectorException;

    protected void prepareResults(ResultWriter writer) {
        writer.reset();
    }

    /**
     * Gives the text in the API's form for the column's type: a number as a plain decimal.
     */
    protected String convertValue(ColumnInfo column, String text) throws ConnectorException {
        if (SchemaHelper.mapDataType(column.getDataType(), DataType.STRING) != DataType.NUMBER) {
            return text;
        }
        try {
            return new BigDecimal(text.trim()).toPlainString();
        } catch (NumberFormatException e) {
            throw ErrorFactory.create("", "The value of column %s is not a number: %s", column.getName(), text);
        }
    }
}
