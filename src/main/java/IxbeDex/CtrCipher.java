package IxbeDex;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/**
 * AES counter mode: XORs data in place with E(K, counter), adding one to the counter's last 32
 * bits after each block.
 */
final class CtrCipher {
    static void process(byte[] data, Cipher keySchedule, byte[] counter, byte[] block, int offset) throws CipherException {
        try {
            for (int i = offset; i < data.length; i += 16) {
                keySchedule.doFinal(counter, 0, 16, block, 0);
                for (int j = 0; j < 16 && i + j < data.length; j++) {
                    data[i + j] ^= block[j];
                }
                for (int j = 15; j >= 12 && ++counter[j] == 0; j--) {
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CipherException(e.getMessage());
        }
    }
}
