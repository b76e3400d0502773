/*
 * Unchecked exception with an integer code. wrap returns a CodedException unchanged and wraps any
 * other exception with its message and code 0.
 */
package IxbeDex;

/**
 * Unchecked exception carrying an error code.
 */
public class CodedException extends RuntimeException {
    private final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    private CodedException(Exception cause) {
        super(cause.getMessage(), cause);
        // Every wrapped exception gets code 0.
        this.code = 0;
    }

    public int getCode() {
        return this.code;
    }

    public static CodedException wrap(Exception e) {
        return e instanceof CodedException ? (CodedException) e : new CodedException(e);
    }
}
