/*
 * Serializes an EC point from its x and y coordinate bytes. setCurve fixes the coordinate length
 * in bytes for three named curves.
 */
package IxbeDex;

/**
 * Encodes an EC point as 04 || x || y, or compressed as 02/03 || x.
 */
class EcPointEncoder {
    byte[] x;
    byte[] y;
    private int fieldSize;

    void setCurve(String curveName) {
        switch (curveName) {
            // Sizes are bytes per coordinate; secp521r1's 521 bits round up to 66 bytes.
            case "secp256r1" -> this.fieldSize = 32;
            case "secp384r1" -> this.fieldSize = 48;
            case "secp521r1" -> this.fieldSize = 66;
            default -> throw new CryptoArgumentException("Unsupported curve: " + curveName);
        }
    }

    int getFieldSize() {
        return this.fieldSize;
    }

    // Drops extra leading zero bytes, then left-pads with zeros to length.
    static byte[] padToLength(byte[] bytes, int length) {
        int start = 0;
        // Example: 33 bytes 00 a1 ... padded to 32 drops the leading 00, and 31 bytes land in the
        // last 31 places behind one zero.
        while (bytes.length - start > length && bytes[start] == 0) {
            start++;
        }
        byte[] padded = new byte[length];
        System.arraycopy(bytes, start, padded, length - (bytes.length - start), bytes.length - start);
        return padded;
    }

    byte[] encode(boolean compressed) {
        Asn1OutputStream out = new Asn1OutputStream();
        // The compressed prefix is 02 for an even y and 03 for an odd y, read from the last byte
        // of y.
        out.write(compressed ? 2 + (this.y[this.y.length - 1] & 1) : 4);
        out.write(this.x);
        if (!compressed) {
            out.write(this.y);
        }
        return out.toByteArray();
    }
}
