package IxbeDex;

/**
 * OCTET STRING field.
 */
class Asn1PrefixField extends Asn1ContentField {
    Asn1PrefixField() {
        super(4);
    }
}
