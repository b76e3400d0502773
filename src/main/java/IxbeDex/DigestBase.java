package IxbeDex;

/**
 * Base of the digests: a byte array is hashed by update, squeeze and reset in one call.
 */
public abstract class DigestBase {
    protected int hashSizeBits;
    protected byte[] hashValue;

    protected abstract void update(byte[] data, int offset, int length);

    protected abstract byte[] squeeze();

    public abstract void reset() throws DigestFailureException;

    public byte[] computeHash(byte[] data) throws DigestFailureException {
        this.update(data, 0, data.length);
        byte[] hash = this.squeeze();
        this.reset();
        return hash;
    }
}
