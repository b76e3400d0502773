/*
 * Unchecked exception for invalid crypto input, such as an unsupported curve name.
 */
package IxbeDex;

public class CryptoArgumentException extends RuntimeException {
    public CryptoArgumentException(String message) {
        super(message);
    }
}
