package norvora.ieg.store.impl;

/**
 * Exception that is thrown when trying to do something with a Schema named xyz,
 * but no such schema exists.
 *
 */
public class NoSuchSchemaException extends Exception {

}
