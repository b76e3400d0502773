/*
 * Checks the SHA-3 and Keccak code against the JDK for each message length. Sha3256Digest must
 * equal the JDK's SHA3-256. A KeccakSponge set to variant 2 must equal SHA3-512. A default sponge
 * must give fixed hex fragments for empty input, and it must refuse variant 3.
 */
package IxbeDex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.MessageDigest;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DigestTest {
    // Lengths around the block sizes, 135 and 71 leaving one byte free for padding.
    private static final int[] LENGTHS = {0, 1, 71, 72, 135, 136, 300};

    /**
     * Byte i is (i * 7 + 3) cut to 8 bits, so both sides hash the same varied input.
     */
    private static byte[] message(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 7 + 3);
        }
        return data;
    }

    @Test
    void sha3_256MatchesTheJdk() throws Exception {
        for (int length : LENGTHS) {
            assertArrayEquals(MessageDigest.getInstance("SHA3-256").digest(message(length)),
                    new Sha3256Digest().computeHash(message(length)), "length " + length);
        }
    }

    @Test
    void spongeWithVariant2IsSha3_512AndResetsBetweenHashes() throws Exception {
        // One sponge is reused for all lengths, so state left over from one hash would break the
        // next comparison.
        KeccakSponge sponge = new KeccakSponge();
        sponge.setVariant(2);
        for (int length : LENGTHS) {
            assertArrayEquals(MessageDigest.getInstance("SHA3-512").digest(message(length)),
                    sponge.computeHash(message(length)), "length " + length);
        }
    }

    @Test
    void defaultSpongeIsKeccak512() throws Exception {
        String hash = HexFormat.of().formatHex(new KeccakSponge().computeHash(new byte[0]));
        assertEquals("0eab42de", hash.substring(0, 8));
        // A 64-byte hash is 128 hex characters, so substring(120) is the last 8.
        assertEquals("3670680e", hash.substring(120));
        assertThrows(CryptoArgumentException.class, () -> new KeccakSponge().setVariant(3));
    }
}
