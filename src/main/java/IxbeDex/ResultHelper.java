/*
 * Sets the affected-row count on a writer through its package-visible setter.
 */
package IxbeDex;

final class ResultHelper {
    static void setAffectedRows(ResultWriter writer, int affectedRows) {
        writer.setAffectedRows(affectedRows);
    }
}
