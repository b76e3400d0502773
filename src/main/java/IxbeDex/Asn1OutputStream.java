package IxbeDex;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes. wrap turns what it holds into one element: tag, DER length, content.
 */
class Asn1OutputStream extends ByteArrayOutputStream {
    @Override
    public void write(byte[] data) {
        this.write(data, 0, data.length);
    }

    public void wrap(int tag) {
        byte[] content = this.toByteArray();
        this.reset();
        this.write(tag);
        int count = 0;
        // Lengths up to 127 take one byte; longer ones take 0x80 + the count of big-endian bytes.
        if (content.length > 127) {
            for (int length = content.length; length > 0; length >>= 8) {
                count++;
            }
            this.write(128 + count);
        }
        for (int i = Math.max(count - 1, 0); i >= 0; i--) {
            this.write(content.length >> (8 * i));
        }
        this.write(content);
    }
}
