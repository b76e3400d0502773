/*
 * Checked exception for a DER element that cannot be encoded.
 */
package IxbeDex;

public class Asn1EncodingException extends Exception {
    public Asn1EncodingException(String message) {
        super(message);
    }
}
