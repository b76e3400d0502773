package IxbeDex;

/**
 * How a value is written into JSON.
 */
enum DataType {
    STRING, NUMBER, BOOLEAN
}
