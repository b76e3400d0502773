package IxbeDex;

final class ErrorFactory {
    /**
     * The message is a String.format pattern for args.
     */
    static ConnectorException create(String code, String message, Object... args) {
        return new ConnectorException(code, String.format(message, args));
    }
}
