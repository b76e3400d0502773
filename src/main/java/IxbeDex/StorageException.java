package IxbeDex;

/**
 * Failure of the temp storage.
 */
public class StorageException extends ConnectorException {
    public StorageException(Exception cause) {
        super("", cause.getMessage());
        this.initCause(cause);
    }
}
