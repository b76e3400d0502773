/*
 * Computes GHASH incrementally. Bytes are buffered until 16 arrive, and each full block is XORed
 * into the state and multiplied by the hash key. init must run first and clears the state. doFinal
 * zero-pads a trailing partial block, and getResult returns a copy of the state.
 */
package IxbeDex;

import java.util.Arrays;

/**
 * GHASH of NIST SP 800-38D: Y = (Y xor block) * H in GF(2^128), fed 16-byte blocks.
 */
final class GHash {
    private final byte[] key = new byte[16];
    private final byte[] state = new byte[16];
    private final byte[] buffer = new byte[16];
    /**
     * Count of bytes held in buffer, always 0 to 15 between calls.
     */
    private int bufferLength;

    void init(byte[] hashKey) {
        System.arraycopy(hashKey, 0, this.key, 0, 16);
        Arrays.fill(this.state, (byte) 0);
        this.bufferLength = 0;
    }

    void update(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            this.buffer[this.bufferLength++] = data[i];
            if (this.bufferLength == 16) {
                for (int j = 0; j < 16; j++) {
                    this.state[j] ^= this.buffer[j];
                }
                this.multiply();
                this.bufferLength = 0;
            }
        }
    }

    // Feeds the data, then zero-pads the rest of the last block.
    void doFinal(byte[] data, int offset, int length) {
        this.update(data, offset, length);
        if (this.bufferLength > 0) {
            // Example: 20 bytes leave 4 buffered, so 12 zeros complete the block.
            this.update(new byte[16 - this.bufferLength], 0, 16 - this.bufferLength);
        }
    }

    byte[] getResult() {
        return this.state.clone();
    }

    int getSizeBits() {
        return 128;
    }

    // state = state * key, bit 0 being the most significant bit of byte 0.
    private void multiply() {
        byte[] product = new byte[16];
        byte[] v = this.key.clone();
        // Shift-and-add over the 128 bits of the state, most significant first: a set bit adds v,
        // then v is multiplied by x.
        for (int i = 0; i < 128; i++) {
            if ((this.state[i >> 3] >> (7 - (i & 7)) & 1) != 0) {
                for (int j = 0; j < 16; j++) {
                    product[j] ^= v[j];
                }
            }
            boolean carry = (v[15] & 1) != 0;
            for (int j = 15; j > 0; j--) {
                // v[j - 1] << 7 moves the previous byte's low bit into this byte's top; the cast
                // drops the higher bits.
                v[j] = (byte) ((v[j] & 255) >>> 1 | v[j - 1] << 7);
            }
            // A bit shifted off the end is reduced by the GCM polynomial, whose constant appears
            // as 0xe1 in the top byte.
            v[0] = (byte) ((v[0] & 255) >>> 1 ^ (carry ? 0xe1 : 0));
        }
        System.arraycopy(product, 0, this.state, 0, 16);
    }
}
