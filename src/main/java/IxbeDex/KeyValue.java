/*
 * Final class with no members, so its instances carry no state.
 */
package IxbeDex;

public final class KeyValue {
}
