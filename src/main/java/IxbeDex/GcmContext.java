/*
 * Holds one GCM operation's state: an AES key schedule used block by block in ECB mode, the
 * counter block, the AAD and the data length. GcmCipherHelper.resetContext completes the setup.
 */
package IxbeDex;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * State of one GCM operation. The counter starts as the 12-byte IV followed by 00 00 00 01.
 */
public class GcmContext {
    byte[] hashKey = new byte[16];
    Cipher keySchedule;
    byte[] counter;
    byte[] aad;
    long dataLength;
    int state;

    public GcmContext(byte[] key, byte[] iv) throws CipherException {
        try {
            this.keySchedule = Cipher.getInstance("AES/ECB/NoPadding");
            // An invalid key length surfaces as a CipherException.
            this.keySchedule.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CipherException(e.getMessage());
        }
        // copyOf zero-fills to 16 bytes, so a 12-byte IV becomes IV followed by 00 00 00 01 once
        // the next line runs.
        this.counter = Arrays.copyOf(iv, 16);
        this.counter[15] = 1;
        GcmCipherHelper.resetContext(this);
    }
}
