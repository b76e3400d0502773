package IxbeDex;

/**
 * Called for each record that a response parser finds, with the record as the writer's source row.
 */
public interface RecordCallback {
    void onRecord(ResultWriter writer) throws ConnectorException;
}
