/*
 * Content field with its tag fixed at 2; the content bytes are kept exactly as given.
 */
package IxbeDex;

/**
 * INTEGER field.
 */
class Asn1SuffixField extends Asn1ContentField {
    Asn1SuffixField() {
        super(2);
    }
}
