/*
 * Exposes a single method that returns a context name as text.
 */
package IxbeDex;

public interface ContextProvider {
    String getContextName();
}
