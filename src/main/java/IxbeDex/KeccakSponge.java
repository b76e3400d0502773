/*
 * Implements the Keccak sponge over a 5x5 array of 64-bit lanes, set up by default for a 512-bit
 * digest with a 72-byte rate. update gathers input in buffer and passes each full rate-sized block
 * to absorbBlocks, which XORs the block into the state and runs the 24-round permutation. squeeze
 * pads the leftover bytes into one last block, absorbs it and reads the digest from the leading
 * lanes. The constructor calls reset, which allocates the state and buffer that every other method
 * uses.
 */
package IxbeDex;

public class KeccakSponge extends DigestBase {
    /**
     * One constant per round: keccakF passes entry i to round i, which XORs it into lane [0][0].
     */
    public static final long[] ROUND_CONSTANTS = {
            1L, 32898L, -9223372036854742902L, -9223372034707259392L, 32907L, 2147483649L,
            -9223372034707259263L, -9223372036854743031L, 138L, 136L, 2147516425L, 2147483658L, 2147516555L,
            -9223372036854775669L, -9223372036854742903L, -9223372036854743037L, -9223372036854743038L,
            -9223372036854775680L, 32778L, -9223372034707292150L, -9223372034707259263L, -9223372036854742912L,
            2147483649L, -9223372034707259384L
    };
    /**
     * Indexed [x][y], each entry is the left-rotation that keccakRound applies to lane (x, y)
     * before moving it.
     */
    public static final long[][] ROTATION_OFFSETS = {
            {0L, 36L, 3L, 41L, 18L}, {1L, 44L, 10L, 45L, 2L}, {62L, 6L, 43L, 15L, 61L},
            {28L, 55L, 25L, 21L, 56L}, {27L, 20L, 39L, 8L, 14L}
    };
    /**
     * Indexed [x][y]; lane index x + 5y is the order in which lanes are read from a block and
     * written to the digest.
     */
    protected long[][] state = null;
    /**
     * Holds fewer than rate bytes between update calls; reset sizes it at 144, which covers rates
     * up to 144 bytes.
     */
    protected byte[] buffer = null;
    protected int bufferLength = 0;
    protected int rate;
    protected int variant;

    public KeccakSponge() {
        this.hashSizeBits = 512;
        this.rate = 72;
        this.variant = 1;

        try {
            this.reset();

        } catch (Exception ignored) {
        }

    }

    public void setVariant(int version) {
        if (version != 1 && version != 2) {
            throw new CryptoArgumentException("Invalid version.");
        } else {
            this.variant = version;
        }
    }

    /**
     * target must already have its state and buffer allocated, as its constructor's reset does;
     * values are copied into target's own arrays, so the two objects share no arrays.
     */
    protected void copyTo(KeccakSponge target) {
        for (int x = 0; x < 5; ++x) {
            for (int y = 0; y < 5; ++y) {
                target.state[x][y] = this.state[x][y];
            }
        }

        System.arraycopy(this.buffer, 0, target.buffer, 0, this.buffer.length);
        target.bufferLength = this.bufferLength;
        target.rate = this.rate;
        target.hashSizeBits = this.hashSizeBits;
        target.variant = this.variant;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        KeccakSponge copy = new KeccakSponge();
        this.copyTo(copy);
        return copy;
    }

    @Override
    protected byte[] squeeze() {
        // bufferLength is always below rate here, so pad yields exactly one block.
        this.absorbBlocks(this.pad(this.buffer, this.bufferLength), this.rate);
        this.hashValue = new byte[this.hashSizeBits / 8];
        int outIndex = 0;

        int y;
        long lane;
        int byteIndex;
        for (y = 0; y < 5; ++y) {
            for (int x = 0; x < 5; ++x) {
                // Only lanes inside the rate are read; the default 64-byte digest uses 8 of the 9
                // rate lanes, each emitted low byte first.
                if (x + 5 * y < this.rate / 8) {
                    lane = this.state[x][y];

                    for (byteIndex = 0; byteIndex < 8 && outIndex < this.hashSizeBits / 8; ++byteIndex) {
                        this.hashValue[outIndex++] = (byte) lane;
                        lane >>= 8;
                    }
                }
            }
        }

        return this.hashValue;
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        if (data == null) {
            throw new ArgumentNullException("data");
        } else {
            int consumed;
            if (length < this.rate - this.bufferLength) {
                System.arraycopy(data, offset, this.buffer, this.bufferLength, length);
                this.bufferLength += length;
            } else {
                byte[] blocks = null;
                consumed = 0;
                if (this.bufferLength > 0) {
                    consumed = this.rate - this.bufferLength;
                    System.arraycopy(data, offset, this.buffer, this.bufferLength, consumed);
                    this.absorbBlocks(this.buffer, this.rate);
                }

                if (length - consumed >= this.rate) {
                    blocks = new byte[length - consumed - (length - consumed) % this.rate];
                    System.arraycopy(data, offset + consumed, blocks, 0, blocks.length);
                    this.absorbBlocks(blocks, blocks.length);
                }

                // Worked case with rate 72, 10 bytes buffered and length 200: 62 bytes complete
                // the buffer, 72 more are absorbed as one block, and the last 66 become the new
                // buffer.
                this.bufferLength = (length - consumed) % this.rate;
                if (this.bufferLength > 0) {
                    System.arraycopy(data, offset + length - this.bufferLength, this.buffer, 0, this.bufferLength);
                }

            }
        }
    }

    @Override
    public void reset() throws DigestFailureException {
        this.bufferLength = 0;
        this.state = new long[5][];

        for (int x = 0; x < this.state.length; ++x) {
            this.state[x] = new long[5];
        }

        this.buffer = new byte[144];
    }

    private byte[] pad(byte[] data, int length) {
        // Rounds length up to the next multiple of rate and always adds at least one byte. With
        // rate 72, length 10 gives 72 bytes with 0x01 (0x06 for variant 2) at index 10 and 0x80 at
        // index 71, and length 0 gives a full block of padding.
        int paddedLength = length + this.rate - length % this.rate;
        byte[] padded = new byte[paddedLength];
        System.arraycopy(data, 0, padded, 0, length);
        // With only one free byte left, the first and last padding bits share that byte: 0x81, or
        // 0x86 for SHA-3 (variant 2).
        if (length % this.rate > this.rate - 2) {
            padded[length] = (byte) (this.variant == 2 ? -122 : -127);
        } else {
            if (this.variant == 2) {
                padded[length] = 6;
            } else {
                padded[length] = 1;
            }

            padded[paddedLength - 1] = Byte.MIN_VALUE;
        }

        return padded;
    }

    protected void absorbBlocks(byte[] data, int length) {
        // length must be a whole number of blocks; for example, 100 bytes at rate 72 throws.
        if (length % this.rate != 0) {
            throw new CryptoArgumentException("The message size must be an integral multiple of the block size.");
        } else {
            int lanesPerBlock = this.rate / 8;

            for (int block = 0; block < length / this.rate; ++block) {
                for (int y = 0; y < 5; ++y) {
                    for (int x = 0; x < 5; ++x) {
                        if (x + 5 * y < lanesPerBlock) {
                            // Block b starts at byte b * rate, and lane x + 5y of that block sits
                            // 8 * (x + 5y) bytes into it.
                            this.state[x][y] ^= readLong(data, (x + block * lanesPerBlock + 5 * y) * 8);
                        }
                    }
                }

                keccakF(this.state);
            }

        }
    }

    // Reads a little-endian 64-bit lane.
    private static long readLong(byte[] data, int offset) {
        return (long) (data[offset + 7] & 255) << 56 | (long) (data[offset + 6] & 255) << 48 | (long) (data[offset + 5] & 255) << 40 | (long) (data[offset + 4] & 255) << 32 | (long) (data[offset + 3] & 255) << 24 | (long) (data[offset + 2] & 255) << 16 | (long) (data[offset + 1] & 255) << 8 | (long) (data[offset] & 255);
    }

    private static void keccakF(long[][] lanes) {
        for (int round = 0; round < 24; ++round) {
            keccakRound(lanes, ROUND_CONSTANTS[round]);
        }

    }

    private static void keccakRound(long[][] lanes, long roundConstant) {
        // Each round runs theta (columnParity and theta), then rho and pi together (rotated), then
        // chi, then iota.
        long[] columnParity = new long[5];
        long[] theta = new long[5];
        long[][] rotated = new long[5][];

        for (int x = 0; x < 5; ++x) {
            rotated[x] = new long[5];
        }

        int x;
        for (x = 0; x < 5; ++x) {
            columnParity[x] = lanes[x][0] ^ lanes[x][1] ^ lanes[x][2] ^ lanes[x][3] ^ lanes[x][4];
        }

        for (x = 0; x < 5; ++x) {
            theta[x] = columnParity[(x + 4) % 5] ^ (columnParity[(x + 1) % 5] << 1 | columnParity[(x + 1) % 5] >>> 63);
        }

        for (x = 0; x < 5; ++x) {
            for (int y = 0; y < 5; ++y) {
                lanes[x][y] ^= theta[x];
            }
        }

        for (x = 0; x < 5; ++x) {
            for (int y = 0; y < 5; ++y) {
                // For offset 0 the right shift is by 64, which Java masks to 0, so the lane passes
                // through unrotated.
                rotated[y][mod(2 * x + 3 * y, 5)] = lanes[x][y] << ROTATION_OFFSETS[x][y] | lanes[x][y] >>> 64 - ROTATION_OFFSETS[x][y];
            }
        }

        for (x = 0; x < 5; ++x) {
            for (int y = 0; y < 5; ++y) {
                // Java's & binds tighter than ^, so each lane becomes a XOR ((NOT b) AND c) along
                // its row.
                lanes[x][y] = rotated[x][y] ^ ~rotated[mod(x + 1, 5)][y] & rotated[mod(x + 2, 5)][y];
            }
        }

        lanes[0][0] ^= roundConstant;
    }

    /**
     * Gives a result in [0, modulus) even when value is negative; a negative modulus is handled by
     * negating both arguments.
     */
    private static int mod(int value, int modulus) {
        if (modulus < 0) {
            return mod(-value, -modulus);
        } else {
            int result = value % modulus;
            if (result < 0) {
                result += modulus;
            }

            return result;
        }
    }
}
