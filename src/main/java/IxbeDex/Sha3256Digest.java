/*
 * Configures a KeccakDigest with a 136-byte rate and a 256-bit outputLength.
 */
package IxbeDex;

public class Sha3256Digest extends KeccakDigest {
    public Sha3256Digest() {
        this.hashSizeBits = 512;
        this.rate = 136;
        this.outputLength = 256;
    }
}
