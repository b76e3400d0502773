package IxbeDex;

import java.util.Arrays;

/**
 * SHA-3 over the Keccak sponge: SHA-3 padding, and the hash is the first outputLength bits.
 */
public class KeccakDigest extends KeccakSponge {
    protected int outputLength;

    public KeccakDigest() {
        this.setVariant(2);
    }

    @Override
    protected byte[] squeeze() {
        this.hashValue = Arrays.copyOf(super.squeeze(), this.outputLength / 8);
        return this.hashValue;
    }
}
