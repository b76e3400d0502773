package IxbeDex;

/**
 * SEQUENCE field that is encoded only when present.
 */
class Asn1OptionalField extends Asn1ContentField {
    private boolean present;

    Asn1OptionalField() {
        super(48);
    }

    boolean isPresent() {
        return this.present;
    }

    void setPresent(boolean present) {
        this.present = present;
    }
}
