package IxbeDex;

/**
 * Base of the value classes, cloned field by field.
 */
abstract class ValueBase implements Cloneable {
}
