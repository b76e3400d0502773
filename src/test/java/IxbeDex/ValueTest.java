/*
 * Checks cloning of two value classes. A cloned DictionaryObject is a new node with the same
 * value, the Dictionary kind and the same parent object. A cloned NamedIntValue keeps its text and
 * can change its count without changing the source.
 */
package IxbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ValueTest {
    @Test
    void clonesAreEqualAndSeparate() throws Exception {
        DictionaryObject parent = new DictionaryObject("root", null);
        DictionaryObject node = new DictionaryObject("value", parent);
        ValueNode copy = node.clone();
        assertNotSame(node, copy);
        assertEquals("value", copy.getValue());
        assertEquals(ValueNode.Kind.Dictionary, copy.getKind());
        // The parent reference is shared, not cloned.
        assertSame(parent, copy.getParent());

        NamedIntValue value = new NamedIntValue("name", 3);
        NamedIntValue valueCopy = (NamedIntValue) value.clone();
        valueCopy.setCount(4);
        assertEquals("name", valueCopy.getText());
        // The source still has count 3 after the copy was set to 4, so the copies do not share
        // that field.
        assertEquals(3, value.getCount());
    }
}
