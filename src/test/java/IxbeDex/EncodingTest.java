/*
 * Tests BlockPaddingCodec by encoding into an Asn1OutputStream and decoding back, with the
 * optional field both present and absent. It also checks that EcPublicKeyImpl's getEncoded bytes
 * parse as an X.509 key in the JDK for three curves, and checks equals and hashCode on the result.
 */
package IxbeDex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class EncodingTest {
    /**
     * Each call uses a fresh stream, so the array holds only this codec's encoding.
     */
    private static byte[] encode(BlockPaddingCodec codec) throws Exception {
        Asn1OutputStream out = new Asn1OutputStream();
        codec.encode(out);
        return out.toByteArray();
    }

    /**
     * The prefix is 200 bytes, more than 127, so an ASN.1 length for it needs the long form.
     */
    private static BlockPaddingCodec codec(boolean withOptional) {
        BlockPaddingCodec codec = new BlockPaddingCodec();
        codec.prefixCodec.value = new byte[200];
        codec.suffixCodec.value = new byte[]{1, 2};
        codec.optionalField.value = new byte[]{9};
        codec.optionalField.setPresent(withOptional);
        return codec;
    }

    @Test
    void codecDecodesWhatItEncodes() throws Exception {
        for (boolean withOptional : new boolean[]{false, true}) {
            byte[] data = encode(codec(withOptional));
            BlockPaddingCodec decoded = new BlockPaddingCodec();
            // decode returns how many bytes it used, which must be the whole encoding.
            assertEquals(data.length, decoded.decode(data, 0));
            assertTrue(decoded.decoded);
            assertArrayEquals(new byte[200], decoded.prefixCodec.value);
            assertArrayEquals(new byte[]{1, 2}, decoded.suffixCodec.value);
            assertEquals(withOptional, decoded.optionalField.isPresent());
            // An absent optional field decodes to a null value, not an empty array.
            assertArrayEquals(withOptional ? new byte[]{9} : null, decoded.optionalField.value);
        }
    }

    @Test
    void cutDataOrAMissingValueFails() throws Exception {
        byte[] data = encode(codec(true));
        BlockPaddingCodec decoded = new BlockPaddingCodec();
        // Dropping the last byte makes decode return 0 and leave decoded false rather than throw.
        assertEquals(0, decoded.decode(Arrays.copyOf(data, data.length - 1), 0));
        assertFalse(decoded.decoded);
        BlockPaddingCodec empty = codec(false);
        // A required value left null fails when encoding, not later when decoding.
        empty.suffixCodec.value = null;
        assertThrows(Asn1EncodingException.class, () -> encode(empty));
    }

    @Test
    void ecKeyEncodingIsReadByTheJdk() throws Exception {
        for (String curve : new String[]{"secp256r1", "secp384r1", "secp521r1"}) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec(curve));
            ECPublicKey jdkKey = (ECPublicKey) generator.generateKeyPair().getPublic();
            // Builds the project's key from the JDK key's coordinates and parameters, so the
            // encodings can be compared through the JDK parser.
            EcPublicKeyImpl key = new EcPublicKeyImpl(jdkKey.getW().getAffineX(), jdkKey.getW().getAffineY(), jdkKey.getParams(), curve);
            ECPublicKey read = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key.getEncoded()));
            assertEquals(jdkKey.getW(), read.getW());
            // Equal with null parameters shows equals and hashCode depend on the point and curve
            // name.
            assertEquals(key, new EcPublicKeyImpl(read.getW().getAffineX(), read.getW().getAffineY(), null, curve));
            assertEquals(key.hashCode(), new EcPublicKeyImpl(read.getW().getAffineX(), read.getW().getAffineY(), null, curve).hashCode());
            // Swapping x and y gives a different point, which must not be equal.
            assertNotEquals(key, new EcPublicKeyImpl(read.getW().getAffineY(), read.getW().getAffineX(), null, curve));
        }
        // setCurve rejects a curve outside the three tested.
        assertThrows(CryptoArgumentException.class, () -> new EcPointEncoder().setCurve("secp256k1"));
    }
}
