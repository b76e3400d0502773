/*
 * Checked exception carrying the message of a failed cipher operation.
 */
package IxbeDex;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }
}
