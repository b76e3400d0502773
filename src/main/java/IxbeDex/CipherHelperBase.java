package IxbeDex;

/**
 * Base of the cipher helpers.
 */
abstract class CipherHelperBase {
}
