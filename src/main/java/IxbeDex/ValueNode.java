/*
 * Holds a value, its Kind and a parent node. copyFrom copies all three references, so a copy
 * shares its parent with its source.
 */
package IxbeDex;

/**
 * A value with its kind and the node it is attached to.
 */
abstract class ValueNode {
    /**
     * Dictionary is the one kind defined.
     */
    enum Kind { Dictionary }

    private Object value;
    private Kind kind;
    private ValueNode parent;

    protected ValueNode(Object value, Kind kind) {
        this.value = value;
        this.kind = kind;
    }

    /**
     * Leaves every field null until copyFrom or setParent fills it.
     */
    protected ValueNode() {
    }

    void setParent(ValueNode parent) {
        this.parent = parent;
    }

    protected void copyFrom(ValueNode other) {
        this.value = other.value;
        this.kind = other.kind;
        this.parent = other.parent;
    }

    public Object getValue() {
        return this.value;
    }

    public Kind getKind() {
        return this.kind;
    }

    public ValueNode getParent() {
        return this.parent;
    }
}
