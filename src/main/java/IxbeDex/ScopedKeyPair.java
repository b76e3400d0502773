/*
 * An immutable pairing of key material with its key info; both are fixed at construction and
 * returned unchanged by the getters.
 */
package IxbeDex;

public final class ScopedKeyPair {
    private final KeyMaterial keyMaterial;
    private final KeyInfo keyInfo;

    public ScopedKeyPair(KeyMaterial keyMaterial, KeyInfo keyInfo) {
        this.keyMaterial = keyMaterial;
        this.keyInfo = keyInfo;
    }

    public KeyMaterial getKeyMaterial() {
        return this.keyMaterial;
    }

    public KeyInfo getKeyInfo() {
        return this.keyInfo;
    }
}
