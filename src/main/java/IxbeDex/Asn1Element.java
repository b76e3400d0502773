package IxbeDex;

import java.util.Arrays;

/**
 * A DER element: a tag, a DER length and content. decode marks it decoded when its content is
 * read.
 */
abstract class Asn1Element {
    protected int tag;
    boolean decoded;

    public abstract void encode(Asn1OutputStream out) throws Asn1EncodingException;

    /**
     * Reads the content, which data holds from offset to its end, and returns the offset reached.
     */
    protected abstract int decodeContent(byte[] data, int offset);

    /**
     * Returns the offset after the element. A wrong tag or too few bytes leave decoded false and
     * return offset.
     */
    public int decode(byte[] data, int offset) {
        this.decoded = false;
        if (offset + 2 > data.length || this.readTag(data, offset) != this.tag) {
            return offset;
        }
        int position = offset + 1;
        int length = data[position++] & 255;
        if (length > 128) {
            int count = length - 128;
            length = 0;
            for (int i = 0; i < count && position < data.length; i++) {
                length = length << 8 | data[position++] & 255;
            }
        }
        if (length < 0 || position + length > data.length) {
            return offset;
        }
        // A content read to its end counts as decoded.
        if (this.decodeContent(Arrays.copyOfRange(data, position, position + length), 0) == length) {
            this.decoded = true;
        }
        return this.decoded ? position + length : offset;
    }

    protected int readTag(byte[] data, int offset) {
        return data[offset] & 255;
    }

    protected int finishDecode(byte[] data, int offset) {
        this.decoded = true;
        return offset;
    }
}
