package norvora.ieg.store.impl;

/**
 * Exception thrown if an attribute doesn't exist
 *
 */
public class NoSuchAttributeException extends RuntimeException {

}
