/*
 * Encodes and decodes a SEQUENCE (tag 48, 0x30) made of a prefix field, a suffix field and an
 * optional trailing field. Encoding writes the fields into a scratch stream, wraps it with the tag
 * and copies it out. Decoding reads the prefix and then the suffix, and returns early if either is
 * not yet decoded. It checks the next tag once to decide whether the optional field follows.
 */
package IxbeDex;

class BlockPaddingCodec extends Asn1Element {
    Asn1PrefixField prefixCodec = new Asn1PrefixField();
    Asn1SuffixField suffixCodec = new Asn1SuffixField();
    Asn1OptionalField optionalField = new Asn1OptionalField();
    private boolean optionalFieldChecked = false;

    public BlockPaddingCodec() {
        this.tag = 48;
    }

    @Override
    public void encode(Asn1OutputStream out) throws Asn1EncodingException {
        // The fields go into their own stream first so that the tag is applied around all of their
        // bytes at once.
        Asn1OutputStream content = new Asn1OutputStream();
        this.prefixCodec.encode(content);
        this.suffixCodec.encode(content);
        if (this.optionalField.isPresent()) {
            this.optionalField.encode(content);
        }

        content.wrap(this.tag);
        out.write(content.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] data, int offset) {
        offset = this.prefixCodec.decode(data, offset);
        if (!this.prefixCodec.decoded) {
            return offset;
        } else {
            offset = this.suffixCodec.decode(data, offset);
            if (!this.suffixCodec.decoded) {
                return offset;
            } else {
                if (!this.optionalFieldChecked) {
                    // If no byte is left after the suffix, the tag check is skipped and
                    // optionalFieldChecked stays false, so finishDecode is not reached on this
                    // call.
                    if (offset >= data.length) {
                        return offset;
                    }

                    this.checkOptionalFieldTag(data, offset);
                }

                // The optional field is present only when checkOptionalFieldTag saw a SEQUENCE tag.
                if (this.optionalField.isPresent()) {
                    offset = this.optionalField.decode(data, offset);
                }

                return this.finishDecode(data, offset);
            }
        }
    }

    // A following SEQUENCE tag (0x30) means the optional field is present.
    private void checkOptionalFieldTag(byte[] data, int offset) {
        if (this.readTag(data, offset) == 48) {
            this.optionalField.setPresent(true);
        }

        this.optionalFieldChecked = true;
    }
}
