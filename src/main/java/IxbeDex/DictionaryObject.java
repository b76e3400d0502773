/*
 * A ValueNode of kind Dictionary that is bound to its parent when built; clone starts from an
 * empty instance and fills it with copyFrom.
 */
package IxbeDex;

class DictionaryObject extends ValueNode {
    protected DictionaryObject(Object value, ValueNode parent) {
        super(value, ValueNode.Kind.Dictionary);
        this.setParent(parent);
    }

    private DictionaryObject() {
    }

    @Override
    public ValueNode clone() {
        DictionaryObject copy = new DictionaryObject();
        copy.copyFrom(this);
        return copy;
    }
}
