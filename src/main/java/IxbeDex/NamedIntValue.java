/*
 * A mutable pair of a text and an int count, which default to the empty string and 0 when not
 * given. The shorter constructors delegate to the two-argument one, and clone relies on
 * ValueBase.clone.
 */
package IxbeDex;

public class NamedIntValue extends ValueBase {
    private String text;
    private int count;

    public NamedIntValue() {
        this("", 0);
    }

    public NamedIntValue(String text) {
        this(text, 0);
    }

    public NamedIntValue(String text, int count) {
        this.text = text;
        this.count = count;
    }

    public String getText() {
        return this.text;
    }

    public int getCount() {
        return this.count;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
