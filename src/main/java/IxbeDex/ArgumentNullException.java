/*
 * Unchecked exception whose message names the argument that was null.
 */
package IxbeDex;

public class ArgumentNullException extends RuntimeException {
    public ArgumentNullException(String name) {
        super(name + " must not be null.");
    }
}
