/*
 * Holds a primitive DER field's raw content. encode writes the tag, the DER length and the bytes,
 * while decoding keeps every content byte it is handed.
 */
package IxbeDex;

import java.util.Arrays;

/**
 * Primitive field holding its content bytes under a fixed tag.
 */
class Asn1ContentField extends Asn1Element {
    byte[] value;

    Asn1ContentField(int tag) {
        this.tag = tag;
    }

    @Override
    public void encode(Asn1OutputStream out) throws Asn1EncodingException {
        // Encoding before any content is set is an error, not an empty field.
        if (this.value == null) {
            throw new Asn1EncodingException("Field with tag " + this.tag + " has no value.");
        }
        Asn1OutputStream content = new Asn1OutputStream();
        content.write(this.value);
        content.wrap(this.tag);
        out.write(content.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] data, int offset) {
        // Copies from offset to the end, so finishDecode reports the full length as consumed.
        this.value = Arrays.copyOfRange(data, offset, data.length);
        return this.finishDecode(data, data.length);
    }
}
