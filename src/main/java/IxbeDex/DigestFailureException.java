/*
 * Checked exception that a digest's reset or computeHash may throw.
 */
package IxbeDex;

public class DigestFailureException extends Exception {
    public DigestFailureException(String message) {
        super(message);
    }
}
