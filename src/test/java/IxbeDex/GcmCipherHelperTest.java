/*
 * Compares the AES-GCM helpers with the JDK's AES/GCM/NoPadding, using a 16-byte key, a 12-byte
 * IV, 16 bytes of AAD and a message longer than two blocks. A GcmContext is used by setAad, then
 * processData, which works in place, then finishTag, which writes the tag when encrypting and
 * checks it when decrypting. The tests cover a round trip, refusal of changed data, call order and
 * key length, and the GHASH step alone.
 */
package IxbeDex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class GcmCipherHelperTest {
    private final byte[] key = "0123456789abcdef".getBytes();
    private final byte[] iv = "twelve bytes".getBytes();
    private final byte[] aad = "header of twenty".getBytes();
    private final byte[] plain = "a message of more than two blocks, 45 bytes.".getBytes();

    /**
     * With a 128-bit tag length, the JDK returns the ciphertext with the 16-byte tag appended.
     */
    private byte[] jdk(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.key, "AES"), new GCMParameterSpec(128, this.iv));
        cipher.updateAAD(this.aad);
        return cipher.doFinal(data);
    }

    /**
     * The caller's tag array is filled by finishTag; the returned array is the ciphertext.
     */
    private byte[] encrypt(byte[] tag) throws Exception {
        GcmContext context = new GcmContext(this.key, this.iv);
        byte[] data = this.plain.clone();
        GcmCipherHelper.setAad(context, this.aad);
        GcmCipherHelper.processData(context, data, true);
        GcmCipherHelper.finishTag(context, tag, true);
        return data;
    }

    private byte[] decrypt(byte[] cipherText, byte[] tag) throws Exception {
        GcmContext context = new GcmContext(this.key, this.iv);
        byte[] data = cipherText.clone();
        GcmCipherHelper.setAad(context, this.aad);
        GcmCipherHelper.processData(context, data, false);
        GcmCipherHelper.finishTag(context, tag, false);
        return data;
    }

    @Test
    void encryptsAsTheJdkAndDecryptsBack() throws Exception {
        byte[] tag = new byte[16];
        byte[] cipherText = this.encrypt(tag);
        // copyOf cuts off the JDK's appended tag, so only the ciphertext is compared.
        assertArrayEquals(Arrays.copyOf(this.jdk(this.plain), this.plain.length), cipherText);
        assertArrayEquals(this.plain, this.decrypt(cipherText, tag));
    }

    @Test
    void aChangedByteOrTagIsRefused() throws Exception {
        byte[] tag = new byte[16];
        byte[] cipherText = this.encrypt(tag);
        // Flipping one bit of ciphertext must fail the tag check with code 2001.
        cipherText[3] ^= 1;
        assertEquals(2001, assertThrows(CodedException.class, () -> this.decrypt(cipherText, tag)).getCode());
        // Restores the byte, so the second case changes only the tag.
        cipherText[3] ^= 1;
        tag[0] ^= 1;
        assertEquals(2001, assertThrows(CodedException.class, () -> this.decrypt(cipherText, tag)).getCode());
    }

    @Test
    void processDataBeforeSetAadThrows() throws Exception {
        GcmContext context = new GcmContext(this.key, this.iv);
        // processData needs setAad to have run on the context first.
        assertThrows(CipherException.class, () -> GcmCipherHelper.processData(context, this.plain, true));
        // A 5-byte key is not an AES key length, so the constructor refuses it.
        assertThrows(CipherException.class, () -> new GcmContext(new byte[5], this.iv));
    }

    // Keyed with E(K, 0) and fed C and the standard length block, GHash xor E(K, J0) is the JDK's tag.
    @Test
    void gHashGivesTheStandardTag() throws Exception {
        byte[] sealed = this.jdk(this.plain);
        byte[] cipherText = Arrays.copyOf(sealed, this.plain.length);
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.key, "AES"));
        GHash hash = new GHash();
        // The hash key H is AES applied to an all-zero block.
        hash.init(aes.doFinal(new byte[16]));
        // The AAD is exactly 16 bytes, one full block.
        hash.doFinal(this.aad, 0, this.aad.length);
        hash.doFinal(cipherText, 0, cipherText.length);
        // The length block is two 64-bit big-endian bit counts: AAD is 16 * 8 = 128, which fits in
        // byte 7; ciphertext is 44 * 8 = 352 = 0x160, so byte 14 is 0x01 and byte 15 is 0x60.
        byte[] lengths = new byte[16];
        lengths[7] = (byte) (this.aad.length * 8);
        lengths[14] = (byte) (this.plain.length * 8 >> 8);
        lengths[15] = (byte) (this.plain.length * 8);
        hash.doFinal(lengths, 0, 16);
        // With a 96-bit IV, J0 is the IV followed by 31 zero bits and a 1.
        byte[] j0 = Arrays.copyOf(this.iv, 16);
        j0[15] = 1;
        byte[] tag = hash.getResult();
        byte[] mask = aes.doFinal(j0);
        for (int i = 0; i < 16; i++) {
            tag[i] ^= mask[i];
        }
        assertArrayEquals(Arrays.copyOfRange(sealed, this.plain.length, sealed.length), tag);
    }
}
