/*
 * Runs GCM over a GcmContext, with CTR encryption through CtrCipher and authentication through
 * GHash. A single static GHash is shared by every context, so one context's calls (resetContext,
 * setAad, one or more processData, finishTag) must run in that order without another context's
 * calls interleaved. setAad sets state to STATE_INIT, the first processData moves it to
 * STATE_ACTIVE, and a successful finishTag returns it to STATE_IDLE.
 */
package IxbeDex;

public class GcmCipherHelper extends CipherHelperBase {
    public static final int STATE_IDLE = 0;
    public static final int STATE_INIT = 1;
    public static final int STATE_ACTIVE = 2;
    private static GHash gcmEngine = new GHash();

    public GcmCipherHelper() {

    }

    static void resetContext(GcmContext context) {
        try {
            CtrCipher.process(context.hashKey, context.keySchedule, context.counter, new byte[64], 0);
            gcmEngine.init(context.hashKey);
            // State is set only after both calls succeed, so a swallowed CipherException leaves it
            // unchanged.
            context.state = STATE_IDLE;
        } catch (CipherException ignored) {

        }
    }

    public static void setAad(GcmContext context, byte[] aad) {
        context.aad = aad;
        gcmEngine.update(aad, 0, aad.length);
        // GHash works on 16-byte blocks, so the AAD is zero-padded: 20 bytes of AAD get 12 zero
        // bytes, and 32 bytes get none.
        int i = aad.length % 16;
        if (i > 0) {
            byte[] suffix = new byte[16 - i];
            gcmEngine.update(suffix, 0, suffix.length);
        }
        context.state = STATE_INIT;
    }

    public static void processData(GcmContext context, byte[] data, boolean encrypt) throws CipherException {
        if (context.state == STATE_INIT) {
            context.state = STATE_ACTIVE;
        }
        if (context.state != STATE_ACTIVE) {
            throw new CipherException("Invalid arguments.");
        }
        if (data == null) {
            data = new byte[0];
        }
        context.dataLength += data.length;
        // GHash is fed after encryption and before decryption, so in both directions it covers the
        // ciphertext, as GCM requires.
        if (encrypt) {
            CtrCipher.process(data, context.keySchedule, context.counter, context.hashKey, 0);
            gcmEngine.update(data, 0, data.length);
        } else {
            gcmEngine.update(data, 0, data.length);
            CtrCipher.process(data, context.keySchedule, context.counter, context.hashKey, 0);
        }

    }

    public static void finishTag(GcmContext context, byte[] tag, boolean encrypt) throws CipherException {
        if (context.state != STATE_ACTIVE) {
            throw new CipherException("Invalid arguments");
        }
        byte[] block = new byte[8];
        // Only the running total is padded, not each processData chunk; for example, chunks of 5
        // and 7 bytes give a dataLength of 12 and 4 zero bytes here.
        int i = (int) (context.dataLength % 16L);
        if (i > 0) {
            byte[] suffix = new byte[16 - i];
            gcmEngine.update(suffix, 0, suffix.length);
        }
        writeLengthBlock(block, context.aad.length);
        gcmEngine.update(block, 0, block.length);
        writeLengthBlock(block, context.dataLength);
        gcmEngine.doFinal(block, 0, block.length);
        if (encrypt) {
            // tag must have room for getSizeBits()/8 bytes.
            System.arraycopy(gcmEngine.getResult(), 0, tag, 0, gcmEngine.getSizeBits() / 8);
        } else {
            if (tag == null || tag.length == 0) {
                throw new CipherException("tag not exists.");
            }
            // A mismatch raises CodedException 2001 and leaves state at STATE_ACTIVE.
            if (!ByteArrays.areEqual(tag, gcmEngine.getResult())) {
                throw new CodedException(2001, "Failed to decrypt: invalid cipher/tag.");
            }
        }
        context.state = STATE_IDLE;
    }

    // Writes the low 32 bits and then the high 32 bits of len, each little-endian.
    private static void writeLengthBlock(byte[] out, long len) {
        int high = (int) (len >> 32);

        if (out == null || out.length < 8) {
            out = new byte[8];
        }

        for (int i = 0; i < 4; i++) {
            out[i] = (byte) (len >> (8 * i));
        }
        for (int i = 0; i < 4; i++) {
            out[4 + i] = (byte) (high >> (8 * i));
        }
    }
}
