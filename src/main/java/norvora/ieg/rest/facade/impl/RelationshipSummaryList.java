package norvora.ieg.rest.facade.impl;

/**
 * An object used to represent a relationship summary list on a page.
 *
 * There is no difference in the serialisation and essentially this is a possible
 * subclass for more advanced functionality.
 */
public class RelationshipSummaryList extends List {

  /**
   * It declares its own id because Java serialization checks it per class.
   */
  private static final long serialVersionUID = -3296628518522080127L;

}
