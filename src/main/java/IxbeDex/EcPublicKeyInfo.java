/*
 * Nests three DER wrappings made with Asn1OutputStream.wrap. The two OIDs go into the algorithm
 * SEQUENCE, the point goes into a BIT STRING, and both go into the outer SEQUENCE.
 */
package IxbeDex;

import java.util.HexFormat;

/**
 * DER SubjectPublicKeyInfo of an EC public key: SEQUENCE { SEQUENCE { id-ecPublicKey, curve OID },
 * BIT STRING }.
 */
class EcPublicKeyInfo {
    String curveName;
    byte[] publicKey;

    byte[] encode() {
        Asn1OutputStream algorithm = new Asn1OutputStream();
        // 1.2.840.10045.2.1, then 1.2.840.10045.3.1.7, 1.3.132.0.34 or 1.3.132.0.35.
        algorithm.write(objectIdentifier("2a8648ce3d0201"));
        // Any other curve name throws before any output is returned.
        algorithm.write(objectIdentifier(switch (this.curveName) {
            case "secp256r1" -> "2a8648ce3d030107";
            case "secp384r1" -> "2b81040022";
            case "secp521r1" -> "2b81040023";
            default -> throw new CryptoArgumentException("Unsupported curve: " + this.curveName);
        }));
        // Tag 48 is SEQUENCE.
        algorithm.wrap(48);
        Asn1OutputStream key = new Asn1OutputStream();
        // The leading 0 is the BIT STRING's unused-bit count, since the key is a whole number of
        // bytes.
        key.write(0);
        key.write(this.publicKey);
        // Tag 3 is BIT STRING.
        key.wrap(3);
        Asn1OutputStream info = new Asn1OutputStream();
        info.write(algorithm.toByteArray());
        info.write(key.toByteArray());
        info.wrap(48);
        return info.toByteArray();
    }

    /**
     * Wraps already-encoded OID content bytes, given as hex, under tag 6 (OBJECT IDENTIFIER).
     */
    private static byte[] objectIdentifier(String content) {
        Asn1OutputStream out = new Asn1OutputStream();
        out.write(HexFormat.of().parseHex(content));
        out.wrap(6);
        return out.toByteArray();
    }
}
