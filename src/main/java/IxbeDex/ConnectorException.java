package IxbeDex;

/**
 * Error of the connector, with the code that the API or the connector gives.
 */
public class ConnectorException extends Exception {
    private final String code;

    public ConnectorException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
