/*
 * Compares two byte arrays by length and contents through Arrays.equals.
 */
package IxbeDex;

import java.util.Arrays;

final class ByteArrays {
    static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
